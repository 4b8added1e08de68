/*
 * Shows one form field as a title and a tappable text that can open a date picker. setData reads
 * the field's JSON (type, title, is_requisite, value, placeholder) and then applies mode 0.
 * setMode decides what the text shows and whether a tap reaches showPicker. The picker built in
 * initData writes its selection into mValue and the text, and getContent copies mValue back into
 * the same JSON object.
 */
package com.symevia.yys.widgets.form;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.symevia.yys.R;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;

import java.util.Date;

public class FormTimeView extends BaseLinearLayout<JSONObject> {
    /**
     * Configured once in initData; showPicker only adds the columns and title, so initData must
     * run before the first tap.
     */
    private TimePickerBuilder mBuilder;
    private TextView mTvTime;
    private TextView mTvTitle;
    private String mValue;
    private String mHint;
    /**
     * Field type from the JSON; only type 6 gets a picker, and for any other type a tap reaches
     * showPicker but shows nothing.
     */
    private int type;

    public FormTimeView(Context context) {
        super(context);
    }

    public FormTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds data during construction, and setData writes to mTvTitle and mTvTime, so initView must
     * already have found both views.
     */
    public FormTimeView(Activity activity, JSONObject data) {
        super(activity);
        setActivity(activity);
        setData(data);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTime = view.findViewById(R.id.tv_time);
    }

    @Override
    public void initData() {
        super.initData();
        mBuilder = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // type 6: date field
                if (type == 6) {
                    // Only the date part reaches mValue; for any other type mValue is left
                    // unchanged and the old text is set again.
                    mValue = DateUtil.formatDate(date, DateUtil.patternDate);
                }
                mTvTime.setText(mValue);
            }
        });
        // Colours come from theme attributes, so the picker follows the current theme; the labels
        // are the unit suffixes shown beside the year-to-second wheels.
        mBuilder.setTitleColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack))//标题文字颜色
                .setSubmitColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary))//确定按钮文字颜色
                .setCancelColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary))//取消按钮文字颜色
                .setCancelText(mContext.getString(R.string.cancel))
                .setSubmitText(mContext.getString(R.string.confirm))//确定按钮文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setLabel("年", "月", "日", "时", "分", "秒");
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // getIntValue gives 0 for a missing key, so a field without "type" never opens a picker.
        type = mData.getIntValue("type");
        if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {//是否必填
            // The is_required resource is used as a format string with the title as its argument,
            // and the result is parsed as HTML.
            mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
        } else {
            mTvTitle.setText(mData.getString("title"));
        }
        mValue = TextUtil.getText(mData.getString("value"));
        mHint = TextUtil.getText(mData.getString("placeholder"));
        setMode(0);
    }

    /**
     * Mode 0 is editable: it shows the placeholder in hint colour when empty and always takes
     * taps. Mode 1 takes taps only when a value exists and otherwise shows nothing. Mode 2 is
     * read-only and never takes taps.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                if (TextUtils.isEmpty(mValue)) {
                    mTvTime.setText(mHint);
                    mTvTime.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextHintBlack));
                } else {
                    mTvTime.setText(mValue);
                    mTvTime.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                }
                mTvTime.setOnClickListener(mClickListener);
                break;
            case 1:
                if (TextUtils.isEmpty(mValue)) {
                    mTvTime.setOnClickListener(null);
                    mTvTime.setText("");
                } else {
                    mTvTime.setText(mValue);
                    mTvTime.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                    mTvTime.setOnClickListener(mClickListener);
                }
                break;
            case 2:
                mTvTime.setOnClickListener(null);
                if (TextUtils.isEmpty(mValue)) {
                    mTvTime.setText("");
                } else {
                    mTvTime.setText(mValue);
                    mTvTime.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextImportantBlack));
                }
                break;
        }
    }

    public TextView getTvContent() {
        return mTvTime;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * Puts mValue into the JSON object held by the view and returns that same object.
     */
    public JSONObject getContent() {
        mData.put("value", mValue);
        return mData;
    }

    /**
     * Returns the displayed text, so in mode 0 with no value this is the placeholder, not an empty
     * string.
     */
    public String getValue() {
        return mTvTime.getText().toString();
    }

    private void showPicker() {
        hideSoftInput();
        if (type == 6) {
            // Only the year, month and day wheels are enabled, and each tap builds a new picker
            // from the shared builder.
            mBuilder.setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText(mContext.getString(R.string.title_date_picker));
            mBuilder.build().show();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that FastClickUtil reports as a fast double click is ignored, so a quick
            // second tap does not open another picker.
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            showPicker();
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_time;
    }
}
