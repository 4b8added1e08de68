/*
 * Holds one TestTimer inside a process-wide instance and relays its item-click events to every
 * registered listener. startCount creates the timer on first use and attaches the relay listener
 * and an optional toolbar. It starts the timer only when the timer reports it is finished and the
 * caller passes isFinish. reset detaches the relay, cancels and drops the timer, so the next
 * startCount builds a new one with a fresh total.
 */
package com.symevia.yys.manager;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.TestTimer;
import com.symevia.yys.widgets.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

public class TestTimerManager {
    private List<OnItemClickListener> mOnItemClickListeners = new ArrayList<>();

    /**
     * contains prevents registering the same listener twice, so each listener receives an event
     * only once.
     */
    public void regOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (!mOnItemClickListeners.contains(onItemClickListener)) {
            mOnItemClickListeners.add(onItemClickListener);
        }
    }

    public void removeOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListeners.remove(onItemClickListener);
        LogUtils.d(mOnItemClickListeners.size());
    }

    /**
     * The single listener given to the timer; it forwards each event to all registered listeners
     * in order of registration.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, int time) {
            if (mOnItemClickListeners != null && !mOnItemClickListeners.isEmpty()) {
                for (OnItemClickListener listener : mOnItemClickListeners) {
                    listener.onItemClick(position, time);
                }
            }
        }
    };
    private static Context mContext;
    private TestTimer mTestTimer;
    private static TestTimerManager mInstance;

    /**
     * The stored context is replaced on every call and used only when the timer is created.
     */
    public static TestTimerManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TestTimerManager();
        }
        mContext = context;
        return mInstance;
    }

    public void startCount(CustomToolBar customToolBar, int totalTime, boolean isFinish) {
        if (mTestTimer == null) {
            // totalTime is in minutes, e.g. 30 becomes 1,800,000 ms; it applies only when the
            // timer is created, so later calls with another value have no effect until reset.
            mTestTimer = new TestTimer(mContext, totalTime * 60 * 1000, 1000);
        }
        mTestTimer.setOnItemClickListener(mListener);
        if (customToolBar != null) {
            mTestTimer.setCustomToolBar(customToolBar);
        }
        if (mTestTimer.isFinish() && isFinish) {
            mTestTimer.start();
        }
    }

    public void reset() {
        if (mTestTimer != null) {
            mTestTimer.setOnItemClickListener(null);
            mTestTimer.cancel();
        }
        mTestTimer = null;
    }

}
