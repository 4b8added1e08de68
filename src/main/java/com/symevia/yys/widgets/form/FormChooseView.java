/*
 * Form field that shows a title and a ChooseView picker for one JSON item, and turns the picked
 * entries into a comma-separated id string. setData fills the title, hands the same JSON to the
 * picker and always resets to mode 0. In mode 0, item clicks from the picker are forwarded to this
 * view's own mOnItemClickListener. getContent writes the joined ids back into the JSON under
 * "value".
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
import com.symevia.yys.widgets.ChoosePartShadowPopupView;
import com.symevia.yys.widgets.ChooseView;

public class FormChooseView extends BaseLinearLayout<JSONObject> {
    private TextView mTvTitle;

    private ChooseView mChooseView;

    private LinearLayout mLayout;

    public FormChooseView(Context context) {
        super(context);
    }

    public FormChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds and fills the field in one step; the activity is set before setData runs.
     */
    public FormChooseView(Activity mActivity, JSONObject data) {
        super(mActivity);
        setActivity(mActivity);
        setData(data);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mLayout=rootView.findViewById(R.id.layout_view);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mChooseView = rootView.findViewById(R.id.iv_icon);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);

        // When is_requisite equals 1, the title is wrapped in the required-field HTML format;
        // otherwise the plain text is shown.
        if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite")==1) {
            mTvTitle.setText(
                    Html.fromHtml(
                            String.format(getResources().getString(R.string.is_required),
                            TextUtil.getText(mData.getString("title")))));
        } else {
            mTvTitle.setText(TextUtil.getText(mData.getString("title")));
        }

        // The picker gets the same JSON object, and setMode(0) then resets both views to editable
        // mode.
        mChooseView.setData(data);
        setMode(0);
    }

    public void setTextGravity(int gravity) {
        mChooseView.setTextGravity(gravity);
    }

    public void showLine() {
        mChooseView.showLine();
    }

    /**
     * Every mode is passed to the picker; only modes 0 and 2 change listeners here.
     */
    public void setMode(int mode) {
        this.mode = mode;
        mChooseView.setMode(mode);
        switch (mode) {
            case 0:
                // Forwards the picker's position and type unchanged, and only when a listener has
                // been set.
                mChooseView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, int type) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, type);
                        }
                    }
                });
                break;
            case 2:
                // Only the picker's plain click listener is cleared; an item listener installed by
                // an earlier mode-0 call stays in place.
                mChooseView.setOnClickListener(null);
                break;
        }
    }

    public void hideUnderLine(boolean isMain){
        if(isMain)
            mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackgroundWhite));
        else
            mLayout.setBackgroundResource(R.drawable.shape_table_under_line_bg);
    }

    public JSONObject getContent() {
        mData.put("value", getValue());
        return mData;
    }

    /**
     * Returns "" when the picker has no list or an empty one. Otherwise the ids of the chosen
     * entries are joined with a trailing comma, e.g. "3,7," when ids 3 and 7 are chosen, and then
     * passed through TextUtil.removeEndComma.
     */
    public String getValue() {
        String value = "";
        if (mChooseView.getValue() == null || mChooseView.getValue().isEmpty()) {
            return value;
        }
        for (ChoosePartShadowPopupView.ChoosedBean item : mChooseView.getValue()) {
            if (item.isChoosed()) {
                value += item.getId() + ",";
            }
        }
        value = TextUtil.removeEndComma(value);
        return value;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * Gives callers the picker's own spinner text view, not a view held by this class.
     */
    public TextView getTvContent() {
        return mChooseView.getTvSpinner();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_form_choose;
    }
}
