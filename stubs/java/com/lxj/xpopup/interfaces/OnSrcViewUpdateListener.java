// Stand-in for XPopup's OnSrcViewUpdateListener: only the members this app calls, written from the app's callers
// (the app passes null for it to asImageViewer).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

/**
 * Told which picture an image viewer popup has paged to.
 */
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
