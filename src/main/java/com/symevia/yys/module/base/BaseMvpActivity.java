package com.symevia.yys.module.base;

import android.text.TextUtils;

/**
 * A screen with a presenter: mPresenter is created (mContext already set) before initView, and the
 * screen answers the presenter as its BaseView.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    void initPresenter() {
        // BaseActivity.onCreate calls this after setContentView and before initView, so mContext
        // is set and views can use the presenter.
        mPresenter = createPresenter();
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
    }

    /**
     * By default the loading popup is closed and the server's message shown.
     */
    @Override
    public void onError(int requestCode, int errCode, String msg) {
        // The popup is closed first so a failed request never leaves it up. An empty msg gives no
        // toast.
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void onError(String msg) {
        // This overload and the next leave the loading popup open.
        showToast(msg);
    }

    @Override
    public void onError(int msgResId) {
        showToast(msgResId);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }
}
