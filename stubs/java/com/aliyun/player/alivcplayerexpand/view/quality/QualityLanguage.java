/*
 * Stand-in for the Aliyun player's QualityLanguage (package as widgets/RatePopupView imports it;
 * no registry here serves the Aliyun player). It has only the member this app calls, written from
 * the app's callers: the label shown for a stream definition code.
 */
package com.aliyun.player.alivcplayerexpand.view.quality;

import android.content.Context;

public class QualityLanguage {

    /** Chinese label of a definition code ("FD", "SD" or "HD"); an unknown code is shown as is. */
    public static String getSaasLanguage(Context context, String definition) {
        if (definition == null) {
            return "";
        }
        switch (definition) {
            case "FD":
                return "流畅";
            case "SD":
                return "高清";
            case "HD":
                return "超清";
            default:
                return definition;
        }
    }
}
