/*
 * Runs the login screen in two modes, verification code (type 2, the start mode) and password
 * (type 1). loginTypeCode and loginTypePwd switch the mode, restyling the tabs and showing the
 * matching input. Text watchers keep the login button enabled only while the mobile passes
 * RegexUtils.isMobileSimple and the active mode's field is non-empty. The debounced button or the
 * keyboard GO action calls toLogin, which hands the input to PassportPresenter, and onSuccess
 * routes to JobInterestActivity, MainActivity or RegisterIosActivity. The screen also starts
 * WeChat authorization and opens the reset, registration and user-agreement screens.
 */
package com.symevia.yys.module.passport;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.symevia.yys.R;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.manager.GetCodeTimerManager;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.DelEditText;

public class LoginActivity extends BaseMvpActivity<PassportPresenter> {

    /**
     * The same id is used both to create the WeChat API object and to register the app with it in
     * regWX.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private TextView mTvLoginWithCode, mTvLoginWithPwd;
    private DelEditText mEtMobile, mEtCode;
    private ImageView mIvPwd, mIvViewPwd;
    // 是否显示密码
    private boolean pwdIsVisible = false;
    private EditText mEtPwd;
    private TextView mTvForget, mTvLogin, mTvUserAgreement, mTvPrivacyPolicy;
    private Button mBtnCode, mBtnLogin;
    // 1: 密码登录, 2: 验证码登录
    private int type;
    private IWXAPI mIWXAPI;
    /**
     * Holds the latest instance, assigned in initData. BoundMobileActivity and onSuccess finish it
     * through this field once login moves on.
     */
    public static LoginActivity mActivity;
    private UserManager mUserManager;
    private LinearLayout mLayoutWechat;
    private RelativeLayout mLayoutPwd, mLayoutCode;

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvLoginWithCode = findViewById(R.id.tv_login_with_code);
        mTvLoginWithPwd = findViewById(R.id.tv_login_with_pwd);
        mEtMobile = findViewById(R.id.et_mobile);
        mIvPwd = findViewById(R.id.iv_pwd);
        mEtPwd = findViewById(R.id.et_password);
        mIvViewPwd = findViewById(R.id.iv_view_pwd);
        mTvForget = findViewById(R.id.tv_forget);
        mEtCode = findViewById(R.id.et_code);
        mBtnCode = findViewById(R.id.btn_code);
        mBtnLogin = findViewById(R.id.btn_submit);
        mTvLogin = findViewById(R.id.tv_login);
        mLayoutWechat = findViewById(R.id.layout_wechat);
        mTvUserAgreement = findViewById(R.id.tv_user_agreement);
        mTvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        mLayoutPwd = findViewById(R.id.layout_pwd);
        mLayoutCode = findViewById(R.id.layout_code);
    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.d("reg: " + JPushInterface.getRegistrationID(this));
        mActivity = this;
        // 注册微信
        regWX();

        mUserManager = UserManager.getInstance(mContext);

        // type is set before loginTypeCode, which sets it again and also computes the initial
        // button state and tab styling, so the screen opens in code mode.
        type = 2;

