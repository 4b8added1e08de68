// Stand-in for XPopup's PopupInfo: only the members this app calls, written from the app's callers
// (the options XPopup.Builder sets, read by the popups).
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * The builder options one popup was built with.
 */
public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** Confirm and list popups dismiss themselves after a button or row is tapped. */
    public boolean autoDismiss = true;
    public boolean hasShadowBg = true;
    public boolean isDarkTheme = false;
    /** The content views are dropped on dismiss and built again on the next show. */
    public boolean isDestroyOnDismiss = false;
    /** The view attach and part-shadow popups are placed under. */
    public View atView;
    /** Upper bound in px of the content width; 0 = none. */
    public int maxWidth;
    public SimpleCallback xPopupCallback;

    public PopupInfo copy() {
        PopupInfo info = new PopupInfo();
        info.dismissOnBackPressed = dismissOnBackPressed;
        info.dismissOnTouchOutside = dismissOnTouchOutside;
        info.autoDismiss = autoDismiss;
        info.hasShadowBg = hasShadowBg;
        info.isDarkTheme = isDarkTheme;
        info.isDestroyOnDismiss = isDestroyOnDismiss;
        info.atView = atView;
        info.maxWidth = maxWidth;
        info.xPopupCallback = xPopupCallback;
        return info;
    }
}
