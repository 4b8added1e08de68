/*
 * A form field where the user picks a province, city and area from a popup, and the chosen area
 * code is kept as the field's value. setData fills the title, loads any stored code, resolves it
 * to names and then enters add mode. setMode decides whether tapping the read-only input opens the
 * picker. The picker's confirm callback updates the shared code and the shown text, and getContent
 * writes code back under "value".
 */
package com.symevia.yys.widgets.form;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.bean.JsonBean;
import com.lxj.xpopupext.listener.CityPickerListener;
import com.lxj.xpopupext.popup.CityPickerPopup;
import com.symevia.yys.R;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.DelEditText;

import java.util.ArrayList;

public class FormAreaView extends BaseLinearLayout<JSONObject> {



    private TextView mTvTitle;
    private DelEditText mEdtInput;
    private TextView mTvUnitMoney;
    private TextView mTvRequired;

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_input_text;
    }



    public FormAreaView(Activity activity,JSONObject jsonObject) {
        super(activity);
        setActivity(activity);
        setData(jsonObject);

    }

    public FormAreaView(Context context) {
        super(context);
    }

    public FormAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvTitle=view.findViewById(R.id.tv_title);
        mEdtInput=view.findViewById(R.id.edt_input);
        mTvUnitMoney=view.findViewById(R.id.tv_unit);
        mTvRequired=view.findViewById(R.id.tv_required);

        // With focus off, the keyboard does not open, so a tap reaches the click listener and
        // opens the picker; long area names wrap instead of scrolling.
        mEdtInput.setFocusable(false);
        mEdtInput.setFocusableInTouchMode(false);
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

        // The required marker is shown only when is_requisite is present and equals 1; a missing
        // key or any other value gives the plain title.
        if(mData.containsKey("is_requisite")&&mData.getIntValue("is_requisite")==1){
            mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
        }else{
            mTvTitle.setText(TextUtil.getText(mData.getString("title")));
        }
        if (mData.containsKey("value") && !TextUtils.isEmpty(mData.getString("value"))) {
            code = mData.getString("value");
        }
        // The return value is ignored; what matters is the text this call posts. setMode(0) below
        // shows the raw value at once, and the posted area names replace it later on the UI
        // thread.
        getAreaValue();

        setMode(0);
    }

    public JSONObject getContent() {
        // When no area was loaded or picked, value is overwritten with code's empty default.
        mData.put("value", code);
        LogUtils.d("getContent: "+mData.toString());
        return mData;
    }

    public void setMode(int mode) {
        this.mode=mode;
        // 新增模式
        if (mode == 0) {
            mEdtInput.setHint(TextUtil.getText(mData.getString("placeholder")));
            mEdtInput.setEnabled(true);
            mEdtInput.setText(TextUtil.getText(mData.getString("value")));
            mEdtInput.setOnClickListener(mOnClickListener);

        } else if (mode == 1) {
            // 编辑模式
            if (TextUtils.isEmpty(mData.getString("value"))) {
                mEdtInput.setHint("");
                mEdtInput.setOnClickListener(mOnClickListener);
            } else {
                mEdtInput.setEnabled(true);
                mEdtInput.setText(TextUtil.getText(mData.getString("value")));
                mEdtInput.setOnClickListener(null);
            }
        }else if (mode == 2) {
            // 查看模式
            mEdtInput.setEnabled(false);


            // View mode disables the input, hides the clear icon and drops the listener, so the
            // field is display-only.
            mEdtInput.setClearIconVisible(false);
            mEdtInput.setHint("");
            mEdtInput.setText(TextUtil.getText(mData.getString("value")));
            mEdtInput.setOnClickListener(null);
        }

    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that FastClickUtil reports as a fast double click are ignored, so the popup is
            // not opened twice.
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            showPop();
        }
    };

    private CityPickerPopup popup;
    private String code="";
    private void showPop() {
        // The popup and its listener are created once and reused; each tap still builds a new
        // XPopup builder to show it.
        if (popup == null) {
            popup = new CityPickerPopup(mContext);
            popup.setCityPickerListener(new CityPickerListener() {
                @Override
                public void onCityConfirm(String province, String city, JsonBean.AreaBean area, View view) {
                    // Only the area's code is stored; the names are joined just for display, e.g.
                    // province A, city B and area C show as "ABC".
                    code = area.getCode();
                    mEdtInput.post(new Runnable() {
                        @Override
                        public void run() {
                            mEdtInput.setText(province+city+area.getName());

                        }
                    });
                    LogUtils.e("tag",province+" - "+city+" - "+area);
                }

                @Override
                public void onCityChange(String province, String city, JsonBean.AreaBean area) {

                }
            });
        }
        new XPopup.Builder(mContext)
                .asCustom(popup)
                .show();
    }

    // Looks up the stored area code and shows the full province/city/area name in the input
    private String getAreaValue(){
        if(TextUtils.isEmpty(code)){
            return "";
        }
        // province.json is read and parsed on every call. Only third-level area codes are matched,
        // walking each province, then its cities, then their child areas.
        ArrayList<JsonBean> jsonBean = CityPickerPopup.parseData(CityPickerPopup.readJson(getContext(), "province.json"));
        for (int x = 0; x < jsonBean.size(); x++) {
            for (int y = 0; y < jsonBean.get(x).getCityList().size(); y++) {
                if(jsonBean.get(x).getCityList().get(y).getChildren()==null||jsonBean.get(x).getCityList().get(y).getChildren().isEmpty()){
                    continue;
                }
                for (JsonBean.AreaBean area : jsonBean.get(x).getCityList().get(y).getChildren()) {
                    if(area.getCode().equals(code)){
                        // Copies of the loop indexes are needed because the anonymous Runnable can
                        // only capture effectively final locals.
                        final  int finalX = x;
                        final int finalY = y;
                        mEdtInput.post(new Runnable() {
                            @Override
                            public void run() {
                                // The search does not stop at a match, so if several areas share
                                // the code, each one posts text and the last posted is what stays.
                                mEdtInput.setText(jsonBean.get(finalX).getName()+jsonBean.get(finalX).getCityList().get(finalY).getName()+area.getName());
                            }
                        });

                    }

                }
            }

        }
        return "";
    }
}
