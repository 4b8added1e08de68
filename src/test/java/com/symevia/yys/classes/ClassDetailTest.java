/*
 * Drives ClassDetailActivity under Robolectric against the in-process test server and the shadow
 * media player. Before each test a user logs in, the process-wide player is reset, and every
 * chapter URL in the classes table is registered as an hour long so playback can start. Tests that
 * need a chapter to end register its URL again with a shorter length. The tests check the
 * watch-time reports in the watch table, the float window, the end-of-class actions, likes and
 * comments, the watchers list and casting. open(), play() and text() are the shared steps.
 */
package com.symevia.yys.classes;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.manager.ClassTimerManager;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.classes.ClassFragment;
import com.symevia.yys.module.classes.IsWatchingActivity;
import com.symevia.yys.module.classes.MirrorActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.test.OnlineTestDetailActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.video.PIPManager;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.view.CompleteView;
import com.symevia.yys.video.view.CostingView;
import com.symevia.yys.video.view.PrepareView;
import com.symevia.yys.video.view.TitleView;
import com.symevia.yys.widgets.ShareCommentPopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The class screen: playing chapters and reporting the watch time, likes, comments, watchers and casting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassDetailTest {

    /**
     * Set fresh before each test by logIn().
     */
    private MainActivity main;

    @Before
    public void logIn() {
        main = login("13800000001");
        // the player is one per process: a class screen left open by an earlier test would still hold it
        PIPManager.getInstance().reset();
        // Every chapter of every class gets media info, so any chapter a test reaches, including a
        // recommended class, can be prepared by the shadow player.
        for (JSONObject course : server().table("classes").toJavaList(JSONObject.class)) {
            for (Object chapter : course.getJSONArray("content")) {
                // MediaInfo(3600000, 0) is a one-hour length with no preparation delay, so no
                // chapter ends during a test unless its URL is registered again.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImageUtil.getUrl(((JSONObject) chapter).getString("content"), false, 0)),
                        new ShadowMediaPlayer.MediaInfo(3600000, 0));
            }
        }
    }

    @Test
    public void playSwitchChapterAndLeaveReportsWatchTime() {
        // Reports are counted from here, so new rows are read at index records and records + 1.
        int records = server().table("watch").size();
        main.jumpToPage(main.getPOSITION_CLASS());
        ClassFragment tab = fragment(main, ClassFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        await("the classes", () -> list.getChildCount() > 0);
        View row = null;
        // Finds the row titled 销售沟通技巧入门 among the laid-out rows; if the title appears twice the
        // later row is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("销售沟通技巧入门".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        pause();
        row.findViewById(R.id.layout).performClick();
        ClassDetailActivity detail = next(main, ClassDetailActivity.class);
        await("the class", () -> "销售沟通技巧入门".equals(text(detail, R.id.tv_title)));
        find(detail.getWindow().getDecorView(), PrepareView.class).performClick();
        // ClassTimerManager's tiktok count rising above zero shows that watching time has started
        // to count.
        await("a second of watching", () -> ClassTimerManager.getInstance().getTiktok() > 0);
        screen(detail, "class-detail-playing");

        RecyclerView chapters = detail.findViewById(R.id.recyclerViewChapter);
        pause();
        // Switching to the second chapter reports the first: exactly one new watch row, for
        // chapter 101 by user 1, with at least one unit of watch_time.
        chapters.getChildAt(1).findViewById(R.id.layout).performClick();
        await("the first chapter's report", () -> server().table("watch").size() == records + 1);
        JSONObject report = server().table("watch").getJSONObject(records);
        assertEquals(101, report.getIntValue("chapter_id"));
        assertEquals(1, report.getIntValue("user_id"));
        assertTrue(report.getIntValue("watch_time") >= 1);

        // The timer is awaited again so the second chapter has watch time to report when the
        // screen is left.
        await("a second of the second chapter", () -> ClassTimerManager.getInstance().getTiktok() > 0);
        detail.onBackPressed();
        await("the screen to close", detail::isFinishing);
        // Leaving the screen writes the second row, for chapter 102.
        assertEquals(102, server().table("watch").getJSONObject(records + 1).getIntValue("chapter_id"));
    }

    @Test
    public void nextChapterAtTheEndReportsTheChapterThatEnded() {
        // twenty seconds on from where staff left the first chapter (600 s)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImageUtil.getUrl("files/class1-1.mp4", false, 0)), new ShadowMediaPlayer.MediaInfo(620000, 0));
        // Counted after the shorter media info is registered and before the screen opens.
        int records = server().table("watch").size();
        ClassDetailActivity detail = open(1);
        find(detail.getWindow().getDecorView(), PrepareView.class).performClick();
        // The CompleteView's next button is shown only once the chapter has ended, so waiting for
        // it waits for the end of playback.
        View next = find(detail.getWindow().getDecorView(), CompleteView.class).findViewById(R.id.next);
        await("the end of the first chapter", next::isShown);
        pause();
        next.performClick();
        await("the first chapter's report", () -> server().table("watch").size() == records + 1);
        // The report is for chapter 101, the one that ended, not the chapter next opens.
        assertEquals(101, server().table("watch").getJSONObject(records).getIntValue("chapter_id"));
    }

    @Test
    public void floatWindowKeepsPlayingAndReopensTheClass() {
        ClassDetailActivity detail = open(1);
        VideoView video = play(detail);
        // Tapping the float button finishes the class screen while PIPManager keeps the same
        // player running in its float window.
        find(detail.getWindow().getDecorView(), TitleView.class).findViewById(R.id.tv_float).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(PIPManager.getInstance().isStartFloatWindow());
        screen(detail, "class-float");

        pause();
        ((View) video.getParent()).performClick();
        ClassDetailActivity back = next(detail, ClassDetailActivity.class);
        await("the class again", () -> "销售沟通技巧入门".equals(text(back, R.id.tv_title)));
        // The same VideoView instance is moved into the new screen's player_container and is still
        // playing, so playback was not restarted.
        assertEquals(back.findViewById(R.id.player_container), video.getParent());
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());
    }

    @Test
    public void lastChapterOffersTheTestThenARecommendedClass() {
        // The last chapter is made three seconds long so it ends quickly after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImageUtil.getUrl("files/class1-3.mp4", false, 0)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ClassDetailActivity detail = open(1);
        RecyclerView chapters = detail.findViewById(R.id.recyclerViewChapter);
        // Scrolling first ensures position 2 is laid out, since findViewHolderForAdapterPosition
        // returns null for a row that has no view.
        chapters.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        pause();
        chapters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout).performClick();
        View testYourself = find(detail.getWindow().getDecorView(), CompleteView.class).findViewById(R.id.test_yourself);
        await("the end of the last chapter", () -> testYourself.isShown());
        screen(detail, "class-complete");
        pause();
        testYourself.performClick();
        Intent test = shadowOf(detail).getNextStartedActivity();
        assertEquals(OnlineTestDetailActivity.class.getName(), test.getComponent().getClassName());
        // The test screen opens with id 1, the id of the class opened by open(1).
        assertEquals(1, test.getIntExtra("id", 0));

        RecyclerView recommended = detail.findViewById(R.id.recyclerViewRecommend);
        // The title is read before the tap so the wait can match the screen against the
        // recommended class.
        String next = ((TextView) recommended.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        pause();
        recommended.getChildAt(0).findViewById(R.id.layout).performClick();
        await("the recommended class", () -> next.equals(text(detail, R.id.tv_title)));
        VideoView video = find(detail.getWindow().getDecorView(), VideoView.class);
        await("its first chapter playing", () -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // who is watching: the class now shown
        find(detail.getWindow().getDecorView(), TitleView.class).findViewById(R.id.layout_watching).performClick();
        // The watchers screen receives id 3, the recommended class now shown, rather than the
        // class first opened.
        assertEquals(3, next(detail, IsWatchingActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void likeFavouriteAndComment() {
        ClassDetailActivity detail = open(1);
        // The counts are read before tapping, so each wait below ends once its label changes.
        String likes = text(detail, R.id.tv_like_num);
        String stars = text(detail, R.id.tv_star_num);
        String commentCount = String.valueOf(Integer.parseInt(text(detail, R.id.tv_comment_num)) + 1);
        ((View) detail.findViewById(R.id.iv_like_num).getParent()).performClick();
        await("the like", () -> !likes.equals(text(detail, R.id.tv_like_num)));
        // The label must equal the count the server stored after the like.
        assertEquals(server().row("classes", 1).getString("like_number"), text(detail, R.id.tv_like_num));
        ((View) detail.findViewById(R.id.iv_star_num).getParent()).performClick();
        await("the favourite", () -> !stars.equals(text(detail, R.id.tv_star_num)));
        assertEquals(server().row("classes", 1).getString("collection_num"), text(detail, R.id.tv_star_num));

        RecyclerView comments = detail.findViewById(R.id.recyclerViewComment);
        comments.getChildAt(0).findViewById(R.id.layout_like).performClick();
        // Liking the top comment adds user 1 to the thumbs_users of comment 4.
        await("the comment like", () -> server().row("class_comments", 4).getJSONArray("thumbs_users").contains(1));

        int stored = server().table("class_comments").size();
        ((View) detail.findViewById(R.id.tv_comment_num).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareCommentPopupView popup = find(detail.getWindow().getDecorView(), ShareCommentPopupView.class);
        // A comment of blanks only is not sent: the table size stays at stored.
        popup.getEtInput().setText("   ");
        popup.getEtInput().onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, server().table("class_comments").size());
        popup.getEtInput().setText("第三章的跟进表格能分享吗");
        popup.getEtInput().onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the new comment", () -> commentCount.equals(text(detail, R.id.tv_comment_num)));
        // The new comment is listed first.
        assertEquals("第三章的跟进表格能分享吗", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        screen(detail, "class-detail-commented");

        pause();
        // After the new comment, comment 4 sits at index 1; tapping its comment area makes the
        // next send a reply, so the table grows to stored + 2 and the reply's pid is 4.
        comments.getChildAt(1).findViewById(R.id.layout_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup.getEtInput().setText("下期就讲案例");
        popup.getEtInput().onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the reply", () -> server().table("class_comments").size() == stored + 2);
        JSONObject reply = server().table("class_comments").getJSONObject(stored + 1);
        assertEquals("4 下期就讲案例", reply.getIntValue("pid") + " " + reply.getString("content"));

        pause();
        detail.findViewById(R.id.layout_more_comment).performClick();
        // Loading more comments brings the list to four items.
        await("the older comments", () -> comments.getAdapter().getItemCount() == 4);
    }

    @Test
    public void watchersOpenFromTheTitleBar() {
        // A watch row for user 3 on class 1, chapter 101, dated now, so that user appears among
        // the class's current watchers.
        JSONObject record = new JSONObject();
        record.put("id", 900);
        record.put("user_id", 3);
        record.put("course_id", 1);
        record.put("chapter_id", 101);
        record.put("node_time", 30);
        record.put("watch_time", 30);
        record.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        server().table("watch").add(record);
        ClassDetailActivity detail = open(1);
        play(detail);
        TitleView title = find(detail.getWindow().getDecorView(), TitleView.class);
        title.findViewById(R.id.layout_watching).performClick();
        IsWatchingActivity watching = next(detail, IsWatchingActivity.class);
        RecyclerView list = watching.findViewById(R.id.recyclerView);
        // Scans the attached rows for the watcher name written by the inserted record.
        await("王管理 among the watchers", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("王管理".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        screen(watching, "class-watching");
    }

    @Test
    public void castAChapterToTheChosenTv() {
        ClassDetailActivity detail = open(1);
        play(detail);
        find(detail.getWindow().getDecorView(), TitleView.class).findViewById(R.id.tv_cost).performClick();
        // The cast button starts MirrorActivity for result; it is launched by hand from that
        // intent.
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        MirrorActivity mirror = launch(MirrorActivity.class, started);
        RecyclerView devices = mirror.findViewById(R.id.recyclerView);
        await("the TVs", () -> devices.getChildCount() == 1);
        screen(mirror, "class-mirror");
        pause();
        // Choosing the only TV finishes the mirror screen with its result.
        devices.getChildAt(0).findViewById(R.id.layout).performClick();
        assertTrue(mirror.isFinishing());
        shadowOf(detail).receiveResult(started, shadowOf(mirror).getResultCode(), shadowOf(mirror).getResultIntent());
        // The result is handed back by hand, and a short idle lets the class screen react before
        // the casting view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, find(detail.getWindow().getDecorView(), CostingView.class).getVisibility());
        screen(detail, "class-casting");
    }

    /**
     * Launches the class screen for an id and waits until the like count is filled and chapters
     * are laid out, which the tests treat as the page being loaded.
     */
    private ClassDetailActivity open(int id) {
        ClassDetailActivity detail = launch(ClassDetailActivity.class, new Intent().putExtra("id", id));
        await("the class", () -> !text(detail, R.id.tv_like_num).isEmpty() && ((RecyclerView) detail.findViewById(R.id.recyclerViewChapter)).getChildCount() > 0);
        return detail;
    }

    /** Starts the chapter from the player's start button and waits until it plays. */
    private static VideoView play(ClassDetailActivity detail) {
        find(detail.getWindow().getDecorView(), PrepareView.class).performClick();
        VideoView video = find(detail.getWindow().getDecorView(), VideoView.class);
        await("playing", () -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        return video;
    }

    /**
     * Reads a TextView's current text by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
