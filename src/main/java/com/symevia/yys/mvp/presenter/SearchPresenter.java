/*
 * Runs search queries through SearchModel: a hot-info request and name searches over teachers,
 * classes and shares, each taking a currentId. The three name searches report to the BaseView
 * under the same code, 3029, so the code alone does not say which kind of list arrived. Each name
 * search sets the refreshing flag to true only when currentId is 0, on success and on error alike.
 */
package com.symevia.yys.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.SearchContract;
import com.symevia.yys.mvp.model.SearchModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;

import java.util.List;

public class SearchPresenter extends BasePresenter<BaseView, SearchContract.SearchModel> {

    public SearchPresenter(BaseView baseView) {
        super(new SearchModel(), baseView);
    }

    /**
     * Passes the hot-info JSONObject to the view unchanged.
     */
    public void queryHotInfo() {
        mModel.queryHotInfo().compose(RxTransformer.<JSONObject>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONObject>() {

                    @Override
                    protected void onSuccessResponse(JSONObject json) {
                        getView().onSuccess(3028, json);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3019, code, message);
                    }
                });
    }

    /**
     * currentId and name go to the model as given. On success or error, currentId 0 sets
     * refreshing true and 20 sets it false.
     */
    public void querySearchTeacher(final int currentId, String name) {
        mModel.querySearchTeacher(currentId, name).compose(RxTransformer.<List<TeacherOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<TeacherOV>>() {

                    @Override
                    protected void onSuccessResponse(List<TeacherOV> list) {
                        getView().onSuccess(3029, list);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3029, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * Same flow as querySearchTeacher, but the list holds ClassOV objects.
     */
    public void querySearchClass(final int currentId, String name) {
        mModel.querySearchClass(currentId, name).compose(RxTransformer.<List<ClassOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ClassOV>>() {

                    @Override
                    protected void onSuccessResponse(List<ClassOV> list) {
                        getView().onSuccess(3029, list);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3029, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * Same flow as querySearchTeacher, but the list holds ShareOV objects.
     */
    public void querySearchShare(final int currentId, String name) {
        mModel.querySearchShare(currentId, name).compose(RxTransformer.<List<ShareOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ShareOV>>() {

                    @Override
                    protected void onSuccessResponse(List<ShareOV> list) {
                        getView().onSuccess(3029, list);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3029, code, message);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

}
