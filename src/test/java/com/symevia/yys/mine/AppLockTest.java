/*
 * Exercises the app lock screens reached from the Mine tab's settings. The first test moves from
 * main to settings to the security center, then sets and changes the gesture lock. It launches
 * each screen from the intent the previous one started. It hands SetGestureLockActivity's result
 * code back to the center through the shadow. The second test fakes a fingerprint reader and a
 * secure keyguard, then launches the center directly. Both tests check the stored flags through
 * CacheUtil under "isgesturelock_key" and "fingerprint_key".
 */
package com.symevia.yys.mine;

import static com.symevia.yys.AppTestSupport.draw;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.AppTestSupport.tapOrParent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.symevia.yys.AppTestSupport;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The app lock from the settings: without a fingerprint reader only the gesture row shows;
 * a gesture set (too short, then drawn twice), then changed (a wrong one first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLockTest {

    @Test
    public void setAndChangeTheGestureLock() {
        // With default shadows no fingerprint hardware is set up, so layout_finger is expected
        // GONE; no gesture is stored yet, so the change row is GONE too.
        MainActivity main = MineSupport.login(MineSupport.STAFF);
        tap(MineSupport.mineTab(main).getView().findViewById(R.id.stiv_setting));
        SettingActivity settings = launch(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        settings.security(null);
        SecurityCenterActivity center = next(settings, SecurityCenterActivity.class);
        assertEquals(View.GONE, center.findViewById(R.id.layout_finger).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.layout_change_gesture).getVisibility());
        screen(center, "14-security-center");

        tap(center.findViewById(R.id.iv_gesture));
        Intent setIntent = shadowOf(center).getNextStartedActivity();
        SetGestureLockActivity set = launch(SetGestureLockActivity.class, setIntent);
        // draw takes grid point indices. Two points fall short of the four-point minimum shown in
        // the hint, so nothing is kept.
        draw(set, 0, 1);
        assertEquals("至少连接4个点，请重新绘制", hint(set));
        // The same four-point pattern is drawn twice, once to enter it and once to confirm it,
        // after which the set screen finishes.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        // The set screen's own result code is passed back to the center, which then shows the
        // change row and has stored the gesture flag.
        shadowOf(center).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_change_gesture).getVisibility());
        assertTrue(CacheUtil.getInstance(center).readBoolen("isgesturelock_key", false));

        tap(center.findViewById(R.id.layout_change_gesture));
        GestureLockActivity lock = next(center, GestureLockActivity.class);
        // A different four-point pattern counts as one wrong attempt, and the hint then reports
        // four tries left.
        draw(lock, 0, 3, 6, 7);
        assertEquals("密码错误，你还有4次机会", hint(lock));
        screen(lock, "14-gesture-wrong");
        // Redrawing the stored pattern finishes the lock screen, which opens
        // SetGestureLockActivity so a new gesture can be drawn.
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        next(lock, SetGestureLockActivity.class);
    }

    /** With a fingerprint reader, turning fingerprint off asks first: cancelled, it stays on, stored too; confirmed, it is off. */
    @Test
    public void turningFingerprintOffWaitsForTheConfirm() {
        Application app = AppTestSupport.app();
        // The system feature, a detected reader, one enrolled fingerprint and a secure keyguard
        // are all set up before launch. With fingerprint_key already true, the test expects
        // layout_finger to be visible.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        CacheUtil cache = CacheUtil.getInstance(app);
        cache.write("fingerprint_key", true);
        SecurityCenterActivity center = launch(SecurityCenterActivity.class, null);
        assertEquals(View.VISIBLE, center.findViewById(R.id.layout_finger).getVisibility());

        tap(center.findViewById(R.id.iv_finger));
        // find looks up the dialog button by its text under the content view; tapOrParent is used
        // because the text view itself may not be the clickable one.
        tapOrParent(find(center.findViewById(android.R.id.content), "取消"));
        // Reading with a default of false means the true must come from a stored value.
        assertTrue(cache.readBoolen("fingerprint_key", false));
        tap(center.findViewById(R.id.iv_finger));
        tapOrParent(find(center.findViewById(android.R.id.content), "确定"));
        // Reading with a default of true means the false must be stored, not a missing key.
        assertFalse(cache.readBoolen("fingerprint_key", true));
    }

    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString();
    }

}
