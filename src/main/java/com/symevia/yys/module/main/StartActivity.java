package com.symevia.yys.module.main;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.R;
import com.symevia.yys.bean.UserBeanOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.passport.JobInterestActivity;
import com.symevia.yys.module.passport.LoginActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.OkHttpUtil;
import com.symevia.yys.utils.ThreadPool;
import com.yanzhenjie.permission.AndPermission;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Splash screen: shows a random background and slogan, checks for an app update, then routes to
 * login, the job-interest page or the main page.
 */
public class StartActivity extends BaseMvpActivity<PassportPresenter> {

    private ImageView mIvBg;

    private TextView mTvTitleTop;

    private TextView mTvTitleBottom;

    private UserManager mUserManager;

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this,mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this and the
        // fullscreen flags must stay ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        HttpConstant.init(0);

        // Dynamic shortcuts exist only from API 25 (N_MR1). The fixed id "dynamic_one" makes each
        // launch replace the same "app info" shortcut instead of adding another one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:"+mContext.getPackageName()));
            ShortcutInfo mTestShortcut = new ShortcutInfo.Builder(this, "dynamic_one")
                    .setShortLabel("应用信息")
                    .setLongLabel("应用信息")
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                    .setIntent(intent)
                    .build();
            mShortcutManager.setDynamicShortcuts(Arrays.asList(mTestShortcut));
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        super.initView();

