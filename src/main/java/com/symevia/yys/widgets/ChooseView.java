/*
 * Shows a tappable field that opens a multi-select drop-down and summarises the choice. setData
 * parses the JSON under content into ChoosedBean items kept in values, shows a selected count or
 * the placeholder, and switches to mode 0. The first tap creates a ChoosePartShadowPopupView,
 * which later taps reuse. The popup toggles the same bean objects, updates the field text itself
 * and reports each tap back here, and each tap is passed on as action id 1. setMode switches
 * between an editable drop-down and a read-only, comma-joined list of chosen titles.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.symevia.yys.R;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以进行选择的View，有下啦框，点击
 */
public class ChooseView extends BaseLinearLayout<JSONObject> implements ChoosePartShadowPopupView.OnPopWindowItemClickListener {
    private ConstraintLayout mLayout;
    private TextView mTvSpinner;
    private ImageView mIvSpinner;
    /**
     * Cleared and refilled in place, so the same list object is handed to the popup on every show.
     */
    private List<ChoosePartShadowPopupView.ChoosedBean> values = new ArrayList();
    private View mLine;

    public ChooseView(Context context) {
        this(context, null);
    }

    public ChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_spinner;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLayout = view.findViewById(R.id.layout_view_spinner);
        mTvSpinner = view.findViewById(R.id.tv_spinner);
        mIvSpinner = view.findViewById(R.id.iv_spinner);
        mLine = view.findViewById(R.id.line);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // A null argument is still stored by the superclass call, but it leaves the options and
        // the text unchanged.
        if (data == null) {
            return;
        }
        this.mData = data;
        values.clear();
        int count = 0;
        if (mData.containsKey("content")) {
            // The content value is read as a string and parsed as a JSON array of objects with
            // isSel, title and id fields.
            JSONArray jsonArray = JSONArray.parseArray(mData.getString("content"));
            if (jsonArray != null) {
                for (Object item : jsonArray) {
                    JSONObject jsonObject = (JSONObject) item;
                    ChoosePartShadowPopupView.ChoosedBean choosedBean = new ChoosePartShadowPopupView.ChoosedBean();
                    choosedBean.setChoosed(jsonObject.getBoolean("isSel"));
                    if (choosedBean.isChoosed()) {
                        count++;
                    }
                    choosedBean.setTitle(jsonObject.getString("title"));
                    choosedBean.setId(jsonObject.getIntValue("id"));
                    // Items are appended to the list cleared above, so each setData starts afresh.
                    values.add(choosedBean);
                }
            }
        }
        // Example: two entries with isSel true give the text 已选2项; none gives the placeholder
        // string from the data.
        if (count > 0) {
            mTvSpinner.setText("已选" + count + "项");
        } else {
            mTvSpinner.setText(mData.getString("placeholder"));
        }
        // Loading data always ends in editable mode, undoing any earlier read-only mode.
        setMode(0);
    }

    @Override
    public void initData() {
        super.initData();
        // This listener is installed during construction; setMode(0) replaces it with an
        // equivalent one.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                showPartShadow(mLayout);
            }
        });
    }

    private ChoosePartShadowPopupView popupView;

    /**
     * 选择下拉框
     */
    private void showPartShadow(View view) {
        // The keyboard is hidden so it does not cover the drop-down.
        hideSoftInput();
        // The placeholder, the mirrored text view and the listener are bound to the popup only
        // here. A later setData with a different placeholder leaves the popup's copy unchanged.
        if (popupView == null) {
            popupView = (ChoosePartShadowPopupView) new XPopup.Builder(getContext())
                    .atView(view)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow() {
                            // The arrow icon swaps while the drop-down is open and swaps back when
                            // it is dismissed.
                            mIvSpinner.setImageResource(R.mipmap.icon_sl_02);
                        }

                        @Override
                        public void onDismiss() {
                            mIvSpinner.setImageResource(R.mipmap.icon_xl_02);
                        }
                    })
                    .asCustom(new ChoosePartShadowPopupView(getContext()));
            popupView.setPlaceHolder(mData.getString("placeholder"));
            popupView.setTextview(mTvSpinner);
            popupView.setOnPopWindowItemClickListener(this);
        }
        popupView.setList(values);
        popupView.show();
    }

    @Override
    public void onPopWindowItemClick(int position) {
        if (mOnItemClickListener != null) {
            // Drop-down taps reach the outer listener as action id 1 with the row position.
            mOnItemClickListener.onItemClick(position, 1);
        }
    }

    public void setTextGravity(int gravity) {
        mTvSpinner.setGravity(gravity);
    }

    public void showLine() {
        mLine.setVisibility(VISIBLE);
    }

    public List<ChoosePartShadowPopupView.ChoosedBean> getValue() {
        return values;
    }

    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                mIvSpinner.setVisibility(View.VISIBLE);
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        showPartShadow(mLayout);
                    }
                });
                break;
            case 1:
                // Mode 1 changes nothing, so it keeps whatever listener and arrow state the
                // previous mode set.
                break;
            case 2:
                // Read-only mode removes the tap listener, so the drop-down can no longer open.
                mLayout.setOnClickListener(null);
                String result = "";
                if (values != null && !values.isEmpty()) {
                    for (ChoosePartShadowPopupView.ChoosedBean bean : values) {
                        if (bean.isChoosed()) {
                            // Example: chosen titles A and B build A,B, before removeEndComma
                            // handles the trailing comma; with nothing chosen, the empty string is
                            // passed.
                            result = result + bean.getTitle() + ",";
                        }
                    }
                }
                mTvSpinner.setText(TextUtil.removeEndComma(result));
                // INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift.
                mIvSpinner.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public TextView getTvSpinner() {
        return mTvSpinner;
    }
}
