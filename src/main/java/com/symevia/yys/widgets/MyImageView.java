/*
 * Sizes an ImageView to the width it is offered and derives the height from the drawable's
 * intrinsic aspect ratio, rounding up. Without a drawable it measures normally.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    //构造函数
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取 ImageView 的 Drawable
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The size is taken whatever the spec mode is.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // With a width of 300 and a 160x90 drawable, 300 * 90 / 160 = 168.75, which ceil turns
            // into 169.
            int height = (int) Math.ceil((float) width * (float)
                    drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            // 设置 ImageView 的宽高
            setMeasuredDimension(width, height);
        } else {
            // No drawable yet, so the standard ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
