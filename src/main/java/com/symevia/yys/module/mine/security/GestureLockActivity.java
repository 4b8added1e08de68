/*
 * Verifies a drawn gesture against the pattern saved in CacheUtil under GESTURELOCK_KEY before the
 * calling screen goes on. initData reads the "from" extra once into isChange and puts the lock
 * layout in verify mode with the saved answer. The verify listener then decides the outcome. A
 * match either opens SetGestureLockActivity or returns RESULT_OK. A mismatch counts mNumber down
 * and shows a red, shaking hint with vibration. The try limit that the layout reports closes the
 * screen.
 */
package com.symevia.yys.module.mine.security;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.SecurityUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.gesture.GestureLockLayout;

/**
 * Checks the saved gesture lock (CommonConstant.GESTURELOCK_KEY), with TRY_TIMES tries. When the
 * extra "from" is "change" a right pattern opens SetGestureLockActivity to draw the new one;
 * otherwise the screen closes with RESULT_OK. After the last wrong try the screen closes.
 */
public class GestureLockActivity extends BaseActivity {

    /**
     * Feeds both the starting value of mNumber and the layout's own try limit, so the hint's count
     * and the point where onGestureTryTimesBoundary fires come from one number.
     */
    private static final int TRY_TIMES = 5;

    private CustomToolBar mCustomToolBar;
    private TextView mTvHint;
    private GestureLockLayout mGestureLock;
    private Animation mShake;
    private boolean isChange;
    /**
     * Tries left, shown in the hint. It drops by one on each mismatch: the first wrong pattern
     * shows 4, the second 3.
     */
    private int mNumber = TRY_TIMES;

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
        // Only the exact value "change" switches to the change flow. A missing extra gives null,
        // which equals() treats as false, so plain verification is the default.
        isChange = "change".equals(getIntent().getStringExtra("from"));
        mCustomToolBar.setTitleString(isChange ? "修改手势密码" : "手势密码");
        mTvHint.setText(isChange ? "请绘制原手势密码" : "请绘制手势密码");
        mShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        mGestureLock.setDotCount(3);
        mGestureLock.setMode(GestureLockLayout.VERIFY_MODE);
        // The saved pattern is read once here, so the comparison uses whatever was stored when the
        // screen opened.
        mGestureLock.setAnswer(CacheUtil.getInstance(mContext).readString(CommonConstant.GESTURELOCK_KEY, ""));
        mGestureLock.setTryTimes(TRY_TIMES);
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
        mGestureLock.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            @Override
            public void onGestureSelected(int id) {
            }

            @Override
            public void onGestureFinished(boolean isMatched) {
                if (isMatched) {
                    if (isChange) {
                        // In the change flow, the old pattern is checked here and the new one is
                        // drawn on SetGestureLockActivity. No result is set, so the caller of this
                        // screen gets RESULT_CANCELED.
                        startActivity(new Intent(mContext, SetGestureLockActivity.class));
                    } else {
                        setResult(RESULT_OK);
                    }
                    // finish runs for both kinds of match. The return keeps the wrong-try handling
                    // below from running after a success.
                    finish();
                    return;
                }
                // mNumber is not compared with zero here; closing at the limit is left to
                // onGestureTryTimesBoundary.
                mNumber--;
                mTvHint.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
                mTvHint.setText("密码错误，你还有" + mNumber + "次机会");
                mTvHint.startAnimation(mShake);
                SecurityUtil.setVibrate(mContext);
                // The wrong pattern stays on screen for 300 ms before the layout is cleared for
                // the next try.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGestureLock.resetGesture();
                    }
                }, 300);
            }

            @Override
            public void onGestureTryTimesBoundary() {
                // Touch is turned off before finish, so no further gesture is taken while the
                // screen closes.
                mGestureLock.setTouchable(false);
                showToast("错误次数过多，请稍后再试");
                finish();
            }
        });
    }
}
