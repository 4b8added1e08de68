/*
 * Squeezes neighbouring pages horizontally toward the seam between them: the left page scales by 1
 * + fraction about its right edge, the right page by 1 - fraction about its left edge.
 */
package com.symevia.yys.widgets.transformers;

import android.view.View;

public class AccordionPageTransformer extends BasePageTransformer {

    @Override
    public void handleLeftPage(View view, float fraction) {
        view.setPivotX(view.getWidth());
        view.setScaleX(1 + fraction);
    }

    @Override
    public void handleRightPage(View view, float fraction) {
        view.setPivotX(0);
        view.setScaleX(1 - fraction);
        view.setAlpha(1);
    }

    @Override
    public void handleInvisiblePage(View view, float fraction) {

    }
}
