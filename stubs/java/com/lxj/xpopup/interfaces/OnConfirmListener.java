// Stand-in for XPopup's OnConfirmListener: only the members this app calls, written from the app's callers.
package com.lxj.xpopup.interfaces;

/**
 * Called when the confirm button of a confirm popup is tapped.
 */
public interface OnConfirmListener {
    void onConfirm();
}
