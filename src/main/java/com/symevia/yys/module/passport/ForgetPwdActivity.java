/*
 * Resets a forgotten password. The user requests a verification code for the entered mobile, then
 * submits the mobile, code, new password and confirmation to PassportPresenter.forgetPwd. A 1002
 * success result closes the screen, and other results only reach the base class.
 */
package com.symevia.yys.module.passport;

import android.view.View;
import android.widget.Button;

import com.symevia.yys.R;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.widgets.form.FormInputNormalView;

public class ForgetPwdActivity extends BaseMvpActivity<PassportPresenter> {

    private Button mBtnCode;
    private FormInputNormalView mFivMobile, mFivCode, mFivPwd, mFivConfirmPwd;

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
        mFivPwd = findViewById(R.id.fiv_pwd);
        mFivConfirmPwd = findViewById(R.id.fiv_confirm_pwd);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        super.onSuccess(requestCode, obj);
        if (requestCode == 1002) {
            // Finishing returns to the screen that launched this one, such as the login screen's
            // forget-password link.
            finish();
        }
    }

    // 获取验证码
    public void getCheckCode(View view) {
        hideSoftInput();
        mPresenter.getCheckCode(mBtnCode, mFivMobile.getEditTextValue(), 3);
    }

    public void submit(View view) {
        hideSoftInput();
        String mobile = mFivMobile.getEditTextValue();
        String checkCode = mFivCode.getEditTextValue();
        String pwd = mFivPwd.getEditTextValue();
        String confirmPwd = mFivConfirmPwd.getEditTextValue();
        // Both password fields go to the presenter unchanged; this screen does not compare them
        // itself.
        mPresenter.forgetPwd(mobile, checkCode, pwd, confirmPwd);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_forget_pwd;
    }
}
