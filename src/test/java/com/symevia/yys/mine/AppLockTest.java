package com.symevia.yys.mine;

import static com.symevia.yys.AppTestSupport.draw;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.SettingActivity;
import com.symevia.yys.module.mine.security.GestureLockActivity;
import com.symevia.yys.module.mine.security.SecurityCenterActivity;
import com.symevia.yys.module.mine.security.SetGestureLockActivity;
import com.symevia.yys.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app lock from the settings: no fingerprint under Robolectric, so only the gesture row shows;
 * a gesture set (too short, then drawn twice), then changed (a wrong one first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLockTest {

    @Test
    public void setAndChangeTheGestureLock() {
        MainActivity main = MineSupport.login(MineSupport.STAFF);
        tap(MineSupport.mineTab(main).getView().findViewById(R.id.stiv_setting));
        SettingActivity settings = launch(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        settings.security(null);
        SecurityCenterActivity center = next(settings, SecurityCenterActivity.class);
        // The change row stays hidden until a gesture has been set.
        assertEquals(View.GONE, center.findViewById(R.id.layout_finger).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.layout_change_gesture).getVisibility());
        screen(center, "14-security-center");

        tap(center.findViewById(R.id.iv_gesture));
        Intent setIntent = shadowOf(center).getNextStartedActivity();
        SetGestureLockActivity set = launch(SetGestureLockActivity.class, setIntent);
        // Two points is under the four-point minimum, so the pattern is refused with the hint
        // below.
        draw(set, 0, 1);
        assertEquals("至少连接4个点，请重新绘制", hint(set));
        // The same four-point pattern is drawn twice, first to set it and then to confirm it.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        // Robolectric does not deliver results between activities, so the set screen's result code
        // is handed back by hand. Only then does the change row show.
        shadowOf(center).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_change_gesture).getVisibility());
        assertTrue(CacheUtil.getInstance(center).readBoolen("isgesturelock_key", false));

        tap(center.findViewById(R.id.layout_change_gesture));
        GestureLockActivity lock = next(center, GestureLockActivity.class);
        // A pattern different from the one set counts as one wrong try.
        draw(lock, 0, 3, 6, 7);
        assertEquals("密码错误，你还有4次机会", hint(lock));
        screen(lock, "14-gesture-wrong");
        // The right pattern unlocks and leads straight on to setting a new gesture.
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        next(lock, SetGestureLockActivity.class);
    }

    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString();
    }

}
