/*
 * All four tests start from settings(), which logs in, opens settings from the Mine tab, and keeps
 * main and the settings intent so results can be passed back. The personal-info test refuses an
 * empty name, then saves a new one that shows on the Mine tab, and restores the name in finally.
 * The password test checks a wrong old password and a mismatched confirmation, changes the
 * password, proves it by a server login, and changes it back in finally. The theme test picks the
 * third theme and checks the restarted StartActivity's primary colour. The web-page test compares
 * each page's HTML title.
 */
package com.symevia.yys.mine;

import static com.symevia.yys.AppTestSupport.find;
import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.mine.MyListsTest.row;
import static com.symevia.yys.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.main.StartActivity;
import com.symevia.yys.module.mine.ChangePwdActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.module.mine.PersonalInfoActivity;
import com.symevia.yys.module.mine.SettingActivity;
import com.symevia.yys.module.mine.ThemeActivity;
import com.symevia.yys.module.passport.WebViewActivity;
import androidx.appcompat.widget.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Settings from the Mine tab: personal info, password, theme and the web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /**
     * Set by settings() and used to pass results back to the main activity.
     */
    private MainActivity main;
    private Intent settingIntent;

    private SettingActivity settings() {
        main = MineSupport.login(MineSupport.STAFF);
        MineFragment mine = MineSupport.mineTab(main);
        tap(mine.getView().findViewById(R.id.stiv_setting));
        settingIntent = shadowOf(main).getNextStartedActivity();
        return launch(SettingActivity.class, settingIntent);
    }

    @Test
    public void editPersonalInfo() {
        SettingActivity settings = settings();
        // Calls the settings click handler directly instead of tapping a view.
        settings.personalInfo(null);
        PersonalInfoActivity info = next(settings, PersonalInfoActivity.class);
        EditText name = firstEdit(info.findViewById(R.id.layoutView));
        assertEquals("张小明", name.getText().toString());
        screen(info, "14-personal-info");
        name.setText("");
        tap(info.findViewById(R.id.btn_submit));
        // An empty name must leave the form open.
        assertTrue(!info.isFinishing());

        name.setText("张晓明");
        tap(info.findViewById(R.id.btn_submit));
        await("the form saved", info::isFinishing);
        // The finally restores the server-side name even when an assertion fails, because the
        // other tests expect the original name.
        try {
            assertTrue(AppTestSupport.call("App.User_User.GetUserInfo").getString("data").contains("张晓明"));
            // Results are chained back from info to settings to main, so the Mine tab rereads the
            // name before it is checked.
            shadowOf(settings).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
            settings.onBackPressed();
            shadowOf(main).receiveResult(settingIntent, shadowOf(settings).getResultCode(), null);
            assertEquals("张晓明", ((TextView) MineSupport.mineTab(main).getView().findViewById(R.id.tv_name)).getText().toString());
        } finally {
            name.setText("张小明");
            // Restores the name by sending the current user_msg, with the new name swapped back,
            // as register_msg.
            AppTestSupport.call("App.User_User.SetUserInfo", "register_msg", AppTestSupport.call("App.User_User.GetUserInfo")
                    .getJSONObject("data").getString("user_msg").replace("张晓明", "张小明"));
        }
    }

    @Test
    public void changePassword() {
        SettingActivity settings = settings();
        settings.changePwd(null);
        ChangePwdActivity change = next(settings, ChangePwdActivity.class);
        fill(change, "111111", "654321", "654321");
        // Awaited, because the server is what rejects the wrong old password.
        await("the wrong old password refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill(change, "123456", "654321", "654322");
        // Checked at once, so the mismatch toast is shown during the tap itself, before anything
        // is sent.
        assertEquals(change.getString(R.string.error_input_pwd_different), ShadowToast.getTextOfLatestToast());
        screen(change, "14-change-password");
        fill(change, "123456", "654321", "654321");
        await("the password changed", change::isFinishing);
        // Logs in again through the API with the MD5 hex of the new password.
        JSONObject login = AppTestSupport.call("App.Passport_Passport.Login", "mobile", MineSupport.STAFF,
                "password", EncryptUtils.encryptMD5ToString("654321"), "type", "1");
        try {
            assertEquals(200, login.getIntValue("ret"));
        } finally {
            // The token from that login lets the restoring ChangePassword call run as this user.
            // It sits in finally so the password is set back to 123456 even when the ret check
            // fails.
            HttpConstant.tokenStr = JSON.parseObject(login.getString("data")).getString("token");
            AppTestSupport.call("App.User_User.ChangePassword", "old_password", EncryptUtils.encryptMD5ToString("654321"),
                    "new_password", EncryptUtils.encryptMD5ToString("123456"));
        }
    }

    @Test
    public void changeTheTheme() {
        SettingActivity settings = settings();
        settings.appTheme(null);
        ThemeActivity theme = next(settings, ThemeActivity.class);
        RecyclerView themes = theme.findViewById(R.id.recyclerView);
        // Exactly four themes are expected.
        await("the themes", () -> themes.getAdapter().getItemCount() == 4);
        // Position 2, the third theme, is the one the colour check at the end expects as red.
        tap(row(themes, 2).findViewById(R.id.layout));
        screen(theme, "14-theme-confirm");
        tap(theme.getWindow().getDecorView().findViewById(R.id.tv_confirm));
        // Confirming finishes the theme screen at once; the restart goes through StartActivity.
        assertTrue(theme.isFinishing());
        StartActivity start = launch(StartActivity.class, shadowOf(theme).getNextStartedActivity());
        assertEquals(start.getColor(R.color.colorRed), ThemeUtils.getThemeAttrColor(start, R.attr.colorPrimary));
    }

    @Test
    public void readTheWebPages() throws Exception {
        SettingActivity settings = settings();
        settings.userGuide(null);
        // Only the first page is saved as a screen; a null name skips that step.
        assertEquals("使用指南", page(next(settings, WebViewActivity.class), "14-web-guide"));
        settings.about(null);
        assertEquals("关于我们", page(next(settings, WebViewActivity.class), null));
        settings.toPrivacyPolicy(null);
        assertEquals("用户协议与隐私政策", page(next(settings, WebViewActivity.class), null));
    }

    /** The title of the server's page the web view was sent to. */
    private static String page(WebViewActivity web, String screenName) throws Exception {
        if (screenName != null) {
            screen(web, screenName);
        }
        // The URL comes from the WebView's last load and is then fetched directly.
        String url = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // 7 is the length of "<title>", so only the text between the tags is kept.
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    private static void fill(ChangePwdActivity change, String old, String pwd, String again) {
        firstEdit(change.findViewById(R.id.fiv_old_pwd)).setText(old);
        firstEdit(change.findViewById(R.id.fiv_pwd)).setText(pwd);
        firstEdit(change.findViewById(R.id.fiv_confirm_pwd)).setText(again);
        // Submits with the Button that find locates in the window.
        tap(find(change.getWindow().getDecorView(), android.widget.Button.class));
    }

    private static EditText firstEdit(View root) {
        // Returns the EditText that find locates under root; each password field wrapper is used
        // as holding one.
        return find(root, EditText.class);
    }

}
