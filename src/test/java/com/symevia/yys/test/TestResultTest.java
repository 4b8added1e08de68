/*
 * Covers papers with a retake, against the test server. The first test opens a failed result from
 * My tests and retakes it. It answers some questions, then idles through the full 30 minutes so
 * the time-up dialog hands the paper in, and checks both the new result screen and the stored
 * marking of examination 1. The second test calls the hand-in API directly to show that
 * examination 4 refuses a new answer and keeps its score.
 */
package com.symevia.yys.test;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.test.ExamSupport.confirm;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.test.ExamSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.module.test.OnlineTestDetailActivity;
import com.symevia.yys.module.test.TestResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A failed paper's result from My tests, its retake (the paper allows one) answered until the time runs out:
 * the time-up dialog hands the paper in, and the server marks the new attempt, a multiple choice included.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestResultTest {

    @Test
    public void retakeAFailedPaperUntilTheTimeRunsOut() {
        ExamSupport.login();
        TestResultActivity result = ExamSupport.openResult("课后小测");
        // The old result shows 40 and 40%, and btn_again is visible.
        await("the result", () -> "40".equals(text(result, R.id.tv_score)));
        assertEquals("40%", text(result, R.id.tv_percent));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_again).getVisibility());
        screen(result, "test-result-failed");

        tap(result.findViewById(R.id.btn_again));
        OnlineTestDetailActivity exam = next(result, OnlineTestDetailActivity.class);
        await("the paper", () -> text(exam, R.id.tv_question).startsWith("1. "));
        // The rule dialog is up before confirm. Its text must contain the 30-minute phrase and
        // must not contain the other phrase checked.
        TextView rule = ExamSupport.dialog(exam).findViewById(R.id.tv_content);
        assertTrue(rule.getText().toString(), rule.getText().toString().contains("30分钟") && !rule.getText().toString().contains("只能"));
        confirm(exam);
        // Question 1 gets option 1 and question 2 is skipped. Question 3 is the multiple choice,
        // where options 3, 0 and 1 are ticked; question 4 is skipped and question 5 gets option 0.
        tap(option(exam, 1));
        click(exam, R.id.btn_next);
        click(exam, R.id.btn_next);
        assertEquals("多选题（20分）", text(exam, R.id.tv_score));
        // Ticked as the fourth, first and second option; the stored value checked later reads
        // A,B,D, so the tick order does not carry through.
        tap(option(exam, 3));
        tap(option(exam, 0));
        tap(option(exam, 1));
        click(exam, R.id.btn_next);
        click(exam, R.id.btn_next);
        tap(option(exam, 0));

        // Thirty minutes of looper time runs the countdown to 00:00:00, which brings the time-up
        // dialog. Confirming it hands the paper in without pressing next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("00:00:00", ((com.symevia.yys.widgets.CustomToolBar) exam.findViewById(R.id.customToolBar)).getTitleString());
        screen(exam, "test-time-up");
        confirm(exam);
        await("the hand-in", exam::isFinishing);
        TestResultActivity again = next(exam, TestResultActivity.class);
        // The new attempt shows 60, 60% and rank 1 instead of the earlier 40.
        await("the new result", () -> "60".equals(text(again, R.id.tv_score)));
        assertEquals("60%", text(again, R.id.tv_percent));
        assertEquals("1", text(again, R.id.tv_rank));

        JSONObject marked = AppTestSupport.call("App.Test_Test.GetTestAnswer", "examination_id", "1").getJSONObject("data");
        // The stored status for this attempt is 1, and the multiple choice answer is stored as one
        // value.
        assertEquals(1, marked.getIntValue("test_status"));
        assertEquals("A,B,D", marked.getJSONArray("question_content").getJSONObject(2).getJSONArray("answer").getJSONObject(0).getString("value"));
    }

    @Test
    public void aPaperWithoutRetakeKeepsItsFirstResult() {
        ExamSupport.login();
        // A direct hand-in of one answer for examination 4 returns ret 400. The stored get_scores
        // stays 70.
        JSONObject refused = AppTestSupport.call("App.Test_Test.SetOnlineAnswer", "examination_id", "4",
                "answer_sheet_msg", "[{\"question_id\":43,\"answer\":[{\"type\":0,\"value\":\"A\"}]}]");
        assertEquals(400, refused.getIntValue("ret"));
        assertEquals(70, AppTestSupport.call("App.Test_Test.GetTestAnswer", "examination_id", "4").getJSONObject("data").getIntValue("get_scores"));
    }

    /**
     * Returns the content view of the option at index among the attached rows; at least index plus
     * one rows must be laid out.
     */
    private static View option(OnlineTestDetailActivity exam, int index) {
        RecyclerView options = exam.findViewById(R.id.recyclerView);
        return options.getChildAt(index).findViewById(R.id.tv_content);
    }
}
