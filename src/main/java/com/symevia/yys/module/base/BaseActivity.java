package com.symevia.yys.module.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.video.PIPManager;

/**
 * Base of every screen. onCreate sets the content view from attachLayoutRes() (so a subclass may
 * call requestWindowFeature/setFlags before super.onCreate), then runs initView, initData and
 * initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The screen created last; subclasses that need their own handle declare a field of the same
     * name.
     */
    public static Activity mActivity;

    protected Context mContext;

    /**
     * The theme picked in ThemeActivity (CommonConstant.THEME_*); white when none was saved, as
     * ThemeActivity and HomeShortCuts read it.
     */
    protected int theme;

    private LoadingPopupView mLoadingPopup;

    /**
     * The styles of the themes, indexed by themeType.
     */
    private static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme_White, R.style.AppTheme_Red, R.style.AppTheme_Green};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readInt gives null when no theme was ever saved.
        Integer themeType = CacheUtil.getInstance(this).readInt(CommonConstant.themeType);
        theme = themeType == null ? CommonConstant.THEME_WHITE : themeType;
        // The saved value indexes THEMES, so it must be 0..3. setTheme must come before
        // super.onCreate and setContentView, or the window and the inflated views keep the
        // manifest theme.
        setTheme(THEMES[theme]);
        super.onCreate(savedInstanceState);
        mContext = this;
        // This is static and shared by all screens. It always points at the screen whose onCreate
        // ran last, not at the one in front.
        mActivity = this;
        if (attachLayoutRes() != 0) {
            setContentView(attachLayoutRes());
        }
        // Order matters here: the bar is styled after the content view exists. The presenter is
        // created before initView, so initView, initData and initListener can all use it.
        setBarColor();
        initPresenter();
        initView();
        initData();
        initListener();
    }

    /**
     * The layout of the screen; 0 for a screen without one.
     */
    protected int attachLayoutRes() {
        return 0;
    }

    /**
     * Runs before initView; BaseMvpActivity creates its presenter here.
     */
    void initPresenter() {
    }

    /**
     * Sets the status bar of the screen; the window's theme colour is kept unless a subclass
     * overrides this.
     */
    protected void setBarColor() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    /**
     * @param lightStatusBar true for dark status bar icons on a light colour
     */
    public void setStatusBarColor(boolean lightStatusBar, int color) {
        getWindow().setStatusBarColor(color);
        BarUtils.setStatusBarLightMode(this, lightStatusBar);
    }

    public void showToast(final int resId) {
        showToast(getString(resId));
    }

    public void showToast(final String msg) {
        // Presenters answer from background threads, so the toast is posted to the main thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void hideSoftInput() {
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * A loading popup over the screen; a popup that is already showing is kept.
     */
    public void showLoading(final boolean cancelable, final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while a popup shows keeps the first popup, including its message
                // and cancelable setting.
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

    public void hideLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingPopup != null) {
                    mLoadingPopup.dismiss();
                    // Setting this to null makes the next showLoading build a new popup with its
                    // own message and cancelable setting.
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
        // Screens call this before starting a video.
        if (PIPManager.getInstance().isStartFloatWindow()) {
            showToast("请先关闭正在观看的视频");
            return false;
        }
        return true;
    }
}
