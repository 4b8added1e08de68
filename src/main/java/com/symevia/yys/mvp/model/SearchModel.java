/*
 * Forwards search requests to mApiService and returns the Observable unchanged. Each call passes
 * HttpConstant.tokenStr. The three typed searches hit the same service name and differ only in the
 * type number and the bean type of the list they return. Threading is left to the caller.
 */
package com.symevia.yys.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.SearchContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 搜索
 */
public class SearchModel implements SearchContract.SearchModel {
    @Override
    public Observable<BaseResp<JSONObject>> queryHotInfo() {
        // No arguments besides the token. The answer is an untyped JSONObject that the caller
        // reads.
        return mApiService.queryHotInfo("App.Search_Search.GetHotInfo", HttpConstant.tokenStr);
    }

    /**
     * One search service answers all three kinds; type 1 courses, 2 teachers, 3 shares. Pages of
     * 10 from currentId.
     */
    @Override
    public Observable<BaseResp<List<ClassOV>>> querySearchClass(int currentId, String keyword) {
        return mApiService.querySearchClass("App.Search_Search.Search", HttpConstant.tokenStr, keyword, 1, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<TeacherOV>>> querySearchTeacher(int currentId, String keyword) {
        // Same arguments as querySearchClass except type 2, so the list is parsed as TeacherOV.
        return mApiService.querySearchTeacher("App.Search_Search.Search", HttpConstant.tokenStr, keyword, 2, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<ShareOV>>> querySearchShare(int currentId, String keyword) {
        // Type 3, parsed as ShareOV.
        return mApiService.querySearchShare("App.Search_Search.Search", HttpConstant.tokenStr, keyword, 3, currentId, 10);
    }
}
