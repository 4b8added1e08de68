/*
 * A settings-row widget. It inflates a fixed layout holding a left icon, a title, a right-hand
 * text, an editable field, a right icon and a divider, then places that layout inside itself. The
 * three-argument constructor reads the SettingTableItem styleable by index to set texts, colours,
 * sizes, visibility, margins and icon bounds on those child views. After construction, callers use
 * the public setters to change the title or content and to hide either right-side view. setContent
 * writes the same value to both the right text view and the edit field, so whichever one is
 * visible shows it.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;

import com.blankj.utilcode.util.ConvertUtils;
import com.symevia.yys.R;

public class SettingTableItemView extends RelativeLayout{
    private ImageView mIvLeftIcon;
    private TextView mTvTitle;
    private TextView mTvRightContent;
    private ImageView mIvRightIcon;
    private ImageView mIvLine;
    /**
     * The editable twin of mTvRightContent. Content text, text colour and text size from
     * attributes and from setContent go to both views.
     */
    private DelEditText mEditText;
    /**
     * The inner container from the inflated layout. The background attribute is painted here
     * rather than on this RelativeLayout itself.
     */
    private View mRootLayout;
    private Context mContext;

    /**
     * Chains down with null attrs. Only init() runs and no attribute is read, so the child views
     * keep the inflated layout's own defaults.
     */
    public SettingTableItemView(Context context) {
        this(context,null);
    }

    public SettingTableItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * init() must run before the attribute block, because every attribute below writes into the
     * child views it looks up. With null attrs the whole block is skipped.
     */
    public SettingTableItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
        if (attrs != null) {
            // Attributes are read by raw position in the SettingTableItem styleable, so each index
            // below depends on the order of that styleable's entries. defStyle is passed as the
            // default style attribute and 0 as the default style resource.
            TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.SettingTableItem, defStyle, 0);
            if(a.hasValue(22)) {
                if(null != mTvTitle) {
                    mTvTitle.setText(a.getString(22));
                }
            }
            if(a.hasValue(23)) {
                if(null != mTvTitle) {
                    mTvTitle.setTextColor(a.getColor(23, Color.BLACK));
                }
            }
            // The size defaults to 16dp converted to pixels and is applied with COMPLEX_UNIT_PX,
            // so it is not scaled a second time. For example, at density 3 the default is 48px.
            float titleSize = a.getDimension(24, ConvertUtils.dp2px(16));
            if(null != mTvTitle) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }

            // The image is set only when index 14 holds a value, so the getResourceId fallback of
            // 0 is never used here.
            if(a.hasValue(14) && null != mIvLeftIcon) {
                mIvLeftIcon.setVisibility(VISIBLE);
                mIvLeftIcon.setImageResource(a.getResourceId(14,0));
            }else {
                mIvLeftIcon.setVisibility(GONE);
            }
            if(a.hasValue(1)) {
                if(null != mTvRightContent) {
                    mTvRightContent.setText(a.getString(1));
                }
                if(null != mEditText) {
                    mEditText.setText(a.getString(1));
                }
            }
            if(a.hasValue(2)) {
                if(null != mTvRightContent) {
                    mTvRightContent.setTextColor(a.getColor(2, Color.BLACK));
                }
                if(null != mEditText) {
                    mEditText.setTextColor(a.getColor(2, Color.BLACK));
                }
            }
            // One size value drives both the right text view and the edit field, in pixels, with
            // the same 16dp default as the title.
            float contentSize = a.getDimension(3, ConvertUtils.dp2px(16));
            if(null != mTvRightContent) {
                mTvRightContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            }
            if(null != mEditText) {
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            }

            if(a.hasValue(20) && null != mIvRightIcon) {
                mIvRightIcon.setVisibility(VISIBLE);
                mIvRightIcon.setImageResource(a.getResourceId(20,0));
            }else {
                mIvRightIcon.setVisibility(GONE);
            }
            if(a.hasValue(0)) {
                if(null != mRootLayout) {
                    mRootLayout.setBackgroundColor(a.getColor(0, Color.WHITE));
                }
            }
            // A true value at index 10 hides the divider and false shows it. When index 10 is
            // absent the divider starts hidden.
            if(a.hasValue(10) && null != mIvLine) {
                boolean bHide = a.getBoolean(10, false);
                if(bHide){
                    mIvLine.setVisibility(GONE);
                }else{
                    mIvLine.setVisibility(VISIBLE);
                }
            }else {
                mIvLine.setVisibility(GONE);
            }

            // Unlike the icons and the divider, the right text stays visible when index 12 is
            // absent.
            if(a.hasValue(12) && null != mTvRightContent) {
                boolean bHide = a.getBoolean(12, false);
                if(bHide){
                    mTvRightContent.setVisibility(GONE);
                }else{
                    mTvRightContent.setVisibility(VISIBLE);
                }
            }else {
                mTvRightContent.setVisibility(VISIBLE);
            }

            // This block runs after the index 14 block, so the visibility chosen here is the one
            // the left icon keeps. With no value at index 9 the icon is GONE.
            if(a.hasValue(9) && null != mIvLeftIcon) {
                boolean bHide = a.getBoolean(9, false);
                if(bHide){
                    mIvLeftIcon.setVisibility(GONE);
                }else{
                    mIvLeftIcon.setVisibility(VISIBLE);
                }
            }else {
                mIvLeftIcon.setVisibility(GONE);
            }
            // This runs after the index 20 block, so index 11 decides the right icon's final
            // visibility. When index 11 is absent the icon is GONE.
            if(a.hasValue(11) && null != mIvRightIcon) {
                boolean bHide = a.getBoolean(11, false);
                if(bHide){
                    mIvRightIcon.setVisibility(GONE);
                }else{
                    mIvRightIcon.setVisibility(VISIBLE);
                }
            }else {
                mIvRightIcon.setVisibility(GONE);
            }

            // A true value at index 8 sets the edit field GONE and false makes it VISIBLE. When
            // index 8 is absent the field is GONE.
            if(a.hasValue(8) && null != mEditText) {
                boolean bEdit = a.getBoolean(8, false);
                if(bEdit) {
                    mEditText.setVisibility(View.GONE);
                }else {
                    mEditText.setVisibility(View.VISIBLE);
                }
            }else {
                mEditText.setVisibility(View.GONE);
            }
            // Without index 5 the hint is set to an empty string, so any hint from the inflated
            // layout is cleared.
            if(a.hasValue(5) && null != mEditText) {
                mEditText.setHint(a.getString(5));
            }else {
                mEditText.setHint("");
            }

            if(a.hasValue(16) && null != mIvLine) {
                mIvLine.setBackgroundColor(a.getColor(16, Color.BLACK));
            }
            // The left margin comes from index 18 and the right margin from index 17, both
            // defaulting to 0. They are truncated to whole pixels by the int casts below.
            float marginLeft = a.getDimension(18, (float) 0);
            float marginRight = a.getDimension(17, (float) 0);
            if (mIvLine != null) {
                mIvLine.setVisibility(VISIBLE);
                // The divider spans the full width, and its thickness comes from the
                // view_normal_line_width dimension resource.
                LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.view_normal_line_width));
                params.setMargins((int) marginLeft, 0, (int) marginRight, 0);
                mIvLine.setLayoutParams(params);
            }
            // The default 0x00000001 equals InputType.TYPE_CLASS_TEXT, a plain single-line text
            // field.
            int nInputType = a.getInt(7, 0x00000001);
            if(null != mEditText) {
                mEditText.setInputType(nInputType);
            }
            // A true value at index 4 aligns text to the end edge. Otherwise the text is only
            // centred vertically and sits at the start.
            if(a.hasValue(4) && null != mEditText) {
                boolean bRightGravity = a.getBoolean(4, false);
                mEditText.setGravity(bRightGravity ? Gravity.END|Gravity.CENTER_VERTICAL : Gravity.CENTER_VERTICAL);
            }else {
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Without index 6 the hint colour falls back to the text_hint_black colour resource.
            if(a.hasValue(6) && null != mEditText) {
                mEditText.setHintTextColor(a.getColor(6, Color.GRAY));
            }else {
                mEditText.setHintTextColor(mContext.getResources().getColor(R.color.text_hint_black));
            }

            // 自定义控件大小
            float nLeftIconWidth = a.getDimension(15, ConvertUtils.dp2px(10));
            // The left icon's width comes from index 15 and its height from index 13. The right
            // icon's width comes from index 21 and its height from index 19. Every one defaults to
            // 10dp and is truncated to int pixels.
            float nLeftIconHeight = a.getDimension(13, ConvertUtils.dp2px(10));
            if (mIvLeftIcon != null) {
                LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams((int) nLeftIconWidth, (int) nLeftIconHeight);
                mIvLeftIcon.setLayoutParams(params);
            }
            float nRightIconWidth = a.getDimension(21, ConvertUtils.dp2px(10));
            float nRightIconHeight = a.getDimension(19, ConvertUtils.dp2px(10));
            if (mIvRightIcon != null) {
                LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams((int) nRightIconWidth, (int) nRightIconHeight);
                mIvRightIcon.setLayoutParams(params);
            }
            // This releases the styled attributes, so no read from a may follow this call.
            a.recycle();
        }
    }

    /**
     * The layout is inflated with a null parent, so its root's own layout params are dropped in
     * favour of the MATCH_PARENT width and WRAP_CONTENT height given to addView. A lookup returns
     * null if the layout lacks that id, which the null checks elsewhere test for.
     */
    private void init() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_setting_table_item,null);
        mRootLayout = rootView.findViewById(R.id.layout_view_setting_table_item);
        mIvLeftIcon = rootView.findViewById(R.id.iv_left_icon);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvRightContent = rootView.findViewById(R.id.tv_right_content);
        mIvRightIcon = rootView.findViewById(R.id.iv_right_icon);
        mIvLine = rootView.findViewById(R.id.iv_line);
        mEditText = rootView.findViewById(R.id.et_right_content);
        addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Both views receive the text, so after hideTextView or hideEditText swaps them the newly
     * shown one already holds the same content.
     */
    public void setContent(String content) {
        if(null != mTvRightContent) {
            mTvRightContent.setText(content);
        }
        if (null != mEditText) {
            mEditText.setText(content);
        }
    }

    /**
     * TextView.setText(int) treats the argument as a string resource id, not a number to print.
     * Passing 5 looks up resource 5 and throws Resources.NotFoundException if it does not exist.
     */
    public void setContent(int content) {
        if(null != mTvRightContent) {
            mTvRightContent.setText(content);
        }
        if (null != mEditText) {
            mEditText.setText(content);
        }
    }

    public void setTitle(String content){
        if(null != mTvTitle) {
            mTvTitle.setText(content);
        }
    }

    /**
     * As with setContent(int), the argument is a string resource id.
     */
    public void setTitle(int content){
        if(null != mTvTitle) {
            mTvTitle.setText(content);
        }
    }

    public TextView getTextView() {
        return mTvRightContent;
    }
    /**
     * The argument is a colour resource id resolved through Resources, not an ARGB value. It
     * affects only the right text view, not the edit field.
     */
    public void setContentColor(int color) {
        if(null != mTvRightContent) {
            mTvRightContent.setTextColor(mContext.getResources().getColor(color));
        }
    }

    public DelEditText getEditText(){
        return mEditText;
    }

    /**
     * true sets the right text view GONE and false makes it VISIBLE. There is no null check here,
     * unlike the setters.
     */
    public void hideTextView(boolean isHide){
        mTvRightContent.setVisibility(isHide? GONE : VISIBLE);
    }

    public void hideEditText(boolean isHide){
        mEditText.setVisibility(isHide? GONE : VISIBLE);
    }

    /**
     * Despite the parameter name, setHint(int) takes a string resource id for the hint text.
     */
    public void setHint(int color) {
        if (null != mEditText) {
            mEditText.setHint(color);
        }
    }
}
