package com.zensanex.gym.mine;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.home.service.JoinGameService;
import com.zensanex.gym.login.vo.GraphVO;
import com.zensanex.gym.mine.vc.MineVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    private static MineVC openMine() {
        MineVC.start(Robolectric.setupActivity(Activity.class));
        return opened(MineVC.class);
    }

    @Test
    public void showsInfoAndTheGraphOldestMonthFirst() {
        String openid = login("mine_info");
        checkin(openid, LocalDate.of(2024, 1, 10));
        checkin(openid, LocalDate.of(2024, 3, 10));
        checkin(openid, LocalDate.of(2024, 3, 11));
        final boolean[] joined = new boolean[1];
        JoinGameService join = new JoinGameService();
        JoinGameService.JoinGameParam param = new JoinGameService.JoinGameParam();
        param.openid = openid;
        join.param = param;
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
    public void pagesRecordsAtTheListEndUntilAnEmptyPage() throws InterruptedException {
        String openid = login("mine_pages");
        for (int month = 1; month <= 4; month++) {
            checkin(openid, LocalDate.of(2024, month, 5));
        }
        MineVC vc = openMine();
        ListView list = vc.findViewById(R.id.mine_list_view);
        waitUntil(() -> list.getCount() >= 1 + 3); // the header and page 1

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
        for (int i = 0; i < months.length; i++) {
            assertTrue(months[i], shows(list.getAdapter().getView(1 + i, null, list), months[i]));
        }
    }
}
