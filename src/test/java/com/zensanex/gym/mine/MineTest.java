/*
 * Exercises the profile screen, MineVC, and its chart and record views. One test seeds check-ins
 * and a join, then checks the header's name, count and VIP mark and that the chart's points run
 * oldest month first. Another test pages the record list by scrolling to its end until a page
 * comes back empty. The rest test pieces on their own: the month comparator's stable order,
 * LineCharView with one month and with none, BrokenLineView's measuring and drawing bounds, and
 * the month fragment's grid cells. draw renders a view into a 400 by 300 canvas and returns the
 * shadow that recorded every line and circle drawn.
 */
package com.zensanex.gym.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.home.service.JoinGameService;
import com.zensanex.gym.login.vo.GraphVO;
import com.zensanex.gym.mine.vc.MineVC;
import com.zensanex.gym.mine.view.BrokenLineView;
import com.zensanex.gym.mine.view.LineCharView;
import com.zensanex.gym.mine.view.MineCheckinRecordCell;
import com.zensanex.gym.mine.view.MineCheckinViewCopy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    private static MineVC openMine() {
        // MineVC.start needs a calling activity, so a plain one is set up; opened then picks up
        // the MineVC it started.
        MineVC.start(Robolectric.setupActivity(Activity.class));
        return opened(MineVC.class);
    }

    @Test
    public void showsInfoAndTheGraphOldestMonthFirst() {
        String openid = login("mine_info");
        checkin(openid, LocalDate.of(2024, 1, 10));
        checkin(openid, LocalDate.of(2024, 3, 10));
        checkin(openid, LocalDate.of(2024, 3, 11));
        // A one-element array lets the anonymous callback set a flag the wait can read, since a
        // local boolean cannot be assigned from inside it.
        final boolean[] joined = new boolean[1];
        JoinGameService join = new JoinGameService();
        JoinGameService.JoinGameParam param = new JoinGameService.JoinGameParam();
        param.openid = openid;
        join.param = param;
        // Joining makes the member VIP, which the VIP mark check relies on; onError does nothing,
        // so a failed join shows up only as the wait never seeing the flag.
        join.joinGame(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                joined[0] = true;
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
            }
        });
        waitUntil(() -> joined[0]);

        MineVC vc = openMine();
        waitUntil(() -> shows(vc.findViewById(R.id.mine_name), "mine_info"));
        assertTrue(shows(vc.findViewById(R.id.mine_checkin_times), "2次"));
        assertEquals(View.VISIBLE, vc.findViewById(R.id.mine_vip_mark).getVisibility());

        // the server sends the newest month first; the chart gets them oldest first
        List<GraphVO> points = ReflectionHelpers.getField(vc.findViewById(R.id.mine_line_chart), "dataPoints");
        List<String> shown = new ArrayList<>();
        for (GraphVO point : points) {
            shown.add(point.month + ":" + point.checkins);
        }
        assertEquals(Arrays.asList("2023-10:0", "2023-11:0", "2023-12:0", "2024-01:1", "2024-02:0", "2024-03:2"), shown);
    }

    @Test
    public void chartOrdersEqualMonthsStablyAndDrawsOneMonthOrNone() throws Exception {
        // The comparator is loaded by name and built through reflection instead of with new; the
        // unchecked cast gives it a type that Collections.sort accepts.
        Comparator<Object> byMonth = ReflectionHelpers.callConstructor(
                (Class<Comparator<Object>>) Class.forName("com.zensanex.gym.mine.vc.GraphVOComparator"));
        GraphVO first = graph("2024-01", 1);
        GraphVO second = graph("2024-01", 2);
        GraphVO older = graph("2023-12", 3);
        List<GraphVO> months = new ArrayList<>(Arrays.asList(first, second, older));
        // Collections.sort is stable, so the two equal months keep their input order (first, then
        // second), while the older month moves ahead of both.
        Collections.sort(months, byMonth);
        assertEquals(Arrays.asList(older, first, second), months);

        // one month: the end dot sits on the point, above its drop line
        LineCharView chart = new LineCharView(RuntimeEnvironment.getApplication());
        // The layout gives the chart its 400 by 300 size before drawing; draw uses a canvas of the
        // same size.
        chart.layout(0, 0, 400, 300);
        chart.setValue(Collections.singletonList(graph("2024-03", 5)));
        ShadowLegacyCanvas drawn = draw(chart);
        // A delta of 0 requires the first line's start and the first circle's centre to match
        // exactly.
        assertEquals(drawn.getDrawnLine(0).startX, drawn.getDrawnCircle(0).centerX, 0);
        assertEquals(drawn.getDrawnLine(0).startY, drawn.getDrawnCircle(0).centerY, 0);
        chart.setValue(null);
        // A null list draws no line at all.
        assertEquals(0, draw(chart).getLinePaintHistoryCount());
    }

    @Test
    public void brokenLineTakesTheRoomOfferedAndDrawsInsideItsPlot() {
        BrokenLineView chart = new BrokenLineView(RuntimeEnvironment.getApplication(), null);
        // AT_MOST specs offer up to 400 by 300, and the view takes the full amount offered.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertEquals(400, chart.getMeasuredWidth());
        assertEquals(300, chart.getMeasuredHeight());
        chart.layout(0, 0, 400, 300);
        ShadowLegacyCanvas drawn = draw(chart);
        assertTrue(drawn.getCirclePaintHistoryCount() > 0);
        // Every dot's centre must fall within the 300-pixel height.
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            float y = drawn.getDrawnCircle(i).centerY;
            assertTrue("dot at y " + y, y >= 0 && y <= 300);
        }
    }

    @Test
    public void monthFragmentBuildsItsCells() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MineCheckinViewCopy month = new MineCheckinViewCopy();
        Bundle args = new Bundle();
        // The fragment reads its month and image list as JSON from the "DATA" argument; the single
        // image here gives the grid a cell at position 0.
        args.putString("DATA", "{\"month\":\"2024-03\",\"images\":[{\"date\":\"2024-03-10\",\"url\":\"/upload/a.jpg\"}]}");
        month.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, month).commitNow();
        GridView grid = month.getView().findViewById(R.id.checkin_grid_view);
        // Passing null as the old view makes the adapter build a fresh cell for position 0.
        assertTrue(grid.getAdapter().getView(0, null, grid) instanceof MineCheckinRecordCell);
    }

    /**
     * Builds a GraphVO with only its month and check-in count set.
     */
    private static GraphVO graph(String month, int checkins) {
        GraphVO graph = new GraphVO();
        graph.month = month;
        graph.checkins = checkins;
        return graph;
    }

    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Shadow.extract returns the canvas's shadow, which holds the history of lines and circles
        // drawn.
        return Shadow.extract(canvas);
    }

    @Test
    public void pagesRecordsAtTheListEndUntilAnEmptyPage() throws InterruptedException {
        String openid = login("mine_pages");
        // Four check-ins, one on the 5th of each month from January to April 2024.
        for (int month = 1; month <= 4; month++) {
            checkin(openid, LocalDate.of(2024, month, 5));
        }
        MineVC vc = openMine();
        ListView list = vc.findViewById(R.id.mine_list_view);
        // A count of at least 4 means the header plus a first page of three records.
        waitUntil(() -> list.getCount() >= 1 + 3); // the header and page 1

        // Selecting the last row scrolls to the list end, which loads page 2 with the fourth
        // record.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> list.getCount() == 1 + 4);
        // the end again: page 3 is empty, and nothing is added after it
        for (int i = 0; i < 30; i++) {
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1 + 4, list.getCount());
        String[] months = {"2024-04", "2024-03", "2024-02", "2024-01"};
        // Rows after the header list the months newest first, from April back to January.
        for (int i = 0; i < months.length; i++) {
            assertTrue(months[i], shows(list.getAdapter().getView(1 + i, null, list), months[i]));
        }
    }
}
