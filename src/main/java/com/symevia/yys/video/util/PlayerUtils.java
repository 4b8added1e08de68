/*
 * Static helpers for finding the Activity behind a context, converting dp to pixels and formatting
 * times.
 */
package com.symevia.yys.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 播放器用到的工具方法
 */
public class PlayerUtils {

    /**
     * 从 context 一层层向下找到它所属的 Activity, 没有时返回 null
     */
    public static Activity scanForActivity(Context context) {
        // Recurses through getBaseContext until it reaches an Activity or a context that is not a
        // ContextWrapper; e.g. an application context yields null.
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 rounds positive values to the nearest pixel; e.g. 10 dp at density 2.75 gives
        // 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 毫秒转成 mm:ss, 超过一小时为 hh:mm:ss
     */
    public static String stringForTime(long timeMs) {
        // The sub-second remainder is dropped and hours are not padded; e.g. 3725000 ms gives
        // 1:02:05 and 65000 ms gives 01:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}
