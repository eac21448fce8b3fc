/*
 * Checks ApiRequest cancelling through RankingListService calls. A cancelled request reports error
 * code 999 once and never its later answer, and cancelAll can be called twice. cancelAll with a
 * tag leaves requests in other groups running. A cancelled call has no answer to wait for, so
 * settle makes one more request and waits for it, giving late answers time to arrive before the
 * asserts.
 */
package com.zensanex.gym.common.network;

import com.android.volley.NetworkResponse;
import com.zensanex.gym.AppTest;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.rankinglist.service.RankingListService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** ApiRequest's cancel rules, through a real service against the stand-in server. */
public class ApiRequestTest extends AppTest {

    @Test
    public void cancelReports999AndNotTheLateAnswer() {
        List<Integer> codes = new ArrayList<>();
        // Cancelled right after it is sent, before the server answers.
        ranks(1, codes).cancel();
        settle();
        // A single entry, the 999, with no 200 from the late answer.
        assertEquals(Arrays.asList(999), codes);
    }

    @Test
    public void cancelAllReports999OnceAndNotTheLateAnswers() {
        List<Integer> a = new ArrayList<>(), b = new ArrayList<>();
        ranks(1, a);
        ranks(2, b);
        ApiRequest.cancelAll();
        // The repeated cancelAll must not report a second 999 for either request.
        ApiRequest.cancelAll();
        settle();
        assertEquals(Arrays.asList(999), a);
        assertEquals(Arrays.asList(999), b);
    }

    @Test
    public void cancelAllByTagTouchesOnlyThatGroup() {
        List<Integer> a = new ArrayList<>(), b = new ArrayList<>();
        ranks(1, a);
        ranks(2, b);
        ApiRequest.cancelAll(1);
        // b's answer is awaited before settle, as it must still come after a was cancelled.
        waitUntil(() -> !b.isEmpty());
        settle();
        assertEquals(Arrays.asList(999), a);
        // Group 2 was not cancelled and got its answer, noted as 200.
        assertEquals(Arrays.asList(200), b);
    }

    /** Asks for the ranking in a group, noting 200 for an answer and the code of each error. */
    private static ApiRequest ranks(int group, List<Integer> codes) {
        RankingListService service = new RankingListService();
        service.param = new RankingListService.RankingListParam();
        // The tag that cancelAll(int) matches.
        service.groupTag = group;
        service.getRankingList(new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(ApiRequest request, BaseResult result) {
                codes.add(200);
            }

            @Override
            public void onError(ApiRequest request, NetworkResponse error) {
                // A cancel reaches onError with statusCode 999.
                codes.add(error.statusCode);
            }
        });
        return service;
    }

    /** Waits for the answer to a later call, by when the answers to earlier calls have come. */
    private static void settle() {
        List<Integer> later = new ArrayList<>();
        // Group 99 keeps this request apart from the groups the tests cancel.
        ranks(99, later);
        waitUntil(() -> !later.isEmpty());
    }
}
