package com.symevia.yys.statistics;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.app;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatisticsTabTest {

    /** The admin opens the Statistics tab: the bundled page is loaded with the token and the report modules, and the data it asks for is the state's. */
    @Test
    public void statisticsTabLoadsTheReportPageOfTheAdminsModules() throws Exception {
        MainActivity main = login("13800000003");
        View tab = (View) find(main.getWindow().getDecorView(), main.getString(R.string.title_statistics)).getParent().getParent();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = AppTestSupport.find(main.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/index.html#/statistic?token=" + HttpConstant.tokenStr + "&module_ids=96001,96002,96003", url);

        // What the page does with its address: asks the server for the report data of those modules.
        try (InputStream page = app().getAssets().open("index.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("service=App.Report_Report.GetReportData"));
        }
        Uri hash = Uri.parse("x://x" + url.substring(url.indexOf("#/") + 1));
        JSONArray reports = report(hash.getQueryParameter("token"), hash.getQueryParameter("module_ids")).getJSONArray("data");
        assertEquals("学习统计", reports.getJSONObject(0).getString("title"));
        assertEquals("考试统计", reports.getJSONObject(1).getString("title"));
        assertEquals("任务统计", reports.getJSONObject(2).getString("title"));

        // Tapping the tab again reloads the page.
        tab.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** The report is computed from the state: a user's new study time counts at once; a role without report modules gets none; no token, no report. */
    @Test
    public void reportFollowsTheStateAndTheCallersRole() throws Exception {
        server();
        String admin = token("13800000003");
        int before = minutes(report(admin, "96001"), "赵微信");
        AppTestSupport.call("App.Class_Class.SetChapterTime", "token", token("13800000004"), "chapter_id", "101", "node_time", "600", "watch_time", "600");
        assertEquals(before + 10, minutes(report(admin, "96001"), "赵微信"));
        assertEquals(0, report(token("13800000001"), "96001,96002,96003").getJSONArray("data").size());
        assertEquals(401, report("", "96001").getIntValue("ret"));
    }

    /** The study minutes of a user in the study report. */
    private static int minutes(JSONObject answer, String nickname) {
        for (Object row : answer.getJSONArray("data").getJSONObject(0).getJSONArray("rows")) {
            if (nickname.equals(((JSONArray) row).getString(0))) {
                return ((JSONArray) row).getIntValue(3);
            }
        }
        throw new AssertionError(nickname + " not in the report");
    }

    private static String token(String mobile) throws Exception {
        return AppTestSupport.call("App.Passport_Passport.Login", "type", "1", "regist_id", "test", "mobile", mobile,
                "password", "E10ADC3949BA59ABBE56E057F20F883E").getJSONObject("data").getString("token");
    }

    private static JSONObject report(String token, String moduleIds) throws Exception {
        return AppTestSupport.call("App.Report_Report.GetReportData", "token", token, "module_ids", moduleIds);
    }


    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
