/*
 * Logs in as the staff user, taps the become-teacher row on the Mine tab and launches the activity
 * that tap started. A submit with no image is refused with a toast about the picture. After an
 * image comes back from the picker and the text and link are filled in, submit finishes the screen
 * and the server reports lecturer_status 2. The result is passed back to the main screen, and
 * tapping the row again then shows the already-applied toast.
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
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.BecomeTeacherActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.widgets.SettingTableItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Applying to become a teacher from the Mine tab: an image and a courseware link, uploaded and sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BecomeTeacherTest {

    @Test
    public void applyWithAnImageAndALink() {
        MainActivity main = MineSupport.login(MineSupport.STAFF);
        MineFragment mine = MineSupport.mineTab(main);
        SettingTableItemView row = mine.getView().findViewById(R.id.stiv_become_teacher);
        tap(row);
        Intent started = shadowOf(main).getNextStartedActivity();
        BecomeTeacherActivity apply = launch(BecomeTeacherActivity.class, started);
        // Calls the submit handler directly. With no image chosen it must stop at a toast
        // containing "图片" instead of sending.
        apply.submit(null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("图片"));

        // Drains every queued for-result start, so the poll at 120 can only see the picker that
        // the tap below opens.
        while (shadowOf(apply).getNextStartedActivityForResult() != null) {
            // the started-for-result queue is shared: drop this screen's own start
        }
        ViewGroup grid = apply.findViewById(R.id.gridView);
        // The image in the grid's last cell is tapped, and that tap is what starts the picker
        // awaited below.
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_image));
        // A one-element array lets the lambda store the intent it finds, since captured locals
        // must be effectively final.
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        await("the image picker", () -> (picker[0] = shadowOf(apply).getNextStartedActivityForResult()) != null);
        // Answers the picker with RESULT_OK and the file URI of a freshly written 200×200 picture,
        // as a gallery pick would.
        shadowOf(apply).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppTestSupport.picture(new File(apply.getCacheDir(), "teacher.jpg"), 200, 200))));
        ((EditText) apply.findViewById(R.id.et_content)).setText("十年门店销售经验，擅长客户沟通。");
        // The link is typed into the et_input inside ffv, after layout_url has been tapped.
        tap(apply.findViewById(R.id.layout_url));
        ((EditText) apply.findViewById(R.id.ffv).findViewById(R.id.et_input)).setText("http://example.com/courseware");
        screen(apply, "14-become-teacher");
        apply.submit(null);
        await("the application sent", apply::isFinishing);
        // Checks on the server, not in the UI, that the application was recorded.
        assertEquals(2, AppTestSupport.call("App.User_User.GetUserInfo").getJSONObject("data").getIntValue("lecturer_status"));

        // Hands the apply screen's result code back to the main activity, so the Mine tab has
        // handled it before the row is tapped a second time.
        shadowOf(main).receiveResult(started, shadowOf(apply).getResultCode(), null);
        tap(row);
        assertEquals("您已提交过申请,请等待审核", ShadowToast.getTextOfLatestToast());
    }

}
