/*
 * Requests live broadcasts and their recordings through mApiService. It offers two paged lists of
 * 10 starting from currentId, a live detail looked up by int id, and a recording's detail looked
 * up by String id.
 */
package com.symevia.yys.mvp.model;

import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.LiveContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 直播
 */
public class LiveModel implements LiveContract.LiveModel {
    @Override
    public Observable<BaseResp<List<LiveOV>>> queryLive(int currentId) {
        // currentId marks where the next page of 10 starts; the record list below pages the same
        // way.
        return mApiService.queryLive("App.Live_Live.GetLiveList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<LiveOV>> queryLiveDetail(int id) {
        return mApiService.queryLiveDetail("App.Live_Live.GetLiveDetail", HttpConstant.tokenStr, id);
    }

    @Override
    public Observable<BaseResp<List<LiveOV>>> queryLiveRecord(int currentId) {
        return mApiService.queryLiveRecord("App.Live_Live.GetRecordList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<VodOV>>> queryRecordDetail(String id) {
        // Record ids are strings here, unlike the int ids of the other calls. One record returns a
        // list of VodOV entries rather than a single object.
        return mApiService.queryRecordDetail("App.Live_Live.GetRecordDetail", HttpConstant.tokenStr, id);
    }
}
