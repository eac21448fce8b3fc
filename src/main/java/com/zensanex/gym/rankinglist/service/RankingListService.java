/*
 * Requests the ranking list from the API, optionally for one date, and carries the response in
 * RankingListResult. Callers fill a RankingListParam into the inherited param field before calling
 * getRankingList. After the response arrives, calculateIndex assigns shared ranks to entries with
 * equal check-in counts, and the cells read those ranks. addTestData fills the same list with
 * fixed sample entries.
 */
package com.zensanex.gym.rankinglist.service;

import android.text.TextUtils;

import com.zensanex.gym.approot.AppConfig;
import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.common.utility.TextHelper;
import com.zensanex.gym.rankinglist.vo.RankingListVO;

import java.util.ArrayList;

public class RankingListService extends ApiRequest {

    public void getRankingList(ApiCallback apiCallback) {
        // The inherited param must be a RankingListParam, or this cast throws ClassCastException.
        RankingListParam param = (RankingListParam) this.param;
        String url = "";
        // A non-empty date is joined onto the path via resolveUrl; a null or empty date asks for
        // the plain "/ranks" endpoint.
        if(!TextUtils.isEmpty(param.date)) {
            url = TextHelper.resolveUrl("/ranks", param.date);
        } else {
            url = "/ranks";
        }
        // The date is cleared after it is folded into the URL, so it is not also sent as a
        // parameter, and the next call falls back to "/ranks" unless a date is set again.
        param.date=null;

        // The result object is set before the request is issued, so the response has a
        // RankingListResult to fill.
        this.result = new RankingListResult();
        super.getWithApi(url, apiCallback);
    }

    public static class RankingListResult extends BaseResult {
        public ArrayList<RankingListVO> ranks;

        /**
         * Replaces ranks with seven fixed entries; all share one openid and avatar, and the last
         * four have the same count of 100.
         */
        public void addTestData() {
            ranks = new ArrayList<RankingListVO>();
            RankingListVO rankingListVO = new RankingListVO();
            rankingListVO.checkin_times = 10;
            rankingListVO.is_vip = true;
            rankingListVO.name = "张飞";
            rankingListVO.avatar = AppConfig.logoTipUrl;
            rankingListVO.openid = "12222";
            ranks.add(rankingListVO);

            rankingListVO = new RankingListVO();
            rankingListVO.checkin_times = 11;
            rankingListVO.is_vip = true;
            rankingListVO.name = "关羽";
            rankingListVO.avatar = AppConfig.logoTipUrl;
            rankingListVO.openid = "12222";
            ranks.add(rankingListVO);


            rankingListVO = new RankingListVO();
            rankingListVO.checkin_times = 12;
            rankingListVO.is_vip = false;
            rankingListVO.name = "刘备";
            rankingListVO.avatar = AppConfig.logoTipUrl;
            rankingListVO.openid = "12222";
            ranks.add(rankingListVO);

            rankingListVO = new RankingListVO();
            rankingListVO.checkin_times = 100;
            rankingListVO.is_vip = true;
            rankingListVO.name = "小哥";
            rankingListVO.avatar = AppConfig.logoTipUrl;
            rankingListVO.openid = "12222";
            ranks.add(rankingListVO);


            rankingListVO = new RankingListVO();
            rankingListVO.checkin_times = 100;
            rankingListVO.is_vip = true;
            rankingListVO.name = "小哥";
            rankingListVO.avatar = AppConfig.logoTipUrl;
            rankingListVO.openid = "12222";
            ranks.add(rankingListVO);

            rankingListVO = new RankingListVO();
            rankingListVO.checkin_times = 100;
            rankingListVO.is_vip = true;
            rankingListVO.name = "小哥";
            rankingListVO.avatar = AppConfig.logoTipUrl;
            rankingListVO.openid = "12222";
            ranks.add(rankingListVO);

            rankingListVO = new RankingListVO();
            rankingListVO.checkin_times = 100;
            rankingListVO.is_vip = true;
            rankingListVO.name = "小哥";
            rankingListVO.avatar = AppConfig.logoTipUrl;
            rankingListVO.openid = "12222";
            ranks.add(rankingListVO);


        }

        /**
         * Gives each entry the position of the first entry in its run of equal check-in counts, so
         * ties share a rank. Counts 100, 100, 90, 90, 80 get indexes 0, 0, 2, 2, 4. Only
         * neighbouring entries are compared, so the list is expected to arrive already sorted.
         */
        public void calculateIndex() {
            // A null or empty ranks list throws on get(0); the catch swallows it and leaves every
            // index unset.
            try {
                RankingListVO previousVO = ranks.get(0);
                int preSameVOIndex = 0;
                for (int i = 0; i < ranks.size(); i++) {
                    RankingListVO rankingListVO = ranks.get(i);
                    if (rankingListVO.checkin_times != previousVO.checkin_times) {
                        preSameVOIndex = i;
                    }
                    rankingListVO.index = preSameVOIndex;
                    previousVO = rankingListVO;
                }
            } catch (Exception e) {

            }
        }
    }

    public static class RankingListParam extends BaseParam {
        public String date;
    }
}
