package com.symevia.yys.share;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.module.home.HomeFragment;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.share.ShareListActivity;

import java.time.Duration;
import java.util.List;

/** The share tests' start: the staff user on the home tab, and the rows of a share list. */
public final class ShareSupport {

    private ShareSupport() {
    }

    /** The share feed, opened from the home shortcut "专家分享", with its first page in. */
    public static ShareListActivity feed() {
        // The staff user; the login runs against the stub server.
        MainActivity main = login("13800000001");
        GridView shortcuts = fragment(main, HomeFragment.class).getView().findViewById(R.id.gridView);
        // a pull on the home tab loads its components (its first automatic load does not come under Robolectric)
        fragment(main, HomeFragment.class).getData();
        // The home grid is expected to hold 6 shortcuts once loaded.
        await("the shortcuts", () -> shortcuts.getChildCount() == 6);
        // There is no break, so every matching shortcut is clicked; when none matches, next()
        // finds no started screen.
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            if ("专家分享".equals(text(shortcuts.getChildAt(i), R.id.tv_title))) {
                shortcuts.getChildAt(i).findViewById(R.id.layout).performClick();
            }
        }
        ShareListActivity list = next(main, ShareListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list needs both data and laid-out children, since row() looks up bound view holders.
        await("the shares", () -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        return list;
    }

    /** The row of the list's share with the id, scrolled into view. */
    public static View row(Activity activity, int shareId) {
        // Throws rather than returning null, so a missing share names its id.
        if (position(activity, shareId) < 0) {
            throw new AssertionError("share " + shareId + " not listed");
        }
        return item(activity.findViewById(R.id.recyclerView), position(activity, shareId));
    }

    /** Where the list shows the share with the id; -1 when it is not listed. */
    public static int position(Activity activity, int shareId) {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // The adapter must be a MultiItemTypeAdapter whose items are ShareOV; anything else throws
        // a ClassCastException.
        List<?> shares = ((MultiItemTypeAdapter<?>) rows.getAdapter()).getData();
        for (int i = 0; i < shares.size(); i++) {
            if (((ShareOV) shares.get(i)).getId() == shareId) {
                return i;
            }
        }
        return -1;
    }

    /** The comment at the position under a share row; -1 for the last. */
    public static View comment(View row, int position) {
        RecyclerView comments = row.findViewById(R.id.recyclerViewComment);
        // Any negative position means the last item, e.g. 3 comments give position 2.
        return item(comments, position < 0 ? comments.getAdapter().getItemCount() - 1 : position);
    }

    private static View item(RecyclerView rows, int position) {
        // Scrolling happens only when the holder isn't bound, and 100 ms of looper time lets the
        // layout run.
        if (rows.findViewHolderForAdapterPosition(position) == null) {
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into the open comment popup and presses the keyboard's send key. */
    public static void send(Activity activity, String comment) {
        EditText input = activity.findViewById(R.id.et_input);
        input.setText(comment);
        // The send key fires the popup's editor-action listener. Idling runs the request and the
        // refresh it posts.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
