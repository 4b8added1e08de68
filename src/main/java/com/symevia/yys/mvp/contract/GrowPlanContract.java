/*
 * Model contract for growth plans: one call lists all plans, the other fetches one plan's detail
 * by id. Both return a BaseResp inside an Observable.
 */
package com.symevia.yys.mvp.contract;

import com.symevia.yys.bean.GrowPlanItemOV;
import com.symevia.yys.bean.GrowPlanOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface GrowPlanContract {
    interface GrowPlanModel extends BaseModel {
        Observable<BaseResp<List<GrowPlanOV>>> queryGrowPlan();

        Observable<BaseResp<GrowPlanItemOV>> queryGrowPlanDetail(int id);

    }
}
