/*
 * Runs a countdown on a button. While it runs, the button is unclickable and shows the whole
 * seconds left followed by S. When it ends, the button is clickable again and shows the get-code
 * text. With no button set, ticks and the finish change nothing, not even the stored state.
 */
package com.symevia.yys.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.appcompat.widget.ThemeUtils;

import com.symevia.yys.R;

public class GetCodeTimer extends CountDownTimer {

    private Context mContext;
    private Button mButton;
    private boolean isFinish = true;
    private long millisUntilFinished = -1;

    private String second = "S";

    public GetCodeTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext = context;
    }

    public boolean isFinish(){
        return isFinish;
    }

    public void setButton(Button button){
        this.mButton = button;

        // -1 means no countdown has ticked since creation or the last finish. A button attached
        // mid-countdown, for example after its view is recreated, shows the seconds recorded at
        // the last tick.
        if(millisUntilFinished == -1) {
            mButton.setText(R.string.get_code);
        } else {
            mButton.setText(millisUntilFinished / 1000 + second);
        }
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        if(mButton != null){
            isFinish = false;
            this.millisUntilFinished = millisUntilFinished;
            mButton.setClickable(false);
            // Integer division truncates, so 59500 ms left shows 59S.
            mButton.setText(millisUntilFinished / 1000 + second);
            mButton.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
        }
    }

    @Override
    public void onFinish() {
        if(mButton != null){
            isFinish = true;
            mButton.setText(R.string.get_code);
            millisUntilFinished = -1;
            mButton.setClickable(true);
            mButton.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
        }
    }
}
