/*
 * Drives the home screen's calendar view from end to end. It logs a member in and records a
 * check-in for today and one for 5 March 2024. It then reads the drawn cells for the check-in
 * mark, switches month through the title's year and month picker, and taps cells to see which one
 * opens the comments screen. The helpers turn a year, zero-based month and day into pixel
 * coordinates inside the view; marked renders the view into a bitmap and samples one pixel, and
 * tap sends a down/up pair at the same point.
 */
package com.zensanex.gym.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.calendar.util.CalendarMath;
import com.zensanex.gym.calendar.view.CalendarView;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.wheelpicker.WheelView;
import com.zensanex.gym.home.vc.HomeVC;
import com.zensanex.gym.othercheckin.vc.CommentVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes calendar.draw render real pixels, which marked reads back from the
 * bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest extends AppTest {

    @Test
    public void marksCheckedDaysChangesMonthAndOpensComments() {
        String openid = login("calendar");
        LocalDate today = LocalDate.now();
        checkin(openid, today);
        checkin(openid, LocalDate.of(2024, 3, 5));

        HomeVC home = Robolectric.buildActivity(HomeVC.class).setup().get();
        CalendarView calendar = home.findViewById(R.id.calendar_view);
        // The check-in result arrives asynchronously, and any mark checked before it is set would
        // read as absent.
        waitUntil(() -> calendar.getCheckinResult() != null);
        assertTrue(marked(calendar, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth()));
        // The neighbouring day has no check-in, so it must be unmarked; day 2 is used when today
        // is the 1st so the two probes never hit the same cell.
        assertFalse(marked(calendar, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth() == 1 ? 2 : 1));

        // the title opens the year and month picker, whose wheels choose March 2024
        home.customNavBar.titleView.performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) picker.findViewById(R.id.year_picker_wheel)).setCurrentItem(2024 - 2017, false);
        ((WheelView) picker.findViewById(R.id.month_picker_wheel)).setCurrentItem(2, false);
        picker.findViewById(R.id.dialog_button_affirm).performClick();
        // A non-null result is not enough here: the wait holds until the first check-in is the
        // March one, so the marks below are read from the new month's data.
        waitUntil(() -> calendar.getCheckinResult().checkins.get(0).date.equals("2024-03-05"));
        assertTrue(shows(home.getWindow().getDecorView(), "2024年3月"));
        assertTrue(marked(calendar, 2024, 2, 5));
        assertFalse(marked(calendar, 2024, 2, 6));

        // Day 6 has no check-in, so tapping it must start no activity.
        tap(calendar, 2024, 2, 6);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(calendar, 2024, 2, 5);
        // CommentVC gets the check-in as JSON in the "checkin" extra; decoding it confirms the
        // tapped day and its owner.
        CheckinVO opened = new Gson().fromJson(opened(CommentVC.class).getIntent().getStringExtra("checkin"), CheckinVO.class);
        assertEquals("2024-03-05", opened.date);
        assertEquals(openid, opened.pId);
    }

    /** The centre of the day's cell; the calendar has 7 square cells a row, from Sunday. */
    private static int[] cell(CalendarView calendar, int year, int month, int day) {
        // Each cell is width / 7 pixels square. If getFirstDayOfWeek gives 6 for a month, day 5
        // has index 5 + 4 = 9, which is column 9 % 7 = 2 and row 9 / 7 = 1; with width 700 the
        // centre is (250, 150).
        int size = calendar.getWidth() / 7;
        int index = CalendarMath.getFirstDayOfWeek(year, month) - 1 + day - 1;
        return new int[]{index % 7 * size + size / 2, index / 7 * size + size / 2};
    }

    /** Whether the day shows the check-in's yellow circle (looked at below its number). */
    private static boolean marked(CalendarView calendar, int year, int month, int day) {
        Bitmap bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(bitmap));
        int[] at = cell(calendar, year, month, day);
        // The pixel a quarter cell below the centre lies on the circle but off the day's number;
        // only that exact yellow counts as marked.
        return bitmap.getPixel(at[0], at[1] + calendar.getWidth() / 7 / 4) == Color.parseColor("#ffe500");
    }

    private static void tap(CalendarView calendar, int year, int month, int day) {
        int[] at = cell(calendar, year, month, day);
        // The view gets a full press, down and then up, at the same cell centre.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }
}
