/*
 * Checks the ranking screen's two pages, study time and classes, and their period spinner. Before
 * the screen opens, a watch record dated today is added for the admin. The day's study ranking
 * then has only the admin, while the all-time ranking has three names. period opens a page's
 * spinner and taps the period's label anywhere in the window, where its dropdown appears.
 */
package com.symevia.yys.home;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tapOrParent;
import static com.symevia.yys.home.HomeViews.tapText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.home.RankListActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.widgets.SpinnerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankListTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a period in the page's spinner. */
    private static void period(RankListActivity rank, View page, String period) {
        // The spinner is opened through its text view, taken from getTvSpinner.
        tapOrParent(((SpinnerView) page.findViewById(R.id.spinner_type)).getTvSpinner());
        tapText(rank.getWindow().getDecorView(), period);
    }

    @Test
    public void studyTimeAndClassesRankByDayAndAllTime() {
        MainActivity main = HomeFeedTest.home();
        // the admin watched class 4 for an hour today
        JSONObject watched = new JSONObject();
        watched.put("id", 99);
        watched.put("user_id", 3);
        watched.put("course_id", 4);
        watched.put("chapter_id", 401);
        watched.put("watch_time", 3600);
        // The date comes from DateUtil at a fixed 08:00:00, so the record falls on the current day
        // whenever the test runs.
        watched.put("createtime", DateUtil.getCurrentDate() + " 08:00:00");
        AppTestSupport.server().table("watch").add(watched);

        tapText(main.getWindow().getDecorView(), "成果排名");
        RankListActivity rank = next(main, RankListActivity.class);
        // Fragments are taken by their order in the fragment manager: index 0 is study time and
        // index 1 is classes.
        View time = rank.getSupportFragmentManager().getFragments().get(0).getView();
        await("the day's study time", () -> "王管理".equals(text(time, R.id.tv_name1)));
        assertEquals("日榜", ((SpinnerView) time.findViewById(R.id.spinner_type)).getValue());
        // 暂无 in second place shows that only the admin has study time today.
        assertEquals("暂无", text(time, R.id.tv_name2));
        screen(rank, "rank-01-study-day");

        period(rank, time, "全部");
        // Across all time the admin stays first, with 李新 second and 张小明 third.
        await("all the study time", () -> "李新".equals(text(time, R.id.tv_name2)));
        assertEquals("王管理", text(time, R.id.tv_name1));
        assertEquals("张小明", text(time, R.id.tv_name3));

        ((ViewPager) rank.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        Fragment classFragment = rank.getSupportFragmentManager().getFragments().get(1);
        View classes = classFragment.getView();
        await("the day's classes", () -> find(classes, "培训师授课技巧") != null);
        screen(rank, "rank-02-classes-day");
        period(rank, classes, "全部");
        await("all the classes", () -> find(classes, "销售沟通技巧入门") != null);
        tapText(classes, "销售沟通技巧入门");
        // 销售沟通技巧入门 opens the class detail with id 1.
        assertEquals(1, next(rank, ClassDetailActivity.class).getIntent().getIntExtra("id", 0));
    }
}
