/*
 * Shows one selected option in a text view and, when the row is tapped, opens an XPopup list of
 * options anchored to it. setData takes a JSON object: its "content" string holds a JSON array of
 * option strings, and an optional "value" preselects one. From these it fills values, value and
 * position. showPartShadow builds the popup from that state, and a pick in the popup is passed on
 * to the inherited item listener.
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

public class SpinnerView extends BaseLinearLayout<JSONObject> implements SpinnerPartShadowPopupView.OnPopWindowItemClickListener {
    private ConstraintLayout mLayout;
    private TextView mTvSpinner;
    private ImageView mIvSpinner;
    private View mLine;

    /**
     * Options from the last parsed "content" array. They are kept across setData calls that have
     * no "content" or whose content does not parse.
     */
    private List<String> values = new ArrayList<>();
    /**
     * Index of the preselected option. It reaches the popup only when the popup is built.
     */
    private int position;
    private String value;

    private SpinnerPartShadowPopupView popupView;

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // position is reset before the null check, so setData(null) still clears the preselection.
        position = 0;
        if (data == null) return;
        mData = data;
        if (mData.containsKey("content")) {
            JSONArray contents = JSONArray.parseArray(mData.getString("content"));
            if (contents != null) {
                values.clear();
                // Dropping the popup makes showPartShadow rebuild it, so the new option list and
                // position take effect on the next open.
                popupView = null;
                // Each element is cast to String, so an array element that is not a string throws
                // ClassCastException.
                for (Object s : contents) {
                    values.add((String) s);
                }
            }
        }
        // By default the first option is shown: ["A","B"] gives "A" with position 0.
        if (!values.isEmpty()) {
            value = values.get(0);
            mTvSpinner.setText(value);
        } else {
            value = "";

        }

        // A non-empty "value" replaces the shown text even when it is not one of the options;
        // position then stays 0. The loop does not stop at the first match, so ["A","B","A"] with
        // "A" ends with position 2.
        if (mData.containsKey("value") && !TextUtils.isEmpty(mData.getString("value"))) {
            value = mData.getString("value");
            mTvSpinner.setText(value);
            for (int i = 0; i < values.size(); i++) {
                if (value.equals(values.get(i))) {
                    position = i;
                }
            }
        }
        // Re-arms the tap listener after every non-null setData, even if setMode(2) was applied
        // earlier.
        setMode(0);
    }

    public SpinnerView(Context context) {
        this(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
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
    public void initData() {
        super.initData();
        // Same tap handling as setMode(0); the fast-click guard drops taps that come too close
        // together.
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                showPartShadow(mLayout);
            }
        });
    }

    @Override
    public void onPopWindowItemClick(int position) {

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, 1);
        }
    }

    private void showPartShadow(View targetView) {
        hideSoftInput();
        // The popup is built on first show after the options change, so its text view, listener
        // and starting selection are set only then; later calls refresh only the option list.
        if (popupView == null) {
            popupView = (SpinnerPartShadowPopupView) new XPopup.Builder(getContext())
                    .atView(targetView)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow() {
                            // The arrow icon is swapped while the popup is open and restored when
                            // it is dismissed.
                            mIvSpinner.setImageResource(R.mipmap.icon_sl_02);
                        }

                        @Override
                        public void onDismiss() {
                            mIvSpinner.setImageResource(R.mipmap.icon_xl_02);
                        }
                    })
                    .asCustom(new SpinnerPartShadowPopupView(getContext())
                    );
            popupView.setTextview(mTvSpinner);
            popupView.setSelPosition(position);
            popupView.setOnPopWindowItemClickListener(this);
        }
        // A copy is passed, so when setData later clears and refills values, the list the popup
        // holds is not changed.
        popupView.setList(new ArrayList<>(values));
        popupView.show();
    }

    public void setTextGravity(int gravity) {
        mTvSpinner.setGravity(gravity);
    }

    public void showLine() {
        mLine.setVisibility(VISIBLE);
    }

    /**
     * Reads the text view, so it returns whatever is shown, including a "value" that is not among
     * the options.
     */
    public String getValue() {
        return mTvSpinner.getText().toString();
    }

    /**
     * Mode 0 makes the row open the popup and mode 2 makes it ignore taps. Any other mode is
     * stored but leaves the current listener in place.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                mLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        showPartShadow(mLayout);
                    }
                });
                break;
            case 2:
                mLayout.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    public TextView getTvSpinner() {
        return mTvSpinner;
    }
}
