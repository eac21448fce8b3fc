/*
 * Tests CommentVC on the member's own photo: toggling the like count on the head row, adding a
 * comment, another member replying to it, and refusing an empty comment. openOwnPhoto passes the
 * check-in as JSON with the owner's id and name and waits until the list has its head row. row
 * scrolls a position into view before reading it, and confirm fills in and submits the most recent
 * input dialog. Position 0 holds the photo's head row, and comments follow from position 1.
 */
package com.zensanex.gym.othercheckin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.othercheckin.vc.CommentVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTest {

    /** Logs in, checks in a photo and opens CommentVC on it as HomeVC does. */
    private CommentVC openOwnPhoto(String name) {
        String openid = login(name);
        CheckinVO checkin = checkin(openid, null);
        // The owner's id and name are set on the check-in so CommentVC can show the photo's author
        // and address replies to them.
        checkin.pId = openid;
        checkin.pName = name;
        CommentVC.start(Robolectric.setupActivity(Activity.class), new Gson().toJson(checkin));
        CommentVC vc = opened(CommentVC.class);
        waitUntil(() -> list(vc).getCount() > 0);
        return vc;
    }

    private static ListView list(CommentVC vc) {
        return vc.findViewById(R.id.comment_list_view);
    }

    /** The list's laid-out row at position, scrolled into view. */
    private static View row(CommentVC vc, int position) {
        ListView list = list(vc);
        // A ListView has child views only for visible rows, so the position is selected and the
        // looper run first; subtracting the first visible position turns the adapter position into
        // a child index.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Types text into the open TextInputDialog and confirms. */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_text)).setText(text);
        dialog.findViewById(R.id.tv_confirm_input).performClick();
    }

    @Test
    public void likeTogglesTheHeadCount() {
        CommentVC vc = openOwnPhoto("cm_liker");
        assertEquals(1, list(vc).getCount());
        View likes = row(vc, 0).findViewById(R.id.comment_checkin_heart_num);
        // The like count is shown with a leading space, so " 0" is matched.
        assertTrue(shows(likes, " 0"));

        likes.performClick();
        // The row is fetched again on each check because the list may rebuild its child views
        // after the count changes.
        waitUntil(() -> shows(row(vc, 0), " 1"));
        row(vc, 0).findViewById(R.id.comment_checkin_heart_num).performClick();
        waitUntil(() -> shows(row(vc, 0), " 0"));
    }

    @Test
    public void commentsThenAnotherMemberRepliesToTheAuthor() {
        CommentVC vc = openOwnPhoto("cm_author");
        vc.findViewById(R.id.comment_bar).performClick();
        confirm("第一天");
        waitUntil(() -> list(vc).getCount() == 2);
        assertTrue(shows(row(vc, 1), "第一天"));
        assertTrue(shows(row(vc, 1), "cm_author"));
        assertTrue(shows(row(vc, 0), " 1")); // the comment count

        // Switching the login while the same CommentVC stays open makes the reply come from a
        // second member.
        login("cm_replier");
        // Tapping a comment row opens the input dialog with a hint that names that comment's
        // author.
        list(vc).performItemClick(row(vc, 1), 1, 1);
        assertEquals("回复 cm_author",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_text)).getHint().toString());
        confirm("加油");
        waitUntil(() -> list(vc).getCount() == 3);
        assertTrue(shows(row(vc, 2), "cm_replier"));
        // The reply row shows the replier's name and, in its text, the author replied to followed
        // by the reply.
        assertTrue(shows(row(vc, 2), "回复 cm_author：加油"));
    }

    @Test
    public void emptyCommentIsRefused() {
        CommentVC vc = openOwnPhoto("cm_empty");
        vc.findViewById(R.id.comment_bar).performClick();
        // Empty text is refused with a toast, and the dialog stays open.
        confirm("");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
