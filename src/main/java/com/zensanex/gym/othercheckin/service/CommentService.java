/*
 * Builds two requests about one check-in image: posting a comment and fetching its comments. Each
 * method casts the inherited param to its own param class, so the caller must have set a
 * CommentParam or LookCommentParam first. It fills the openid and image placeholders of a path
 * template, sets a fresh CommentResult as the result, and passes the path and callback to the base
 * POST or GET helper.
 */
package com.zensanex.gym.othercheckin.service;

import android.text.TextUtils;

import com.zensanex.gym.common.network.api.ApiRequest;
import com.zensanex.gym.common.network.baseparam.BaseParam;
import com.zensanex.gym.common.network.baseresult.BaseResult;
import com.zensanex.gym.othercheckin.vo.CommentVO;
import com.zensanex.gym.othercheckin.vo.SizeWHVO;

import java.util.ArrayList;

public class CommentService extends ApiRequest {

    /**
     * 评论
     */
    public void comment(ApiCallback callback) {
        final String API = "/user/<openid>/comment/image/<image_path>";
        CommentParam param = (CommentParam) this.param;
        String api = API;
        // The image path is flattened into one path segment by dropping every slash and every
        // "upload", so "/upload/20160512.jpg" becomes "20160512.jpg". An empty value leaves the
        // placeholder in the path.
        if (!TextUtils.isEmpty(param.image_path)) {
            api = api.replace("<image_path>",
                    param.image_path.replace("/", "").replace("upload", ""));
        }
        if (!TextUtils.isEmpty(param.openid)) {
            api = api.replace("<openid>", param.openid);
        }
        // Path values are nulled once substituted. Calling again with the same param would find
        // them empty and keep the placeholders.
        param.openid = null;
        param.image_path = null;
        result = new CommentResult();
        super.postWithApi(api, callback);
    }

    public static class CommentParam extends BaseParam {
        public String openid;
        public String image_path;
        public String content;
        public String reply_to_id;
        public String reply_to_name;    //评论，回复别人时的姓名
        public int is_anonymous;
        public String image_author;
    }

    public static class CommentResult extends BaseResult {
        public boolean is_like;
        public String likes;
        public String comment_times;
        public String image_path;
        public String author;
        public SizeWHVO size;
        public ArrayList<CommentVO> comments;
    }

    /**
     * 查看评论
     */
    public void lookComment(ApiCallback callback) {
        final String API = "/user/<openid>/image/<image_path>/comments";
        LookCommentParam param = (LookCommentParam) this.param;
        String api = API;
        if (!TextUtils.isEmpty(param.openid)) {
            api = api.replace("<openid>", param.openid);
        }
        if (!TextUtils.isEmpty(param.image_path)) {
            api = api.replace("<image_path>",
                    param.image_path.replace("/", "").replace("upload", ""));
        }
        param.image_path = null;
        param.openid = null;
        result = new CommentResult();
        super.getWithApi(api, callback);
    }

    public static class LookCommentParam extends BaseParam {
        public String openid;
        public String image_path;
    }

}
