/*
 * Follows one share from the home tab's share module into its own list screen and back. After
 * log-in the home data is loaded by hand, and shares() finds the module among the home sections.
 * Tapping the first share starts the share list for a result with the share in its data extra. The
 * test launches that screen from the captured intent, likes the share there and checks the shown
 * count against the server's like_number. Back must give RESULT_OK, and handing that result to the
 * main screen must update the home row's like count.
 */
package com.symevia.yys.share;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.share.ShareSupport.row;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.share.ShareSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.module.home.HomeFragment;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.widgets.module.HomeShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A share of the home feed opens alone; liked there, it comes back to the home feed with its new count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareDetailTest {

    @Test
    public void openOneShareAndComeBackUpdated() {
        MainActivity main = login("13800000001");
        HomeFragment home = fragment(main, HomeFragment.class);
        // getData is called directly to load the home sections, and the wait then covers the
        // server's reply.
        home.getData();
        await("the home shares", () -> shares(home) != null && shares(home).getChildCount() > 0);
        View first = shares(home).getChildAt(0);
        String likes = text(first, R.id.tv_like);
        tap(first.findViewById(R.id.view));

        // The share opens for a result, so the intent is taken from the for-result record; it is
        // handed back to the main screen with the result later.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ShareListActivity detail = launch(ShareListActivity.class, opened.intent);
        // The list is built from the single share passed in, so its adapter holds one item.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ShareOV share = (ShareOV) opened.intent.getSerializableExtra("data");
        tap(row(detail, share.getId()).findViewById(R.id.layout_like));
        // Only a change of text is awaited, since the tap may add or take back a like depending on
        // the seed; the new value is then checked against the server.
        await("the like", () -> !likes.equals(text(row(detail, share.getId()), R.id.tv_like)));
        String liked = text(row(detail, share.getId()), R.id.tv_like);
        assertEquals(String.valueOf(AppTestSupport.server().row("shares", share.getId()).getIntValue("like_number")), liked);
        detail.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's result intent is delivered to the main screen by hand through the shadow,
        // which is what updates the home row.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        await("the home share updated", () -> liked.equals(text(shares(home).getChildAt(0), R.id.tv_like)));
    }

    private static RecyclerView shares(HomeFragment home) {
        View module = null;
        ViewGroup sections = home.getView().findViewById(R.id.layoutView);
        // The loop keeps the last HomeShare among the sections, and null is returned while there
        // is none, so callers poll until it appears.
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (sections.getChildAt(i) instanceof HomeShare) {
                module = sections.getChildAt(i);
            }
        }
        return module == null ? null : module.findViewById(R.id.recyclerView);
    }
}
