/*
 * Sends a password change: submit hides the keyboard and passes the old, new and confirmation
 * values from the three inputs to MinePresenter.changePwd, with no checks of its own, and a
 * code-1016 result from the presenter closes the screen.
 */
package com.symevia.yys.module.mine;

import android.view.View;

import com.symevia.yys.R;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.widgets.form.FormInputNormalView;

public class ChangePwdActivity extends BaseMvpActivity<MinePresenter> {

    private FormInputNormalView mFivOldPwd;
    private FormInputNormalView mFivPwd;
    private FormInputNormalView mFivConfirmPwd;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mFivOldPwd = findViewById(R.id.fiv_old_pwd);
        mFivPwd = findViewById(R.id.fiv_pwd);
        mFivConfirmPwd = findViewById(R.id.fiv_confirm_pwd);
    }


    @Override
    public void onSuccess(int code, Object value) {
        super.onSuccess(code, value);
        // Only code 1016 closes the screen; other codes get just the base class handling called
        // above.
        switch (code) {
            case 1016:
                finish();
                break;
            default:
                break;
        }
    }

    public void submit(View view) {
        hideSoftInput();
        mPresenter.changePwd(mFivOldPwd.getEditTextValue(),
                mFivPwd.getEditTextValue(), mFivConfirmPwd.getEditTextValue());
    }
}
