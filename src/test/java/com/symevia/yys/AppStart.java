package com.symevia.yys;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.LinearLayout;

import com.next.easynavigation.view.EasyNavigationBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.main.StartActivity;
import com.symevia.yys.module.passport.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the server's replacement and the manifest's launcher under Robolectric,
 * with the storage permission granted as a user would, logs in as the seed's admin and saves a PNG of
 * each screen it reaches, then of each main tab selected in turn, in target/screens. Not a test of its
 * own: run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() {
        AppTestSupport.server();
        // Granted before the launch, so StartActivity finds the permissions already held.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = AppTestSupport.app().getPackageManager().getLaunchIntentForPackage(AppTestSupport.app().getPackageName());
        StartActivity start = launch(StartActivity.class, launcher);
        screen(start, "01-splash");
        // The start screen finishes itself when it moves on, so its finishing marks the log-in
        // screen's arrival.
        await("the log-in screen", () -> start.isFinishing());
        LoginActivity login = next(start, LoginActivity.class);
        screen(login, "02-login");

        click(login, R.id.tv_login_with_pwd);
        type(login, R.id.et_mobile, "13800000003");
        type(login, R.id.et_password, "123456");
        screen(login, "03-login-filled");
        click(login, R.id.btn_submit);
        await("the main tabs", () -> login.isFinishing());
        MainActivity main = next(login, MainActivity.class);
        SmartRefreshLayout feed = main.findViewById(R.id.refreshLayout);
        LinearLayout sections = main.findViewById(R.id.layoutView);
        // Waits for more than one home section and an idle refresh, so the shot shows a loaded
        // feed.
        await("the home feed", () -> sections.getChildCount() > 1 && feed.getState() == RefreshState.None);
        EasyNavigationBar tabs = main.findViewById(R.id.navigitionBar);
        // the home tab last, so that it is selected from another tab (selecting it again refreshes it)
        for (int k = 1; k <= ModuleConstant.tabbarModule.size(); k++) {
            // With 4 tabs, i runs 1, 2, 3, 0. The 4 + i prefix names the files 05, 06, 07 and then
            // 04, so the home tab still sorts first.
            int i = k % ModuleConstant.tabbarModule.size();
            tabs.selectTab(i, true);
            settle();
            screen(main, String.format("%02d-tab-%d", 4 + i, ModuleConstant.tabbarModule.getJSONObject(i).getIntValue("component")));
        }
    }

    /** Lets the tab's own calls come back and its views fill in. */
    private static void settle() {
        // A fixed 2 second wait; no state of the tab is checked.
        long end = System.currentTimeMillis() + 2000;
        await("the tab to settle", () -> System.currentTimeMillis() > end);
    }
}
