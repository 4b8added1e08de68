package com.symevia.yys.widgets.module;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symevia.yys.bean.AdOV;

/**
 * Carousel of AdOV images (see BaseBannerLayout), made in code at full width and a fixed height,
 * with a close button at its top right.
 */
public class BannerAdView extends BaseBannerLayout<AdOV> {

    private ImageCycleViewListener mImageCycleViewListener;

    public BannerAdView(Context context) {
        // Built only from code, so there are no attributes to pass.
        super(context, null);
        // Full width and 100dp tall. These params are replaced if a parent adds the view with
        // params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(100)));

        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextSize(12);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x80000000);
        close.setPadding(dp2px(8), dp2px(2), dp2px(8), dp2px(2));
        // FrameLayout params, inherited through BaseBannerLayout, with top-end gravity.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        lp.topMargin = dp2px(6);
        lp.rightMargin = dp2px(6);
        // Added after the pager and indicator that the base constructor adds, so the button draws
        // above them and gets the tap first.
        addView(close, lp);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageCycleViewListener != null) {
                    mImageCycleViewListener.onClose();
                }
            }
        });
    }

    public void setImageCycleViewListener(ImageCycleViewListener l) {
        mImageCycleViewListener = l;
    }

    @Override
    protected String getImage(AdOV item) {
        return item.getImg();
    }

    @Override
    protected void onPageClick(AdOV item, int position, View pageView) {
        if (mImageCycleViewListener != null) {
            mImageCycleViewListener.onImageClick(item, position, pageView);
        }
    }

    public interface ImageCycleViewListener {

        /**
         * @param imageView the page: a RelativeLayout whose first child is the ImageView
         */
        void onImageClick(AdOV info, int position, View imageView);

        /**
         * The close button was tapped.
         */
        void onClose();
    }
}
