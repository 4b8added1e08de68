/*
 * Stand-in for the Aliyun player's QualityLanguage (package as widgets/RatePopupView imports it;
 * no registry here serves the Aliyun player). It has only the member this app calls, written from
 * the app's callers: the label shown for a stream definition code.
 */
package com.aliyun.player.alivcplayerexpand.view.quality;

import android.content.Context;

public class QualityLanguage {

    /** Chinese label of a definition code such as "FD" or "HD"; an unknown code is shown as is. */
    public static String getSaasLanguage(Context context, String definition) {
        if (definition == null) {
            return "";
        }
        switch (definition) {
            case "FD":
                return "流畅";
            case "LD":
                return "标清";
            case "SD":
                return "高清";
            case "HD":
                return "超清";
            case "OD":
                return "原画";
            case "2K":
                return "2K";
            case "4K":
                return "4K";
            case "SQ":
                return "普通音质";
            case "HQ":
                return "高音质";
            case "AUTO":
                return "自动";
            default:
                return definition;
        }
    }
}
