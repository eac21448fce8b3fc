/*
 * Shows one check-in photo with its likes and comments, and lets the signed-in member like it,
 * comment on it or reply to a commenter. onCreate decodes the CheckinVO from the intent and builds
 * the list and the comment bar. loadComments then fetches the CommentResult for the photo's url
 * and the viewer's openid. A like from the head cell and a sent comment each post to the server
 * and pass the returned CommentResult to answerCallback, which replaces the adapter's data. Every
 * request is tagged with this activity's hashCode as its group.
 */
package com.zensanex.gym.othercheckin.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.othercheckin.adapter.CommentAdapter;
import com.zensanex.gym.othercheckin.service.CommentService;
import com.zensanex.gym.othercheckin.service.ZanService;
import com.zensanex.gym.othercheckin.view.TextInputDialog;
import com.zensanex.gym.othercheckin.vo.CommentVO;

/**
 * One photo with its likes and comments. The photo comes in as a CheckinVO in JSON, with pId and
 * pName naming its owner.
 */
public class CommentVC extends AppBaseActivity implements CommentAdapter.HeadClickListener {

    /**
     * Intent key for the check-in JSON; start writes it and onCreate reads it back.
     */
    private static final String EXTRA_CHECKIN = "checkin";

    @InjectView(viewId = R.id.comment_list_view)
    private ListView listView;

    @InjectView(viewId = R.id.comment_bar)
    private TextView commentBar;

    private CheckinVO checkin;
    private CommentAdapter adapter;

    /**
     * Only a string travels in the extra, so callers serialize the check-in themselves, as
     * OtherCheckinVC does after setting pId and pName.
     */
    public static void start(Context context, String checkinJson) {
        Intent intent = new Intent(context, CommentVC.class);
        intent.putExtra(EXTRA_CHECKIN, checkinJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Must run before loadComments, which reads checkin.url for the request.
        checkin = new Gson().fromJson(getIntent().getStringExtra(EXTRA_CHECKIN), CheckinVO.class);

        setupViews();
        setupListeners();

        loadComments();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.leftButton.setVisibility(View.VISIBLE);
        customNavBar.titleView.setText("评论");

        // listView and commentBar stay null until this injection, so it must come before the
        // adapter and bar text below.
        autoInjectAllFields();

        // The activity is both the context and the HeadClickListener, so a tap on the head cell
        // lands in onHeadClicked.
        adapter = new CommentAdapter(this, this);
        listView.setAdapter(adapter);
        commentBar.setText("说点什么鼓励一下～");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        commentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three nulls mean no hint and a top-level comment rather than a reply.
                showInput(null, null, null);
            }
        });
        // Row 0 is the photo's head cell; every other row replies to that comment's author.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentVO commentVO = (CommentVO) adapter.getItem(position);
                // A comment whose author is null opens no dialog, because there is no one to reply
                // to.
                if (position > 0 && commentVO.author != null) {
                    // The hint names the author, and both the author's open_id and name go into
                    // the new comment's reply fields.
                    showInput("回复 " + commentVO.author.name, commentVO.author.open_id, commentVO.author.name);
                }
            }
        });
    }

    @Override
    protected void onRetry() {
        loadComments();
    }

    /**
     * Dereferences the stored login result, so a member must already be logged in before any
     * request here is built.
     */
    private String myOpenid() {
        return UserAccountVO.sharedInstance().getLoginResult().openid;
    }

    private void loadComments() {
        CommentService service = new CommentService();
        // The group tag ties this request to this activity instance.
        service.groupTag = hashCode();
        CommentService.LookCommentParam param = new CommentService.LookCommentParam();
        param.openid = myOpenid();
        param.image_path = checkin.url;
        service.param = param;
        showCommitLoading();
        service.lookComment(new ApiRequest.ApiCallback() {
            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                serviceFailed(request, error);
                // A failed load shows the embedded error view, and onRetry reloads by calling this
                // method again.
                showEmbedErrorView();
            }

            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                // The status view is hidden only on success, and the adapter takes the whole
                // result.
                requestResultView.setVisibility(View.GONE);
                adapter.setCommentResult((CommentService.CommentResult) result);
            }
        });
    }

    /**
     * The like and comment answers are the photo's whole CommentResult, so the list shows them as
     * they come.
     */
    private ApiRequest.ApiCallback answerCallback = new ApiRequest.ApiCallback() {
        @Override
        public void onError(ApiRequest request, NetworkResponse error) {
            // Unlike loadComments, a failed like or comment shows no embedded error view, so the
            // list already on screen stays as it was.
            serviceFailed(request, error);
        }

        @Override
        public void onSuccess(ApiRequest request, BaseResult result) {
            serviceSuccess(request, result);
            adapter.setCommentResult((CommentService.CommentResult) result);
        }
    };

    @Override
    public void onHeadClicked() {
        // Likes the photo by sending the viewer's openid, the photo url and the owner's openid
        // (pId, which OtherCheckinVC sets).
        ZanService service = new ZanService();
        service.groupTag = hashCode();
        ZanService.ZanCommentParam param = new ZanService.ZanCommentParam();
        param.openid = myOpenid();
        param.image_path = checkin.url;
        param.image_author = checkin.pId;
        service.param = param;
        showCommitLoading();
        service.zanComment(answerCallback);
    }

    /**
     * replyToId and replyToName are final so the dialog's confirm handler can pass them on to
     * sendComment.
     */
    private void showInput(String hint, final String replyToId, final String replyToName) {
        new TextInputDialog(this, hint, 0) {
            @Override
            public void onConfirm(String text, boolean anonymous) {
                sendComment(text, anonymous, replyToId, replyToName);
            }
        }.show();
    }

    private void sendComment(String text, boolean anonymous, String replyToId, String replyToName) {
        CommentService service = new CommentService();
        service.groupTag = hashCode();
        CommentService.CommentParam param = new CommentService.CommentParam();
        param.openid = myOpenid();
        param.image_path = checkin.url;
        param.content = text;
        param.reply_to_id = replyToId;
        param.reply_to_name = replyToName;
        // The server takes anonymity as an int flag: 1 for anonymous, 0 otherwise.
        param.is_anonymous = anonymous ? 1 : 0;
        // image_author is the photo owner's openid, not the openid of the member being replied to.
        param.image_author = checkin.pId;
        service.param = param;
        showCommitLoading();
        service.comment(answerCallback);
    }
}
