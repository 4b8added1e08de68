/*
 * Fetches live listings, live details and recorded-playback data from LiveModel and reports them
 * to a BaseView, writing play URLs into static fields of CommonConstant along the way. Listing
 * requests are routed by type and share code 3033. Live and recorded detail share code 3034 but
 * carry different payloads, a LiveOV or a List of VodOV. queryRecordDetail stores the video id
 * before requesting; on success it stores the track list and first play URL, then delays delivery
 * by 800 ms on a Handler. CommonConstant.liveUrl holds the value from whichever detail call last
 * succeeded.
 */
package com.symevia.yys.mvp.presenter;

import android.os.Handler;

import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.LiveContract;
import com.symevia.yys.mvp.model.LiveModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;

import java.util.List;

/**
 * description 直播
 */
public class LivePresenter extends BasePresenter<BaseView, LiveContract.LiveModel> {
    public LivePresenter(BaseView view) {
        super(new LiveModel(), view);
    }

    public void queryLive(int type, int currentId) {
        // type 0 asks for live listings and every other value asks for recorded ones; both paths
        // use code 3033 and the currentId == 0 refresh rule.
        if (type == 0) {
            mModel.queryLive(currentId)
                    .compose(RxTransformer.transformWithLoading(getView()))
                    .subscribe(new BaseObserver<List<LiveOV>>() {
                        @Override
                        protected void onSuccessResponse(List<LiveOV> response) {
                            getView().onSuccess(3033, response);
                            getView().setRefreshing(currentId == 0);
                        }

                        @Override
                        protected void onErrorResponse(int code, String message) {
                            getView().onError(3033, code, message);
                            getView().setRefreshing(currentId == 0);
                        }
                    });
        } else {
            mModel.queryLiveRecord(currentId)
                    .compose(RxTransformer.transformWithLoading(getView()))
                    .subscribe(new BaseObserver<List<LiveOV>>() {
                        @Override
                        protected void onSuccessResponse(List<LiveOV> response) {
                            getView().onSuccess(3033, response);
                            getView().setRefreshing(currentId == 0);
                        }

                        @Override
                        protected void onErrorResponse(int code, String message) {
                            getView().onError(3033, code, message);
                            getView().setRefreshing(currentId == 0);
                        }
                    });
        }
    }

    public void queryLiveDetail(int id) {
        mModel.queryLiveDetail(id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<LiveOV>() {
                    @Override
                    protected void onSuccessResponse(LiveOV response) {
                        // The URL is written to the shared static field before onSuccess, so the
                        // view already sees the new value when it is called.
                        CommonConstant.liveUrl = response.getPlaylive_url();
                        getView().onSuccess(3034, response);
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3034, code, message);
                    }
                });
    }

    public void queryRecordDetail(String videoId) {
        // The video id is recorded before the request is made, so it is set even if the request
        // fails.
        CommonConstant.videoId = videoId;
        getView().showLoading(true, "");
        mModel.queryRecordDetail(videoId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<VodOV>>() {
                    @Override
                    protected void onSuccessResponse(final List<VodOV> response) {
                        // liveUrl is cleared first, so an empty or null list leaves it empty
                        // rather than holding an earlier URL; trackinfos takes the list as
                        // received, null included.
                        CommonConstant.liveUrl = "";
                        CommonConstant.trackinfos = response;
                        if (response != null && !response.isEmpty()) {
                            CommonConstant.liveUrl = response.get(0).getPlayURL();
                            // The Handler binds to the looper of the thread running this callback,
                            // and delivery waits 800 ms; only this success path delays
                            // hideLoading.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().onSuccess(3034, response);
                                }
                            }, 800);
                        } else {
                            // An empty or null list becomes an error with code -200 and a fixed
                            // message, reported before hideLoading.
                            getView().onError(3034, -200,"获取回放数据失败");
                            getView().hideLoading();
                        }
                    }

                    @Override
                    protected void onErrorResponse(int code, String message) {
                        getView().onError(3034, code, message);
                        getView().hideLoading();
                    }
                });
    }
}
