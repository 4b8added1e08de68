/*
 * Records a new gesture pattern. GestureLockLayout in reset mode collects the pattern twice and
 * reports each stage through OnLockResetListener. A pattern with too few dots, or a second drawing
 * that differs, shows a red, shaking hint with vibration and clears the board. A valid first
 * drawing switches the hint to the confirm prompt. Only a matching second drawing writes the
 * answer to CacheUtil, where GestureLockActivity reads it. Each callback combines the two helpers,
 * showHint and resetGesture.
 */
package com.symevia.yys.module.mine.security;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.core.content.ContextCompat;

import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.SecurityUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.gesture.GestureLockLayout;

/**
 * Sets the gesture lock: the pattern is drawn twice, and when both match it is saved under
 * CommonConstant.GESTURELOCK_KEY and the screen closes with RESULT_OK. Leaving before that keeps
 * the old pattern and returns RESULT_CANCELED.
 */
public class SetGestureLockActivity extends BaseActivity {

    private CustomToolBar mCustomToolBar;
    private TextView mTvHint;
    private GestureLockLayout mGestureLock;
    private Animation mShake;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTvHint = findViewById(R.id.tv_hint);
        mGestureLock = findViewById(R.id.gestureLock);
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString("设置手势密码");
        mShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        mGestureLock.setDotCount(3);
        // Reset mode routes results to the reset listener below rather than checking against an
        // answer, so no answer is set on the layout here.
        mGestureLock.setMode(GestureLockLayout.RESET_MODE);
        // Passing false also applies the theme text color, so the first prompt is styled like
        // later neutral prompts.
        showHint("请绘制手势密码", false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGestureLock.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onConnectCountUnmatched(int connectCount, int minCount) {
                // minCount comes from the layout, so the hint always states the layout's current
                // minimum.
                showHint("至少连接" + minCount + "个点，请重新绘制", true);
                resetGesture();
            }

            @Override
            public void onFirstPasswordFinished(String answer) {
                showHint("请再次绘制手势密码", false);
                // The answer argument is not stored here. Whether the second drawing matches
                // arrives later through isMatched in onSetPasswordFinished.
                resetGesture();
            }

            @Override
            public void onSetPasswordFinished(boolean isMatched, String answer) {
                if (isMatched) {
                    // The pattern is written before finish, so a caller receiving RESULT_OK can
                    // read the new pattern straight away.
                    CacheUtil.getInstance(mContext).write(CommonConstant.GESTURELOCK_KEY, answer);
                    showToast("手势密码设置成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showHint("与上次绘制的不一致，请再次绘制", true);
                    resetGesture();
                }
            }
        });
    }

    /**
     * Error hints turn red, shake and vibrate. Neutral hints go back to the theme's important-text
     * color, which undoes the red left by an earlier error.
     */
    private void showHint(String hint, boolean error) {
        mTvHint.setText(hint);
        if (error) {
            mTvHint.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
            mTvHint.startAnimation(mShake);
            SecurityUtil.setVibrate(mContext);
        } else {
            mTvHint.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
        }
    }

    /**
     * Clears the drawn pattern after a moment, so the user sees how it was taken.
     */
    private void resetGesture() {
        // Each call creates its own Handler and posts its own reset, so two calls within 300 ms
        // clear the board twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLock.resetGesture();
            }
        }, 300);
    }
}
