/*
 * Opens the share list through ShareSupport.feed and reads rows by share id through row(),
 * checking texts that come from the fake server's data, then plays share 4's video inside its row.
 * Playback depends on registering the video URL with ShadowMediaPlayer before the tap.
 */
package com.symevia.yys.share;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.share.ShareSupport.feed;
import static com.symevia.yys.share.ShareSupport.row;
import static com.symevia.yys.share.ShareSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.video.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The share feed from the home shortcut: newest first, with likers and comments; a video share plays in its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareFeedTest {

    @Test
    public void browseTheFeedAndPlayAVideoInline() {
        ShareListActivity list = feed();
        screen(list, "share-feed");
        assertEquals("门店晨会的开场小视频，有声音哦。", text(row(list, 4), R.id.tv_content));
        // Row 1's comments are read in order; the second is a reply, so its text names both the
        // replier and the user being replied to.
        assertEquals("李新:厉害，向你学习", text(ShareSupport.comment(row(list, 1), 0), R.id.tv_content));
        assertEquals("张小明回复李新:一起加油", text(ShareSupport.comment(row(list, 1), 1), R.id.tv_content));
        // startsWith is used because the liker list may continue past the first two names.
        assertTrue(text(row(list, 1), R.id.tv_like_member).startsWith("李新,王管理"));

        // The URL is built from the fake server's base url so it matches the data source the row's
        // player is given.
        String url = AppTestSupport.server().url() + "files/share4.mp4";
        // MediaInfo(60000, 0) gives a 60-second duration and no preparation delay, so playback can
        // start without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(row(list, 4).findViewById(R.id.layout_video));
        FrameLayout container = row(list, 4).findViewById(R.id.player_container);
        // After the tap a VideoView is placed into player_container; the wait ends when its first
        // child is a VideoView that reports it is playing.
        await("the video to play", () -> container.getChildAt(0) instanceof VideoView && ((VideoView) container.getChildAt(0)).isPlaying());
        screen(list, "share-feed-video");
    }
}
