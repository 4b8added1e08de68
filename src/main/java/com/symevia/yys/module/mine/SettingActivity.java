/*
 * Settings screen that sends the user to the personal info, password, theme, security and web-page
 * screens, and handles logout. The public methods that take a View are click handlers. The web
 * pages share one URL pattern built from HttpConstant, the token, and a per-page id. Logout asks
 * for confirmation, calls PassportPresenter.logout, and on reply 1042 clears the stored user,
 * opens the login screen, and finishes both MainActivity.mActivity and this activity. A successful
 * personal-info edit sets a flag, and every back path turns that flag into RESULT_OK for this
 * screen's own caller.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.R;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.security.SecurityCenterActivity;
import com.symevia.yys.module.passport.LoginActivity;
import com.symevia.yys.module.passport.WebViewActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.widgets.CustomToolBar;

public class SettingActivity extends BaseMvpActivity<PassportPresenter> {

    private CustomToolBar mCustomToolBar;    //ToolBar
    /**
     * Becomes true after PersonalInfoActivity returns RESULT_OK and is read only by onBackClick.
     */
    private boolean needOnActivityResult = false;

    /**
     * Matched in onActivityResult to recognise the personal-info result.
     */
    private final int REQUEST_CODE_PERSONAL_INFO = 101;
    /**
     * Built on the first logout tap and reused afterwards, so the dialog and its listener are
     * created only once.
     */
    private ConfirmPopupView confirmPopupView;

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, this);
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
    }

    @Override
    protected void initData() {
        super.initData();
        // The toolbar back icon goes through onBackClick like the hardware back key, so the result
        // flag is passed on whichever way the user leaves.
        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * 点击个人信息
     *
     * @param view 个人信息按钮
     */
    public void personalInfo(View view) {
        Intent intent = new Intent(mContext, PersonalInfoActivity.class);
        // Started for a result so that a successful save can be passed further up when this screen
        // closes.
        startActivityForResult(intent, REQUEST_CODE_PERSONAL_INFO);
    }

    public void changePwd(View view) {
        Intent intent = new Intent(mContext, ChangePwdActivity.class);
        startActivity(intent);
    }

    public void appTheme(View view) {
        Intent intent = new Intent(mContext, ThemeActivity.class);
        startActivity(intent);
    }

    /**
     * 使用说明
     *
     * @param view 使用说明按钮
     */
    public void userGuide(View view) {
        Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "guide");
        // The URL is baseWebViewUrl + "token=" + tokenStr + "&table=2&id=2"; the pages differ only
        // in id, which is 1 for the agreement, 2 for the guide and 3 for about.
        bundle.putString("url", HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=2&id=2");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 关于我们
     *
     * @param view 关于我们按钮
     */
    public void about(View view) {
        Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "about");
        bundle.putString("url", HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=2&id=3");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 注销当前帐号
     *
     * @param view 注销当前帐号
     */
    public void logout(View view) {
        if (confirmPopupView == null) {
            confirmPopupView = new XPopup.Builder(SettingActivity.this)
                    .asConfirm(getString(R.string.logout), getString(R.string.dialog_logout),
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The dialog is dismissed right after the request is sent; the
                                    // account is cleared only when the 1042 reply arrives.
                                    mPresenter.logout();
                                    confirmPopupView.dismiss();
                                }
                            })
                    .bindLayout(R.layout.view_dialog_ok_alert);
        }
        confirmPopupView.show();
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        // Request code 1042 is the logout reply; no other code is handled here.
        if (requestCode == 1042) {
            //清空用户信息
            UserManager.getInstance(mContext).clearUser();

            //跳转到登陆界面
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            // MainActivity keeps a static reference that may be null, so it is checked before
            // finishing, leaving only the login screen open.
            if (MainActivity.mActivity != null) {
                MainActivity.mActivity.finish();
            }
            finish();
        }
    }

    public void toPrivacyPolicy(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "userAgreement");
        bundle.putString("url", HttpConstant.baseWebViewUrl + "token=" + HttpConstant.tokenStr + "&table=2&id=1");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void security(View view) {
        startActivity(new Intent(SettingActivity.this, SecurityCenterActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful personal-info result sets the flag; a cancel leaves it unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PERSONAL_INFO) {
            needOnActivityResult = true;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and sent to onBackClick, so the default back handling does not
        // finish the activity without setting the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick() {
        // Without the flag, the activity finishes with no result set.
        if (needOnActivityResult) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_setting;
    }
}
