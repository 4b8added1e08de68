/*
 * Covers three account flows. Registration and the password reset both use sendCode, which enters
 * a mobile number, taps the code button and reads back the code the test server holds for that
 * number. Both then call countdownEnds so the code button is usable again. Registration checks the
 * required name and the new users row, and the reset checks the toast for a mismatched
 * confirmation. The reset also checks the stored MD5 of the new password and logging in with it.
 * Logout checks that the server token is cleared and the local user cache is gone.
 */
package com.symevia.yys.passport;

import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.server;
import static com.symevia.yys.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.R;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.SettingActivity;
import com.symevia.yys.module.passport.ForgetPwdActivity;
import com.symevia.yys.module.passport.LoginActivity;
import com.symevia.yys.module.passport.RegisterActivity;
import com.symevia.yys.widgets.form.FormInputNormalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, reset a forgotten password and log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    @Test
    public void registerWithMobileCodeAndTheIndustryForm() {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        login.toRegister(null);
        RegisterActivity register = next(login, RegisterActivity.class);
        LinearLayout form = register.findViewById(R.id.layoutView);
        // The industry form arrives with four fields, and it must be built before its inputs can
        // be filled.
        await("the industry form", () -> form.getChildCount() == 4);

        String code = sendCode(register, "13900000007");
        field(register, R.id.fiv_code, code);
        // A valid code alone is not enough: the empty name is refused.
        register.toRegister(null);
        assertEquals("请完善姓名", ShadowToast.getTextOfLatestToast());

        ((TextView) form.getChildAt(1).findViewById(R.id.edt_input)).setText("周新人");
        ((TextView) form.getChildAt(2).findViewById(R.id.edt_input)).setText("雅致零售有限公司");
        screen(register, "register");
        register.toRegister(null);
        await("the registration", register::isFinishing);
        // The newly registered user is read as the last row of the users table.
        JSONObject user = server().table("users").getJSONObject(server().table("users").size() - 1);
        assertEquals("13900000007", user.getString("mobile"));
        assertEquals("周新人", user.getString("nickname"));
        // The industry is never set by the test, so 零售 comes from the form's initial choice.
        assertEquals("零售", user.getJSONObject("register_msg").getString("industry_name"));
        countdownEnds();
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        // The password login view has to be shown before its forgot-password link can be clicked.
        click(login, R.id.tv_login_with_pwd);
        click(login, R.id.tv_forget);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        String code = sendCode(forget, "13800000005");
        field(forget, R.id.fiv_code, code);
        field(forget, R.id.fiv_pwd, "654321");
        // The confirmation differs from the password in its last digit, which must produce the
        // mismatch toast.
        field(forget, R.id.fiv_confirm_pwd, "654320");
        forget.submit(null);
        assertEquals(app().getString(R.string.error_input_pwd_different), ShadowToast.getTextOfLatestToast());

        field(forget, R.id.fiv_confirm_pwd, "654321");
        screen(forget, "forget-password");
        forget.submit(null);
        await("the reset", forget::isFinishing);
        // The server keeps the MD5 hex of the typed password, here for the account that was just
        // reset.
        assertEquals(EncryptUtils.encryptMD5ToString("654321"), server().row("users", 5).getString("password"));
        countdownEnds();

        // The login screen stays open under the reset screen, so the test types into it directly.
        type(login, R.id.et_mobile, "13800000005");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_submit);
        await("the main tabs", login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void logOutFromTheSettingsBackToTheLogIn() {
        MainActivity main = login("13800000001");
        ((EasyNavigationBar) main.findViewById(R.id.navigitionBar)).selectTab(4, true);
        click(main, R.id.stiv_setting);
        // Settings is started for a result from the mine tab, and the test launches it by hand
        // with that intent.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity setting = launch(SettingActivity.class, started);
        screen(setting, "settings");
        setting.logout(null);
        // Logout asks for confirmation first, and confirming it is what logs the user out.
        click(setting, R.id.tv_confirm);
        await("the log-in screen", setting::isFinishing);
        next(setting, LoginActivity.class);
        // Logging out also finishes the main screen, not just settings.
        assertTrue(main.isFinishing());
        // User 1's server token is emptied, and the local user cache is cleared.
        assertEquals("", server().row("users", 1).getString("token"));
        assertFalse(UserManager.getInstance(app()).haveUserInfoCache());
    }

    /**
     * Fills one FormInputNormalView found by id.
     */
    private static void field(Activity activity, int id, String text) {
        ((FormInputNormalView) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code with the screen's code button; returns the code the server made. */
    private static String sendCode(Activity activity, String mobile) {
        field(activity, R.id.fiv_mobile, mobile);
        click(activity, R.id.btn_code);
        // The code is created on the server, so the test waits until the server holds one for this
        // mobile number.
        await("the code", () -> server().smsCode(mobile) != null);
        return server().smsCode(mobile);
    }

    /** Lets the code button's countdown run out, so that a later screen may ask for a code again. */
    private static void countdownEnds() {
        // Advances the main looper's clock by 61 seconds, running every timer due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }
}
