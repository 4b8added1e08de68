/*
 * Keeps one GetCodeTimer, created with 60000 and 1000 and the context current at creation, behind
 * a lazy singleton. startCount passes in the button each call and starts the count only when the
 * previous one has finished and isSuccess is true. isReset tells whether a new count may start.
 */
package com.symevia.yys.manager;

import android.content.Context;
import android.widget.Button;

import com.symevia.yys.utils.GetCodeTimer;

public class GetCodeTimerManager {

    private static Context mContext;

    private static GetCodeTimerManager mInstance;

    private GetCodeTimer mGetCodeTimer;

    public static GetCodeTimerManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetCodeTimerManager();
        }
        mContext = context;
        return mInstance;
    }

    public void startCount(Button bt, boolean isSuccess) {
        if (mGetCodeTimer == null) {
            mGetCodeTimer = new GetCodeTimer(mContext, 60000, 1000);
        }
        if (bt != null) {
            mGetCodeTimer.setButton(bt);
        }
        if (mGetCodeTimer.isFinish() && isSuccess) {
            mGetCodeTimer.start();
        }
    }

    /**
     * Returns true when no timer exists yet, creating one on the way.
     */
    public boolean isReset() {
        if (mGetCodeTimer == null) {
            mGetCodeTimer = new GetCodeTimer(mContext, 60000, 1000);
            return true;
        }
        return mGetCodeTimer.isFinish();
    }

}
