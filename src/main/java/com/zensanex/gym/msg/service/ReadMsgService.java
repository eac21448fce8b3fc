/*
 * Request wrapper that marks one message as read: readMsg substitutes openid and message_id from
 * the inherited ReadMsgParam into the path, clears both, installs an empty ReadMsgResult and sends
 * a POST through ApiRequest.
 */
package com.zensanex.gym.msg.service;

import android.text.TextUtils;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;

public class ReadMsgService extends ApiRequest{

    public void readMsg(ApiCallback responseListener){
        String url = "/user/<openid>/read/message/<message_id>";
        ReadMsgParam param = (ReadMsgParam) super.param;
        if(!TextUtils.isEmpty(param.openid)){
            url = url.replace("<openid>", param.openid);
        }
        // With openid "u1" and message_id "42" the path becomes "/user/u1/read/message/42"; an
        // empty value keeps its placeholder.
        if(!TextUtils.isEmpty(param.message_id)){
            url = url.replace("<message_id>",param.message_id);
        }
        param.openid = null;
        param.message_id = null;
        result = new ReadMsgResult();
        super.postWithApi(url, responseListener);
    }

    /**
     * Adds no fields beyond those of BaseResult.
     */
    public static class ReadMsgResult extends BaseResult{
    }

    public static class ReadMsgParam extends BaseParam{
        public String openid;
        public String message_id;
    }
}
