package com.symevia.yys.context;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.video.util.FastClickUtil;

import java.lang.reflect.Field;

/**
 * The application as Robolectric creates it for each test (it takes a Test-prefixed class in the
 * application's package): every test starts with the server's replacement in its seed state, and
 * the app pointed at it before any of its code runs, and no tap of an earlier test counting.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        AppTestSupport.server().reset();
        forgetLastClick();
        super.onCreate();
    }

    /** The app's double-tap guard keeps the last tap's time in a static, which would outlive the test. */
    private static void forgetLastClick() {
        try {
            Field lastClick = FastClickUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
