/*
 * Drives a staff user's sign-up for an event, end to end. It opens the event from the events page
 * of the Mission tab and checks the detail screen and its web view URL. It then opens the join
 * form, where a first submit with an empty name is refused. Next it fills the name, answers the
 * image picker with a generated picture and submits again. The size of the server's event_joins
 * table is read before the successful submit, so the assertions check exactly one new row and its
 * join_msg answers. Last, the join result is handed back to the detail screen, whose button must
 * then read as signed up and be disabled.
 */
package com.symevia.yys.mission;

import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.picture;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.server;
import static com.symevia.yys.mission.MissionSupport.missionTab;
import static com.symevia.yys.mission.MissionSupport.pause;
import static com.symevia.yys.mission.MissionSupport.row;
import static com.symevia.yys.mission.MissionSupport.rows;
import static com.symevia.yys.mission.MissionSupport.staff;
import static com.symevia.yys.mission.MissionSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.module.event.EventDetailActivity;
import com.symevia.yys.module.event.EventJoinInActivity;
import com.symevia.yys.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** An event from the Mission tab, and signing up for it with its form, the badge photo uploaded first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventTest {

    @Test
    public void signUpWithTheForm() {
        // The permissions are granted before anything starts, because the image field later has to
        // open a content picker that the test looks for among the started activities.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = staff();
        // Page 3 is the events page. In MissionSupport the pages run from 0 (trainings) to 3
        // (events), and a page's MissionListFragment has type page + 1. row() looks the event up
        // by title, so the event must already be on screen.
        row(rows(missionTab(main, 3), 3), "线上知识竞赛").findViewById(R.id.layout).performClick();
        EventDetailActivity detail = next(main, EventDetailActivity.class);
        TextView name = detail.findViewById(R.id.tv_name);
        // The name appears only after the detail data arrives, so it has to be awaited before it
        // is compared.
        await("the event", () -> name.getText().length() > 0);
        assertEquals("线上知识竞赛", name.getText().toString());
        // Only the URL's ending is checked: the query must close with table=1 and id=1 for this
        // event.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("&table=1&id=1"));
        screen(detail, "event-detail");

        click(detail, R.id.btn_submit);
        EventJoinInActivity join = next(detail, EventJoinInActivity.class);
        LinearLayout form = join.findViewById(R.id.layoutView);
        // The form has three fields: name, a second field and the image. The second field is never
        // set, yet its stored answer is 新人组, so it starts out with that value.
        assertEquals(3, form.getChildCount());
        ViewGroup root = (ViewGroup) ((ViewGroup) join.findViewById(android.R.id.content)).getChildAt(0);
        // The submit button is found by position, as the last child of the activity's root layout,
        // and not by id. Any view added after it would break this lookup.
        Button submit = (Button) root.getChildAt(root.getChildCount() - 1);
        tap(submit);
        // An empty name is refused before any request is sent.
        assertEquals("请完善姓名", ShadowToast.getTextOfLatestToast());
        // The baseline is taken after the refusal. The row this test adds should then sit at index
        // joins, assuming the table appends.
        int joins = server().table("event_joins").size();

        ((TextView) form.getChildAt(0).findViewById(R.id.edt_input)).setText("张小明");
        // The earlier tap on submit counts against the fast-click guard, so the image tap needs
        // the 600 ms pause to get through.
        pause();
        tap(form.getChildAt(2).findViewById(R.id.iv_image));
        Intent[] picker = new Intent[1];
        // Each poll takes the next activity started for a result and keeps only one with
        // ACTION_GET_CONTENT. picker is a one-element array because the lambda can capture only
        // effectively final locals.
        await("the picker", () -> {
            ShadowActivity.IntentForResult started = shadowOf(join).getNextStartedActivityForResult();
            if (started != null && Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) {
                picker[0] = started.intent;
            }
            return picker[0] != null;
        });
        File photo = picture(new File(app().getCacheDir(), "badge.png"), 40, 30);
        // A RESULT_OK whose data is the file URI stands in for the user picking the photo from the
        // picker.
        shadowOf(join).receiveResult(picker[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        screen(join, "event-join-form");
        tap(submit);
        // The join screen finishes only once the sign-up has gone through, so waiting on
        // isFinishing waits for the whole submit.
        await("the sign-up", join::isFinishing);

        assertEquals(joins + 1, server().table("event_joins").size());
        JSONObject stored = server().table("event_joins").getJSONObject(joins);
        assertEquals(1, stored.getIntValue("user_id"));
        assertEquals(1, stored.getIntValue("activity_id"));
        JSONArray answers = stored.getJSONArray("join_msg");
        assertEquals("张小明", answers.getJSONObject(0).getString("value"));
        assertEquals("新人组", answers.getJSONObject(1).getString("value"));
        String image = answers.getJSONObject(2).getString("value");
        // The stored image answer must be non-empty and must not contain the local file name. This
        // shows the form saved the uploaded photo's value and not the path on the device.
        assertTrue(image, !image.isEmpty() && !image.contains("badge.png"));

        // The join result is delivered to the detail screen by hand. The main looper is then idled
        // so the screen handles it before the button is checked.
        shadowOf(detail).receiveResult(join.getIntent(), Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button button = detail.findViewById(R.id.btn_submit);
        assertEquals("已报名", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
