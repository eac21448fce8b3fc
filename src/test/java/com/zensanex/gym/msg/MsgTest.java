/*
 * Checks the message inbox across two members. Member A checks in a photo, and member B comments
 * on it and likes it by calling the services directly. A then sees the unread mark on the profile,
 * opens the inbox and taps the comment, which marks it read and opens the photo's comments; a
 * direct request for page 1 then confirms the server's read flags. A second test checks the
 * empty-inbox view. The fields carry state between steps: url is the photo's path, and answered is
 * set by the shared callback and reset before each request the test waits on.
 */
package com.zensanex.gym.msg;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.mine.vc.MineVC;
import com.zensanex.gym.msg.service.MsgService;
import com.zensanex.gym.msg.vc.MsgVC;
import com.zensanex.gym.othercheckin.service.CommentService;
import com.zensanex.gym.othercheckin.service.ZanService;
import com.zensanex.gym.othercheckin.vc.CommentVC;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MsgTest extends AppTest {

    private String url;
    private boolean answered;

    /**
     * Any request error is turned into a failed test that reports the status code.
     */
    private final ApiRequest.ApiCallback callback = new ApiRequest.ApiCallback() {
        @Override
        public void onError(ApiRequest request, NetworkResponse error) {
            throw new AssertionError("request failed: " + error.statusCode);
        }

        @Override
        public void onSuccess(ApiRequest request, BaseResult result) {
            answered = true;
        }
    };

    /** B's comment and like on A's photo reach A as unread messages; a tap reads one and opens the photo. */
    @Test
    public void commentAndLikeLeaveMessagesThatOpenThePhoto() {
        String a = login("msg_owner");
        // The returned check-in's url is the image path that the comment and the like both point
        // at.
        url = checkin(a, null).url;

        String b = login("msg_friend");
        CommentService comment = new CommentService();
        CommentService.CommentParam commentParam = new CommentService.CommentParam();
        commentParam.openid = b;
        commentParam.image_path = url;
        commentParam.content = "加油";
        commentParam.image_author = a;
        comment.param = commentParam;
        comment.comment(callback);
        waitUntil(() -> answered);
        // Resetting answered keeps the wait after the like from passing on the comment's answer.
        answered = false;
        ZanService zan = new ZanService();
        ZanService.ZanCommentParam zanParam = new ZanService.ZanCommentParam();
        zanParam.openid = b;
        zanParam.image_path = url;
        zanParam.image_author = a;
        zan.param = zanParam;
        zan.zanComment(callback);
        waitUntil(() -> answered);

        // Logging in as A again makes the profile load A's messages rather than B's.
        login("msg_owner");
        MineVC mine = Robolectric.buildActivity(MineVC.class).setup().get();
        View mark = mine.findViewById(R.id.mine_msg_mark);
        // The unread mark appears only once the unread messages have loaded.
        waitUntil(() -> mark.getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.mine_msg_entry).performClick();
        MsgVC vc = opened(MsgVC.class);
        ListView list = vc.findViewById(R.id.msg_list_view);
        // the list fits the screen, so page 2 is asked for too and comes back empty
        waitUntil(() -> list.getChildCount() == 2 && vc.customHintView == null);
        assertFalse(vc.findViewById(R.id.no_msg_view).isShown());
        assertTrue(shows(list, "msg_friend 赞了你"));
        assertTrue(shows(list, "加油"));
        // Both rows start with the unread background colour.
        int unread = vc.getResources().getColor(R.color.c2A2D37);
        assertEquals(unread, background(list.getChildAt(0)));
        assertEquals(unread, background(list.getChildAt(1)));

        // the newest (the like) is first; tap the comment
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The tapped row switches to the read colour while the like row keeps the unread one.
        waitUntil(() -> background(list.getChildAt(1)) == vc.getResources().getColor(R.color.cFF27282D));
        assertEquals(unread, background(list.getChildAt(0)));
        CommentVC comments = opened(CommentVC.class);
        // the photo's head row and B's comment: CommentVC found the photo by its image_path
        ListView commentList = comments.findViewById(R.id.comment_list_view);
        waitUntil(() -> commentList.getAdapter().getCount() == 2);

        // the server kept it read: a fresh page 1 has the comment read, the like not
        MsgService service = new MsgService();
        MsgService.MsgParam param = new MsgService.MsgParam();
        param.openid = a;
        param.page = "1";
        service.param = param;
        answered = false;
        service.msgList(callback);
        waitUntil(() -> answered);
        MsgService.MsgResult result = (MsgService.MsgResult) service.result;
        // Index 0 is the like, still unread (0); index 1 is the comment, now read (1).
        assertEquals(0, result.messages.get(0).read);
        assertEquals(1, result.messages.get(1).read);
    }

    @Test
    public void emptyInboxShowsNoMsgView() {
        login("msg_nobody");
        MsgVC vc = Robolectric.buildActivity(MsgVC.class).setup().get();
        View noMsg = vc.findViewById(R.id.no_msg_view);
        waitUntil(noMsg::isShown);
        assertTrue(shows(noMsg, "暂无消息"));
    }

    /**
     * Reads the colour of the row's background layout, which must be a ColorDrawable or the cast
     * throws.
     */
    private static int background(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.msg_cell_bglayout).getBackground()).getColor();
    }
}
