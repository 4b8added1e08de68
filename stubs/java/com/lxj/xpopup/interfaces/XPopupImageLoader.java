// Stand-in for XPopup's XPopupImageLoader: only the members this app calls, written from the app's callers.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

/**
 * Loads one picture of an image viewer popup (ImageUtil.ImageLoader implements it).
 */
public interface XPopupImageLoader {
    /**
     * @param position index of the picture in the viewer's list
     * @param uri      the url or local path the app passed to asImageViewer
     */
    void loadImage(int position, Object uri, ImageView imageView);
}
