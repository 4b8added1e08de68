/*
 * Places children left to right and wraps to a new row when the next child would pass the right
 * padding. onMeasure measures the children, then compute works out each child's rectangle and
 * keeps it in the child's tag. onLayout only reads those tags back, so it depends on a measure
 * pass having run first, and each child's tag belongs to this layout.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //先测量子view
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Right edge available to children in this view's coordinates; x starts at the left
        // padding, so both paddings are respected.
        int widthCanUse = sizeWidth - getPaddingRight();
        Map<String, Integer> map = compute(widthCanUse);


        int height = 0;
        int width = 0;
        switch (modeWidth) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                width = sizeWidth;
                break;
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the width is the used row width from compute, which becomes
                // widthCanUse once any row has wrapped.
                width = map.get("allChildWidth");
                break;
        }
        switch (modeHeight) {
            case MeasureSpec.UNSPECIFIED:
                height = map.get("allChildHeight");
                break;
            case MeasureSpec.EXACTLY:
                height = sizeHeight;
                break;
            case MeasureSpec.AT_MOST:
                height = map.get("allChildHeight");
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            // Needs the Rect that compute stored while measuring; the rects are in this view's
            // coordinates, which is what layout expects.
            Rect rect = (Rect) getChildAt(i).getTag();
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    private Map<String, Integer> compute(int widthCanUse) {

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int y_max = 0;
        // Stays nonzero until the first wrap sets it to 0; after that the reported width is
        // widthCanUse.
        int x_max = 1;//连续水平一直往右，x不断增加

        for (int i = 0; i < getChildCount(); i++) {

            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // The cast requires every child's LayoutParams to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();

            int width_child = width + layoutParams.leftMargin + layoutParams.rightMargin;
            int height_child = height + layoutParams.topMargin + layoutParams.bottomMargin;

            // Example with no padding, widthCanUse 100 and three 40x20 children: x reaches 80, and
            // the third child would end at 120. It moves to y 20 and gets the rect (0, 20, 40,
            // 40), giving width 100 and height 40. A first child wider than widthCanUse also takes
            // this branch, but y_max is still 0, so it stays on the top row.
            if (x + width_child > widthCanUse) {//如果超过父亲的宽度，换行

                // After a wrap, rows start at the left padding, aligned with the first row.
                x = getPaddingLeft();
                y = y + y_max;

                y_max = height_child;

                x_max = 0;
            }
            // y_max holds the tallest margin box in the current row and becomes the row step at
            // the next wrap.
            y_max = Math.max(y_max, height_child);
            x = x + width_child;
            // x already points past this child, so the rect is its margin box shrunk by the
            // margins.
            Rect rect = new Rect(x - width_child + layoutParams.leftMargin, y
                    + layoutParams.topMargin, x - layoutParams.rightMargin, y
                    + height_child - layoutParams.bottomMargin);
            view.setTag(rect);
        }
        Map<String, Integer> map = new HashMap<>();
        if (x_max != 0) {
            map.put("allChildWidth", x);
        } else {
            map.put("allChildWidth", widthCanUse);
        }
        // Adds the last row's height and the bottom padding to that row's top.
        map.put("allChildHeight", y + y_max + getPaddingBottom());
        return map;
    }
}
