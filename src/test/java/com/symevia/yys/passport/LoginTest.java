/*
 * Covers both ways the log-in screen signs in, against the stub server. The password path checks
 * that submit stays disabled without a password and that a wrong password leaves the screen open
 * with the refusal toast. It also checks that the right password finishes into the main tabs and
 * stores the push registration id on user 1. The code path checks that a short mobile number is
 * refused before any code is stored, and that a valid one gets a code and starts a countdown on
 * the code button. The code the server stored then logs in, and advancing the main looper 61
 * seconds ends the countdown.
 */
package com.symevia.yys.passport;

import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.server;
import static com.symevia.yys.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.passport.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    @Test
    public void passwordLogInRefusesAWrongPasswordThenLogsIn() throws InterruptedException {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.tv_login_with_pwd);
        type(login, R.id.et_mobile, "13800000001");
        Button submit = login.findViewById(R.id.btn_submit);
        assertFalse("no password yet", submit.isEnabled());

        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_submit);
        // The refusal comes from the server's reply, so the latest toast is polled rather than
        // asserted right after the click.
        await("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        Thread.sleep(600);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_submit);
        await("the main tabs", login::isFinishing);
        next(login, MainActivity.class);
        // The registration id read on the device must equal the regist_id column of user 1, so the
        // log-in request has to carry it.
        assertEquals(JPushInterface.getRegistrationID(app()), server().row("users", 1).getString("regist_id"));
    }

    @Test
    public void codeLogInWithTheCodeTheServerSent() {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        Button codeButton = login.findViewById(R.id.btn_code);
        type(login, R.id.et_mobile, "1380000");
        click(login, R.id.btn_code);
        assertEquals(app().getString(R.string.error_mobile), ShadowToast.getTextOfLatestToast());
        // A null code for the short number shows the refusal happened before any code was stored
        // for it.
        assertNull(server().smsCode("1380000"));

        type(login, R.id.et_mobile, "13800000001");
        click(login, R.id.btn_code);
        await("the code", () -> server().smsCode("13800000001") != null);
        // While counting down, the button text is digits followed by S, for example 59S, and the
        // button ignores taps.
        assertTrue("a countdown: " + codeButton.getText(), codeButton.getText().toString().matches("\\d+S"));
        assertFalse(codeButton.isClickable());
        assertFalse("no code typed yet", login.findViewById(R.id.btn_submit).isEnabled());

        // The code is read back from the server's record, so the test does not depend on how codes
        // are generated.
        type(login, R.id.et_code, server().smsCode("13800000001"));
        click(login, R.id.btn_submit);
        await("the main tabs", login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Idling the main looper for 61 simulated seconds runs the countdown out with no real
        // waiting. The button then shows the get-code text and takes taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app().getString(R.string.get_code), codeButton.getText().toString());
        assertTrue(codeButton.isClickable());
    }
}
