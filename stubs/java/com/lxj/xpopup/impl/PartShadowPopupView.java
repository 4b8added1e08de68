// Stand-in for XPopup's PartShadowPopupView: only the members this app calls or overrides, written from the app's
// callers. The popup covers the screen below the builder's atView; its content hangs from the atView's bottom
// edge, the shadow fills the rest below.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams layoutPopup(ViewGroup parent, View content) {
        FrameLayout.LayoutParams params = super.layoutPopup(parent, content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.START;
        View atView = popupInfo.atView;
        if (atView != null) {
            int[] at = new int[2];
            int[] origin = new int[2];
            atView.getLocationInWindow(at);
            parent.getLocationInWindow(origin);
            params.topMargin = at[1] - origin[1] + atView.getHeight();
            // A content narrower than the screen starts at the atView's left edge, kept on screen.
            if (lp.width > 0) {
                lp.leftMargin = Math.max(0, Math.min(at[0] - origin[0], parentWidth(parent) - lp.width));
            }
        }
        return params;
    }
}
