/*
 * Checks the start screen's routing and its update prompt. After each launch, StartActivity
 * finishes itself, and the activity it started is taken from its queue. That is the log-in without
 * a saved user, the main tabs with a valid saved token, and the log-in again once the server
 * clears that token. The second test adds a newer row to app_versions, so the version check shows
 * the update dialog instead of moving on.
 */
package com.symevia.yys.main;

import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.symevia.yys.R;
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
     * With the app's own version on the version service the start goes on: to the log-in, then with the
     * saved user to the main tabs, and back to the log-in once the saved token is no longer valid.
     */
    @Test
    public void startGoesToLoginThenWithTheSavedUserToTheMainTabs() {
        server();
        // Both storage permissions are granted before the launch, so the start screen finds them
        // already granted.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears any saved user, so the first launch has nobody to restore.
        UserManager.getInstance(app()).clearUser();
        StartActivity first = launch(StartActivity.class, null);
        await("the log-in screen", first::isFinishing);
        next(first, LoginActivity.class);

        login("13800000001");
        String token = server().row("users", 1).getString("token");
        // Blanking the in-memory token shows, through the assertion below, that the second start
        // restored it from the saved user.
        HttpConstant.tokenStr = "";
        StartActivity second = launch(StartActivity.class, null);
        await("the main tabs", second::isFinishing);
        next(second, MainActivity.class);
        assertEquals(token, HttpConstant.tokenStr);

        // An empty token on the server's user row no longer matches the saved one, so the third
        // start goes back to the log-in.
        server().row("users", 1).put("token", "");
        StartActivity third = launch(StartActivity.class, null);
        await("the log-in screen", third::isFinishing);
        next(third, LoginActivity.class);
    }

    /** A newer version: the dialog shows its changelog and its button opens the download in a browser. */
    @Test
    public void newerVersionOpensItsDownloadInTheBrowser() {
        JSONObject newer = new JSONObject();
        newer.put("id", 2);
        newer.put("version", "43");
        newer.put("versionShort", "2.2.0");
        newer.put("changelog", "课程支持倍速播放");
        newer.put("install_url", "https://downloads.example.com/yys-2.2.0.apk");
        server().table("app_versions").add(newer);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartActivity start = launch(StartActivity.class, null);
        View content = start.findViewById(android.R.id.content);
        await("the update dialog", () -> find(content, ConfirmPopupView.class) != null);
        ConfirmPopupView dialog = find(content, ConfirmPopupView.class);
        // The dialog joins versionShort and changelog: 新版本 2.2.0, then a line break, then the
        // changelog.
        assertEquals("新版本 2.2.0\n课程支持倍速播放", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent browser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://downloads.example.com/yys-2.2.0.apk", browser.getDataString());
        // After opening the browser, the start screen finishes instead of going on to the log-in
        // or the main tabs.
        assertTrue(start.isFinishing());
    }
}
