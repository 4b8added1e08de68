// Stand-in for XPopup's OnCancelListener: only the members this app calls, written from the app's callers.
package com.lxj.xpopup.interfaces;

/**
 * Called when the cancel button of a confirm popup is tapped.
 */
public interface OnCancelListener {
    void onCancel();
}
