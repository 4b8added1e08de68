/*
 * Holds the shared steps of the exam tests. login brings up the test server, grants the storage,
 * camera and audio permissions, and signs in as STAFF; each test must call it first, because the
 * lists load from that server. openTest and openResult both go through tapRow, which lays out a
 * list and taps the row with the matching title; next then returns the activity that tap started.
 * dialog and confirm find and accept the confirm popup added to an activity's content view, and
 * text reads a TextView by id.
 */
package com.symevia.yys.test;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.tap;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.MineTestActivity;
import com.symevia.yys.module.mission.MissionFragment;
import com.symevia.yys.module.mission.MissionListFragment;
import com.symevia.yys.module.test.TestResultActivity;

/** The exam tests' start: the staff user logged in, the Mission tab's test list, and the dialogs and taps they answer. */
final class ExamSupport {

    /**
     * The account passed to AppTestSupport.login, so every exam test runs as this user.
     */
    static final String STAFF = "13800000001";

    private ExamSupport() {
    }

    static MainActivity login() {
        // Called so the test server is up before login talks to it; the returned server is not
        // needed here.
        AppTestSupport.server();
        // Granted up front so the screens that pick files, take photos and record audio do not
        // stop at a permission request.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return AppTestSupport.login(STAFF);
    }

    /** Taps the row of the paper titled so in the Mission tab's test list; returns the screen it starts. */
    static <T extends Activity> T openTest(MainActivity main, String title, Class<T> screen) {
        tapRow(testList(main), title);
        return next(main, screen);
    }

    /**
     * Switches MainActivity to the Mission tab, then the tab to its page 2, and returns the list
     * of the MissionListFragment whose type argument is 3. Each switch is followed by idling the
     * main looper so the fragments it adds are attached before being searched. If several
     * fragments match, the last one wins; if none does, tests stays null and the return line
     * throws.
     */
    private static RecyclerView testList(MainActivity main) {
        main.jumpToPage(main.getPOSITION_MISSION());
        shadowOf(Looper.getMainLooper()).idle();
        MissionFragment tab = fragment(main, MissionFragment.class);
        tab.jumpTo(2);
        shadowOf(Looper.getMainLooper()).idle();
        MissionListFragment tests = null;
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MissionListFragment && fragment.getArguments().getInt("type") == 3) {
                tests = (MissionListFragment) fragment;
            }
        }
        return tests.getView().findViewById(R.id.recyclerView);
    }

    /** My tests (Mine tab), the row of the paper titled so: its result screen. */
    static TestResultActivity openResult(String title) {
        MineTestActivity mine = AppTestSupport.launch(MineTestActivity.class, null);
        tapRow(mine.findViewById(R.id.recyclerView), title);
        return next(mine, TestResultActivity.class);
    }

    /**
     * Waits until the adapter has items, then forces a layout so rows exist as child views, and
     * taps the layout of the first row whose tv_title equals title exactly. Only rows that fit in
     * 1280 px become children, so a paper further down is reported by fail as missing.
     */
    private static void tapRow(RecyclerView list, String title) {
        await("the tests", () -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                tap(row.findViewById(R.id.layout));
                return;
            }
        }
        fail("no test " + title);
    }

    /** The confirm dialog on top of the activity, or null. */
    static ConfirmPopupView dialog(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof ConfirmPopupView) {
                return (ConfirmPopupView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Fails the test when no confirm popup is shown. Otherwise it clicks tv_confirm and idles the
     * main looper so whatever the click posts runs before the caller goes on.
     */
    static void confirm(Activity activity) {
        ConfirmPopupView dialog = dialog(activity);
        if (dialog == null) {
            fail("no dialog on " + activity);
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the activity
     * has no view with that id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