        TextView textVersion = findViewById(R.id.tv_version);
        mIvBg = findViewById(R.id.iv_bg);
        mTvTitleTop = findViewById(R.id.tv_title_top);
        mTvTitleBottom = findViewById(R.id.tv_title_bottom);
        getBackground();
        mUserManager = UserManager.getInstance(mContext);
        textVersion.setText(String.format(mContext.getString(R.string.version), AppUtils.getAppVersionName()));
        checkAppVersion();
    }

    /**
     * Result codes form a chain. jumpTo's token login answers with 1000. From there the app either
     * opens the job-interest page or asks for the main module, which answers with 1004 and opens
     * MainActivity.
     */
    @Override
    public void onSuccess(int what, Object object) {
        super.onSuccess(what, object);
        if (what == 1000) {
            // 查询是否喜好标签的结果
            if (mPresenter.checkJobInterest()) {
                startActivity(new Intent(mContext, JobInterestActivity.class));
                finish();
            } else {
                // 查询单个角色模块信息的请求（启动流程中）
                mPresenter.getMainModule(mUserManager.getUserInfo().getRole_id());
            }
        } else if (what == 1004) {
            // 跳转主页
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }

    /**
     * Any failure in the 1000 or 1004 step falls back to the login screen. Other codes are
     * ignored, and the splash stays open.
     */
    @Override
    public void onError(int what, int errorCode, String reason) {
        if (what == 1000) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else if (what == 1004) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        }
    }

    /**
     * The update check runs only after the file permission is granted, and the request itself runs
     * on ThreadPool. Denial shows a toast and closes the app, so startup goes no further.
     */
    private void checkAppVersion() {
        AndPermission.with(mContext)
                .runtime()
                .permission(CommonConstant.permissionFile)
                .onGranted((List<String> data) -> ThreadPool.execute(() -> OkHttpUtil.getInstance().get(HttpConstant.versionUrl + "apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN&=", null, new OkHttpUtil.XCallBack() {

                    @Override
                    public void onSuccessResponse(String result) {
                        JSONObject version = JSONObject.parseObject(result);
                        LogUtils.d(version.toJSONString());
                        // fastjson's getIntValue gives 0 when "version" is missing, so an answer
                        // without it never prompts an update.
                        if (version.getIntValue("version") > AppUtils.getAppVersionCode()) {
                            String content = !TextUtils.isEmpty(version.getString("changelog")) ?
                                    String.format(getString(R.string.dialog_content_version), version.getString("versionShort"), version.getString("changelog")) :
                                    String.format(getString(R.string.dialog_content_version2), version.getString("versionShort"));

                            // The dialog cannot be closed by back or an outside tap. Its only exit
                            // opens install_url and finishes, so an outdated install never reaches
                            // jumpTo.
                            new XPopup.Builder(mContext)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .asConfirm(mContext.getString(R.string.dialog_title_version), content,
                                            new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    Uri uri = Uri.parse(version.getString("install_url"));
                                                    LogUtils.d(uri);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(intent); //启动浏览器下载
                                                    finish();
                                                }
                                            }).bindLayout(R.layout.view_dialog_ok_alert_only)
                                    .show();
                        } else {
                            jumpTo();
                        }
                    }

                    @Override
                    public void onErrorResponse(int code, String msg) {
                        LogUtils.d(msg);
                        jumpTo();
                    }

                })))
                .onDenied(data -> {
                    Toast.makeText(mContext, R.string.error_system_permission, Toast.LENGTH_SHORT).show();
                    finish();
                })
                .start();
    }

    /**
     * The 2-second delay keeps the splash on screen after the update check before routing on.
     */
    final void jumpTo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cached token is checked with the server rather than trusted as is. The
                // result comes back through onSuccess/onError with code 1000.
                if (mUserManager.haveUserInfoCache()) {
                    // 本地存储了上次登录的用户信息
                    UserBeanOV userBeanOV = JSONObject.parseObject(CacheUtil.getInstance(mContext).readJSONObject("userBean").toString(), UserBeanOV.class);
                    // 校验token有效性的请求
                    mPresenter.loginWithToken(userBeanOV.getToken());
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        }, 2 * 1000);
    }

    /**
     * 获取背景字体
     */

    private void getBackground() {

        // id is 1..3 and picks both the drawable "start1".."start3" and the matching slogan below.
        // getIdentifier returns 0 when no drawable of that name exists.
        Random mRandom = new Random();

       int id = mRandom.nextInt(3) + 1;

        int res = mContext.getResources().getIdentifier("start" + id, "drawable", mContext.getPackageName());

        mIvBg.setImageResource(res);

        mTvTitleTop.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_start_text_alpha_in));
        mTvTitleBottom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_start_text_alpha_in));

        Typeface mTypeface = Typeface.createFromAsset(this.getAssets(), "SentyJournal.ttf");
        mTvTitleTop.setTypeface(mTypeface);
        mTvTitleBottom.setTypeface(mTypeface);

        AbsoluteSizeSpan mAbsoluteSizeSpan = new AbsoluteSizeSpan(35, true);

        // Span offsets are char indices into the literal, end exclusive. Here 7..10 enlarges the 3
        // characters at indices 7, 8 and 9 to 35dp. Editing a text means recounting its offsets.
        if(id == 1){
            String text = "世上没有比学习更简单的事情";
            SpannableString span = new SpannableString(text);
            span.setSpan(mAbsoluteSizeSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitleTop.setText(span);
            mTvTitleTop.setVisibility(View.VISIBLE);
            mTvTitleBottom.setVisibility(View.GONE);
        }else if (id == 2){
            String text = "还知道怎么企业培训不？";
            SpannableString span = new SpannableString(text);
            // 7..9 covers the 2 characters at indices 7 and 8, just before the final "不？".
            span.setSpan(mAbsoluteSizeSpan, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitleBottom.setText(span);
            mTvTitleTop.setVisibility(View.GONE);
            mTvTitleBottom.setVisibility(View.VISIBLE);
        }else {
            String text = "授人以鱼，不如授人以渔";
            SpannableString span = new SpannableString(text);
            // 9..11 covers the last 2 characters of the 11-character text.
            span.setSpan(mAbsoluteSizeSpan, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitleTop.setText(span);
            mTvTitleTop.setVisibility(View.VISIBLE);
            mTvTitleBottom.setVisibility(View.GONE);
        }
    }
}
