/*
 * Opens questionnaires from the sixth icon of the Mine grid. That screen has an open list (type 0)
 * and a joined list (type 1), expected to hold two rows and one row. Opening the first open
 * questionnaire launches WebViewActivity. The test then does over plain HTTP what the page would
 * do: fetch the form, post an answer, check the reply calls the submitAndroid bridge, and invoke
 * that bridge by reflection. Backing out forwards the result to the list, which must refresh to
 * one different questionnaire.
 */
package com.symevia.yys.mine;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.mine.MyListsTest.row;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.module.passport.WebViewActivity;
import com.symevia.yys.module.questionnaire.QuestionnaireActivity;
import com.symevia.yys.module.questionnaire.QuestionnaireListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Questionnaires from the Mine tab: not joined and joined; the page's submit returns to a refreshed list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionnaireTest {

    @Test
    public void fillInAQuestionnaire() throws Exception {
        MainActivity main = MineSupport.login(MineSupport.STAFF);
        MineFragment mine = MineSupport.mineTab(main);
        // Position 5 of the Mine grid is the questionnaire entry.
        tap(row(mine.getView().findViewById(R.id.recyclerView), 5).findViewById(R.id.layout));
        QuestionnaireActivity questionnaires = launch(QuestionnaireActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView open = list(questionnaires, 0);
        RecyclerView joined = list(questionnaires, 1);
        // Waits for both lists together, as the two tabs load separately.
        await("the questionnaires", () -> open.getAdapter().getItemCount() == 2 && joined.getAdapter().getItemCount() == 1);
        assertEquals("门店服务质量自评", ((TextView) row(open, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("员工满意度调查", ((TextView) row(joined, 0).findViewById(R.id.tv_name)).getText().toString());
        screen(questionnaires, "14-questionnaires");

        // Drains earlier for-result starts so the next poll returns the one this tap makes.
        while (shadowOf(questionnaires).getNextStartedActivityForResult() != null) {
            // the started-for-result queue is shared: drop the earlier starts
        }
        tap(row(open, 0).findViewById(R.id.layout));
        ShadowActivity.IntentForResult started = shadowOf(questionnaires).getNextStartedActivityForResult();
        WebViewActivity web = launch(WebViewActivity.class, started.intent);
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // A real GET to the URL the WebView loaded must return a page with a form.
        assertTrue(read(new URL(url).openConnection()).contains("<form"));
        // what the page does: posts the form, then its answer calls the app's bridge
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // A form-encoded answer field, sent as UTF-8 bytes.
            out.write("answer=%E5%B8%8C%E6%9C%9B%E5%A2%9E%E5%8A%A0%E7%9B%B4%E6%92%AD%E8%AF%BE".getBytes(StandardCharsets.UTF_8));
        }
        // The server's reply to the post must call the bridge, which is how the page tells the app
        // it is done.
        assertTrue(read(post).contains("submitAndroid.submitAndroid()"));
        // Gets the object the app registered on the WebView under the name submitAndroid.
        Object bridge = shadowOf(page).getJavascriptInterface("submitAndroid");
        java.lang.reflect.Method submit = bridge.getClass().getMethod("submitAndroid");
        // setAccessible lets the reflective call through even when the bridge's class is not
        // public.
        submit.setAccessible(true);
        submit.invoke(bridge);
        web.onBackPressed();
        // The web screen's result code is forwarded to the list, and that forwarded result is what
        // the wait for a refreshed list relies on.
        shadowOf(questionnaires).receiveResult(started.intent, shadowOf(web).getResultCode(), null);
        // After the submit, only one open questionnaire remains, and it is a different one.
        await("the list refreshed", () -> open.getAdapter().getItemCount() == 1);
        assertEquals("培训需求调研", ((TextView) row(open, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Here the argument type equals the tab index, 0 and 1, with no offset and no idle before the
     * search.
     */
    private static RecyclerView list(QuestionnaireActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionnaireListFragment && fragment.getArguments().getInt("type") == type) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static String read(java.net.URLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole stream one token. An empty body makes next() throw
            // NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
