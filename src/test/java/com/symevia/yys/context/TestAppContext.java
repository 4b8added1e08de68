package com.symevia.yys.context;

import android.os.Environment;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.video.util.FastClickUtil;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.TempDirectory;

import java.lang.reflect.Field;
import java.nio.file.Path;

/**
 * The application as Robolectric creates it for each test (it takes a Test-prefixed class in the
 * application's package): every test starts with the server's replacement in its seed state, and
 * the app pointed at it before any of its code runs, and no tap of an earlier test counting.
 */
public class TestAppContext extends AppContext {

    /** This JVM's external storage (deleted when the JVM exits), where the app keeps its files: CommonConstant.basePath takes it once. */
    private static final Path STORAGE = new TempDirectory("yys-storage").getBasePath();

    @Override
    public void onCreate() {
        // Both resets happen before super.onCreate, because the app's start-up already talks to
        // the server and taps.
        AppTestSupport.server().reset();
        forgetLastClick();
        // Robolectric unmounts the storage after each test: mount it again, at the same folder
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }

    /** The app's double-tap guard keeps the last tap's time in a static, which would outlive the test. */
    private static void forgetLastClick() {
        try {
            // The name must match FastClickUtil's static field; if it is renamed there, every test
            // fails at start-up with IllegalStateException.
            Field lastClick = FastClickUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // The target is null because the field is static; a last tap at time 0 lets the first
            // tap of the test through.
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
