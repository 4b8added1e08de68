/*
 * Caps a RecyclerView's measured height at the android:maxHeight value read from XML. It does this
 * by replacing the parent's height spec with an AT_MOST spec of that size.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;  //控件最大高度

    /**
     * The code-only constructor skips initialize, so mMaxHeight stays 0 and no cap applies.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Falls back to the current 0 when the attribute is absent; match_parent and wrap_content
        // come back negative and so also leave the cap off.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_android_maxHeight, mMaxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int customHeightSpec=heightSpec;
        // The parent's height spec is discarded entirely when a cap exists. With maxHeight 300px,
        // content needing 500 is measured at 300, and content needing 200 stays at 200.
        if (mMaxHeight > 0)
            customHeightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);//设置被包含者软性高度
        super.onMeasure(widthSpec, customHeightSpec);
    }
}
