/*
 * Shows a dropdown-style field. setData fills a list of strings from a JSON object's content array
 * and takes an initial selection from its value. A click on the layout opens a popup that is built
 * once and anchored to that layout. The popup gets the text view, the selected position and this
 * view as its listener, and its item clicks go on to the inherited item listener. setMode turns
 * click handling on (0) or off (2).
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.symevia.yys.R;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：spinner控件
 */
public class GrowPlanSpinnerView extends BaseLinearLayout<JSONObject> implements SpinnerPartShadowPopupView.OnPopWindowItemClickListener {

    private ConstraintLayout mLayout;
    private TextView mTvSpinner;
    private List<String> values = new ArrayList<>();
    private SpinnerPartShadowPopupView popupView;
    private ImageView mIvSpinner;
    private String value;
    private int position;

    public GrowPlanSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(JSONObject mData) {
        super.setData(mData);
        // position resets to 0 before the null check, so a null object clears the index but keeps
        // the old values and text.
        position = 0;
        if (mData==null){
            return;
        }
        this.mData = mData;
        if (this.mData.containsKey("content")){
            // content must be a JSON array string whose elements are strings, since each one is
            // cast to String; the list is cleared only when parsing yields an array, so data
            // without content keeps the previous values.
            JSONArray array = JSONArray.parseArray(this.mData.getString("content"));
            if (array != null){
                values.clear();
                for (Object object : array) {
                    values.add((String) object);
                }
            }

        }
        if (!values.isEmpty()){
            value = values.get(0);
            mTvSpinner.setText(value);
        }else {
            value = "";
            mTvSpinner.setText(value);
        }
        // A non-empty value overrides the shown text even when it is missing from the list, and
        // position then stays 0; with duplicates the last matching index wins, because the loop
        // does not stop early.
        if (this.mData.containsKey("value") && !TextUtils.isEmpty(this.mData.getString("value"))){
            value = this.mData.getString("value");
            mTvSpinner.setText(value);
            for (int i = 0; i < values.size(); i++) {
                if (value.equals(values.get(i))){
                    position = i;
                }
            }
        }

        // Turns clicks back on after each data load, undoing an earlier setMode(2).
        setMode(0);
    }

    public GrowPlanSpinnerView(Context context) {
        this(context,null);
    }

    public GrowPlanSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLayout = view.findViewById(R.id.layout_view_spinner);
        mTvSpinner = view.findViewById(R.id.tv_spinner);
        mIvSpinner = view.findViewById(R.id.iv_spinner);
    }

    @Override
    public void initData() {
        super.initData();
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that FastClickUtil reports as rapid repeats are dropped.
                if (FastClickUtil.isFastDoubleClick()){
                    return;
                }
                showPartShadow(mLayout);
            }
        });
    }

    @Override
    public void onPopWindowItemClick(int id) {
        if (mOnItemClickListener!=null){
            // Forwards the popup's item id with a fixed second argument of 1.
            mOnItemClickListener.onItemClick(id, 1);
        }
    }

    private void showPartShadow(View v){
        hideSoftInput();
        // The text view, selected position and listener are handed over only when the popup is
        // first built, so a position from a later setData is not passed on; the list itself is
        // refreshed on every open.
        if (popupView==null){
            popupView =  (SpinnerPartShadowPopupView) new XPopup.Builder(getContext())
                    .atView(v) // 依附于所点击的View
                    .maxWidth(200)
                    .setPopupCallback(new SimpleCallback(){
                        @Override
                        public void onShow() {
                            // The arrow icon swaps while the popup shows and switches back when it
                            // is dismissed.
                            mIvSpinner.setImageResource(R.mipmap.icon_sl_02);
                        }

                        @Override
                        public void onDismiss() {
                            mIvSpinner.setImageResource(R.mipmap.icon_xl_02);
                        }
                    })
                    .asCustom(new SpinnerPartShadowPopupView(getContext()));
            popupView.setTextview(mTvSpinner);
            popupView.setSelPosition(position);
            popupView.setOnPopWindowItemClickListener(this); //设置窗口监听
        }
        popupView.setList(values);
        popupView.show();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_grow_plan_spinner;
    }

    public String getValue() {
        // Reads the displayed text rather than the value field, so it follows any later change to
        // that TextView.
        return mTvSpinner.getText().toString();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Only modes 0 and 2 change the listener; any other value just stores mode.
        switch (mode){
            case 0:
                mLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()){
                            return;
                        }
                        showPartShadow(mLayout);
                    }
                });
                break;
            case 2:
                mLayout.setOnClickListener(null);
                break;
            default:break;
        }
    }

    public TextView getTvSpinner() {
        return mTvSpinner;
    }

}
