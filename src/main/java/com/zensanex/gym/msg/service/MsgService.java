/*
 * Request wrapper for the paged message list, together with the JSON shapes of its parameters and
 * reply. msgList reads openid and page from the inherited param object, which must be a MsgParam,
 * substitutes them into the URL path, clears them and installs an empty MsgResult as the reply
 * target before sending a GET through ApiRequest.
 */
package com.zensanex.gym.msg.service;

import android.text.TextUtils;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;

import java.util.ArrayList;

public class MsgService extends ApiRequest{

    public void msgList(ApiCallback responseListener){
        String url = "/user/<openid>/messages/<page>";
        MsgParam param = (MsgParam) super.param;
        // With openid "u1" and page "2" the path becomes "/user/u1/messages/2"; an empty value
        // leaves its placeholder in the path.
        if(!TextUtils.isEmpty(param.openid)){
            url = url.replace("<openid>",param.openid);
        }
        if(!TextUtils.isEmpty(param.page)){
            url = url.replace("<page>",param.page);
        }
        // Both fields are cleared once they are in the path, so every call needs them set again.
        param.openid = null;
        param.page = null;
        result = new MsgResult();
        super.getWithApi(url, responseListener);
    }

    public static class MsgResult extends BaseResult{
        public int page;
        public ArrayList<MsgVO> messages;
    }

    public static class MsgVO{
        public String message_id;
        public int read;
        public Message message;
    }

    public static class Message{
        public String image_path;
        public String image_author;
        public String title;
        public String content;
        public String datetime;
        public int gender;
        public String avatar;
    }

    public static class MsgParam extends BaseParam{
        public String openid;
        public String page;
    }
}
