/*
 * Implements every page hook as a no-op, so this transformer leaves the views' scale, alpha and
 * translation exactly as they are.
 */
package com.symevia.yys.widgets.transformers;

import android.view.View;

public class DefaultPageTransformer extends BasePageTransformer {

    @Override
    public void handleInvisiblePage(View view, float fraction) {

    }

    @Override
    public void handleLeftPage(View view, float fraction) {

    }

    @Override
    public void handleRightPage(View view, float fraction) {

    }
}
