/*
 * Shows a form field made of a title and a SpinnerView that picks a value. setData sets the title,
 * hands the whole JSON to the spinner and switches to edit mode, where the spinner's item clicks
 * are forwarded to this view's item listener. getContent copies the spinner's current value back
 * into the form JSON under "value".
 */
package com.symevia.yys.widgets.form;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.SpinnerView;

public class FormSpinnerView extends BaseLinearLayout<JSONObject> {

    private LinearLayout mLayout;
    private TextView mTvTitle;
    private SpinnerView mSpinnerView;

    /**
     * The activity is stored before setData, which runs setMode(0) and wires the click forwarding.
     */
    public FormSpinnerView(Activity activity, JSONObject data) {
        super(activity);
        setActivity(activity);
        setData(data);
    }

    public FormSpinnerView(Context context) {
        super(context);
    }

    public FormSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLayout = view.findViewById(R.id.layout_view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mSpinnerView = view.findViewById(R.id.iv_icon);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);

        // An is_requisite value of 1 wraps the title in the required-field format string, rendered
        // as HTML.
        if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {
            mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
        } else {
            mTvTitle.setText(TextUtil.getText(mData.getString("title")));
        }
        mSpinnerView.setData(data);
        setMode(0);
    }


    public void setTextGravity(int gravity) {
        mSpinnerView.setTextGravity(gravity);
    }

    public void showLine() {
        mSpinnerView.showLine();
    }

    /**
     * The mode is also passed on to the spinner. Mode 2 removes its click listener, mode 0
     * forwards item clicks to mOnItemClickListener if one is set when the click happens, and mode
     * 1 changes only the spinner's own mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        mSpinnerView.setMode(mode);
        switch (mode) {
            case 2:
                mSpinnerView.setOnClickListener(null);
                break;
            case 0:
                mSpinnerView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, int id) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, id);
                        }
                    }
                });
                break;
        }
    }

    public void hideUnderLine(boolean whiteBackground) {
        // A white background uses the theme colour; otherwise the underlined drawable is applied.
        if (whiteBackground) {
            mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackgroundWhite));
        } else {
            mLayout.setBackgroundResource(R.drawable.shape_table_under_line_bg);
        }
    }

    public JSONObject getContent() {
        // Writes into mData in place and returns that same object.
        mData.put("value", getValue());
        return mData;
    }

    public String getValue() {
        return mSpinnerView.getValue();
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvContent() {
        return mSpinnerView.getTvSpinner();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_form_spinner;
    }

}
