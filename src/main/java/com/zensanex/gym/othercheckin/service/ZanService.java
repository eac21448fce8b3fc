/*
 * Posts a like for one check-in image, in the same way as the comment request. The inherited param
 * is cast to ZanCommentParam. The image path is flattened and put with the openid into a path
 * whose placeholder is "<open_id>". Both path fields are cleared, and the response is read as a
 * CommentService.CommentResult.
 */
package com.zensanex.gym.othercheckin.service;

import android.text.TextUtils;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;

public class ZanService extends ApiRequest {

    public void zanComment(ApiCallback callback) {
        final String API = "/user/<open_id>/image/<image_path>/like";
        ZanCommentParam param = (ZanCommentParam) this.param;
        String api = API;
        if (!TextUtils.isEmpty(param.openid)) {
            api = api.replace("<open_id>", param.openid);
        }
        if (!TextUtils.isEmpty(param.image_path)) {
            api = api.replace("<image_path>",
                    param.image_path.replace("/", "").replace("upload", ""));
        }
        param.openid = null;
        param.image_path = null;
        result = new CommentService.CommentResult();
        super.postWithApi(api, callback);
    }

    public static class ZanCommentParam extends BaseParam {
        public String openid;
        public String image_path;
        public String image_author;
    }

}
