/*
 * Loads a GrowPlanOV list and one GrowPlanItemOV detail from GrowPlanModel and reports each to the
 * BaseView under its own code: 1023 for the list, 1052 for the detail. Both requests go through
 * the loading transformer, and only the list call touches the refresh state.
 */
package com.symevia.yys.mvp.presenter;

import com.symevia.yys.bean.GrowPlanItemOV;
import com.symevia.yys.bean.GrowPlanOV;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.GrowPlanContract;
import com.symevia.yys.mvp.model.GrowPlanModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;

import java.util.List;

/**
 * description 成长计划
 */
public class GrowPlanPresenter extends BasePresenter<BaseView, GrowPlanContract.GrowPlanModel> {
    public GrowPlanPresenter(BaseView view) {
        super(new GrowPlanModel(), view);
    }

    public void queryGrowPlan() {
        mModel.queryGrowPlan()
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<GrowPlanOV>>() {
                    @Override
                    protected void onSuccessResponse(List<GrowPlanOV> response) {
                        getView().onSuccess(1023, response);
                        // setRefreshing(true) runs after both success and error, so the refresh
                        // state is set the same way whatever the outcome; there is no paging
                        // argument to vary it.
                        getView().setRefreshing(true);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(1023, code, message);
                        getView().setRefreshing(true);
                    }
                });
    }

    public void queryGrowPlanDetail(int id) {
        // id goes to the model unchanged; the detail is forwarded to the view as received, with no
        // refresh call on either path.
        mModel.queryGrowPlanDetail(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<GrowPlanItemOV>() {
                    @Override
                    protected void onSuccessResponse(GrowPlanItemOV response) {
                        getView().onSuccess(1052, response);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(1052, code, message);
                    }
                });
    }
}
