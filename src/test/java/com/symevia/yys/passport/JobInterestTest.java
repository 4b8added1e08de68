/*
 * Drives the first log-in of a user with no job interests through the interest screen to the main
 * tabs, then checks what the stub server stored. The test logs in with a password, waits for the
 * log-in screen to finish and picks up the interest screen it started. It then waits for three
 * position groups to render. It first submits with nothing chosen to see the refusal toast, then
 * taps one tag under each of the first two positions and submits again. User row 2 must then hold
 * the chosen position ids and tag ids as comma-joined strings.
 */
package com.symevia.yys.passport;

import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.server;
import static com.symevia.yys.AppTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.passport.JobInterestActivity;
import com.symevia.yys.module.passport.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobInterestTest {

    /** A user without job interests chooses them at the first log-in, then reaches the main tabs. */
    @Test
    public void firstLogInChoosesPositionsAndTags() throws InterruptedException {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.tv_login_with_pwd);
        type(login, R.id.et_mobile, "13800000002");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_submit);
        // The log-in screen finishing marks that it has started the next screen, which next then
        // reads back as a JobInterestActivity.
        await("the job interests", login::isFinishing);
        JobInterestActivity interest = next(login, JobInterestActivity.class);
        LinearLayout positions = interest.findViewById(R.id.layout);
        await("the positions", () -> positions.getChildCount() == 3);

        // Submitting before any tag is tapped must show the no-job error as the latest toast
        // instead of leaving the screen.
        interest.submit(null);
        assertEquals(app().getString(R.string.error_no_job), ShadowToast.getTextOfLatestToast());

        Thread.sleep(600);
        tag(positions, 0, 1).performClick();
        Thread.sleep(600);
        tag(positions, 1, 0).performClick();
        screen(interest, "job-interest");
        interest.submit(null);
        await("the main tabs", interest::isFinishing);
        next(interest, MainActivity.class);
        JSONObject user = server().row("users", 2);
        // Tag 1 of position 0 and tag 0 of position 1 give position ids "1,2" and tag ids "2,3"
        // with the seeded data.
        assertEquals("1,2", user.getString("position_id"));
        assertEquals("2,3", user.getString("tag_ids"));
        assertEquals(1, user.getIntValue("select_position_type"));
    }

    /** The tag at the index under a position's title. */
    private static android.view.View tag(LinearLayout positions, int position, int index) {
        // Each child of the positions layout is one position group with its own tag list;
        // getChildAt only reaches rows already laid out, so the index must be a visible tag.
        RecyclerView tags = positions.getChildAt(position).findViewById(R.id.recyclerView);
        return tags.getChildAt(index).findViewById(R.id.tv_title);
    }
}
