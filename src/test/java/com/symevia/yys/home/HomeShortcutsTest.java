/*
 * Taps the home tab's counter and meeting shortcuts and checks where each leads. The destinations
 * are a main-screen tab, a page inside the mission tab, the messages screen, an installed meeting
 * app's launcher or its store page, and a toast when the role has no meeting app. page reads the
 * current tab from the navigation bar's pager. tapOnHome switches back to Home before every tap,
 * because the previous shortcut left another tab showing.
 */
package com.symevia.yys.home;

import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tapOrParent;
import static com.symevia.yys.home.HomeViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.R;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.message.MessageActivity;
import com.symevia.yys.module.mission.MissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeShortcutsTest {

    /**
     * The POSITION getters of MainActivity are compared against this pager index.
     */
    private static int page(MainActivity main) {
        return ((EasyNavigationBar) main.findViewById(R.id.navigitionBar)).getViewPager().getCurrentItem();
    }

    private static void tapOnHome(MainActivity main, int id) {
        ((EasyNavigationBar) main.findViewById(R.id.navigitionBar)).selectTab(main.getPOSITION_HOME(), false);
        tapOrParent(main.findViewById(id));
    }

    @Test
    public void countersOpenTheirMissionTabTheGrowPlanAndTheMessages() {
        MainActivity main = HomeFeedTest.home();
        tapOnHome(main, R.id.layout_test);
        assertEquals(main.getPOSITION_MISSION(), page(main));
        MissionFragment mission = fragment(main, MissionFragment.class);
        // The test counter opens the mission tab at its third inner page, index 2.
        assertEquals(2, ((ViewPager) mission.getView().findViewById(R.id.view_pager)).getCurrentItem());
        screen(main, "home-04-test-counter");

        tapOnHome(main, R.id.layout_grow_plan);
        assertEquals(main.getPOSITION_GROW_PLAN(), page(main));

        tapOnHome(main, R.id.layout_unread);
        // The unread counter starts an activity instead of switching tabs, so the result is taken
        // from the started-activity queue.
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meetingShortcutOpensTheInstalledAppElseItsStorePage() {
        MainActivity main = HomeFeedTest.home();
        View window = main.getWindow().getDecorView();
        tapText(window, "视频会议");
        screen(main, "home-05-meeting-apps");
        // No meeting app is installed yet, so choosing one leads to the store page for its
        // package.
        tapText(window, "钉钉");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alibaba.android.rimet", store.getDataString());

        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        PackageInfo meeting = new PackageInfo();
        meeting.packageName = "com.tencent.wemeet.app";
        // Installing the package is not enough: its launcher activity and a MAIN/LAUNCHER filter
        // are registered as well, so that a launch query for the package finds StartupActivity.
        packages.installPackage(meeting);
        ComponentName launcher = new ComponentName("com.tencent.wemeet.app", "com.tencent.wemeet.app.StartupActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        tapText(window, "视频会议");
        tapText(window, "腾讯会议");
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());

        // no meeting app switched on for the role
        ModuleConstant.sphyModule = new JSONArray();
        tapText(window, "视频会议");
        // With no meeting app in the list, the shortcut shows this toast instead of the app
        // picker.
        assertEquals("请联系管理人配置该功能", ShadowToast.getTextOfLatestToast());
    }
}
