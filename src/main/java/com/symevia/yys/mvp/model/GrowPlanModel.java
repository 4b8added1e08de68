/*
 * Fetches the growth plan list and one plan's detail through mApiService, adding the service names
 * and the shared token; the list call takes no page arguments.
 */
package com.symevia.yys.mvp.model;

import com.symevia.yys.bean.GrowPlanItemOV;
import com.symevia.yys.bean.GrowPlanOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.GrowPlanContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 成长计划
 */
public class GrowPlanModel implements GrowPlanContract.GrowPlanModel {
    @Override
    public Observable<BaseResp<List<GrowPlanOV>>> queryGrowPlan() {
        return mApiService.queryGrowPlan("App.Growth_Growth.GetGrowthList", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<GrowPlanItemOV>> queryGrowPlanDetail(int id) {
        // The detail comes back as GrowPlanItemOV, a different type from the GrowPlanOV list
        // entries.
        return mApiService.queryGrowPlanDetail("App.Growth_Growth.GetGrowthDetail", HttpConstant.tokenStr, id);
    }
}
