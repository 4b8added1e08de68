/*
 * Gives each fragment a fixed start-up order and the shared helpers its screens call. The host
 * context is captured on attach, the presenter is built in onCreate, and the layout is inflated.
 * Once the view exists, initView, initData and initListener run in that order, so a subclass can
 * find its views first and then load data into them. Presenter callbacks arrive through the
 * BaseView methods. The toast and loading helpers post their work to the main thread, because
 * those callbacks may come from background threads.
 */
package com.symevia.yys.module.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.symevia.yys.video.PIPManager;

/**
 * Base of the fragments: mContext is set on attach and mPresenter created in onCreate; the view is
 * inflated from attachLayoutRes(), then initView(root), initData and initListener run.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {

    protected Context mContext;

    /**
     * Created in onCreate, before any view exists, so initData can already send requests through
     * it.
     */
    protected P mPresenter;

    /**
     * Read and replaced only inside runnables posted to the UI thread, so showLoading and
     * hideLoading never race on it.
     */
    private LoadingPopupView mLoadingPopup;

    protected abstract int attachLayoutRes();

    protected abstract P createPresenter();

    protected void initView(View rootView) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The toast, string and popup helpers all use this context, so they work only while the
        // fragment is attached.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        return inflater.inflate(attachLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so the views found here already exist when initData fills them and
        // initListener hooks them up.
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
    }

    /**
     * By default the loading popup is closed and the server's message shown.
     */
    @Override
    public void onError(int requestCode, int errCode, String msg) {
        // A failed request also ends any loading popup it opened. An empty or null message shows
        // no toast at all.
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void onError(int msgResId) {
        showToast(msgResId);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    public void showToast(final int resId) {
        // Resolves the string through the attached context, then goes through the same UI-thread
        // path as a plain text toast.
        showToast(mContext.getString(resId));
    }

    public void showToast(final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideSoftInput() {
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * A loading popup over the screen; a popup that is already showing is kept.
     */
    @Override
    public void showLoading(final boolean cancelable, final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A popup that is still showing is kept, so two quick calls show one popup with
                // the first call's message.
                if (mLoadingPopup == null || !mLoadingPopup.isShow()) {
                    mLoadingPopup = new XPopup.Builder(mContext)
                            .dismissOnBackPressed(cancelable)
                            .dismissOnTouchOutside(cancelable)
                            .asLoading(msg);
                    mLoadingPopup.show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingPopup != null) {
                    mLoadingPopup.dismiss();
                    // Cleared after dismissing, so the next showLoading always builds a fresh
                    // popup with its own cancelable setting.
                    mLoadingPopup = null;
                }
            }
        });
    }

    /**
     * Returns false, after a toast, while the floating video window is open; the caller should
     * not start another video then.
     */
    public boolean checkIsFloat() {
        if (PIPManager.getInstance().isStartFloatWindow()) {
            showToast("请先关闭正在观看的视频");
            return false;
        }
        return true;
    }
}
