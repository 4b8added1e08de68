/*
 * Two flows on the Mission tab's list pages, both as the staff user. The first filters the
 * trainings page by a status from the filter popup, resets the filter, searches by keyword, and
 * opens a training whose started intent carries its id. The second opens the tests page. There, an
 * ended test without a re-exam only raises a confirm dialog and starts nothing, while another test
 * opens its detail screen with duration and question-count extras. Waits that follow a filter
 * change also require settled(), since a refresh started while another is ending is dropped.
 */
package com.symevia.yys.mission;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.mission.MissionSupport.missionTab;
import static com.symevia.yys.mission.MissionSupport.pause;
import static com.symevia.yys.mission.MissionSupport.popup;
import static com.symevia.yys.mission.MissionSupport.row;
import static com.symevia.yys.mission.MissionSupport.rows;
import static com.symevia.yys.mission.MissionSupport.settled;
import static com.symevia.yys.mission.MissionSupport.staff;
import static com.symevia.yys.mission.MissionSupport.tap;
import static com.symevia.yys.mission.MissionSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mission.MissionFragment;
import com.symevia.yys.module.test.OnlineTestDetailActivity;
import com.symevia.yys.module.train.TrainDetailActivity;
import com.symevia.yys.widgets.MissionFiltratePopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Mission tab: the staff user's tasks by kind, narrowed by status and keyword, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MissionListTest {

    @Test
    public void filterTrainingsByStatusAndKeywordAndOpenOne() {
        MainActivity main = staff();
        MissionFragment tab = missionTab(main, 0);
        RecyclerView rows = rows(tab, 0);
        assertEquals("[新员工销售入门培训, 年度服务规范培训]", titles(rows).toString());
        // Before any filter, both trainings are listed and the first is in progress.
        assertEquals("进行中", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        screen(main, "mission-trainings");

        tap(tab.getView().findViewById(R.id.layout_filtrate));
        MissionFiltratePopupView filter = popup(main, MissionFiltratePopupView.class);
        RecyclerView statuses = filter.findViewById(R.id.recyclerViewStatus);
        // Status row 2 in the popup is the one that leaves only the ended training.
        tap(statuses.getChildAt(2).findViewById(R.id.tv_title));
        screen(main, "mission-filter");
        // The chosen status takes effect only on done, which refreshes the list.
        filter.findViewById(R.id.btn_done).performClick();
        // The check on settled makes sure the refresh started by done has finished, not just that
        // the right row showed up partway through it.
        await("the ended trainings", () -> settled(tab, 0) && titles(rows).toString().equals("[年度服务规范培训]"));
        assertEquals("已结束", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        tap(tab.getView().findViewById(R.id.layout_filtrate));
        // Reset is tapped on the popup reference found earlier. Reset alone, with no done, brings
        // both trainings back.
        tap(filter.findViewById(R.id.btn_reset));
        await("all trainings again", () -> settled(tab, 0) && rows.getChildCount() == 2);
        EditText search = tab.getView().findViewById(R.id.et_search);
        search.setText("销售");
        // The search runs on the keyboard's search action, simulated here after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the trainings about 销售", () -> titles(rows).toString().equals("[新员工销售入门培训]"));

        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The training about 销售 is opened with id 1 in its intent.
        assertEquals(1, opened.getIntExtra("id", 0));
    }

    @Test
    public void endedTestWithoutReexamOnlyShowsTheDialog() {
        MainActivity main = staff();
        MissionFragment tab = missionTab(main, 2);
        RecyclerView rows = rows(tab, 2);
        // missionTab only waits for some row on the page, so this wait makes sure this particular
        // test is listed.
        await("the tests", () -> titles(rows).contains("服务规范考试"));

        tap(row(rows, "服务规范考试").findViewById(R.id.layout));
        ConfirmPopupView dialog = popup(main, ConfirmPopupView.class);
        assertEquals("该考试已结束，不能再次参加", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The ended test must not start any screen, only the dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        screen(main, "mission-test-ended");
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The row tap and the confirm click both count against the fast-click guard, so the next
        // row tap needs the pause.
        pause();
        row(rows, "课后小测").findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineTestDetailActivity.class.getName(), opened.getComponent().getClassName());
        // 课后小测 opens its detail screen with a duration of 30 and 5 questions.
        assertEquals(30, opened.getIntExtra("duration", 0));
        assertEquals(5, opened.getIntExtra("testNum", 0));
    }
}
