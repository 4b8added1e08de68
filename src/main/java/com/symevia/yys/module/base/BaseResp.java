package com.symevia.yys.module.base;

import java.io.Serializable;

/**
 * The server's answer envelope {"ret":200,"data":...,"msg":""}; net/BaseObserver treats ret 200 as
 * success and hands data on, any other ret goes to the error callback with msg.
 */
public class BaseResp<T> implements Serializable {

    /**
     * An int that stays 0 when the JSON has no "ret" key. Since only 200 counts as success, a
     * missing ret is a failure.
     */
    private int ret;

    /**
     * This may be null, which onSuccess passes on as is. For the envelope to actually serialize, T
     * must be Serializable too.
     */
    private T data;

    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
