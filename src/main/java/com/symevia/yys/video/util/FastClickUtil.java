/*
 * One static timestamp shared by all callers; a blocked click doesn't update it, so rapid clicking
 * still passes once every 500 ms.
 */
package com.symevia.yys.video.util;

/**
 * 防止重复点击: 两次点击相隔不到 500 毫秒时, 第二次算作重复点击. 全局只记一个时间, 所以不同按钮之间也互相屏蔽.
 */
public class FastClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
