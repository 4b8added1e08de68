/*
 * Reviews graded answers from two results of the exam list. For the online paper the result screen
 * must show the score and hide the retake button. Its answer detail then lists three questions,
 * two under the second tab and one under the third. For the courseware test the score reads as
 * under review, and the handed-in form lists three fields. The second field must show the value
 * the server's GetTestAnswer reply gives for it, and no submit button is shown.
 */
package com.symevia.yys.test;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.test.ExamSupport.text;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.symevia.yys.R;
import com.symevia.yys.module.test.CoursewareTestAnswerDetailActivity;
import com.symevia.yys.module.test.OnlineTestAnswerDetailActivity;
import com.symevia.yys.module.test.TestResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Graded answers from a result: an online paper's questions, all, right and wrong (no retake where the paper
 * allows none), and a courseware test's handed-in form, read-only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnswerReviewTest {

    @Test
    public void reviewOnlineAndCoursewareAnswers() {
        ExamSupport.login();
        TestResultActivity result = ExamSupport.openResult("服务规范考试");
        await("the result", () -> "70".equals(text(result, R.id.tv_score)));
        // The paper allows no retake, so the again button must be gone.
        assertEquals(View.GONE, result.findViewById(R.id.btn_again).getVisibility());
        click(result, R.id.btn_check_paper);
        OnlineTestAnswerDetailActivity online = next(result, OnlineTestAnswerDetailActivity.class);
        RecyclerView questions = online.findViewById(R.id.recyclerView);
        await("the graded questions", () -> questions.getAdapter().getItemCount() == 3);
        screen(online, "answer-review-online");
        TabLayout tabs = online.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Selecting a tab refilters the list through the main looper, so the looper is idled
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, questions.getAdapter().getItemCount());
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, questions.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 720 by 1280 pixels, which is 360 by 640 dp
        // at xhdpi, so its first row exists to be read.
        questions.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 720, 1280);
        View wrong = questions.getChildAt(0);
        assertEquals("3. 判断：服务用语中应多使用“请”“谢谢”。", ((TextView) wrong.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("正确答案：A", ((TextView) wrong.findViewById(R.id.tv_right_answer)).getText().toString());

        TestResultActivity courseware = ExamSupport.openResult("销售案例作业");
        await("the courseware result", () -> "批阅中".equals(text(courseware, R.id.tv_score)));
        click(courseware, R.id.btn_check_paper);
        CoursewareTestAnswerDetailActivity handedIn = next(courseware, CoursewareTestAnswerDetailActivity.class);
        LinearLayout form = handedIn.findViewById(R.id.layoutView);
        await("the handed-in form", () -> form.getChildCount() == 3);
        // The expected file name comes from the stub server's answer reply for examination 3,
        // entry 1 of courseware_arr, so the check follows the seed rather than a fixed string.
        String link = AppTestSupport.call("App.Test_Test.GetTestAnswer", "examination_id", "3").getJSONObject("data")
                .getJSONArray("courseware_arr").getJSONObject(1).getString("value");
        assertEquals(link, ((TextView) form.getChildAt(1).findViewById(R.id.tv_file_name)).getText().toString());
        // The handed-in form is read-only, so its submit button must be gone.
        assertEquals(View.GONE, handedIn.findViewById(R.id.btn_submit).getVisibility());
        screen(handedIn, "answer-review-courseware");
    }
}
