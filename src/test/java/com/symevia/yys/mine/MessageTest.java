/*
 * Covers MessageActivity, which has one MessageFragment per message kind in a ViewPager, where tab
 * index i carries the argument type i + 1. The first test sees the Mine tab's unread dot and reads
 * the one received comment. It replies through the input, which the server then lists among
 * shares, checks the two system notices on the fourth tab, and returns to find the dot gone. The
 * second test likes and comments on the feed's fourth row, then logs in as another user and finds
 * that comment unread and the like listed. list and layout locate a tab's RecyclerView and force a
 * layout so its rows exist.
 */
package com.symevia.yys.mine;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.message.MessageActivity;
import com.symevia.yys.module.message.MessageFragment;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.share.ShareSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Messages by kind from the Mine tab, a reply from the list, and the unread dot cleared on return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTest {

    @Test
    public void readMessagesReplyAndClearTheDot() {
        MainActivity main = MineSupport.login(MineSupport.STAFF);
        MineFragment mine = MineSupport.mineTab(main);
        View dot = mine.getView().findViewById(R.id.iv_dot);
        // The dot must be visible first, so the final check proves it was cleared and not hidden
        // all along.
        assertEquals(View.VISIBLE, dot.getVisibility());

        tap(mine.getView().findViewById(R.id.stiv_msg));
        Intent started = shadowOf(main).getNextStartedActivity();
        MessageActivity messages = launch(MessageActivity.class, started);
        RecyclerView received = list(messages, 0);
        // Polls until the adapter holds exactly one row; a second comment would keep this waiting.
        await("the received comments", () -> received.getAdapter().getItemCount() == 1);
        View row = layout(received, 0);
        assertEquals("厉害，向你学习", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        screen(messages, "14-messages-received");

        // the reply goes to the share the comment is on
        tap(row.findViewById(R.id.tv_reply));
        // Searched from the decor view, the whole window tree, since the input is not inside the
        // tapped row.
        EditText input = messages.getWindow().getDecorView().findViewById(R.id.et_input);
        input.setText("谢谢支持");
        screen(messages, "14-messages-reply");
        // Plays the keyboard's send key, which is what the input's editor-action handling reacts
        // to.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirms through the server API that the reply is in the first page of ten shares.
        assertTrue(AppTestSupport.call("App.Share_Share.GetShareList", "current_id", "0", "number", "10").toJSONString().contains("谢谢支持"));

        ViewPager pager = messages.findViewById(R.id.view_pager);
        // The pager moves to index 2 and then 3, both with smooth scrolling off so each page is
        // set at once.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(3, false);
        // Tab 3 maps to the fragment whose type is 4.
        RecyclerView system = list(messages, 3);
        await("the system notices", () -> system.getAdapter().getItemCount() == 2);
        assertEquals("新任务提醒", ((TextView) layout(system, 0).findViewById(R.id.tv_name)).getText().toString());
        screen(messages, "14-messages-system");

        messages.onBackPressed();
        // Returns RESULT_OK for the intent that opened the messages, which is what lets the Mine
        // tab refresh its dot.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        await("the dot cleared", () -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void aLikeAndACommentOnSomeonesShareReachTheirMessages() {
        ShareListActivity feed = ShareSupport.feed();
        AppTestSupport.tap(ShareSupport.row(feed, 3).findViewById(R.id.layout_like));
        AppTestSupport.tap(ShareSupport.row(feed, 3).findViewById(R.id.layout_comment));
        ShareSupport.send(feed, "值得学习");
        // The comment counter on that row reading "1" shows the comment was accepted before
        // switching users.
        await("the comment", () -> "1".equals(ShareSupport.text(ShareSupport.row(feed, 3), R.id.tv_comment)));

        // Logs in as a different mobile, whose message lists are expected to hold the like and the
        // comment.
        MainActivity main = MineSupport.login("13800000003");
        tap(MineSupport.mineTab(main).getView().findViewById(R.id.stiv_msg));
        MessageActivity messages = launch(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView received = list(messages, 0);
        await("the received comment", () -> received.getAdapter().getItemCount() == 1);
        assertEquals("值得学习", ((TextView) layout(received, 0).findViewById(R.id.tv_content)).getText().toString());
        // A newly received comment has its unread marker shown.
        assertEquals(View.VISIBLE, layout(received, 0).findViewById(R.id.v_unread).getVisibility());
        ((ViewPager) messages.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        RecyclerView likes = list(messages, 2);
        await("the like", () -> likes.getAdapter().getItemCount() == 1);
        assertEquals("张小明", ((TextView) layout(likes, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    private static RecyclerView list(MessageActivity messages, int tab) {
        // Runs pending main-looper work so the pager's fragments are attached before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            // Tabs are zero-based and types one-based, so tab 0 finds type 1 and tab 3 finds type
            // 4.
            if (fragment instanceof MessageFragment && fragment.getArguments().getInt("type") == tab + 1) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails loudly when no attached fragment has the wanted type, for example a page the pager
        // has not created yet.
        throw new AssertionError("no tab " + tab);
    }

    private static View layout(RecyclerView list, int position) {
        // Measures and lays out by hand at exactly 720×1280 px (360×640 dp times xhdpi's factor of
        // 2), so the rows are bound; a position outside that area has no view holder and gives
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
