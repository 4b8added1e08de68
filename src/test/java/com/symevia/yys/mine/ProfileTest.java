/*
 * Checks the Mine tab's name, company and unread dot, then changes the avatar. It taps change-head
 * and chooses the album in the popup. It answers the pick with a 300×300 picture and expects a
 * crop intent on that same URI. It writes a picture to the crop target path, returns OK and waits
 * until the server's user info holds a /files/ path.
 */
package com.symevia.yys.mine;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.utils.ImageTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The Mine tab's profile summary, and a new avatar from the album, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    @Test
    public void profileAndAvatarFromTheAlbum() {
        MainActivity main = MineSupport.login(MineSupport.STAFF);
        MineFragment mine = MineSupport.mineTab(main);
        View view = mine.getView();
        assertEquals("张小明", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("雅致零售有限公司", ((TextView) view.findViewById(R.id.tv_company)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_dot).getVisibility());
        screen(main, "14-mine");

        tap(view.findViewById(R.id.iv_change_head));
        screen(main, "14-mine-avatar-popup");
        // Searched from the decor view so the popup's album entry is found.
        tap(main.getWindow().getDecorView().findViewById(R.id.tv_album));
        // The pick may not be queued at once, so started polls for it.
        ShadowActivity.IntentForResult pick = started(main);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = AppTestSupport.picture(new File(main.getCacheDir(), "album.jpg"), 300, 300);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Read without waiting, so the crop start must already be queued once the pick result is
        // delivered.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // The crop result carries no data. The test itself writes the cropped image to the path
        // ImageTool reports, which the following step relies on.
        AppTestSupport.picture(new File(ImageTool.getmTargetPath()), 300, 300);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Waits until the stored user info contains a /files/ path, showing the upload reached the
        // server.
        await("the avatar stored", () -> AppTestSupport.call("App.User_User.GetUserInfo").getString("data").contains("/files/"));
    }

    /** The picker AndPermission opens once its check (an AsyncTask) has passed. */
    private static ShadowActivity.IntentForResult started(MainActivity main) {
        // A one-element array lets the polling lambda keep the intent it pulled off the queue.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await("the picker", () -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        return started[0];
    }

}
