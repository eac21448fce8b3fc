/*
 * Requests a user's check-in calendar from a path built from the openid and optional date in
 * CheckinParam, and defines the result that holds the returned check-ins. GetCheckinResult can
 * also be filled with ten sample entries and sorted by day.
 */
package com.zensanex.gym.calendar.service;

import android.text.TextUtils;

import com.zensanex.gym.approot.AppConfig;
import com.zensanex.gym.calendar.vo.CheckinVO;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.common.utility.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CheckinService extends ApiRequest {

    public static class CheckinParam extends BaseParam {
        public String date, openid;
    }

    public void getCheckinCalendar(ApiCallback callback) {
        String apiUrl = "/user/<openid>/checkin";
        // Reads the shared param set by the caller, which must be a CheckinParam or the cast
        // fails.
        CheckinParam inputParam = (CheckinParam) param;
        if (!TextUtils.isEmpty(inputParam.openid)) {
            // An openid of "42" gives "/user/42/checkin", while an empty one leaves the "<openid>"
            // placeholder in the path.
            apiUrl = "/user/<openid>/checkin".replace("<openid>", inputParam.openid);
        }
        // Both fields are cleared once they are folded into the URL, so the param object no longer
        // carries them when getWithApi runs.
        inputParam.openid = null;
        if (!TextUtils.isEmpty(inputParam.date)) {
            apiUrl = TextHelper.resolveUrl(apiUrl, inputParam.date);
        }
        inputParam.date = null;

        // A fresh GetCheckinResult is assigned before the request starts, replacing any earlier
        // result on this instance.
        result = new GetCheckinResult();
        super.getWithApi(apiUrl, callback);
    }

    public static class GetCheckinResult extends BaseResult {
        public ArrayList<CheckinVO> checkins;

        /**
         * Replaces checkins with ten entries on consecutive days, each pointing at
         * AppConfig.logoTipUrl.
         */
        public void addTestData() {
            checkins = new ArrayList<>();
            CheckinVO oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-12";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-13";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-14";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-15";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-16";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-17";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-18";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-19";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-20";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);

            oneCheckin = new CheckinVO();
            oneCheckin.date = "2017-03-21";
            oneCheckin.url = AppConfig.logoTipUrl;
            checkins.add(oneCheckin);
        }

        /**
         * Sorts in ascending order by only the third dash-separated part of date, ignoring year
         * and month. Day 12 scores 12 * 86400 = 1036800 and day 5 scores 432000, which puts day 5
         * first. A date without three parts or with a non-numeric day throws, and a null list is
         * left as it is.
         */
        public void sort() {
            if (checkins != null) {
                Collections.sort(checkins, new Comparator<CheckinVO>() {
                    @Override
                    public int compare(CheckinVO lhs, CheckinVO rhs) {
                        String[] items = lhs.date.split("-");
                        String[] itemsRhs = rhs.date.split("-");

                        int leftSeconds = Integer.valueOf(items[2]) * 24 * 3600;
                        int rightSeconds = Integer.valueOf(itemsRhs[2]) * 24 * 3600;

                        return leftSeconds - rightSeconds;
                    }
                });
            }
        }
    }
}
