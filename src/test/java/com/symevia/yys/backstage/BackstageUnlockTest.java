/*
 * Opens the admin area through the Mine tab with the cache flags chosen per test and checks what
 * it shows. The first test starts with no lock set. It follows the prompt to the security center
 * and sets a gesture there. It passes each activity's result back by hand with receiveResult,
 * fails one unlock, passes the next, and steps through the guide. The second test seeds a set
 * gesture with the fingerprint flag on and checks that the gesture layout shows.
 */
package com.symevia.yys.backstage;

import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.backstage.BackStageActivity;
import com.symevia.yys.module.backstage.user.UserActivity;
import com.symevia.yys.module.mine.security.SecurityCenterActivity;
import com.symevia.yys.module.mine.security.SetGestureLockActivity;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.widgets.CustomToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The admin area from the Mine tab: no lock set yet, so the prompt sends the admin to set a gesture;
 * back in the area the gesture is asked (a wrong one first), then the guide runs over the admin
 * config's tiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackstageUnlockTest {

    @Test
    public void setAGestureThenUnlockAndFollowTheGuide() {
        // These flags are written before backstage() so they are in place when the admin area
        // starts: no fingerprint, no gesture lock, an empty pattern and no earlier visit.
        CacheUtil cache = CacheUtil.getInstance(AppTestSupport.app());
        cache.write("fingerprint_key", false);
        cache.write("isgesturelock_key", false);
        cache.write("gesturelock_key", "");
        cache.write("haveLoginOnce", false);
        BackStageActivity backstage = BackstageSupport.backstage();
        assertEquals("管理后台", ((CustomToolBar) backstage.findViewById(R.id.customToolBar)).getTitleString());
        assertEquals("用户管理", text(backstage, R.id.tv_user));
        assertEquals("组织管理", text(backstage, R.id.tv_organization));
        assertEquals("课程管理", text(backstage, R.id.tv_class));
        screen(backstage, "16-backstage-prompt");

        // The prompt's confirm starts the security center for a result; startedForResult skips
        // whatever else sits in the shared started-activity queue.
        BackstageSupport.popup(backstage).findViewById(R.id.tv_confirm).performClick();
        Intent centerIntent = BackstageSupport.startedForResult(backstage, SecurityCenterActivity.class.getName());
        SecurityCenterActivity center = launch(SecurityCenterActivity.class, centerIntent);
        pause();
        center.findViewById(R.id.iv_gesture).performClick();
        Intent setIntent = shadowOf(center).getNextStartedActivity();
        SetGestureLockActivity set = launch(SetGestureLockActivity.class, setIntent);
        // The same pattern is drawn twice, once to set it and once to confirm it; with dots
        // numbered 0..8 row by row, 0-1-2-5 is the top row and then the middle row's right dot.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        // Results travel by hand: the set screen's code goes to the center, and the center, closed
        // with back, hands its own code to the admin area.
        shadowOf(center).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        center.onBackPressed();
        shadowOf(backstage).receiveResult(centerIntent, shadowOf(center).getResultCode(), null);
        assertEquals(View.VISIBLE, backstage.findViewById(R.id.layout_gesture).getVisibility());

        // A wrong pattern, the left column then the bottom middle dot; the hint is expected to
        // report four chances left.
        draw(backstage, 0, 3, 6, 7);
        assertEquals("你还有4次机会", text(backstage, R.id.hintTV));
        screen(backstage, "16-backstage-wrong-gesture");
        // Moves the main looper's clock 400 ms so posts delayed after the failed attempt run
        // before the right pattern is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        draw(backstage, 0, 1, 2, 5);
        assertEquals(View.GONE, backstage.findViewById(R.id.layout_gesture).getVisibility());
        assertEquals("下一步", text(backstage, R.id.btn_next));
        screen(backstage, "16-backstage-guide");
        // Each tap waits out FastClickUtil's half second first, or the click would be dropped as
        // too quick.
        pause();
        backstage.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one tap the guide's button reads differently; the second tap closes the guide.
        assertEquals("知道了", text(backstage, R.id.btn_next));
        pause();
        backstage.findViewById(R.id.btn_next).performClick();
        assertEquals(View.GONE, backstage.findViewById(R.id.guideView).getVisibility());

        pause();
        backstage.findViewById(R.id.layout_user).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(backstage).getNextStartedActivity().getComponent().getClassName());
        // The flag written false at the start must read true once the area has been opened and
        // used.
        assertTrue(cache.readBoolen("haveLoginOnce", false));
    }

    /** Fingerprint unlock switched on where the phone has no fingerprint (as here): the gesture set is asked. */
    @Test
    public void fingerprintOnWithoutAReaderAsksTheGesture() {
        // A gesture is set and fingerprint unlock is on, but the test device has no fingerprint
        // reader, so the gesture layout is expected instead.
        CacheUtil cache = CacheUtil.getInstance(AppTestSupport.app());
        cache.write("haveLoginOnce", true);
        cache.write("fingerprint_key", true);
        cache.write("isgesturelock_key", true);
        cache.write("gesturelock_key", "0,1,2,5");
        BackStageActivity backstage = BackstageSupport.backstage();
        assertEquals(View.VISIBLE, backstage.findViewById(R.id.layout_gesture).getVisibility());
    }

    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
