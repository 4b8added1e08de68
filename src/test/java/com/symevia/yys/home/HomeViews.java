package com.symevia.yys.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symevia.yys.AppTestSupport;



/** Finding a view by the text a user reads, tapping it past FastClickUtil's 500 ms guard, the server's tables. */
final class HomeViews {

    private HomeViews() {
    }

    /** The shown TextView with the text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // the last child first: a popup lies over the screen it was added to
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        TextView view = find(root, text);
        if (view == null) {
            fail("no \"" + text + "\" shown");
        }
        tap(view);
    }
}
