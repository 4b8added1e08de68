/*
 * Checks the search screen reached from the share feed's toolbar icon against the seeded stub
 * server. search() opens the feed, taps the icon and waits for the hot teacher keywords. The first
 * test reads the hot class and teacher keywords in order, taps one, and checks its single result
 * and that its hot keyword count rose by one. The second test submits a blank keyword, which opens
 * nothing, then a real one. It walks the three result tabs through page(), which is null until the
 * pager has made that tab's fragment, and checks that each tapped row starts its own screen.
 */
package com.symevia.yys.search;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.share.ShareSupport.feed;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.share.ShareSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.search.SearchActivity;
import com.symevia.yys.module.search.SearchResultActivity;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.module.teacher.TeacherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The search screen from the feed's search icon: hot keywords, a typed keyword's results by kind, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @Test
    public void hotKeywordsOpenTheirResults() {
        SearchActivity search = search();
        // most searched first; keywords searched since the seed come after these
        assertEquals("[销售, 门店管理, 礼仪]", titles(search.findViewById(R.id.flowViewClass)).subList(0, 3).toString());
        assertEquals("[王老师, 刘老师]", titles(search.findViewById(R.id.flowViewTeacher)).subList(0, 2).toString());
        screen(search, "search-hot");
        // The count of hot keyword row 5 is read before the tap, so the later check only needs it
        // to grow by one, whatever the seed holds.
        int counted = AppTestSupport.server().row("hot_keywords", 5).getIntValue("count");

        // Child 1 of the teacher flow is the second hot teacher keyword; tapping its title starts
        // the result screen for it.
        tap(((ViewGroup) search.findViewById(R.id.flowViewTeacher)).getChildAt(1).findViewById(R.id.tv_title));
        SearchResultActivity results = next(search, SearchResultActivity.class);
        await("刘老师 found", () -> teachers(results).getChildCount() == 1);
        assertEquals("刘老师", text(teachers(results).getChildAt(0), R.id.tv_name));
        assertEquals(counted + 1, AppTestSupport.server().row("hot_keywords", 5).getIntValue("count"));
    }

    @Test
    public void resultsByKindOpenTheirScreens() {
        SearchActivity search = search();
        // A keyword of spaces only is submitted first, and no activity may start for it.
        submit(search, "   ");
        assertNull(shadowOf(search).getNextStartedActivity());
        submit(search, "门店");
        SearchResultActivity results = next(search, SearchResultActivity.class);

        await("the teachers", () -> teachers(results).getChildCount() == 2);
        tap(teachers(results).getChildAt(0).findViewById(R.id.layout));
        assertEquals(TeacherDetailActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        ViewPager pages = results.findViewById(R.id.view_pager);
        // Switching without smooth scrolling makes the pager create the classes tab at once, but
        // its list still fills from the server, so two rows are awaited.
        pages.setCurrentItem(1, false);
        await("the classes", () -> page(results, 1).getChildCount() == 2);
        assertEquals("门店管理实务", text(page(results, 1).getChildAt(0), R.id.tv_title));
        tap(page(results, 1).getChildAt(0).findViewById(R.id.layout));
        assertEquals(ClassDetailActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        pages.setCurrentItem(2, false);
        // The shares tab may not exist yet, so the null check guards the count while polling.
        await("the shares", () -> page(results, 2) != null && page(results, 2).getChildCount() == 2);
        screen(results, "search-shares");
        tap(page(results, 2).getChildAt(0).findViewById(R.id.view));
        // A share row opens its screen for a result, so the intent is taken from the for-result
        // record rather than from getNextStartedActivity.
        Intent opened = shadowOf(results).getNextStartedActivityForResult().intent;
        assertEquals("oneShareDetail", opened.getStringExtra("from"));
        // Launching the share list from the captured intent checks that the intent is enough to
        // build that screen; it is finished at once.
        launch(ShareListActivity.class, opened).finish();
    }

    private static SearchActivity search() {
        ShareListActivity list = feed();
        tap(list.findViewById(R.id.iv_toolbar_right));
        SearchActivity search = next(list, SearchActivity.class);
        // The teacher flow gaining a child marks that the hot keyword reply has been drawn; both
        // callers read the flows only after this.
        await("the hot keywords", () -> ((ViewGroup) search.findViewById(R.id.flowViewTeacher)).getChildCount() > 0);
        return search;
    }

    private static void submit(SearchActivity search, String keyword) {
        EditText input = search.findViewById(R.id.et_search);
        input.setText(keyword);
        // Calling onEditorAction with the search action runs the screen's editor-action handling
        // as a keyboard search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView teachers(SearchResultActivity results) {
        return page(results, 0);
    }

    /** The list of the result tab at the index (teachers, classes, shares); null before the tab is made. */
    private static RecyclerView page(SearchResultActivity results, int index) {
        // getFragments lists only fragments already added, so an index at or past its size means
        // that tab is not made yet; the index relies on fragments being added in tab order.
        if (results.getSupportFragmentManager().getFragments().size() <= index) {
            return null;
        }
        View tab = results.getSupportFragmentManager().getFragments().get(index).getView();
        // A fragment whose view is not created yet also gives null.
        return tab == null ? null : tab.findViewById(R.id.recyclerView);
    }

    private static List<String> titles(ViewGroup flow) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each flow child is read through its tv_title text, so titles come out in display
            // order.
            titles.add(text(flow.getChildAt(i), R.id.tv_title));
        }
        return titles;
    }
}
