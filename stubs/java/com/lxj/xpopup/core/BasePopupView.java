// Stand-in for XPopup's BasePopupView: only the members this app calls or overrides, written from the app's
// callers. The popup is itself a full-size FrameLayout (shadow background) added over the activity's content view
// (android.R.id.content); the impl layout is its child, placed by the subclass (centre, bottom, under the atView).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BasePopupView extends FrameLayout {
    /** Set by XPopup.Builder when the popup is built. */
    public PopupInfo popupInfo = new PopupInfo();

    private View implView;
    private boolean isCreated;
    private boolean isShow;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Focusable so the back key reaches dispatchKeyEvent while the popup is shown.
        setFocusableInTouchMode(true);
        // The content view is clickable, so only touches on the shadow land here.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
    }

    /** Layout of the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content view; popups without a layout of the app build theirs in code. */
    protected View createImplView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Called once, after the content view is added, before onCreate. */
    protected void initPopupContent() {
    }

    /** Called once, on the first show. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /**
     * Places the content view (its FrameLayout.LayoutParams) and returns the layout params of the popup itself in
     * the activity's content view. The base fills the content view.
     */
    protected FrameLayout.LayoutParams layoutPopup(ViewGroup parent, View content) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The popup is added at once with no animation, so onShow and the callback run before show()
     * returns. XPopup animates the popup in and calls them only when that ends.
     */
    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        if (isShow) {
            return this;
        }
        if (!isCreated) {
            implView = createImplView();
            implView.setClickable(true);
            addView(implView);
            isCreated = true;
            initPopupContent();
            onCreate();
        }
        ViewGroup parent = findActivity(getContext()).findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) implView.getLayoutParams();
        if (popupInfo.maxWidth > 0 && (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.width > popupInfo.maxWidth)) {
            lp.width = popupInfo.maxWidth;
        }
        FrameLayout.LayoutParams params = layoutPopup(parent, implView);
        implView.setLayoutParams(lp);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : Color.TRANSPARENT);
        parent.addView(this, params);
        isShow = true;
        requestFocus();
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow();
        }
        return this;
    }

    /**
     * The popup is removed at once. XPopup plays the closing animation first, so onDismiss and the
     * callback run later there.
     */
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!isShow) {
            return;
        }
        isShow = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss();
        }
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            implView = null;
            isCreated = false;
        }
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While shown the back key belongs to the popup: it closes it when the builder allows, else it is eaten.
        if (isShow && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Width of the area the popup is laid over. */
    protected int parentWidth(ViewGroup parent) {
        return parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
