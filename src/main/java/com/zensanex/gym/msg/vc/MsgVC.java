/*
 * Lists the member's messages, fetched one page at a time through MsgService and appended to msgs,
 * which the list adapter shows. onRetry starts over from page 1 with an empty list, and onLoadMore
 * asks for the next page unless a request is running or an empty page has come back. page advances
 * only when a page brings messages, so a failed page is asked for again next time. Tapping a
 * message marks it read through ReadMsgService and then opens CommentVC on the photo it refers to.
 */
package com.zensanex.gym.msg.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.approot.InjectView;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.login.vo.UserAccountVO;
import com.zensanex.gym.msg.MsgListAdapter;
import com.zensanex.gym.msg.service.MsgService;
import com.zensanex.gym.msg.service.ReadMsgService;
import com.zensanex.gym.msg.view.NoMsgView;
import com.zensanex.gym.othercheckin.vc.CommentVC;

import java.util.ArrayList;

/**
 * 消息: others' comments and likes on the member's photos, newest first, one page at a time.
 */
public class MsgVC extends AppBaseActivity {

    @InjectView(viewId = R.id.msg_list_view)
    private ListView listView;

    @InjectView(viewId = R.id.no_msg_view)
    private NoMsgView noMsgView;

    /**
     * Shared with the adapter, which is built on this list; each change to it here is followed by
     * adapter.setMsgs(null).
     */
    private ArrayList<MsgService.MsgVO> msgs = new ArrayList<MsgService.MsgVO>();
    private MsgListAdapter adapter;
    // the last page shown; paging stops at the first empty page
    private int page;
    /**
     * loadingMsgs blocks a second load while a page is on its way; noMoreMsgs ends paging after an
     * empty page until onRetry clears it.
     */
    private boolean loadingMsgs;
    private boolean noMoreMsgs;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MsgVC.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        setupViews();
        setupListeners();

        // The first load goes through onRetry, so opening the screen and retrying take the same
        // path.
        onRetry();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        customNavBar.leftButton.setVisibility(View.VISIBLE);
        customNavBar.titleView.setText("消息");

        autoInjectAllFields();

        noMsgView.setData("暂无消息");
        adapter = new MsgListAdapter(this, msgs);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                readMsg((MsgService.MsgVO) adapter.getItem(position));
            }
        });

        // Called after setupViews has set the adapter, so the list it watches is ready.
        loadMoreAtEnd(listView);
    }

    @Override
    protected void onRetry() {
        // Empties the list before page 1 is asked for again, so a retry never shows a page twice.
        msgs.clear();
        adapter.setMsgs(null);
        // page 0 makes loadMsgs ask for page 1.
        page = 0;
        noMoreMsgs = false;
        loadMsgs();
    }

    @Override
    protected void onLoadMore() {
        // onLoadMore can fire more than once at the end of the list; these flags make it ask for
        // at most one page at a time and none after an empty page.
        if (!loadingMsgs && !noMoreMsgs) {
            loadMsgs();
        }
    }

    private void loadMsgs() {
        // nextPage is final for the callbacks; page itself changes only on a non-empty answer.
        // With page 2 shown, a failed request leaves page at 2 and the next attempt asks for page
        // 3 again.
        final int nextPage = page + 1;
        MsgService.MsgParam param = new MsgService.MsgParam();
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;
        // The page number is sent as text.
        param.page = String.valueOf(nextPage);

        MsgService service = new MsgService();
        service.param = param;
        // cancelled by AppBaseActivity.onDestroy
        service.groupTag = hashCode();

        // Set before the request goes out; both callbacks clear it, so a failure does not stop
        // later loads.
        loadingMsgs = true;
        showCommitLoading();
        service.msgList(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                loadingMsgs = false;
                requestResultView.setVisibility(View.GONE);
                MsgService.MsgResult msgResult = (MsgService.MsgResult) result;
                if (msgResult.messages == null || msgResult.messages.isEmpty()) {
                    // With two pages loaded, an empty page 3 sets noMoreMsgs and keeps noMsgView
                    // hidden, since messages are already on screen.
                    noMoreMsgs = true;
                    // only an empty first page means no messages at all
                    noMsgView.setVisibility(nextPage == 1 ? View.VISIBLE : View.GONE);
                } else {
                    page = nextPage;
                    noMsgView.setVisibility(View.GONE);
                    // New messages are appended after those already loaded.
                    msgs.addAll(msgResult.messages);
                    adapter.setMsgs(null);
                }
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                loadingMsgs = false;
                serviceFailed(request, error);
                // A failed later page keeps the messages already shown; only a failed first page
                // brings up the embedded error view.
                if (nextPage == 1) {
                    showEmbedErrorView();
                }
            }
        });
    }

    /** Marks the message read, on the server and in its cell, then opens the comments of its photo. */
    private void readMsg(final MsgService.MsgVO msg) {
        ReadMsgService.ReadMsgParam param = new ReadMsgService.ReadMsgParam();
        param.openid = UserAccountVO.sharedInstance().getLoginResult().openid;
        param.message_id = msg.message_id;

        ReadMsgService service = new ReadMsgService();
        service.param = param;
        service.groupTag = hashCode();

        showCommitLoading();
        service.readMsg(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                serviceSuccess(request, result);
                // The message is marked read locally only after the server accepts, and the
                // adapter is then refreshed.
                msg.read = 1;
                adapter.setMsgs(null);

                // Only the photo url and its author are set; CommentVC receives this check-in as
                // JSON, in the same way HomeVC opens it.
                CheckinVO checkin = new CheckinVO();
                checkin.url = msg.message.image_path;
                checkin.pId = msg.message.image_author;
                CommentVC.start(MsgVC.this, new Gson().toJson(checkin));
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // On failure the message stays unread and CommentVC is not opened.
                serviceFailed(request, error);
            }
        });
    }
}
