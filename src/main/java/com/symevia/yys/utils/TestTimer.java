/*
 * Counts down an exam, writing the remaining time into whichever toolbar is currently attached on
 * each tick and reporting the end through the item-click listener. Either collaborator may be
 * missing or swapped mid-run; each callback checks for null, so the timer keeps counting with no
 * toolbar.
 */
package com.symevia.yys.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.widgets.CustomToolBar;

/**
 * 考试倒计时:剩余时间以 时:分:秒 显示在标题栏上,时间到时通知 onItemClick(0, 4)。
 */
public class TestTimer extends CountDownTimer {

    private CustomToolBar mCustomToolBar;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts true, so a timer that has not ticked yet reads as finished; the first onTick sets it
     * false and onFinish sets it back.
     */
    private boolean isFinish = true;

    public TestTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * 换到另一个页面的标题栏继续显示剩余时间
     */
    public void setCustomToolBar(CustomToolBar toolBar) {
        this.mCustomToolBar = toolBar;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isFinish = false;
        if (mCustomToolBar != null) {
            // Milliseconds become whole seconds by truncation, e.g. 5999 ms shows as 5 s.
            mCustomToolBar.setTitleString(DateUtil.formatDateTimeEn(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        isFinish = true;
        if (mCustomToolBar != null) {
            // Zero is written explicitly because CountDownTimer calls onFinish rather than a final
            // onTick with nothing left.
            mCustomToolBar.setTitleString(DateUtil.formatDateTimeEn(0));
        }
        // 4: 考试时间到
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(0, 4);
        }
    }
}
