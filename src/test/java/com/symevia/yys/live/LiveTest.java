/*
 * Opens the live screen from either of two home blocks and plays a stream from each tab. logIn
 * runs before each test: it logs in and registers every stream URL with ShadowMediaPlayer.
 * openFromHome stores the opened LiveActivity in a field, which page and the tests then read. page
 * finds a tab's list by the type argument its fragment carries. The recording test also switches
 * the definition through the rate popup.
 */
package com.symevia.yys.live;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.live.AliyunLiveShiftActivity;
import com.symevia.yys.module.live.AliyunPlayerSkinActivity;
import com.symevia.yys.module.live.LiveActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.widgets.module.HomeLive;
import com.symevia.yys.widgets.module.HomeLiveRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Live: the two tabs, a live session played from its row, a recording played from its row in the definition chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveTest {

    private MainActivity main;
    private LiveActivity live;

    @Before
    public void logIn() {
        main = login("13800000001");
        // Each path goes through ImageUtil.getUrl so the registered source is the same full URL
        // the player will be given. Robolectric's media player only prepares sources it has
        // MediaInfo for.
        for (String path : new String[]{"files/live1.m3u8", "files/live2.m3u8", "files/v1001-fd.mp4", "files/v1001-hd.mp4"}) {
            // MediaInfo(3600000, 0) is a one-hour duration in milliseconds with no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImageUtil.getUrl(path, false, 0)), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
    }

    /** Opens the live screen from the title of the home's block of the type. */
    private void openFromHome(Class<? extends View> block) {
        await("the home's block", () -> find(main.getWindow().getDecorView(), block) != null);
        pause();
        // The block's title view is what opens LiveActivity.
        find(main.getWindow().getDecorView(), block).findViewById(R.id.view_title).performClick();
        live = next(main, LiveActivity.class);
    }

    @Test
    public void watchALiveSession() {
        openFromHome(HomeLive.class);
        RecyclerView lives = page(0);
        // The seed gives two live sessions.
        await("the live sessions", () -> lives.getChildCount() == 2);
        screen(live, "live-tab");
        assertEquals("店长周会：库存盘点要点", title(lives.getChildAt(0)));
        pause();
        lives.getChildAt(0).findViewById(R.id.layout).performClick();
        AliyunLiveShiftActivity player = next(live, AliyunLiveShiftActivity.class);
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        // Playback state is polled until the stream reports STATE_PLAYING.
        await("the live stream", () -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals("店长周会：库存盘点要点", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        screen(player, "live-watch");
    }

    @Test
    public void watchARecordingInHd() {
        openFromHome(HomeLiveRecord.class);
        // Opened from the recordings block, the pager starts on page 1, the recordings tab.
        assertEquals(1, ((ViewPager) live.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView records = page(1);
        await("the recordings", () -> records.getChildCount() == 2);
        screen(live, "live-records-tab");
        pause();
        records.getChildAt(1).findViewById(R.id.layout).performClick();
        // The player for a recording starts only once its definitions are answered, so the started
        // activity is awaited instead of taken at once.
        await("the recording's definitions", () -> shadowOf(live).peekNextStartedActivity() != null);
        AliyunPlayerSkinActivity player = next(live, AliyunPlayerSkinActivity.class);
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        await("the FD recording", () -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);

        player.findViewById(R.id.tv_rate).performClick();
        // Idling the main looper runs the posted work, so the rate popup is showing before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The application's shadow records the latest PopupWindow shown, whichever view opened it.
        PopupWindow rates = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        RecyclerView choices = rates.getContentView().findViewById(R.id.recyclerView);
        // The second choice is the one whose label 超清 then appears on tv_rate.
        choices.getChildAt(1).findViewById(R.id.tv_text).performClick();
        // After the switch the video has to reach STATE_PLAYING again, now with the HD source.
        await("the HD recording", () -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals("超清", ((TextView) player.findViewById(R.id.tv_rate)).getText().toString());
        screen(player, "live-record-hd");
    }

    private RecyclerView page(int index) {
        // Idles the main looper so the pager's fragments exist and have views.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            // A fragment's type argument equals its tab index, 0 for live sessions and 1 for
            // recordings; fragments without a view yet are skipped.
            if (fragment.getArguments() != null && fragment.getArguments().getInt("type") == index && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails the test when no fragment of that type has a view.
        throw new AssertionError("no live page " + index);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }
}
