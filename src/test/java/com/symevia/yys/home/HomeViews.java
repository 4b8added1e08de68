package com.symevia.yys.home;

import static org.junit.Assert.fail;

import android.view.View;
import android.widget.TextView;

import com.symevia.yys.AppTestSupport;

/** Tapping the view that reads a text, past FastClickUtil's 500 ms guard. */
final class HomeViews {

    /**
     * Holds static helpers only.
     */
    private HomeViews() {
    }

    static void tapText(View root, String text) {
        TextView view = AppTestSupport.find(root, text);
        // Failing here names the missing text rather than failing later inside tapOrParent.
        if (view == null) {
            fail("no \"" + text + "\" shown");
        }
        AppTestSupport.tapOrParent(view);
    }
}
