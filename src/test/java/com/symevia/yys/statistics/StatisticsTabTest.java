/*
 * Logs in as the admin user, finds the Statistics tab by its title text and clicks it, then checks
 * the URL the WebView last loaded. That URL is the bundled page's statistic route with the current
 * token and the admin's module ids. A second click on the same tab must reload the page once.
 */
package com.symevia.yys.statistics;

import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.symevia.yys.R;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatisticsTabTest {

    /** The admin opens the Statistics tab: the bundled page is loaded with the token and the report modules; tapping the tab again reloads it. */
    @Test
    public void statisticsTabLoadsTheReportPageOfTheAdminsModules() {
        MainActivity main = login("13800000003");
        // The title text view sits two levels inside the clickable tab, so the tab is its
        // grandparent.
        View tab = (View) find(main.getWindow().getDecorView(), main.getString(R.string.title_statistics)).getParent().getParent();
        tab.performClick();
        // Idling the main looper lets the tab switch and page load run before the WebView is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(main.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/index.html#/statistic?token=" + HttpConstant.tokenStr + "&module_ids=96001,96002,96003",
                shadowOf(web).getLastLoadedUrl());

        tab.performClick();
        // getReloadInvocations counts reload calls only, so the first click's load is not counted.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
