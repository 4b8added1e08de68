package com.symevia.yys.main;

import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.main.StartActivity;
import com.symevia.yys.module.passport.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartActivityTest {

    /**
     * Offline, the version check fails and the start goes on: to the log-in, then with the saved user
     * to the main tabs, and back to the log-in once the saved token is no longer valid.
     */
    @Test
    public void startGoesToLoginThenWithTheSavedUserToTheMainTabs() {
        server();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserManager.getInstance(app()).clearUser();
        StartActivity first = launch(StartActivity.class, null);
        await("the log-in screen", first::isFinishing);
        next(first, LoginActivity.class);

        login("13800000001");
        String token = server().row("users", 1).getString("token");
        HttpConstant.tokenStr = "";
        StartActivity second = launch(StartActivity.class, null);
        await("the main tabs", second::isFinishing);
        next(second, MainActivity.class);
        assertEquals(token, HttpConstant.tokenStr);

        server().row("users", 1).put("token", "");
        StartActivity third = launch(StartActivity.class, null);
        await("the log-in screen", third::isFinishing);
        next(third, LoginActivity.class);
    }
}
