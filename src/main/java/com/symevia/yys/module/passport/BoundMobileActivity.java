/*
 * Binds a mobile number to an account. The user requests a verification code, then submits the
 * number and code through PassportPresenter, and onSuccess routes the outcome. A false 1003 result
 * opens RegisterWechatActivity with the entered mobile and code. A true one opens
 * JobInterestActivity when the presenter's interest check passes; otherwise it requests
 * main-module data, and the 1004 result opens MainActivity. Both of those exits finish this screen
 * and any LoginActivity still held in its static field.
 */
package com.symevia.yys.module.passport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symevia.yys.R;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.form.FormInputNormalView;

public class BoundMobileActivity extends BaseMvpActivity<PassportPresenter> {

    private Button mBtnCode, mBtnSubmit;
    private FormInputNormalView mFivMobile, mFivCode;
    private CustomToolBar mCustomToolBar;

    /**
     * Holds the latest instance, assigned in initData; nothing in this file reads it back.
     */
    public static BoundMobileActivity mActivity;

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mFivMobile = findViewById(R.id.fiv_mobile);
        mFivCode = findViewById(R.id.fiv_code);
        mBtnCode = findViewById(R.id.btn_code);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mCustomToolBar = findViewById(R.id.customToolBar);
    }

    @Override
    protected void initData() {
        super.initData();
        mActivity = this;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        super.onSuccess(requestCode, obj);
        if (requestCode == 1003) {
            // The payload is cast to boolean. A false value sends the user to registration with
            // the form values in the extras, so the mobile and code they typed carry over.
            if (!(boolean)obj){
                // 走注册页面
                Intent toRegisterWeChatIntent = new Intent(mContext, RegisterWechatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mFivMobile.getEditTextValue());
                bundle.putString("code", mFivCode.getEditTextValue());
                toRegisterWeChatIntent.putExtras(bundle);
                startActivity(toRegisterWeChatIntent);
            }else {
                // 去兴趣爱好或去主页
                if (mPresenter.checkJobInterest()) {
                    Intent toJobInterestIntent = new Intent(mContext, JobInterestActivity.class);
                    startActivity(toJobInterestIntent);
                    finish();
                    // Login is finished too, so back navigation from the next screen does not land
                    // on it. The null check covers reaching this screen without a live login
                    // instance.
                    if (LoginActivity.mActivity != null) {
                        LoginActivity.mActivity.finish();
                    }
                }else {
                    // Main-module data is requested for the stored user's role; navigation waits
                    // for the 1004 branch below.
                    mPresenter.getMainModule(UserManager.getInstance(mContext).getUserInfo().getRole_id());
                }
            }
        }
        // 请求的主模块数据
        else if (requestCode == 1004) {
            Intent toMainIntent = new Intent(mContext, MainActivity.class);
            startActivity(toMainIntent);
            finish();
            if (LoginActivity.mActivity != null) {
                LoginActivity.mActivity.finish();
            }
        }
    }

    // 获取验证码
    public void getCheckCode(View view) {
        hideSoftInput();
        // The presenter receives the button itself along with the mobile, and the same constant 3
        // that ForgetPwdActivity passes.
        mPresenter.getCheckCode(mBtnCode, mFivMobile.getEditTextValue(), 3);
    }

    // 确认绑定
    public void submit(View view) {
        hideSoftInput();
        String mobile =  mFivMobile.getEditTextValue();
        String code = mFivCode.getEditTextValue();
        // No validation happens here; both values go to the presenter exactly as typed.
        mPresenter.boundMobile(mobile, code);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_bound_mobile;
    }
}
