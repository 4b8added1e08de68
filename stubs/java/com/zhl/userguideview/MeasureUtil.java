/*
 * Stand-in for UserGuideView's com.zhl.userguideview.MeasureUtil (no registry here serves that
 * library), spelt as the app calls it, with only the member this app calls
 * (module/backstage/BackStageActivity), written from the app's callers.
 */
package com.zhl.userguideview;

import android.content.Context;

public class MeasureUtil {

    /** Height of the system status bar in pixels, 0 when the platform names none. */
    public static int getStatuBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
