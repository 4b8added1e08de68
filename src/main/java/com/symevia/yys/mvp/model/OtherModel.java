/*
 * Turns each ranking or library request into one mApiService call that passes a service name,
 * HttpConstant.tokenStr and fixed or forwarded arguments. It returns the resulting Observable
 * unchanged. No threading is chosen here; callers can add it with
 * RxTransformer.transformWithLoading.
 */
package com.symevia.yys.mvp.model;

import com.symevia.yys.bean.BookOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.OtherContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 排行榜、资料库
 */
public class OtherModel implements OtherContract.OtherModel {
    @Override
    public Observable<BaseResp<List<ClassOV>>> queryRankClass(String beginDate, String endDate) {
        // type 2: the course ranking.
        return mApiService.queryRankClass("App.Rank_Rank.GetRankList", HttpConstant.tokenStr, 2, beginDate, endDate);
    }

    @Override
    public Observable<BaseResp<List<MemberOV>>> queryRankTime(String beginDate, String endDate) {
        // type 1: the study-time ranking of users.
        return mApiService.queryRankTime("App.Rank_Rank.GetRankList", HttpConstant.tokenStr, 1, beginDate, endDate);
    }

    @Override
    public Observable<BaseResp<List<BookOV>>> queryLibrary(int currentId, String keyword, String fileType) {
        // Pages are fixed at 10 items. currentId is passed as the paging position, and keyword and
        // fileType go to the service as given.
        return mApiService.queryLibrary("App.Library_Library.GetLibraryList", HttpConstant.tokenStr, keyword, fileType, currentId, 10);
    }
}
