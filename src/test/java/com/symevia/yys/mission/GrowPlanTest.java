/*
 * Walks the grow plan tab as the staff user. It covers the default position's first step and its
 * one class, a second step that stays locked, and switching position through the spinner popup. It
 * then watches a class and opens that step's papers. Watching is simulated by posting chapter
 * times through ClassModel, which adds rows to the server's watch table. The @Before/@After pair
 * records that table's size and trims back to it, because other tests rank users by study time.
 * choosePosition pauses before each tap so the fast-click guard lets the taps through.
 */
package com.symevia.yys.mission;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.mission.MissionSupport.forgetWatching;
import static com.symevia.yys.mission.MissionSupport.pause;
import static com.symevia.yys.mission.MissionSupport.watchRecords;
import static com.symevia.yys.mission.MissionSupport.popup;
import static com.symevia.yys.mission.MissionSupport.staff;
import static com.symevia.yys.mission.MissionSupport.tap;
import static com.symevia.yys.mission.MissionSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.growplan.GrowPlanFragment2;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.train.TrainTestListActivity;
import com.symevia.yys.mvp.model.ClassModel;
import com.symevia.yys.widgets.SpinnerPartShadowPopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Grow plan tab: a position's steps, the next one's tests closed until the one before is complete, its classes and tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GrowPlanTest {

    /**
     * This is the size of the server's watch table before the test, the point forgetWatched trims
     * back to.
     */
    private int watchRecords;

    @Before
    public void rememberWatching() {
        watchRecords = watchRecords();
    }

    @After
    public void forgetWatched() {
        // Rows are removed from the end of the table. This relies on the test's chapter times
        // having been appended after the recorded count.
        forgetWatching(watchRecords);
    }

    @Test
    public void studyAStepOfTheChosenPosition() {
        MainActivity main = staff();
        main.jumpToPage(main.getPOSITION_GROW_PLAN());
        View tab = fragment(main, GrowPlanFragment2.class).getView();
        TextView step = tab.findViewById(R.id.tv_title);
        RecyclerView classes = tab.findViewById(R.id.recyclerView);
        // The wait covers both the step title and exactly one class row, so titles() never reads a
        // list that is only half filled.
        await("the first step", () -> "入门：销售沟通基础".equals(step.getText().toString()) && classes.getChildCount() == 1);
        assertEquals("[销售沟通技巧入门]", titles(classes).toString());
        screen(main, "grow-plan");

        RecyclerView steps = tab.findViewById(R.id.recyclerViewNum);
        // Tapping the second step's number selects it. Its submit is then refused with a toast
        // naming the first step, whose study and exam are not done yet.
        tap(steps.getChildAt(1).findViewById(R.id.tv_num));
        await("the second step", () -> "进阶：客户服务礼仪".equals(step.getText().toString()));
        tab.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先完成“入门：销售沟通基础”的学习和考试", ShadowToast.getTextOfLatestToast());

        // Index 1 in the position popup is the store manager position, which the spinner text
        // confirms.
        choosePosition(main, tab, 1);
        await("the store manager's first step", () -> "店长基础：门店管理".equals(step.getText().toString()) && titles(classes).contains("门店管理实务"));
        assertEquals("门店店长", ((TextView) tab.findViewById(R.id.tv_spinner)).getText().toString());
        // No chapter time has been posted for this class yet, so its progress reads 0%.
        assertEquals("0%", ((TextView) classes.getChildAt(0).findViewById(R.id.tv_percent)).getText().toString());

        pause();
        // The class screen is only started for a result and never launched. The test checks the
        // intent's target and its from=growPlan extra instead.
        classes.getChildAt(0).findViewById(R.id.layout).performClick();
        ShadowActivity.IntentForResult study = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ClassDetailActivity.class.getName(), study.intent.getComponent().getClassName());
        assertEquals("growPlan", study.intent.getStringExtra("from"));
        // the class is watched through, as its player reports it, and the class screen returns
        new ClassModel().postChapterTimeInfo(201, 480, 480).blockingFirst();
        new ClassModel().postChapterTimeInfo(202, 660, 660).blockingFirst();
        // Handing back RESULT_OK for the class intent makes the tab reload. The wait for the
        // default position's first step, followed by choosing the position again, shows that the
        // reload falls back to the first position.
        shadowOf(main).receiveResult(study.intent, Activity.RESULT_OK, null);
        await("the plan re-read", () -> "入门：销售沟通基础".equals(step.getText().toString()));

        choosePosition(main, tab, 1);
        // Both chapters were posted with equal times, so the class now reads 100% and the step's
        // submit opens its papers.
        await("the watched class", () -> "100%".equals(((TextView) classes.getChildAt(0).findViewById(R.id.tv_percent)).getText().toString()));
        tab.findViewById(R.id.btn_submit).performClick();
        ShadowActivity.IntentForResult test = shadowOf(main).getNextStartedActivityForResult();
        // The started intent is launched by hand, so the paper list gets exactly the extras the
        // tab put in.
        TrainTestListActivity papers = launch(TrainTestListActivity.class, test.intent);
        RecyclerView rows = papers.findViewById(R.id.recyclerView);
        await("the step's papers", () -> rows.getChildCount() == 1);
        assertEquals("[店长管理能力测评]", titles(rows).toString());
        screen(papers, "grow-plan-tests");
        papers.onBackPressed();
        // Leaving the paper list with back must still report RESULT_OK to the screen that started
        // it.
        assertEquals(Activity.RESULT_OK, shadowOf(papers).getResultCode());
    }


    /**
     * Opens the position spinner and taps the row at index. tap() idles the main looper, so the
     * popup is already in the content view when popup() searches it. If the popup is missing,
     * popup() returns null and the lookup that follows fails.
     */
    private static void choosePosition(MainActivity main, View tab, int index) {
        pause();
        tap(tab.findViewById(R.id.layout_view_spinner));
        SpinnerPartShadowPopupView positions = popup(main, SpinnerPartShadowPopupView.class);
        RecyclerView names = positions.findViewById(R.id.recyclerView);
        pause();
        tap(names.getChildAt(index).findViewById(R.id.layout_spanner));
    }
}
