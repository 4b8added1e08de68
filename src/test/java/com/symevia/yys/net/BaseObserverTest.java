/*
 * Calls BaseObserver's callbacks directly, with no stream behind it, and records in seen which
 * callback fired. A ret of 200 reaches onSuccessResponse with the data, and any other ret reaches
 * onErrorResponse with ret and msg. A thrown IOException arrives as an error with code -200 and
 * the exception's message.
 */
package com.symevia.yys.net;

import static org.junit.Assert.assertEquals;

import com.symevia.yys.module.base.BaseResp;

import org.junit.Test;

import java.io.IOException;

/** Every answer goes through BaseObserver: only ret 200 is a success; a refusal and a lost connection are errors. */
public class BaseObserverTest {

    private String seen;

    /**
     * Each callback overwrites seen, so every assertion checks only the call just made.
     */
    private final BaseObserver<String> observer = new BaseObserver<String>() {
        @Override
        protected void onSuccessResponse(String data) {
            seen = "ok " + data;
        }

        @Override
        protected void onErrorResponse(int code, String msg) {
            seen = code + " " + msg;
        }
    };

    @Test
    public void retDecidesSuccessAndTransportFailuresAreMinus200() {
        observer.onNext(answer(200, "data", ""));
        assertEquals("ok data", seen);

        observer.onNext(answer(401, null, "登录已失效"));
        assertEquals("401 登录已失效", seen);

        observer.onError(new IOException("unreachable"));
        assertEquals("-200 unreachable", seen);
    }

    /**
     * Builds the response the observer receives; only ret decides which callback runs.
     */
    private static BaseResp<String> answer(int ret, String data, String msg) {
        BaseResp<String> resp = new BaseResp<>();
        resp.setRet(ret);
        resp.setData(data);
        resp.setMsg(msg);
        return resp;
    }
}
