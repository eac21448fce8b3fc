/*
 * Requests one page of the user's check-in records, grouped by month, through the shared
 * ApiRequest plumbing. The caller sets openid and page on the param, then getMineCheckinList fills
 * them into the path, clears both fields, installs a fresh result object and issues a GET.
 */
package com.zensanex.gym.mine.service;

import android.text.TextUtils;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.mine.vo.Months;

import java.util.ArrayList;

public class MineCheckinRecordService extends ApiRequest{

    public static class MineCheckinRecordServiceParam extends BaseParam {
        public String openid;
        public String page;

    }

    public static class MineCheckinRecordResult extends BaseResult {
        public int page;
        public ArrayList<Months> record;
    }

    public void getMineCheckinList(ApiCallback callback) {
        MineCheckinRecordServiceParam param = (MineCheckinRecordServiceParam) this.param;
        String urlString = "/user/<openid>/checkin/records/<page>";
        // An empty openid or page leaves its angle-bracket placeholder in the path.
        if(!TextUtils.isEmpty(param.openid)) {
            urlString = urlString.replace("<openid>", param.openid);
        }
        if(!TextUtils.isEmpty(param.page)) {
            urlString = urlString.replace("<page>", param.page);
        }
        param.openid = null;
        param.page = null;
        this.result = new MineCheckinRecordResult();
        this.getWithApi(urlString, callback);
    }
}
