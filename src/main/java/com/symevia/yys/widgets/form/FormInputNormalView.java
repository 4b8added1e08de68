/*
 * A labelled multi-line text input set up from XML attributes rather than from a JSON row. The
 * three-argument constructor, reached by the other two, reads hint, title, required flag, input
 * type, max height and three colours from the FormInputNormalView styleable and applies them to
 * the title and the edit text. initView binds the two views and lets the text wrap, and setText
 * and getEditTextValue read and write the text, tolerating an unbound view.
 */
package com.symevia.yys.widgets.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.DelEditText;

public class FormInputNormalView extends BaseLinearLayout<JSONObject> {
    private TextView mTvTitle;
    private DelEditText mEdtInput;

    public FormInputNormalView(Context context) {
        // Each shorter constructor chains down, so attribute handling always runs in one place.
        this(context, null);
    }

    public FormInputNormalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormInputNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attrs, as when built from code, no styling is applied.
        if (attrs != null) {
            // The attribute code below uses mEdtInput and mTvTitle, so they must already be bound
            // when the superclass constructor returns.
            TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(getContext(),
                    attrs, R.styleable.FormInputNormalView, defStyleAttr, 0);
            if (typedArray.hasValue(R.styleable.FormInputNormalView_inputHint)) {
                mEdtInput.setHint(typedArray.getString(R.styleable.FormInputNormalView_inputHint));
            }

            if (typedArray.hasValue(R.styleable.FormInputNormalView_title)) {
                mTvTitle.setText(typedArray.getString(R.styleable.FormInputNormalView_title));
                // The required flag only takes effect when a title is also given; the plain title
                // is then replaced with the HTML form built from the is_required template.
                if (typedArray.hasValue(R.styleable.FormInputNormalView_required)) {
                    boolean required = typedArray.getBoolean(R.styleable.FormInputNormalView_required, false);

                    if (required) {
                        mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required),
                                typedArray.getString(R.styleable.FormInputNormalView_title))));
                    }
                }

            }

            if (typedArray.hasValue(R.styleable.FormInputNormalView_inputType)) {
                // An inputType attribute is passed straight to setInputType, with TYPE_CLASS_TEXT
                // as the fallback.
                mEdtInput.setInputType(typedArray.getInteger(
                        R.styleable.FormInputNormalView_inputType,
                        InputType.TYPE_CLASS_TEXT));
            }

            if (typedArray.hasValue(R.styleable.FormInputNormalView_maxHeight)) {
                // The height is read as an integer and given to setMaxHeight as pixels.
                mEdtInput.setMaxHeight(typedArray.getInteger(R.styleable.FormInputNormalView_maxHeight, 0));
            }

            if (typedArray.hasValue(R.styleable.FormInputNormalView_titleTextColor)) {
                mTvTitle.setTextColor(typedArray.getColor(R.styleable.FormInputNormalView_titleTextColor, Color.BLACK));
            }

            if (typedArray.hasValue(R.styleable.FormInputNormalView_hintColor)) {
                mEdtInput.setHintTextColor(typedArray.getColor(R.styleable.FormInputNormalView_hintColor, Color.BLACK));
            }

            if (typedArray.hasValue(R.styleable.FormInputNormalView_textColor)) {
                mEdtInput.setTextColor(typedArray.getColor(R.styleable.FormInputNormalView_textColor, Color.BLACK));
            }
            // The typed array is recycled once all attributes are read.
            typedArray.recycle();
        }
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
        // Both settings let long text wrap onto several lines instead of scrolling sideways.
        mEdtInput.setSingleLine(false);
        mEdtInput.setHorizontallyScrolling(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public DelEditText getEdtInput() {
        return mEdtInput;
    }

    public void setText(String text) {
        if (mEdtInput != null) {
            // null and empty text both clear the field.
            if (!TextUtils.isEmpty(text)) {
                mEdtInput.setText(text);
            } else {
                mEdtInput.setText("");
            }
        }
    }

    /**
     * The text is returned trimmed, or "" if the edit text is not bound yet.
     */
    public String getEditTextValue() {
        if (mEdtInput != null) {
            return mEdtInput.getText().toString().trim();
        }
        return "";
    }


}
