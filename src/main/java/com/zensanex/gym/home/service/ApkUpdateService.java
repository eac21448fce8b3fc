/*
 * Fetches version information from the /version endpoint. checkUpdate sets a fresh ApkUpdateResult
 * as the inherited result, then issues the GET through the base request helper. The outcome goes
 * to the given callback.
 */
package com.zensanex.gym.home.service;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;

public class ApkUpdateService extends ApiRequest {
    public void checkUpdate(ApiCallback callBack) {
        result = new ApkUpdateResult();
        super.getWithApi("/version", callBack);
    }

    public static class ApkUpdateParam extends BaseParam {
    }

    public static class ApkUpdateResult extends BaseResult {
        public int version_code;
        public String url;
    }
}
