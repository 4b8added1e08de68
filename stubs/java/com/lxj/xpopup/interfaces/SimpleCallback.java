// Stand-in for XPopup's SimpleCallback: only the members this app calls, written from the app's callers.
package com.lxj.xpopup.interfaces;

/**
 * Popup life-cycle callback set with XPopup.Builder.setPopupCallback; the app overrides both methods.
 */
public class SimpleCallback {
    public void onShow() {
    }

    public void onDismiss() {
    }
}
