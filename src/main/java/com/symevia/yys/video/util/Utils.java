/*
 * Detaches a view from its ViewGroup parent, doing nothing for a null view or a parent that is not
 * a ViewGroup.
 */
package com.symevia.yys.video.util;

import android.view.View;
import android.view.ViewGroup;

public class Utils {

    /**
     * 把 v 从它的父布局中移除, 之后才能加到别的布局里
     */
    public static void removeViewFormParent(View v) {
        if (v == null) {
            return;
        }
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
