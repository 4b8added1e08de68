package com.symevia.yys.backstage;

import static com.symevia.yys.AppTestSupport.draw;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.next;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.core.BasePopupView;
import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.backstage.BackStageActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.utils.CacheUtil;

import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The backstage tests' start: the admin logged in, on the Mine tab, in the admin area. */
final class BackstageSupport {

    /**
     * The mobile number login() signs in with, using the seed password.
     */
    static final String ADMIN = "13800000003";

    private BackstageSupport() {
    }

    /** The tables as they are now, to be put back after a test that writes them: the later tests share the server. */
    static Map<String, String> keep(String... tables) {
        Map<String, String> kept = new HashMap<>();
        for (String table : tables) {
            kept.put(table, AppTestSupport.server().table(table).toJSONString());
        }
        return kept;
    }

    static void restore(Map<String, String> kept) {
        for (Map.Entry<String, String> table : kept.entrySet()) {
            // The server's list is refilled in place rather than replaced, so the server keeps the
            // same table object.
            AppTestSupport.server().table(table.getKey()).clear();
            AppTestSupport.server().table(table.getKey()).addAll(JSON.parseArray(table.getValue()));
        }
    }

    /** Logs the admin in and taps the Mine tab's backstage row: the admin area as it opens. */
    static BackStageActivity backstage() {
        // Granted before log-in, so screens that need storage or the camera find the permissions
        // already given.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = AppTestSupport.login(ADMIN);
        EasyNavigationBar bar = main.findViewById(R.id.navigitionBar);
        // Page 4 is the Mine tab. With false there is no smooth scroll, so the page switches at
        // once.
        bar.getViewPager().setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one entry, so this empties the queue. next() below then sees only the
        // admin area's start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the tabs started on their own
        }
        AppTestSupport.pause();
        // The pause above makes this click count as a user's next tap.
        fragment(main, MineFragment.class).getView().findViewById(R.id.stiv_backstage).performClick();
        return next(main, BackStageActivity.class);
    }

    /** The admin area opened with a gesture lock already set (0-1-2-5) and unlocked by drawing it. */
    static BackStageActivity unlocked() {
        // The admin area reads these values when it opens, so they are written before backstage().
        CacheUtil.getInstance(AppTestSupport.app()).write("haveLoginOnce", true);
        CacheUtil.getInstance(AppTestSupport.app()).write("fingerprint_key", false);
        CacheUtil.getInstance(AppTestSupport.app()).write("isgesturelock_key", true);
        // This must match the dots drawn below: the top row, then the right middle dot.
        CacheUtil.getInstance(AppTestSupport.app()).write("gesturelock_key", "0,1,2,5");
        BackStageActivity backstage = backstage();
        draw(backstage, 0, 1, 2, 5);
        // The gesture layout still showing means the drawing was refused.
        if (backstage.findViewById(R.id.layout_gesture).getVisibility() == View.VISIBLE) {
            fail("the admin area stayed locked");
        }
        return backstage;
    }


    /** Taps the shown popup's row (or button) that reads the text, as a finger would. */
    static void tapInPopup(Activity activity, String text) {
        // Idling first attaches a popup that a posted step shows.
        shadowOf(Looper.getMainLooper()).idle();
        BasePopupView popup = popup(activity);
        View view = AppTestSupport.find(popup, text);
        if (view == null) {
            fail("no \"" + text + "\" in the popup");
        }
        AppTestSupport.tapOrParent(view);
    }

    /**
     * The intent the activity starts for a result, of the class or action named, once started (some
     * start after a background step); what the other screens started before it (the queue is
     * shared) is skipped.
     */
    static Intent startedForResult(Activity activity, String classOrAction) {
        // An array, so the lambda can set it.
        Intent[] found = new Intent[1];
        await(classOrAction + " started for a result", () -> {
            for (ShadowActivity.IntentForResult started; found[0] == null
                    && (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                Intent intent = started.intent;
                // request code >= 0 keeps only starts made for a result. A match is by action
                // (such as ACTION_PICK) or by class name. Entries after the match stay queued.
                if (started.requestCode >= 0 && (classOrAction.equals(intent.getAction())
                        || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName()))) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The popup shown last over the activity; fails when none shows. */
    static BasePopupView popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child first, as the newest popup is added on top.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof BasePopupView) {
                return (BasePopupView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no popup shows");
    }

    /** Opens a spinner or choose field by its clickable row and picks the option. */
    static void pick(Activity activity, View field, String option) {
        // The pause makes the row's click count. tapInPopup pauses again before tapping the
        // option.
        AppTestSupport.pause();
        View row = field.findViewById(R.id.layout_view_spinner);
        row.performClick();
        tapInPopup(activity, option);
    }
}
