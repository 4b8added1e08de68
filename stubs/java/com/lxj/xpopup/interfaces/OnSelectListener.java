// Stand-in for XPopup's OnSelectListener: only the members this app calls, written from the app's callers.
package com.lxj.xpopup.interfaces;

/**
 * Called when a row of a bottom list or attach list popup is tapped.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
