package com.symevia.yys.module.base;

/**
 * What a presenter may call on its screen. Presenters call these from background threads too, so
 * the implementations post their UI work to the main thread.
 */
public interface BaseView {

    /**
     * @param requestCode the presenter's request code (1000, 1004, 3019 ...)
     * @param data        the answer, of the type the request code stands for (may be null)
     */
    void onSuccess(int requestCode, Object data);

    /**
     * A server or transport failure; errCode -200 means a local failure (see net/BaseObserver).
     */
    void onError(int requestCode, int errCode, String msg);

    /**
     * A message checked on the client, e.g. a validation failure.
     */
    void onError(String msg);

    /**
     * The message is given as a string resource id.
     */
    void onError(int msgResId);

    /**
     * @param refreshing true when a pull-to-refresh has ended, false when a load-more has ended
     */
    void setRefreshing(boolean refreshing);

    /**
     * With cancelable true, the back key and a touch outside the popup both close it.
     */
    void showLoading(boolean cancelable, String msg);

    void hideLoading();
}