        // 初始化验证码登录
        loginTypeCode(mTvLoginWithCode);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Spaces are stripped from the password as it is typed. setText re-enters this
                // watcher, but the second pass finds no space and stops. Example: typing a space
                // after "ab" gives start 2 and text "ab ", which becomes "ab" with the cursor at
                // min(2, 2) = 2.
                if (charSequence.toString().contains(" ")) {
                    String[] array = charSequence.toString().split(" ");
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < array.length; i++) {
                        buffer.append(array[i]);
                    }
                    mEtPwd.setText(buffer.toString());
                    // Puts the cursor back at the edit position, or at the new end of the text when
                    // removed spaces leave start past it.
                    mEtPwd.setSelection(Math.min(start, buffer.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In password mode the button is enabled only with a non-empty password and a
                // mobile that passes the simple check. In code mode this watcher leaves the button
                // alone.
                if (type == 1) {
                    if (editable.length() > 0) {
                        if (RegexUtils.isMobileSimple(mEtMobile.getText().toString())) {
                            mBtnLogin.setEnabled(true);
                        } else {
                            mBtnLogin.setEnabled(false);
                        }
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                }
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Code mode uses the same rule, with the code field in place of the password.
                if (type == 2) {
                    if (editable.length() > 0) {
                        if (RegexUtils.isMobileSimple(mEtMobile.getText().toString())) {
                            mBtnLogin.setEnabled(true);
                        } else {
                            mBtnLogin.setEnabled(false);
                        }
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                }
            }
        });
        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The mobile watcher re-checks whichever mode is active, because a valid number
                // alone never enables the button.
                if (type == 1) {
                    if (mEtPwd.getText().toString().length() > 0) {
                        if (RegexUtils.isMobileSimple(editable)) {
                            mBtnLogin.setEnabled(true);
                        } else {
                            mBtnLogin.setEnabled(false);
                        }
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                } else if (type == 2) {
                    if (mEtCode.getText().toString().length() > 0) {
                        if (RegexUtils.isMobileSimple(editable)) {
                            mBtnLogin.setEnabled(true);
                        } else {
                            mBtnLogin.setEnabled(false);
                        }
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                }
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps inside FastClickUtil's window are dropped, so one press does not
                // send two login requests.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                toLogin(view);
            }
        });
        mEtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the GO action submits. Returning false for other actions lets the default
                // keyboard handling run.
                if (i == EditorInfo.IME_ACTION_GO) {
                    toLogin(textView);
                    return true;
                }
                return false;
            }
        });
        mEtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_GO) {
                    toLogin(textView);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 登录
     * @param view 控件
     */
    private void toLogin(View view) {
        this.hideSoftInput();
        // The mode chooses code login or password login; any other type value sends nothing.
        if (type == 2) {
            mPresenter.loginWithCode(mEtMobile.getText().toString(), mEtCode.getText().toString(), true);
        } else if (type == 1) {
            mPresenter.loginWithPwd(mEtMobile.getText().toString(), mEtPwd.getText().toString(), true, true);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        super.onSuccess(requestCode, obj);
        // 登录成功
        if (requestCode == 1000) {
            // 检查兴趣爱好
            if (mPresenter.checkJobInterest()) {
                Intent toJobInterestIntent = new Intent(mContext, JobInterestActivity.class);
                startActivity(toJobInterestIntent);
                finish();
            }else {
                // Otherwise main-module data is requested for the stored user's role, and the 1004
                // branch below opens MainActivity.
                mPresenter.getMainModule(mUserManager.getUserInfo().getRole_id());
            }
        }
        // 请求的主模块数据
        else if (requestCode == 1004) {
            Intent toMainIntent =  new Intent(mContext, MainActivity.class);
            startActivity(toMainIntent);
            finish();
        }
        else if (requestCode == 3035) {
            // The 3035 payload is cast to boolean. True follows the same interest-or-main path as
            // a normal login. False opens RegisterIosActivity and leaves this screen open
            // underneath.
            if ((boolean)obj) {
                // 去兴趣爱好或去主页
                if (mPresenter.checkJobInterest()) {
                    Intent toJobInterestIntent = new Intent(mContext, JobInterestActivity.class);
                    startActivity(toJobInterestIntent);
                    finish();
                    if (LoginActivity.mActivity != null) {
                        LoginActivity.mActivity.finish();
                    }
                }else {
                    mPresenter.getMainModule(UserManager.getInstance(mContext).getUserInfo().getRole_id());
                }
            }else {
                Intent toRegisterIosIntent =  new Intent(mContext, RegisterIosActivity.class);
                startActivity(toRegisterIosIntent);
            }
        }
    }

    // 验证码登录方式
    public void loginTypeCode(View view) {
        type = 2;
        if (mEtCode.getText().toString().length() > 0) {
            if (RegexUtils.isMobileSimple(mEtMobile.getText().toString())) {
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setEnabled(false);
            }
        } else {
            mBtnLogin.setEnabled(false);
        }
        // The active tab gets the 40px size and the most-important text color, and the other tab
        // gets the 24px size and the normal color.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvLoginWithCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_40px));
                mTvLoginWithCode.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));
                mLayoutCode.setVisibility(View.VISIBLE);
                mTvLoginWithPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_24px));
                mTvLoginWithPwd.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
                mLayoutPwd.setVisibility(View.GONE);
                mTvForget.setVisibility(View.GONE);
                // 需要重置图片
                mIvPwd.setImageResource(R.mipmap.login_yzm);
            }
        });
    }

    // 密码登录方式
    public void loginTypePwd(View view) {
        type = 1;
        // Switching modes re-evaluates the button at once, because the watchers fire only on edits
        // and the newly shown field may already hold text.
        if (mEtPwd.getText().toString().length() > 0) {
            if (RegexUtils.isMobileSimple(mEtMobile.getText().toString())) {
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setEnabled(false);
            }
        } else {
            mBtnLogin.setEnabled(false);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvLoginWithCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_24px));
                mTvLoginWithCode.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
                mLayoutCode.setVisibility(View.GONE);
                mTvLoginWithPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_40px));
                mTvLoginWithPwd.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));
                mLayoutPwd.setVisibility(View.VISIBLE);
                // The forget-password link is visible only in password mode.
                mTvForget.setVisibility(View.VISIBLE);
                mIvPwd.setImageResource(R.mipmap.login_mm);
            }
        });
    }

    /**
     * 去平台协议页面
     * @param view 控件
     */
    public void toUserAgreement(View view) {
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from","userAgreement");
        // The page URL is the base web URL plus the current token and fixed table and id query
        // values.
        bundle.putString("url", HttpConstant.baseWebViewUrl+"token="+ HttpConstant.tokenStr+"&table=2&id=1");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 去注册页面
     * @param view 控件
     */
    public void toRegister(View view) {
        Intent toRegisterIntent =  new Intent(this, RegisterActivity.class);
        startActivity(toRegisterIntent);
    }

    /**
     * 微信登录
     * @param view 控件
     */
    public void wechatLogin(View view) {
        // Without the WeChat client installed, a toast is shown and no request is sent.
        if (!mIWXAPI.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat to authorize access to the user's profile.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mIWXAPI.sendReq(req);
    }

    /**
     * 获取验证码
     * @param view 控件
     */
    public void getCheckCode(View view) {
        this.hideSoftInput();
        // The presenter receives the button itself and passes 1 as the code type, unlike the 3
        // used by the bind and reset screens.
        mPresenter.getCheckCode(mBtnCode, mEtMobile.getText().toString(), 1);
    }

    /**
     * 显示或隐藏密码
     * @param view 控件
     */
    public void showPwd(View view) {
        if (pwdIsVisible) {
            // A visible password goes back to masked dots; otherwise
            // HideReturnsTransformationMethod shows plain text. The eye icon follows the state.
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvViewPwd.setImageResource(R.mipmap.login_bxs);
        }else {
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIvViewPwd.setImageResource(R.mipmap.login_xs);
        }
        // Swapping the transformation can move the cursor, so it is put back at the end of any
        // existing text.
        if (mEtPwd.getText().length() > 0) {
            mEtPwd.setSelection(mEtPwd.getText().length());
        }
        pwdIsVisible = !pwdIsVisible;
    }

    /**
     * 忘记密码
     * @param view 控件
     */
    public void forgetPwd(View view) {
        Intent forgetPwdIntent = new Intent(mContext, ForgetPwdActivity.class);
        startActivity(forgetPwdIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否需要计算时间
        GetCodeTimerManager.getInstance(mContext).startCount(mBtnCode, false);
    }

    /**
     * 注册微信
     */
    private void regWX() {
        // This must run before wechatLogin, which uses mIWXAPI; initData calls it at startup.
        mIWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        mIWXAPI.registerApp(WX_APP_ID);
    }

    /**
     * apple登录
     * @param view 控件
     */
    public void appleLogin(View view) {
        mPresenter.loginIos();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_login;
    }
}
