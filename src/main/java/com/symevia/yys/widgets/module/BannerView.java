/*
 * Shows BannerBean items through BaseBannerLayout, taking each page's image from getImage and
 * handing page taps to an optional listener.
 */
package com.symevia.yys.widgets.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.symevia.yys.bean.BannerBean;

/**
 * Carousel of BannerBean images (see BaseBannerLayout).
 */
public class BannerView extends BaseBannerLayout<BannerBean> {

    /**
     * Optional; while it is null, taps on the pages do nothing.
     */
    private ImageCycleViewListener mImageCycleViewListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageCycleViewListener(ImageCycleViewListener l) {
        mImageCycleViewListener = l;
    }

    @Override
    protected String getImage(BannerBean item) {
        return item.getImage();
    }

    @Override
    protected void onPageClick(BannerBean item, int position, View pageView) {
        // The pageView passed on is the tapped page itself, and position is the item's index in
        // the data last given to setData.
        if (mImageCycleViewListener != null) {
            mImageCycleViewListener.onImageClick(item, position, pageView);
        }
    }

    public interface ImageCycleViewListener {

        /**
         * @param imageView the page: a RelativeLayout whose first child is the ImageView
         */
        void onImageClick(BannerBean info, int position, View imageView);
    }
}
