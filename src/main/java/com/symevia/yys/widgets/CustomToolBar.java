/*
 * Replaces the Toolbar's own content with one inflated layout that holds a title, a back icon and
 * a right icon, and offers setters that reach into those child views. The three-argument
 * constructor does all the setup. It attaches the layout through initView, clears the content
 * insets, and then applies the styled attributes on top of the layout's defaults. Every setter
 * checks its child view for null, so calls made before initView has run change nothing.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import com.symevia.yys.R;

/**
 * 自定义Toolbar
 */
public class CustomToolBar extends Toolbar {

    /**
     * Root of the inflated layout; initView checks it for null to avoid inflating the layout
     * twice.
     */
    private View mView;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private ImageView mIvRight;
    private RelativeLayout mLayout;

    private LayoutInflater mInflater;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        // Clears the start and end content insets that Toolbar reserves, so the added layout can
        // reach both edges.
        setContentInsetsRelative(0, 0);
        if (attrs != null) {
            // Indexes 0 to 5 below are read from the CustomToolBar styleable. An absent attribute
            // leaves the inflated layout's own value in place, with two exceptions: the title size
            // falls back to 18sp, and an absent right icon is hidden.
            final TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(),
                    attrs, R.styleable.CustomToolBar, defStyleAttr, 0);
            // 标题
            if (a.hasValue(5)) {
                mTvTitle.setText(a.getString(5));
            }
            // 标题颜色
            if (a.hasValue(3)) {
                mTvTitle.setTextColor(a.getColor(3, Color.BLACK));
            }
            // 标题字号
            float titleSize = a.getDimension(4, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
            // titleSize is in pixels. The 18sp default is converted with the display metrics and
            // truncated to int, e.g. 36px when the scaled density is 2.0. Passing COMPLEX_UNIT_PX
            // keeps it from being scaled a second time.
            if (mTvTitle != null) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }

            // 背景色
            if (a.hasValue(0)) {
                mLayout.setBackgroundColor(a.getColor(0, Color.WHITE));
            }

            // A true value hides the back icon and false shows it; without the attribute the
            // layout's own visibility stays.
            if (a.hasValue(1)) {
                // 默认为显示返回按钮
                if (a.getBoolean(1, false)) {
                    hideBackIcon();
                } else {
                    showBackIcon();
                }
            }
            // 右侧图标
            if (a.hasValue(2)) {
                mIvRight.setImageResource(a.getResourceId(2, 0));
                // The icon is tinted with the theme's colorToolBarText; this color filter stays on
                // the ImageView when setRightIcon later swaps the image.
                mIvRight.setColorFilter(ThemeUtils.getThemeAttrColor(context, R.attr.colorToolBarText));
                showRightIcon();
            } else {
                hideRightIcon();
            }
            a.recycle();
        }

    }

    /**
     * Public, but guarded by the mView check, so a repeated call returns without adding a second
     * copy of the layout.
     */
    public void initView() {
        if (mView == null) {
            mInflater = LayoutInflater.from(getContext());
            // The layout is inflated without a parent, so its root's XML layout params are
            // ignored. The Toolbar.LayoutParams built below decide its size instead: full width,
            // content height, centered horizontally.
            mView = mInflater.inflate(R.layout.view_custom_toolbar, null);
            mLayout = mView.findViewById(R.id.layout_custom_toolBar);
            mTvTitle = mView.findViewById(R.id.tv_toolbar_title);
            mIvBack = mView.findViewById(R.id.iv_toolbar_back);
            mIvRight = mView.findViewById(R.id.iv_toolbar_right);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            addView(mView, lp);
        }
    }

    /**
     * 隐藏标题
     */
    public void hideTitleView() {
        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏返回标志
     */
    public void hideBackIcon() {
        if (mIvBack != null) {
            mIvBack.setVisibility(View.GONE);
        }
    }

    /**
     * 显示返回
     */
    public void showBackIcon() {
        if (mIvBack != null) {
            mIvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置返回按钮事件
     */
    public void setIvBackClickListener(View.OnClickListener listener) {
        if (mIvBack != null) {
            mIvBack.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleString(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Returns the title's current text, or null only when the title view was not found.
     */
    public String getTitleString() {
        if (mTvTitle != null) {
            return mTvTitle.getText().toString();
        }
        return null;
    }

    public void setTitleString(int res) {
        if (mTvTitle != null) {
            mTvTitle.setText(res);
        }
    }

    public void hideRightIcon() {
        if (mIvRight != null) {
            mIvRight.setVisibility(View.GONE);
        }
    }

    public void showRightIcon() {
        if (mIvRight != null) {
            mIvRight.setVisibility(View.VISIBLE);
        }
    }

    public void setIvRightClickListener(View.OnClickListener listener) {
        if (mIvRight != null) {
            mIvRight.setOnClickListener(listener);
        }
    }

    public ImageView getIvRight() {
        return mIvRight;
    }

    /**
     * Colors the inner layout rather than the Toolbar itself; before initView has set mLayout the
     * call does nothing.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        if (mLayout != null) {
            mLayout.setBackgroundColor(color);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        if (mTvTitle != null) {
            mTvTitle.setTextColor(color);
        }
    }

    /**
     * Also makes the icon visible, so showRightIcon is not needed after it; no new tint is applied
     * here.
     */
    public void setRightIcon(int iconRes) {
        if (mIvRight != null) {
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setImageResource(iconRes);
        }
    }
}
