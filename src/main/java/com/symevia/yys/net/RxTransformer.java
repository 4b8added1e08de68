package com.symevia.yys.net;

import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.module.base.BaseView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformer {

    /**
     * Runs the request on the io scheduler and delivers the answer on the main thread. The loading
     * popup of the view is left to the presenters: they show it where they want one (some only on
     * request, e.g. loginWithPwd's isShowLoading) and hide it in both callbacks.
     */
    public static <T> ObservableTransformer<BaseResp<T>, BaseResp<T>> transformWithLoading(final BaseView view) {
        return new ObservableTransformer<BaseResp<T>, BaseResp<T>>() {
            @Override
            public ObservableSource<BaseResp<T>> apply(Observable<BaseResp<T>> upstream) {
                // subscribeOn io keeps the network call off the main thread; observeOn mainThread
                // lets the presenter callbacks touch views directly.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
