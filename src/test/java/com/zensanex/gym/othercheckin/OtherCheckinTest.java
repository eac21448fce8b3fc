/*
 * Tests OtherCheckinVC, which shows another member's check-ins as a grid. Three check-ins that
 * span a month's end must appear in date order, with month and day shown in separate fields.
 * Tapping a cell starts CommentVC with the check-in as JSON, carrying the member's id and name. A
 * second test calls RecycleAdapter.setCheckins directly and shows that it sorts the caller's list
 * in place, keeping entries with the same date in their input order.
 */
package com.zensanex.gym.othercheckin;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.othercheckin.adapter.RecycleAdapter;
import com.zensanex.gym.othercheckin.vc.CommentVC;
import com.zensanex.gym.othercheckin.vc.OtherCheckinVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherCheckinTest extends AppTest {

    @Test
    public void showsAMembersCheckinsByDateAndOpensTheirComments() {
        String openid = login("otherMember");
        // The dates are seeded out of order (9/2, 8/30, 9/1); sorting by day of month alone would
        // put 9/1 first.
        checkin(openid, LocalDate.of(2031, 9, 2));
        checkin(openid, LocalDate.of(2031, 8, 30));
        checkin(openid, LocalDate.of(2031, 9, 1));
        // The viewer is logged in as a different member from the one whose check-ins are shown.
        login("otherViewer");

        // The activity is built but not set up; it only serves as the context that starts
        // OtherCheckinVC.
        OtherCheckinVC.start(Robolectric.buildActivity(Activity.class).get(), openid, "otherMember");
        OtherCheckinVC vc = opened(OtherCheckinVC.class);
        assertTrue(shows(vc.customNavBar, "otherMember"));
        RecyclerView grid = vc.findViewById(R.id.checkin_grid);
        waitUntil(() -> grid.getChildCount() == 3);

        // by date across the month's end, not by day of month
        String[] shown = {"8/30", "9/1", "9/2"};
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(i);
            assertEquals(shown[i], ((TextView) cell.itemView.findViewById(R.id.mine_month_t)).getText()
                    + "/" + ((TextView) cell.itemView.findViewById(R.id.mine_month_day)).getText());
        }

        // Position 2 holds the latest date, 2031-09-02.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentVC.class.getName(), intent.getComponent().getClassName());
        CheckinVO checkin = new Gson().fromJson(intent.getStringExtra("checkin"), CheckinVO.class);
        assertEquals("2031-09-02", checkin.date);
        assertEquals(openid, checkin.pId);
        assertEquals("otherMember", checkin.pName);
    }

    @Test
    public void checkinsOfTheSameDayKeepTheirOrder() {
        ArrayList<CheckinVO> checkins = new ArrayList<>();
        // Each entry is "date/url": the first ten characters are the date and the text after the
        // slash is the url.
        for (String photo : new String[]{"2031-09-02/a", "2031-09-01/b", "2031-09-02/c"}) {
            CheckinVO checkin = new CheckinVO();
            checkin.date = photo.substring(0, 10);
            checkin.url = photo.substring(11);
            checkins.add(checkin);
        }
        // The adapter gets null as its second argument and is never displayed; the same list is
        // read afterwards, so any new order was made in place.
        new RecycleAdapter(RuntimeEnvironment.getApplication(), null).setCheckins(checkins);
        StringBuilder order = new StringBuilder();
        for (CheckinVO checkin : checkins) {
            order.append(checkin.url);
        }
        // "b" (09-01) comes first, then "a" and "c", both 09-02, in their input order.
        assertEquals("bac", order.toString());
    }
}
