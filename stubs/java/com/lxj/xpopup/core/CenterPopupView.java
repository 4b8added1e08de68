// Stand-in for XPopup's CenterPopupView: only the members this app calls or overrides, written from the app's
// callers. Its content is shown in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams layoutPopup(ViewGroup parent, View content) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        // A full-width dialog layout keeps a margin of a tenth of the width on each side.
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.width = parentWidth(parent) * 4 / 5;
        }
        lp.gravity = Gravity.CENTER;
        return super.layoutPopup(parent, content);
    }
}
