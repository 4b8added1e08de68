/*
 * Checks the Class tab and its filter screen under Robolectric against the in-process test server.
 * After login the main activity is moved to the class page, and the tab's list is compared with
 * the size of the server's classes table. The filter screen is then opened, where the second
 * choice in the brand row is tapped. The filtered list must shrink below the full count, contain
 * two named classes and leave out a third. titles() reads only the rows laid out on screen.
 */
package com.symevia.yys.classes;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;
import com.symevia.yys.module.classes.ClassFiltrateActivity;
import com.symevia.yys.module.classes.ClassFragment;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.widgets.IndexView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The Class tab lists every class, newest first; its filter screen narrows them by brand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassBrowseTest {

    @Test
    public void browseAndFilterByBrand() {
        MainActivity main = login("13800000001");
        main.jumpToPage(main.getPOSITION_CLASS());
        ClassFragment tab = fragment(main, ClassFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // Taken from the server once, so both lists are compared with the same full count before
        // any filter applies.
        int all = server().table("classes").size();
        await("the classes", () -> list.getAdapter().getItemCount() == all);
        screen(main, "classes-tab");

        pause();
        tab.getView().findViewById(R.id.layout_filtrate).performClick();
        ClassFiltrateActivity filtrate = next(main, ClassFiltrateActivity.class);
        // The result list is looked up inside refreshLayout, so the filter screen's other
        // RecyclerViews are not matched.
        RecyclerView result = filtrate.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView);
        await("the unfiltered classes", () -> result.getAdapter().getItemCount() == all);
        LinearLayout rows = filtrate.findViewById(R.id.layoutView);
        // The brand row is taken as the second-to-last child of the filter rows and checked
        // through its component value of 4 before it is used.
        IndexView brands = (IndexView) rows.getChildAt(rows.getChildCount() - 2);
        assertEquals(4, brands.getComponent());
        RecyclerView choices = brands.findViewById(R.id.recyclerView);
        // Position 1 of the brand choices is tapped through its title label.
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title).performClick();
        // The wait ends as soon as the count drops below the full list; the exact contents are
        // checked afterwards.
        await("the classes of brand 雅致", () -> result.getAdapter().getItemCount() < all);
        screen(filtrate, "classes-filtered");
        List<String> shown = titles(result);
        // The shown titles are the failure message, so a wrong filter prints what was listed.
        assertTrue(shown.toString(), shown.contains("客户服务礼仪") && shown.contains("销售沟通技巧入门") && !shown.contains("门店管理实务"));
    }

    /**
     * Collects the titles of the attached child rows only, so rows scrolled out of view are not
     * included.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
