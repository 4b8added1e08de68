/*
 * Shrinks pages vertically as they move off-centre: left and right pages get scaleY of 1 -
 * |fraction| floored at MIN_SCALE, and invisible pages sit at MIN_SCALE.
 */
package com.symevia.yys.widgets.transformers;

import android.view.View;

public class ScalePageTransformer extends BasePageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void handleInvisiblePage(View view, float fraction) {
        view.setScaleY(MIN_SCALE);
    }

    @Override
    public void handleLeftPage(View view, float fraction) {
        // Fraction 0.05 gives 0.95; fraction 0.4 gives 0.6, clamped up to 0.9.
        view.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(fraction)));
    }

    @Override
    public void handleRightPage(View view, float fraction) {
        view.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(fraction)));
    }
}
