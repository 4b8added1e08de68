package com.symevia.yys.wxapi;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.manager.GetCodeTimerManager;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.passport.BoundMobileActivity;
import com.symevia.yys.module.passport.JobInterestActivity;
import com.symevia.yys.module.passport.LoginActivity;
import com.symevia.yys.module.passport.RegisterIosActivity;
import com.symevia.yys.module.passport.RegisterWechatActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The WeChat log-in from the code that WeChat hands WXEntryActivity: the server's replacement stands in
 * for WeChat's sign-in server too (the yys.wechat setting), turning the code into the account's open id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WechatLoginTest {

    /** The tap tells when WeChat is missing; with WeChat it sends WeChat the auth request; a sign-in WeChat hands back cancelled closes the entry screen. */
    @Test
    public void wechatButtonSendsTheAuthRequestAndTakesTheAnswer() throws Exception {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.layout_wechat);
        // Without WeChat installed the tap only shows a toast and starts nothing.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Installed after the first tap, so one log-in screen covers both cases.
        installWechat();
        click(login, R.id.layout_wechat);
        Intent toWechat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        assertEquals("weixin://sendreq?appid=YOUR_WX_APP_ID", toWechat.getStringExtra("_mmessage_content"));
        // The request is read back from the intent's extras to check the scope WeChat is asked
        // for.
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWechat.getExtras()).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = launch(WXEntryActivity.class, AppTestSupport.fromWechat(resp));
        // A cancelled sign-in closes the entry screen and opens no other screen.
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    /** A registered open id logs in: the main tabs open and the log-in screen closes. */
    @Test
    public void registeredOpenIdOpensTheMainTabs() {
        // Launched first so that its closing after the WeChat answer can be checked.
        LoginActivity login = launch(LoginActivity.class, null);
        WXEntryActivity entry = signedIn("oWx_test_openid_0004");
        MainActivity main = next(entry, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("赵微信", UserManager.getInstance(main).getUserInfo().getNickname());
    }

    /** An unknown open id binds an account's mobile (a wrong code first): the account then logs in with WeChat. */
    @Test
    public void unknownOpenIdBindsAnExistingMobile() throws Exception {
        BoundMobileActivity bound = next(signedIn("oWx_bind_0101"), BoundMobileActivity.class);
        screen(bound, "wechat-bound-mobile");
        String code = sendCode(bound, "13800000001");
        // This step is refused only while the code the server sent is not 000000.
        edit(bound.findViewById(R.id.fiv_code)).setText("000000");
        click(bound, R.id.btn_submit);
        await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the binding screen open for a second try.
        assertFalse(bound.isFinishing());

        edit(bound.findViewById(R.id.fiv_code)).setText(code);
        click(bound, R.id.btn_submit);
        await("the main tabs", bound::isFinishing);
        next(bound, MainActivity.class);
        // Asked of the server directly: the open id now logs in as the account of this mobile.
        assertEquals("13800000001", loginWechat("oWx_bind_0101").getJSONObject("user_msg").getString("mobile"));
    }

    /** An unknown open id with a new mobile goes on to registration (a required field left empty first); the new account is the open id's. */
    @Test
    public void unknownOpenIdWithNewMobileRegisters() throws Exception {
        BoundMobileActivity bound = next(signedIn("oWx_new_0102"), BoundMobileActivity.class);
        // No account has this mobile, so the submit goes on to registration instead of the main
        // tabs.
        edit(bound.findViewById(R.id.fiv_code)).setText(sendCode(bound, "13900000102"));
        click(bound, R.id.btn_submit);
        RegisterWechatActivity register = (RegisterWechatActivity) awaitNext(bound, RegisterWechatActivity.class);
        fillForm(register, register::toRegister, "周新微");
        assertEquals("13900000102", loginWechat("oWx_new_0102").getJSONObject("user_msg").getString("mobile"));
    }

    /** The second-account log-in: unknown, it registers the account; then it logs in, to the job interests of the new user. */
    @Test
    public void secondAccountRegistersThenLogsIn() throws Exception {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        // Called directly with no view; the first call finds no account and opens registration.
        login.appleLogin(null);
        RegisterIosActivity register = (RegisterIosActivity) awaitNext(login, RegisterIosActivity.class);
        fillForm(register, register::toRegister, "孙苹果");

        // The same call again now finds the account made above and logs in.
        login.appleLogin(null);
        await("the log-in", login::isFinishing);
        // A newly registered user goes to the job interests, not to the main tabs.
        next(login, JobInterestActivity.class);
        assertEquals("孙苹果", UserManager.getInstance(login).getUserInfo().getNickname());
    }

    /** WeChat's refresh broadcast reaches AppRegister, which registers the app's id with WeChat. */
    @Test
    public void appRegisterRegistersTheAppOnWechatsBroadcast() throws Exception {
        installWechat();
        // setPackage keeps the broadcast to this app's own receivers.
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app().getPackageName()));
        // Runs the receiver and any broadcast it sends in turn.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> registered = new ArrayList<>();
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                registered.add(sent.getStringExtra("_mmessage_content"));
            }
        }
        // The singleton list requires exactly one registration, carrying the app id.
        assertEquals(Collections.singletonList("weixin://registerapp?appid=YOUR_WX_APP_ID"), registered);
    }

    /** The WeChat app as the SDK finds it: its package, signed with the certificate the SDK checks for. */
    private static void installWechat() throws Exception {
        // The certificate is read from the SDK's own field, so the installed package passes the
        // SDK's signature check whatever that value is.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    /** WXEntryActivity given the code that WeChat hands back once the account with the open id has authorised the app. */
    private static WXEntryActivity signedIn(String openId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = server().wechat().authorise(openId, "微信用户");
        WXEntryActivity entry = launch(WXEntryActivity.class, AppTestSupport.fromWechat(resp));
        // The entry screen finishes once it has handled the code, so callers can take the screen
        // it started with next().
        await("the answer to the WeChat log-in", entry::isFinishing);
        return entry;
    }

    private static String sendCode(BoundMobileActivity bound, String mobile) throws Exception {
        // A countdown left running by an earlier test in this JVM would hold the get-code tap back.
        Field timers = GetCodeTimerManager.class.getDeclaredField("mInstance");
        timers.setAccessible(true);
        timers.set(null, null);
        edit(bound.findViewById(R.id.fiv_mobile)).setText(mobile);
        click(bound, R.id.btn_code);
        await("the code", () -> server().smsCode(mobile) != null);
        // The countdown runs out here, so that it holds back no later screen's code button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Read only after the wait above has seen a code for this mobile.
        return server().smsCode(mobile);
    }

    /** Fills the registration form: submitted with the name empty first (refused), then name and company. */
    private static void fillForm(Activity register, java.util.function.Consumer<View> submit, String name) {
        LinearLayout form = register.findViewById(R.id.layoutView);
        // The form's fields appear after it loads; two are needed, name then company.
        await("the registration form", () -> edits(form).size() >= 2);
        screen(register, "register-" + register.getClass().getSimpleName());
        // The submit handler is called with no view, as it would be from a click on the button.
        submit.accept(null);
        assertEquals("请完善姓名", ShadowToast.getTextOfLatestToast());
        // Fields are taken in depth-first child order: the first is the name, the second the
        // company.
        edits(form).get(0).setText(name);
        edits(form).get(1).setText("测试公司");
        submit.accept(null);
        await("the registration", register::isFinishing);
    }

    private static Activity awaitNext(Activity from, Class<? extends Activity> type) {
        await(type.getSimpleName(), () -> {
            // peek leaves the intent for next(); an intent for another screen at the head of the
            // queue keeps this waiting until this screen's intent is next.
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && type.getName().equals(started.getComponent().getClassName());
        });
        return next(from, type);
    }

    private static EditText edit(View view) {
        // The first EditText in depth-first order; a view holding none makes get(0) throw.
        return edits(view).get(0);
    }

    /**
     * Depth-first in child order: the view itself if it is an EditText, an empty list for any
     * other view that is not a group.
     */
    private static List<EditText> edits(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(edits(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static JSONObject loginWechat(String openId) {
        // Goes straight to the server, not through the app's screens.
        return AppTestSupport.call("App.Passport_Passport.LoginWechat", "open_id", openId).getJSONObject("data");
    }
}
