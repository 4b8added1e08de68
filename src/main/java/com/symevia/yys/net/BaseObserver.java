/*
 * Turns RxJava callbacks for BaseResp streams into two hooks: success when ret is 200, and error
 * for any other ret or a stream failure.
 */
package com.symevia.yys.net;

import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<BaseResp<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResp<T> tBaseResp) {
        if (tBaseResp.getRet() == 200) {
            onSuccessResponse(tBaseResp.getData());
        } else {
            onErrorResponse(tBaseResp.getRet(), tBaseResp.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // -200 marks a stream error rather than a server reply, and the message may be null.
        onErrorResponse(-200, e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccessResponse(T data);

    protected abstract void onErrorResponse(int code, String msg);


}
