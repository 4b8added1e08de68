/*
 * Checks the admin's home feed: every section loads, re-selecting the Home tab fetches the feed
 * again, banners and the ad strip open the right screens, and a closed ad strip stays closed after
 * a reload. home logs in and waits until the feed is complete and idle, and other tests in this
 * package start from it. reselectHome triggers a refresh and waits it out. Rows are added to the
 * server's tables mid-test so the reload has something visible to change.
 */
package com.symevia.yys.home;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tapOrParent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.passport.WebViewActivity;
import com.symevia.yys.widgets.module.BannerAdView;
import com.symevia.yys.widgets.module.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

    /** The admin's home tab with its feed loaded: the shortcuts, the ad strip and the seven lists. */
    static MainActivity home() {
        // Logs in with the admin's phone number; the message added below uses user_id 3 for this
        // same account.
        MainActivity main = AppTestSupport.login("13800000003");
        LinearLayout sections = main.findViewById(R.id.layoutView);
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // Eight children means every section has been built. Waiting for the refresh state to
        // return to None as well keeps a test from acting while the feed is still reloading.
        await("the home feed", () -> sections.getChildCount() == 8 && refresh.getState() == RefreshState.None);
        return main;
    }

    @Test
    public void feedShowsEachComponentAndReselectingTheTabReloadsIt() {
        MainActivity main = home();
        screen(main, "home-01-feed");
        // The scroll view sits two levels above the sections' container; the cast fails if that
        // nesting changes.
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.layoutView).getParent().getParent();
        // scrollTo takes pixels, and xhdpi is 2 pixels per dp, so 1100 and 2600 are about 550dp
        // and 1300dp down the feed.
        scroll.scrollTo(0, 1100);
        screen(main, "home-02-feed-lists");
        scroll.scrollTo(0, 2600);
        screen(main, "home-03-feed-end");

        // The BannerView's first child is its ViewPager; the seed data gives it two banner pages.
        assertEquals(2, ((ViewPager) ((BannerView) main.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        for (String shown : new String[]{"素材库", "培训师授课技巧", "王老师"}) {
            assertNotNull(shown, find(main.findViewById(R.id.layoutView), shown));
        }
        // These two counters come from the seed state: 2, and 1条 unread.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_num_test)).getText().toString());
        assertEquals("1条", ((TextView) main.findViewById(R.id.tv_unread)).getText().toString());

        // a new message for the admin; re-selecting the Home tab asks for the feed again
        JSONObject message = new JSONObject();
        message.put("id", 99);
        message.put("user_id", 3);
        message.put("type", 4);
        message.put("read_status", 0);
        // The new row changes nothing on screen until the feed is requested again.
        AppTestSupport.server().table("messages").add(message);
        reselectHome(main);
        await("the new unread count", () -> "2条".equals(((TextView) main.findViewById(R.id.tv_unread)).getText().toString()));
        // The reload replaces the sections instead of adding to them, so there are still 8.
        assertEquals(8, ((LinearLayout) main.findViewById(R.id.layoutView)).getChildCount());
    }

    /** Re-selects the Home tab and waits until its refresh has come and gone. */
    static void reselectHome(MainActivity main) {
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        ((EasyNavigationBar) main.findViewById(R.id.navigitionBar)).selectTab(main.getPOSITION_HOME(), true);
        // The refresh must already have started inside selectTab. Without this check, the wait for
        // None below would pass at once even if no reload had begun.
        assertTrue(refresh.getState() != RefreshState.None);
        await("the feed reloaded", () -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void bannersOpenTheirPageOrClassAndClosingTheAdStripIsRemembered() {
        MainActivity main = home();
        ViewPager banner = (ViewPager) ((BannerView) main.findViewById(R.id.banner)).getChildAt(0);
        tapOrParent(banner.getChildAt(0));
        // getNextStartedActivity removes the intent from the queue, so each check reads the one
        // started by the tap just before it.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("banner", web.getStringExtra("from"));
        // The first banner's URL ends with table=3 and its id 1; the ad below ends with table=4
        // instead.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("&table=3&id=1"));
        // Moves to the second banner without animation before tapping it.
        banner.setCurrentItem(1, false);
        tapOrParent(banner.getChildAt(1));
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), course.getComponent().getClassName());
        // The second banner opens a class, passing id 1 as an extra.
        assertEquals(1, course.getIntExtra("id", 0));

        LinearLayout sections = main.findViewById(R.id.layoutView);
        // The ad strip is the feed's second section.
        BannerAdView ads = (BannerAdView) sections.getChildAt(1);
        tapOrParent(((ViewGroup) ads.getChildAt(0)).getChildAt(0));
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals("ad", ad.getStringExtra("from"));
        assertTrue(ad.getStringExtra("url").endsWith("&table=4&id=1"));

        tapOrParent(find(ads, "关闭"));
        // Closing removes the strip at once, leaving 7 sections. After the reload it is still
        // gone, which shows the closed state was remembered.
        assertEquals(7, sections.getChildCount());
        reselectHome(main);
        assertFalse(sections.getChildAt(1) instanceof BannerAdView);
        assertEquals(7, sections.getChildCount());
    }
}
