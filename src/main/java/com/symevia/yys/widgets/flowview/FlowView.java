/*
 * Lays the views an adapter builds into rows that wrap at the available width. setAdapter
 * registers an observer, so each data change runs fillViews: it drops every child, asks the
 * adapter for one new view per item and requests a new layout. onMeasure works out where each
 * child goes and stores one rectangle per child index in mChildRects. onLayout only replays those
 * rectangles, so it relies on a measure pass having run for the current children.
 */
package com.symevia.yys.widgets.flowview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.symevia.yys.widgets.flowview.adapter.BaseFlowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the views of a BaseFlowAdapter left to right, wrapping to a new row when the next one does
 * not fit; the views are rebuilt whenever the adapter's data changes.
 */
public class FlowView extends ViewGroup {

    private BaseFlowAdapter mAdapter;
    /**
     * Holds one entry per child index, GONE children included, so entry i in onLayout always
     * belongs to getChildAt(i).
     */
    private final List<Rect> mChildRects = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };

    public FlowView(Context context) {
        super(context);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BaseFlowAdapter adapter) {
        // Detaching the old adapter's observer keeps its later changes from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    private void fillViews() {
        // Every change rebuilds all children from scratch; getView always gets a null convert
        // view, so no old view is reused.
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                addView(mAdapter.getView(i, null, this));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width the limit is effectively infinite, so the children then stay
        // on a single row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();

        mChildRects.clear();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // An empty rectangle keeps the indexes in line with the children, and the loop
                // skips the GONE child's size.
                mChildRects.add(new Rect());
                continue;
            }
            // No width is counted as used, so each child is measured as if it had the whole row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds something; a child wider than the row then
            // sits alone on its row instead of opening an empty one. Example: no padding, maxRight
            // 300 and three children 120 wide: the third starts at x 240, and 240 + 120 = 360 >
            // 300, so it moves to x 0 on the next row.
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            mChildRects.add(new Rect(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight()));
            x += w;
            rowHeight = Math.max(rowHeight, h);
            // Records the right edge of the widest row, left padding included, which is why only
            // the right padding is added below.
            usedWidth = Math.max(usedWidth, x);
        }
        // resolveSize keeps this size unless the spec is EXACTLY (its size wins) or AT_MOST and
        // smaller (capped).
        int width = resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored: the rectangles are already relative to this view.
        for (int i = 0; i < getChildCount(); i++) {
            Rect rect = mChildRects.get(i);
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Children added with other params get converted through generateLayoutParams(p), which
        // keeps the MarginLayoutParams cast in onMeasure valid.
        return p instanceof MarginLayoutParams;
    }
}
