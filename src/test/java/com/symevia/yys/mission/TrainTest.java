/*
 * Checks that a training's tests stay closed until all its classes are watched. The training is
 * opened from the trainings page and shows its single class. Submitting then gives a toast and
 * starts nothing. Full chapter times for both chapters of the class are then posted through
 * ClassModel. The training is reopened from the same list, and this time submit leads to a paper
 * list with one paper. The watch table's size is recorded before the test and trimmed back after
 * it, so these chapter times do not reach other tests' study-time rankings.
 */
package com.symevia.yys.mission;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.mission.MissionSupport.missionTab;
import static com.symevia.yys.mission.MissionSupport.forgetWatching;
import static com.symevia.yys.mission.MissionSupport.pause;
import static com.symevia.yys.mission.MissionSupport.watchRecords;
import static com.symevia.yys.mission.MissionSupport.row;
import static com.symevia.yys.mission.MissionSupport.rows;
import static com.symevia.yys.mission.MissionSupport.staff;
import static com.symevia.yys.mission.MissionSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.train.TrainDetailActivity;
import com.symevia.yys.module.train.TrainTestListActivity;
import com.symevia.yys.mvp.model.ClassModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A training from the Mission tab: its classes, and its tests held back until the classes are watched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainTest {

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
        forgetWatching(watchRecords);
    }

    @Test
    public void testsOpenOnceTheClassesAreWatched() {
        MainActivity main = staff();
        RecyclerView trainings = rows(missionTab(main, 0), 0);
        row(trainings, "年度服务规范培训").findViewById(R.id.layout).performClick();
        TrainDetailActivity detail = next(main, TrainDetailActivity.class);
        RecyclerView classes = detail.findViewById(R.id.recyclerView);
        await("the training", () -> classes.getChildCount() == 1);
        assertEquals("年度服务规范培训", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("[客户服务礼仪]", titles(classes).toString());
        screen(detail, "train-detail");

        click(detail, R.id.btn_submit);
        // With the class unwatched, submit is refused with a toast and no activity is started.
        assertEquals("请先学完全部课程再参加考试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // the user watches both chapters of the class, as the player reports them
        new ClassModel().postChapterTimeInfo(301, 1200, 1200).blockingFirst();
        new ClassModel().postChapterTimeInfo(302, 540, 540).blockingFirst();
        // The earlier row tap counts against the fast-click guard, so reopening the training needs
        // the pause.
        pause();
        // The training is opened again from the list, so a new TrainDetailActivity reads the class
        // progress after the chapter times were posted.
        row(trainings, "年度服务规范培训").findViewById(R.id.layout).performClick();
        TrainDetailActivity again = next(main, TrainDetailActivity.class);
        // The new screen's class list is awaited before submit, so the progress is loaded when the
        // button is pressed.
        await("the training", () -> ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildCount() == 1);
        click(again, R.id.btn_submit);
        TrainTestListActivity tests = next(again, TrainTestListActivity.class);
        RecyclerView papers = tests.findViewById(R.id.recyclerView);
        await("the papers", () -> papers.getChildCount() == 1);
        // Once the class is fully watched, submit opens the paper list holding the training's one
        // paper.
        assertEquals("[服务规范考试]", titles(papers).toString());
        screen(tests, "train-tests");
    }
}
