/*
 * Handles the WeChat login callback and turns it into an app login. onCreate passes the launching
 * intent to the WeChat SDK, which calls onResp; on success the auth code goes through two chained
 * asynchronous OkHttp requests, first exchanging it for an access token and openid, then fetching
 * the user's profile. The openid and nickname are kept in the fields and in AppContext before the
 * presenter's loginWithWechat is called. onSuccess then routes by message: 1000 carries whether
 * the account is already registered and picks the next screen, and 1004 opens the main screen.
 */
package com.symevia.yys.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.context.AppContext;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.passport.BoundMobileActivity;
import com.symevia.yys.module.passport.JobInterestActivity;
import com.symevia.yys.module.passport.LoginActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXEntryActivity extends BaseMvpActivity<PassportPresenter> implements IWXAPIEventHandler {
    /**
     * One client serves both the token and the profile request, so they share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * These fields are written from OkHttp's callback threads, not the main thread.
     */
    private String weixinOpenid;    // 微信openid
    private String wxNickName;        // 微信名
    private String access_token;        // token

    @Override
    protected int attachLayoutRes() {
        // Returns 0 rather than a layout resource; the activity does its work in callbacks and
        // then finishes or hands off to another screen.
        return 0;
    }

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化微信api
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Delivers the WeChat result carried by the launching intent to this handler's onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        LogUtils.d("onResp: 回调");
        // Only ERR_OK continues; cancel, denial and any other code just close the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                String code;
                // 1.判断是否登录成功
                SendAuth.Resp loginResp = (SendAuth.Resp) resp;
                // The response is read as a SendAuth result; its code is the authorization code
                // that the token request below exchanges.
                code = loginResp.code;
                String state = loginResp.state;
                LogUtils.d("onResp(code): " + code);
                // 登录成功
                try {
                    // The call only enqueues the request and returns at once, so network errors
                    // show up in the callback, not in this catch.
                    getAccess_token(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 通过code获取access_token
     * <p>
     * 正确返回
     * <p>
     * {
     * "access_token":"ACCESS_TOKEN",
     * "expires_in":7200,
     * "refresh_token":"REFRESH_TOKEN",
     * "openid":"OPENID",
     * "scope":"SCOPE",
     * "unionid": "UNIONID"
     * }
     *
     * @param code 登录返回微信唯一
     * @throws Exception
     */
    private void getAccess_token(String code) throws Exception {
        // grant_type=authorization_code asks the WeChat OAuth endpoint to trade the code for
        // access_token and openid, which the callback in run reads.
        String acces_token_url = HttpConstant.wechatApiUrl + "sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        run(acces_token_url);
    }

    public void run(String url) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // enqueue runs the request on OkHttp's dispatcher and calls back there, so both callbacks
        // below run off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the activity stays open and no further step
                // runs.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status stops here before parsing, so no profile request is made.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                try {
                    // string() consumes the body, which can be read only once.
                    JSONObject tokenObj = JSONObject.parseObject(response.body().string());
                    weixinOpenid = tokenObj.getString("openid");
                    AppContext.setWeixinOpenid(weixinOpenid);
                    access_token = tokenObj.getString("access_token");
                    LogUtils.d("weixinOpenid(1):" + weixinOpenid);
                    // Chains the second request with this response's openid and token; note the
                    // argument order is openid first.
                    getUserInfo(weixinOpenid, access_token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户个人信息
     *
     * @param access_token access_token
     * @param openid       openid
     * @throws Exception
     */
    private void getUserInfo(String openid, String access_token) throws Exception {
        // Both query values come from the token response parsed in run.
        String url = HttpConstant.wechatApiUrl + "sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        runUser(url);
    }

    public void runUser(String url) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                try {
                    JSONObject usersObj = JSONObject.parseObject(response.body().string());
                    // The openid is read again from the profile and overwrites the one stored in
                    // the token step.
                    weixinOpenid = usersObj.getString("openid");
                    AppContext.setWeixinOpenid(weixinOpenid);
                    wxNickName = usersObj.getString("nickname");
                    AppContext.setWxNickName(wxNickName);

                    LogUtils.d("weixinOpenid(2):" + weixinOpenid);
                    LogUtils.d("wxNickName:" + wxNickName);
                    // Runs on the OkHttp callback thread; the presenter's outcome is handled in
                    // onSuccess below.
                    mPresenter.loginWithWechat(weixinOpenid, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSuccess(int msg_id, Object obj) {
        super.onSuccess(msg_id, obj);
        // For 1000, obj is unboxed from a Boolean telling whether this WeChat account is already
        // registered.
        if (msg_id == 1000) {
            boolean isRegist = (boolean) obj;
            if (isRegist) {
                // 注册过，直接跳转
                if (mPresenter.checkJobInterest()) {
                    // When checkJobInterest is true, job-interest selection opens first, and both
                    // this activity and the still-open login screen are closed so Back does not
                    // return to them.
                    startActivity(new Intent(mContext, JobInterestActivity.class));
                    finish();
                    // LoginActivity.mActivity is a static reference that can be null once the
                    // login screen is gone, hence the check.
                    if (LoginActivity.mActivity != null) {
                        LoginActivity.mActivity.finish();
                    }
                } else {
                    // Otherwise requests the main module for the stored user's role; MainActivity
                    // opens when message 1004 arrives.
                    mPresenter.getMainModule(UserManager.getInstance(mContext).getUserInfo().getRole_id());
                }
            } else {
                // 没有注册过，跳转至绑定手机界面
                startActivity(new Intent(mContext, BoundMobileActivity.class));
                // Unregistered accounts go to phone binding; unlike the other branches, the login
                // screen is left open here.
                finish();
            }
        } else if (msg_id == 1004) {
            // 1004 opens the main screen and closes this activity and the login screen.
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
            if (LoginActivity.mActivity != null) {
                LoginActivity.mActivity.finish();
            }
        }
    }

    @Override
    public void onError(int msg_id, int code, String desc) {
        super.onError(msg_id, code, desc);
    }
}
