/*
 * Screen for creating a new user or editing an existing one, chosen by the "from" intent extra.
 * initData reads the extras, sets the title and posts UPDATE_DATA to MyHandler, which calls
 * updataData on a later pass of the main loop. updataData builds a JSON descriptor for each form
 * widget from fixed option lists and the shared lists in ModuleConstant, and preselects values
 * from the extras when editing. The submit button sends the form values to the presenter's addUser
 * or editUser, and onSuccess closes the screen with RESULT_OK for codes 1029 and 1030.
 */
package com.symevia.yys.module.backstage.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.RoleOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.form.FormChooseView;
import com.symevia.yys.widgets.form.FormInputNormalView;
import com.symevia.yys.widgets.form.FormSpinnerView;
import com.symevia.yys.widgets.form.FormTimeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description - 新增用户
 */
public class AddUserActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;
    private FormSpinnerView mFsvSex;
    private FormSpinnerView mFsvDepart;
    private FormSpinnerView mFsvTrial;
    private FormChooseView mFcvPosition;
    private FormInputNormalView mFivMobile;
    private FormInputNormalView mFivName;
    private FormSpinnerView mFsvRole;
    private Button mBtnSubmit;
    private FormTimeView mFsvTrialTime;
    /**
     * Kept after initData so that updataData can read the edit values (name, mobile, sex,
     * departmentId, roleId, positionIds, trial, trialTime) later.
     */
    private Bundle mBundle;
    /**
     * "add" means create; any other value takes the edit path in initData and on submit, but
     * updataData prefills only when the value is exactly "edit".
     */
    private String from;
    /**
     * Set only on the edit path; it stays 0 when adding.
     */
    private int id;
    /**
     * Message code that MyHandler maps to updataData.
     */
    private final int UPDATE_DATA = 1;          // 更新数据

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_add_user;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mFivName = findViewById(R.id.fiv_title);
        mFivMobile = findViewById(R.id.fiv_mobile);
        mFsvSex = findViewById(R.id.fsv_sex);
        mFsvDepart = findViewById(R.id.fsv_depart);
        mFsvRole = findViewById(R.id.fsv_role);
        mFcvPosition = findViewById(R.id.fsv_position);
        mFsvTrial = findViewById(R.id.fsv_trial);
        mFsvTrialTime = findViewById(R.id.fsv_trial_time);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        // If extras exist, they must contain "from", because equals is called on it directly.
        if (mBundle != null) {
            from = mBundle.getString("from");
            if (from.equals("add")) {
                mCustomToolBar.setTitleString(R.string.title_add_user);
            } else {
                mCustomToolBar.setTitleString(R.string.title_edit_user);
                id = mBundle.getInt("id");
            }
        } else {
            // With no extras the screen cannot tell add from edit, so it shows an error and
            // closes; the return skips posting the update message.
            showToast(R.string.error_unknow);
            finish();
            return;
        }
        // Filling the form is deferred to the handler instead of being called directly, so it runs
        // after the current lifecycle callback returns.
        mMyHandler.sendEmptyMessage(UPDATE_DATA);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that FastClickUtil counts as a rapid repeat, so one press sends a
                // single request.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(mFsvTrialTime.getValue());
                if (from.equals("add")) {
                    // The add path sends the mobile number and the chosen positions; the edit path
                    // below sends the id instead and passes neither, matching the mobile field
                    // being locked in edit mode.
                    mPresenter.addUser(mFivName.getEditTextValue(), mFivMobile.getEditTextValue(), mFsvSex.getValue(), mFsvDepart.getValue(),mFcvPosition.getValue(), mFsvRole.getValue(), mFsvTrial.getValue(), mFsvTrialTime.getValue());
                } else {
                    mPresenter.editUser(id, mFivName.getEditTextValue(), mFsvSex.getValue(), mFsvDepart.getValue(), mFsvRole.getValue(), mFsvTrial.getValue(), mFsvTrialTime.getValue());
                }
            }
        });
        mFsvTrial.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int code) {
                // Only code 1 is acted on. Position 0 is the first option, trial_true, so picking
                // it shows the trial time field and picking position 1 (trial_false) hides it.
                if (code == 1) {

                    if (position == 0) {
                        mFsvTrialTime.setVisibility(View.VISIBLE);
                    } else {
                        mFsvTrialTime.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * 数据渲染界面
     */
    private void updataData() {
        if (from.equals("edit")) {      // 编辑用户信息
            mFivName.setText(mBundle.getString("name"));
            mFivMobile.setText(mBundle.getString("mobile"));
            // The mobile number cannot be changed when editing.
            mFivMobile.getEdtInput().setEnabled(false);
        }
        // 性别
        JSONObject jsonObjectSex = new JSONObject();
        JSONArray jsonArraySex = new JSONArray();
        jsonArraySex.add("男");
        jsonArraySex.add("女");
        jsonObjectSex.put("title", "性别");
        jsonObjectSex.put("content", jsonArraySex);
        if (from.equals("edit")) {
            // A sex value of 1 maps to the first option; any other value, including a missing key
            // (read as 0), maps to the second.
            jsonObjectSex.put("value", mBundle.getInt("sex") == 1 ? "男" : "女");
        }
        mFsvSex.setData(jsonObjectSex);
        // 部门
        JSONObject jsonObjectDepart = new JSONObject();
        JSONArray jsonArrayDepart = new JSONArray();
        // If the shared department list is null or empty, the spinner gets no options and no
        // preselected value.
        if (ModuleConstant.departments != null && !ModuleConstant.departments.isEmpty()) {
            for (DepartmentOV department : ModuleConstant.departments) {
                jsonArrayDepart.add(department.getDepartment_name());
                if (from.equals("edit")) {
                    // The preselection matches by id. If no department matches, no "value" key is
                    // set; if several match, the last one wins.
                    if (department.getId() == mBundle.getInt("departmentId")) {
                        jsonObjectDepart.put("value", department.getDepartment_name());
                    }
                }
            }
        }
        // Titles come from ModuleConstant.configs, which must already be loaded before this screen
        // opens.
        jsonObjectDepart.put("title", ModuleConstant.configs.getDepartment_title());
        jsonObjectDepart.put("content", jsonArrayDepart);
        mFsvDepart.setData(jsonObjectDepart);
        // 岗位
        JSONObject jsonObjectPosition = new JSONObject();
        JSONArray jsonArrayPosition = new JSONArray();
        List<String> positionIds = new ArrayList<>();
        if (from.equals("edit")) {
            // A comma list such as "3,7" becomes ["3","7"], and a single id "5" becomes ["5"]; an
            // empty or missing string leaves the list empty, so nothing is preselected.
            String positionIdStr = mBundle.getString("positionIds");
            if (!TextUtils.isEmpty(positionIdStr)) {
                if (positionIdStr.contains(",")){
                    Collections.addAll(positionIds, positionIdStr.split(","));
                } else {
                    positionIds.add(positionIdStr);
                }
            }
        }
        if (ModuleConstant.positions != null && !ModuleConstant.positions.isEmpty()) {
            for (PositionMsgOV position : ModuleConstant.positions) {
                JSONObject obj = new JSONObject();
                // Ids are compared as strings, so position id 7 is marked selected when the list
                // holds "7".
                if (!positionIds.isEmpty() && positionIds.contains("" + position.getId())){
                    obj.put("isSel", true);
                } else {
                    obj.put("isSel", false);
                }
                obj.put("title" , position.getPosition_name());
                obj.put("id", position.getId());
                jsonArrayPosition.add(obj);
            }
        }
        jsonObjectPosition.put("title", ModuleConstant.configs.getPosition_title());
        jsonObjectPosition.put("placeholder", "请选择" + ModuleConstant.configs.getPosition_title() + "(可多选)");
        jsonObjectPosition.put("content", jsonArrayPosition);
        mFcvPosition.setData(jsonObjectPosition);
        if (from.equals("edit")) {
            // The chooser is set to mode 2 when editing and mode 0 when adding.
            mFcvPosition.setMode(2);
        } else {
            mFcvPosition.setMode(0);
        }

        // 角色
        JSONObject jsonObjectRole = new JSONObject();
        JSONArray jsonArrayRole = new JSONArray();
        // Roles follow the same pattern as departments, matched against the "roleId" extra.
        if (ModuleConstant.roles != null && !ModuleConstant.roles.isEmpty()) {
            for (RoleOV role : ModuleConstant.roles) {
                jsonArrayRole.add(role.getRole_name());
                if (from.equals("edit")) {
                    if (role.getId() == mBundle.getInt("roleId")) {
                        jsonObjectRole.put("value", role.getRole_name());
                    }
                }
            }
        }
        jsonObjectRole.put("title", "角色");
        jsonObjectRole.put("content", jsonArrayRole);
        mFsvRole.setData(jsonObjectRole);
        // 是否试用
        JSONObject jsonObjectTrial = new JSONObject();
        JSONArray jsonArrayTrial = new JSONArray();
        jsonArrayTrial.add(getString(R.string.trial_true));
        jsonArrayTrial.add(getString(R.string.trial_false));
        jsonObjectTrial.put("title", getString(R.string.title_user_trial));
        jsonObjectTrial.put("content", jsonArrayTrial);
        if (from.equals("edit")) {
            // A trial value of 1 selects trial_true and shows the time field; any other value
            // selects trial_false and hides it. In add mode the visibility is left as the layout
            // sets it.
            jsonObjectTrial.put("value", mBundle.getInt("trial") == 1 ? getString(R.string.trial_true) : getString(R.string.trial_false));
            if (mBundle.getInt("trial") == 1) {
                mFsvTrialTime.setVisibility(View.VISIBLE);
            } else {
                mFsvTrialTime.setVisibility(View.GONE);
            }
        }
        mFsvTrial.setData(jsonObjectTrial);
        // 试用时间
        JSONObject jsonObjectTrialTime = new JSONObject();
        jsonObjectTrialTime.put("title", getString(R.string.title_trial_time));
        jsonObjectTrialTime.put("placeholder", getString(R.string.hint_trial_time));
        // Type 6 is passed through to FormTimeView unchanged.
        jsonObjectTrialTime.put("type", 6);
        if (from.equals("edit")) {
            // The stored trial time string is shown as it is; in add mode the field shows only its
            // placeholder.
            jsonObjectTrialTime.put("value", mBundle.getString("trialTime"));
        }
        mFsvTrialTime.setData(jsonObjectTrialTime);
    }


    /**
     * Created during field initialisation, so it is ready before initData posts UPDATE_DATA.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    private class MyHandler extends Handler{
        /**
         * The activity is held through a WeakReference, so a pending message does not on its own
         * keep the activity reachable.
         */
        private WeakReference<Activity> mReference;
        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped and updataData is
            // not run.
            if (mReference.get() == null) return;
            switch (msg.what) {
                case UPDATE_DATA:   //更新数据
                    updataData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int code, Object data) {
        super.onSuccess(code, data);
        // Only these two codes set RESULT_OK, so the launching screen can tell that the save went
        // through, and then close this one. All other codes get only the base class handling.
        if (code == 1029 || code == 1030) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
