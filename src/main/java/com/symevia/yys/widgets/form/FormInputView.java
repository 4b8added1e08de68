/*
 * A labelled text input row driven by a JSON object with title, is_requisite, value and
 * placeholder keys. setData sets the title, marking it required when is_requisite is 1, then calls
 * setMode(0). setMode decides whether the field can be edited and fills it from the value key.
 * getContent writes the trimmed text back into mData under value, and setContent and clearHint
 * post their changes to run later on the view.
 */
package com.symevia.yys.widgets.form;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.DelEditText;

public class FormInputView extends BaseLinearLayout<JSONObject> {
    private TextView mTvTitle;
    private DelEditText mEdtInput;
    private TextView mTvUnitMoney;
    private TextView mTvRequired;

    /**
     * Builds and fills the row in one step; since setData runs here, the views must be bound by
     * the time the superclass constructor returns.
     */
    public FormInputView(Activity activity, JSONObject data) {
        super(activity);
        setActivity(activity);
        setData(data);
    }

    public FormInputView(Context context) {
        super(context);

    }

    public FormInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_input_text;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mEdtInput = view.findViewById(R.id.edt_input);
        mTvUnitMoney = view.findViewById(R.id.tv_unit);
        mTvRequired = view.findViewById(R.id.tv_required);
        mEdtInput.setSingleLine(false);
        mEdtInput.setHorizontallyScrolling(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // Same rule as the file row: required only when is_requisite is present and equals 1.
        if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {
            mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
        } else {
            mTvTitle.setText(TextUtil.getText(mData.getString("title")));
        }
        // setData always ends in editable mode 0 and shows the JSON value.
        setMode(0);
    }


    /**
     * Overwrites value in mData with the trimmed text and returns that same object.
     */
    public JSONObject getContent() {
        mData.put("value", mEdtInput.getText().toString().trim());
        LogUtils.d("getContent: " + mData.toString());
        return mData;
    }

    public void setContent(final String inputString) {
        if (mEdtInput != null) {
            // Posting defers the text change until the view's queue runs, so it lands after the
            // text setMode sets during setData.
            mEdtInput.post(new Runnable() {
                @Override
                public void run() {
                    mEdtInput.setText(inputString);
                }
            });
        }
    }

    public void clearHint() {
        if (mEdtInput != null) {
            // Deferred like setContent, so the hint is cleared after any hint set by setMode(0).
            mEdtInput.post(new Runnable() {
                @Override
                public void run() {
                    mEdtInput.setHint("");
                }
            });
        }
    }

    public void setContentColor(@ColorRes int color) {
        if (mEdtInput != null) {
            // Takes a colour resource id, resolved here into a colour value.
            mEdtInput.setTextColor(mContext.getResources().getColor(color));
        }
    }

    /**
     * Mode 0 is editable with the placeholder as hint, mode 1 shows the value or locks an empty
     * field, and mode 2 is read-only; other values change nothing.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                // An empty value makes the field unfocusable with no hint; otherwise the value is
                // shown, and focusability left from an earlier mode is kept.
                if (TextUtils.isEmpty(mData.getString("value"))) {
                    mEdtInput.setFocusable(false);
                    mEdtInput.setHint("");
                } else {
                    mEdtInput.setEnabled(true);
                    mEdtInput.setText(TextUtil.getText(mData.getString("value")));

                    mEdtInput.setOnClickListener(null);
                }
                break;
            case 2:
                // Disabled with no clear icon and no hint, so the value is shown read-only.
                mEdtInput.setEnabled(false);
                mEdtInput.setClearIconVisible(false);
                mEdtInput.setHint("");
                mEdtInput.setText(TextUtil.getText(mData.getString("value")));
                mEdtInput.setOnClickListener(null);
                break;
            case 0:
                // Focus must be restored here, because mode 1 may have turned it off.
                mEdtInput.setHint(TextUtil.getText(mData.getString("placeholder")));
                mEdtInput.setEnabled(true);
                mEdtInput.setFocusable(true);
                mEdtInput.setFocusableInTouchMode(true);
                mEdtInput.setText(TextUtil.getText(mData.getString("value")));
                mEdtInput.setOnClickListener(null);
                break;
        }
    }
}
