/*
 * Drives MainActivity under Robolectric to check the bottom tab bar that is built from the
 * server's tab config after a staff login. Two helpers read the bar back independently. titles()
 * walks the item row of the EasyNavigationBar and takes the first TextView text in each item.
 * pages() asks the bar's ViewPager adapter for the fragment class at each position. Both lists are
 * compared in the same order, so a title and its page must line up position by position. The third
 * test clears the static tab config to check a restored screen that has no tabs.
 */
package com.symevia.yys.main;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.next.easynavigation.view.EasyNavigationBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.symevia.yys.R;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.classes.ClassFragment;
import com.symevia.yys.module.growplan.GrowPlanFragment2;
import com.symevia.yys.module.home.HomeFragment;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.module.mission.MissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    /** Staff's five tabs in the config's order; Home keeps its sections over a switch, and re-tapping it reloads the feed. */
    @Test
    public void staffHasFiveTabsAndReTappingHomeReloadsTheFeed() {
        // login returns the main screen for this phone number, and the titles below are read from
        // the drawn views rather than from the config.
        MainActivity main = login("13800000001");
        assertEquals(Arrays.asList("首页", "课程", "任务", "成长计划", "我的"), titles(main));
        assertEquals(Arrays.asList(HomeFragment.class, ClassFragment.class, MissionFragment.class, GrowPlanFragment2.class, MineFragment.class), pages(main));
        LinearLayout sections = main.findViewById(R.id.layoutView);
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // The feed fills in after launch, so eight child sections and an idle refresh layout are
        // polled with await instead of being asserted at once.
        await("the home feed", () -> sections.getChildCount() == 8 && refresh.getState() == RefreshState.None);

        ViewPager pager = bar(main).getViewPager();
        // Moving to position 3 and back checks that Home's views survive the switch: the same
        // layoutView still holds its 8 sections afterwards.
        tab(main, 3).performClick();
        assertEquals(3, pager.getCurrentItem());
        tab(main, 0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(8, ((LinearLayout) main.findViewById(R.id.layoutView)).getChildCount());

        // A second tap on the Home tab, which is already selected, must start a refresh. The state
        // leaves None right after the click and returns to None once the reload ends.
        tab(main, 0).performClick();
        assertNotEquals(RefreshState.None, refresh.getState());
        await("the feed reloaded", () -> refresh.getState() == RefreshState.None);
    }

    /** A tab the app doesn't know (a newer server's) is left out, and the tabs after it keep their own pages. */
    @Test
    public void anUnknownTabIsLeftOut() {
        // Inserts at index 1 of the tabbar_module array in row 1, between Home and Courses, using
        // a component id the app does not map. The unchanged expected lists show that the later
        // tabs are not shifted onto the wrong fragment.
        server().row("modules", 1).getJSONArray("tabbar_module").add(1, JSON.parseObject("{\"component\": 99100, \"title\": \"新功能\"}"));
        MainActivity main = login("13800000001");
        assertEquals(Arrays.asList("首页", "课程", "任务", "成长计划", "我的"), titles(main));
        assertEquals(Arrays.asList(HomeFragment.class, ClassFragment.class, MissionFragment.class, GrowPlanFragment2.class, MineFragment.class), pages(main));
    }

    /** Main restored after its process was lost has no tab config in memory, so no tabs; a result then (the Mine tab's settings, 101) finds no tab and is dropped. */
    @Test
    public void aResultWithNoTabsIsDropped() {
        login("13800000001");
        // Clearing the static ModuleConstant.tabbarModule and then launching with a null intent
        // gives a MainActivity with no tab config in memory.
        ModuleConstant.tabbarModule = null;
        MainActivity restored = launch(MainActivity.class, null);
        // Request code 101 with RESULT_OK is delivered directly through the shadow; the activity
        // must neither crash nor finish.
        shadowOf(restored).callOnActivityResult(101, Activity.RESULT_OK, null);
        assertFalse(restored.isFinishing());
    }

    private static EasyNavigationBar bar(MainActivity main) {
        return main.findViewById(R.id.navigitionBar);
    }

    /** The row of tab items, under the pager and its line. */
    private static View tab(MainActivity main, int position) {
        ViewGroup bar = bar(main);
        // The last child of the bar is taken as the item row, and position indexes into it, so 0
        // is Home.
        return ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(position);
    }

    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // The parent of item 0 is that same row, so the loop reads every item in order.
        ViewGroup tabs = (ViewGroup) tab(main, 0).getParent();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(text(tabs.getChildAt(i)));
        }
        return titles;
    }

    /**
     * Depth-first search that returns the first TextView text in the subtree, or null when there
     * is none; an item without text therefore adds null to the titles list.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static List<Class<?>> pages(MainActivity main) {
        ViewPager pager = bar(main).getViewPager();
        List<Class<?>> pages = new ArrayList<>();
        // The adapter is cast to FragmentPagerAdapter to reach getItem, and only the class of each
        // returned fragment is kept for the comparison.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pages.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        return pages;
    }
}
