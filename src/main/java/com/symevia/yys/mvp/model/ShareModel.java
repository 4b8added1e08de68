/*
 * Forwards community share requests to mApiService and returns the resulting Observable unchanged.
 * Each call passes a fixed service name first and HttpConstant.tokenStr second, then the caller's
 * arguments. The class declares no fields, so every call is independent of the others.
 */
package com.symevia.yys.mvp.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.ShareContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 社区
 */
public class ShareModel implements ShareContract.ShareModel {
    @Override
    public Observable<BaseResp<JSONArray>> queryShare(int currentId) {
        // The list is requested from currentId onward with a fixed 10 as the last argument;
        // queryPersonalShare below sends the same pair after userId.
        return mApiService.queryShare("App.Share_Share.GetShareList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<String>> addShare(String content, JSONObject imageJson) {
        // A null imageJson is sent as an empty string; otherwise its JSON text is sent.
        return mApiService.addShare("App.Share_Share.SetShare", HttpConstant.tokenStr, content, imageJson == null ? "" : imageJson.toString());
    }

    @Override
    public Observable<BaseResp<List<MemberOV>>> likeShare(int id) {
        return mApiService.likeShare("App.Share_Share.ThumbsShare", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<CommentOV>> commentShare(int shareId, int parentId, String content) {
        return mApiService.commentShare("App.Share_Share.CommentShare", HttpConstant.tokenStr, shareId, parentId, content);
    }

    @Override
    public Observable<BaseResp<List<ShareOV>>> queryPersonalShare(int userId, int currentId) {
        return mApiService.queryPersonalShare("App.Share_Share.GetuserShareList", HttpConstant.tokenStr, userId, currentId, 10);
    }
}
