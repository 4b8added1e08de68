/*
 * Model contract for the share feed: the main feed as a raw JSONArray, one group's shares as
 * ShareOV beans, liking, which returns a MemberOV list, commenting, and posting new content with
 * extra fields in a JSONObject.
 */
package com.symevia.yys.mvp.contract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface ShareContract {
    interface ShareModel extends BaseModel {

        Observable<BaseResp<JSONArray>> queryShare(int page);

        Observable<BaseResp<List<ShareOV>>> queryPersonalShare(int groupId,int page);

        Observable<BaseResp<List<MemberOV>>> likeShare(int shareId);

        Observable<BaseResp<CommentOV>> commentShare(int id, int type, String content);

        Observable<BaseResp<String>> addShare(String content, JSONObject parameters);
    }
}
