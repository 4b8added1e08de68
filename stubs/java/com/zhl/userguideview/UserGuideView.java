/*
 * Stand-in for com.zhl.userguideview.UserGuideView (no registry here serves that library). It has
 * only the members this app calls (module/backstage/BackStageActivity, declared in
 * layout/activity_back_stage), written from the app's callers: a dimming overlay with a clear,
 * rounded hole around the highlighted view. The app lays its own tip text, arrow and button over
 * it. The overlay takes every tap; with setTouchOutsideDismiss(true) a tap outside the hole hides
 * it.
 */
package com.zhl.userguideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class UserGuideView extends View {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private View highLightView;
    private boolean touchOutsideDismiss = true;

    public UserGuideView(Context context) {
        super(context);
        init();
    }

    public UserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        maskPaint.setColor(Color.parseColor("#B3000000"));
        maskPaint.setStyle(Paint.Style.FILL);
    }

    /** Points the overlay at this view: the hole is cut around it. */
    public void setHighLightView(View highLightView) {
        this.highLightView = highLightView;
        invalidate();
    }

    public void setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
    }

    /**
     * Height of the status bar above the window's content. The stand-in places the hole from the
     * difference of both views' places on screen, in which the status bar cancels out, so it does
     * not need this height.
     */
    public void setStatusBarHeight(int statusBarHeight) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (highLightView != null && highLightView.getVisibility() == VISIBLE && locateHole()) {
            float radius = 8 * getResources().getDisplayMetrics().density;
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(path, maskPaint);
    }

    /** Puts the highlighted view's bounds, in this view's coordinates, into hole. */
    private boolean locateHole() {
        if (highLightView.getWidth() == 0 || highLightView.getHeight() == 0) {
            return false;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        highLightView.getLocationOnScreen(target);
        getLocationOnScreen(self);
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        hole.set(left, top, left + highLightView.getWidth(), top + highLightView.getHeight());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && touchOutsideDismiss
                && !(highLightView != null && hole.contains(event.getX(), event.getY()))) {
            setVisibility(GONE);
        }
        return true;
    }
}
