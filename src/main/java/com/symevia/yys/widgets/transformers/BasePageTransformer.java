package com.symevia.yys.widgets.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page transformers: transformPage hands each page to one of three hooks by its
 * position (the page on the left or the right of the centre, or out of sight), passing the
 * position as it is.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // position is the page's offset from the centre in page widths: 0 is centred, -1 one page
        // to the left, 1 one page to the right.
        if (position < -1.0f || position > 1.0f) {
            handleInvisiblePage(view, position);
        } else if (position <= 0.0f) {
            handleLeftPage(view, position);
        } else {
            handleRightPage(view, position);
        }
    }

    /**
     * fraction is the raw position: below -1 or above 1 here, -1..0 for the left hook and just
     * above 0 up to 1 for the right one.
     */
    public abstract void handleInvisiblePage(View view, float fraction);

    public abstract void handleLeftPage(View view, float fraction);

    public abstract void handleRightPage(View view, float fraction);
}
