/*
 * Shows a confirm popup for adding or editing a department: a name field plus a spinner for
 * choosing the parent department, with the result returned through OnDepartmentEditListener.
 * Callers set it up with setTitle, setContent, setData, setBean and setAdd before the content is
 * built. initPopupContent finds the views and initData copies those fields into them only once. On
 * confirm, the name and the chosen pid go into the existing bean or a new DepartmentOV, which is
 * passed to the listener together with isAdd.
 */
package com.symevia.yys.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.symevia.yys.R;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartOptPopupView extends ConfirmPopupView {
    private TextView mTvTitle;
    private View mTitleLine;
    private TextView mTvContent;
    private LinearLayout mLayoutContent;
    private DelEditText mEtContent;
    private LinearLayout mLayoutUp;
    private View mContentLine;
    private TextView mTvCancel;
    private View mBottomHLine;
    private TextView mTvConfirm;
    private TextView mTvDepart;
    private TextView mTvUp;
    private SpinnerView mSvDepart;

    private String title;
    private String content;
    /**
     * Spinner data built by setData: a single "content" key holding the department names in mData
     * order.
     */
    private JSONObject object;
    private List<DepartmentOV> mData = new ArrayList<>();
    private DepartmentOV bean;

    /**
     * Parent id sent on confirm; it is 0 unless setBean supplied one or a spinner pick replaced
     * it.
     */
    private int pid = 0;
    private boolean isAdd;

    public DepartOptPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        initView();
        // initData needs the views found by initView, so these two calls must stay in this order.
        initData();
    }

    public interface OnDepartmentEditListener {
        void departmentEditFinish(DepartmentOV bean, boolean isAdd);
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTitleLine = findViewById(R.id.title_line);
        mTvContent = findViewById(R.id.tv_content);
        mLayoutContent = findViewById(R.id.layout_content);
        mEtContent = findViewById(R.id.et_content);
        mLayoutUp = findViewById(R.id.layout_up);
        mContentLine = findViewById(R.id.content_line);
        mTvCancel = findViewById(R.id.tv_cancel);
        mBottomHLine = findViewById(R.id.bottom_h_line);
        mTvConfirm = findViewById(R.id.tv_confirm);

        // The content text starts hidden; initData shows it again only when content is non-empty.
        mTvContent.setVisibility(GONE);

        mTvDepart = findViewById(R.id.tv_depart);
        mTvUp = findViewById(R.id.tv_up);
        mSvDepart = findViewById(R.id.sv_depart);
    }

    private void initData() {
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(GONE);
        } else {
            mTvContent.setText(content);
            mTvContent.setVisibility(VISIBLE);
        }
        // When bean is null, as for a new department, the name field keeps its layout default.
        if (bean != null && !TextUtils.isEmpty(bean.getDepartment_name())) {
            mEtContent.setText(bean.getDepartment_name());
        }
        mSvDepart.setData(object);
        mSvDepart.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int sonPosition) {
                // Only callbacks whose second argument is 1 change pid. position is used as an
                // index into mData, which matches the spinner rows because setData built the names
                // in mData order.
                if (sonPosition == 1) {
                    pid = mData.get(position).getId();
                }
            }
        });

        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that FastClickUtil counts as a repeat of the previous one.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // An empty name stops here with a hint; the text is not trimmed, so a name made
                // only of spaces passes.
                if (mEtContent.getText().toString().length() == 0) {
                    mTvConfirm.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.hint_depart_name, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // A parent must be chosen only when there are departments to choose from. With a
                // null or empty list, pid keeps its current value, e.g. 0 for a brand new
                // department.
                if (mData != null && !mData.isEmpty()) {
                    if (TextUtils.isEmpty(mSvDepart.getValue())) {
                        mTvConfirm.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.hint_depart_pid, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                }
                // An edited bean is changed in place, so the object passed to setBean carries the
                // new name and pid.
                if (bean != null) {
                    bean.setDepartment_name(mEtContent.getText().toString());
                    bean.setPid(pid);
                } else {
                    bean = new DepartmentOV();
                    bean.setDepartment_name(mEtContent.getText().toString());
                    bean.setPid(pid);
                }
                // This handler does not dismiss the popup.
                if (mOnDepartmentEditListener != null) {
                    mOnDepartmentEditListener.departmentEditFinish(bean, isAdd);
                }
            }
        });
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public List<DepartmentOV> getData() {
        return mData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the caller's list itself rather than a copy, then rebuilds the spinner JSON from it;
     * a null or empty list yields an empty "content" array.
     */
    public void setData(List<DepartmentOV> data) {
        this.mData = data;
        object = new JSONObject();
        JSONArray array = new JSONArray();
        if (mData != null && !mData.isEmpty()) {
            for (DepartmentOV ov : mData) {
                array.add(ov.getDepartment_name());
            }
        }
        object.put("content", array);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_dialog_depart_opt;
    }

    public DepartmentOV getBean() {
        return bean;
    }

    /**
     * bean must not be null, because its pid is read at once to preset the parent selection.
     */
    public void setBean(DepartmentOV bean) {
        this.bean = bean;
        pid = bean.getPid();
    }

    private OnDepartmentEditListener mOnDepartmentEditListener;

    public void setOnDepartmentEditListener(OnDepartmentEditListener departmentEditListener) {
        this.mOnDepartmentEditListener = departmentEditListener;
    }
}
