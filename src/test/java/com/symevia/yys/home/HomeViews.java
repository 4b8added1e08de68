package com.symevia.yys.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.symevia.yys.AppTestSupport;



/** Tapping a view, or the one that reads a text, past FastClickUtil's 500 ms guard. */
final class HomeViews {

    private HomeViews() {
    }

    /** Taps the view, or the nearest clickable view holding it. */
    static void tap(View view) {
        AppTestSupport.pause();
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapText(View root, String text) {
        TextView view = AppTestSupport.find(root, text);
        if (view == null) {
            fail("no \"" + text + "\" shown");
        }
        tap(view);
    }
}
