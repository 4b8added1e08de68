package com.symevia.yys.mission;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mission.MissionFragment;
import com.symevia.yys.module.mission.MissionListFragment;

import java.util.ArrayList;
import java.util.List;

/** The mission tests' start: the staff user on the Mission tab, its pages and their rows. */
final class MissionSupport {

    private MissionSupport() {
    }

    /** The Mission tab of the staff user, showing the page (0 trainings .. 3 events) with its rows in. */
    static MissionFragment missionTab(MainActivity main, int page) {
        main.jumpToPage(main.getPOSITION_MISSION());
        MissionFragment tab = fragment(main, MissionFragment.class);
        await("the mission tab", () -> tab.getView() != null);
        tab.jumpTo(page);
        // Waits for rows, so a page with no rows times the test out.
        await("the rows of page " + page, () -> rows(tab, page).getChildCount() > 0);
        return tab;
    }

    static MainActivity staff() {
        return login("13800000001");
    }

    static MissionListFragment page(MissionFragment tab, int page) {
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            // The fragments' "type" argument is one more than the page: page 0 has type 1.
            if (fragment instanceof MissionListFragment && fragment.getArguments().getInt("type") == page + 1) {
                return (MissionListFragment) fragment;
            }
        }
        throw new AssertionError("no page " + page);
    }

    static RecyclerView rows(MissionFragment tab, int page) {
        return page(tab, page).getView().findViewById(R.id.recyclerView);
    }

    /** The page's list is back at rest (a refresh started while one ends is dropped). */
    static boolean settled(MissionFragment tab, int page) {
        SmartRefreshLayout refresh = page(tab, page).getView().findViewById(R.id.refreshLayout);
        // None means neither a refresh nor a load is running.
        return refresh.getState() == RefreshState.None;
    }

    static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        // Only rows laid out as children are read, not every adapter item.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The shown row with the title. */
    static View row(RecyclerView rows, String title) {
        // An unknown title gives index -1, and getChildAt then returns null.
        return rows.getChildAt(titles(rows).indexOf(title));
    }

    /** The popup of the type shown over the activity, or null. */
    static <T extends View> T popup(Activity activity, Class<T> type) {
        // Popups are added as direct children of the content view; deeper views are not searched.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    /** A tap, and the frame it brings drawn. */
    static void tap(View view) {
        view.performClick();
        // Runs the pending main-looper work the click posted, so the result is visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many chapter times the server holds. */
    static int watchRecords() {
        return server().table("watch").size();
    }

    /** Drops the chapter times a test added: other tests rank the users by their study time. */
    static void forgetWatching(int records) {
        JSONArray watch = server().table("watch");
        // Removes from the end, which assumes the test's records were appended after the count was
        // taken.
        while (watch.size() > records) {
            watch.remove(watch.size() - 1);
        }
    }

    /** FastClickUtil lets a second tap through only after 500 ms. */
    static void pause() {
        try {
            // 600 ms leaves a margin over the 500 ms guard.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
