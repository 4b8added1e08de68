/*
 * Drives one user's path through the teacher screens: from the home feed's hot-teacher block to
 * the list, into the filter screen, onto one teacher's page, then into one of that teacher's
 * classes. Each click opens the next activity, which next picks up. The test then waits on a
 * visible count or text before acting, because every screen fills only after its requests to the
 * stubbed server are answered. The favourite is checked on the server side by comparing the
 * collections table before and after the star tap.
 */
package com.symevia.yys.classes;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.login;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.server;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.teacher.TeacherDetailActivity;
import com.symevia.yys.module.teacher.TeacherFiltrateActivity;
import com.symevia.yys.module.teacher.TeacherListActivity;
import com.symevia.yys.widgets.IndexView;
import com.symevia.yys.widgets.module.HomeHotTeacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Teachers: the list and its filter, a teacher's page, favouriting the teacher and opening one of the teacher's classes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeacherTest {

    @Test
    public void filterViewFavouriteAndOpenAClass() {
        // Logs in as the account with this phone number; the favourite assertion below expects its
        // user_id to be 1.
        MainActivity main = login("13800000001");
        // The home feed is built after login, so the block is looked up again after the wait
        // instead of being kept from before it.
        await("the home's teachers", () -> find(main.getWindow().getDecorView(), HomeHotTeacher.class) != null);
        pause();
        find(main.getWindow().getDecorView(), HomeHotTeacher.class).findViewById(R.id.view_title).performClick();
        TeacherListActivity teachers = next(main, TeacherListActivity.class);
        RecyclerView list = teachers.findViewById(R.id.recyclerView);
        // getChildCount counts the rows laid out, not the adapter's items, so a count of 3 holds
        // only while every teacher row fits on the 640dp screen.
        await("the teachers", () -> list.getChildCount() == 3);
        screen(teachers, "teachers");

        pause();
        click(teachers, R.id.layout_filtrate);
        TeacherFiltrateActivity filtrate = next(teachers, TeacherFiltrateActivity.class);
        // Going through refreshLayout picks the result list, not the recyclerViews inside each
        // filter row, which use the same id.
        RecyclerView result = filtrate.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView);
        await("the unfiltered teachers", () -> result.getChildCount() == 3);
        // Each child of layoutView is cast to an IndexView filter row, and getAll gives that row's
        // options as JSON objects with a title.
        LinearLayout rows = filtrate.findViewById(R.id.layoutView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            IndexView row = (IndexView) rows.getChildAt(i);
            for (int j = 0; j < row.getAll().size(); j++) {
                // The adapter position j is the option's index in getAll;
                // findViewHolderForAdapterPosition returns null when that option is not laid out,
                // so the option must be on screen.
                if ("门店管理".equals(row.getAll().get(j).getString("title"))) {
                    ((RecyclerView) row.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(j).itemView.findViewById(R.id.tv_title).performClick();
                }
            }
        }
        // With 门店管理 chosen, one teacher is left out of the three.
        await("the teachers of 门店管理", () -> result.getChildCount() == 1);
        screen(filtrate, "teachers-filtered");

        pause();
        // The row's layout view is the click target that opens the teacher.
        result.getChildAt(0).findViewById(R.id.layout).performClick();
        TeacherDetailActivity teacher = next(filtrate, TeacherDetailActivity.class);
        await("the teacher", () -> "陈老师".equals(((TextView) teacher.findViewById(R.id.tv_name)).getText().toString()));
        // The size before the tap is the index where the new row lands, assuming rows are
        // appended: with two seeded rows the favourite is read back at index 2.
        int favourites = server().table("collections").size();
        click(teacher, R.id.iv_star);
        await("the favourite", () -> server().table("collections").size() == favourites + 1);
        JSONObject favourite = server().table("collections").getJSONObject(favourites);
        // The three fields are joined into one string so a mismatch shows all of them at once:
        // user_id 1, type 2, target_id 2.
        assertEquals("1 2 2", favourite.getIntValue("user_id") + " " + favourite.getIntValue("type") + " " + favourite.getIntValue("target_id"));
        screen(teacher, "teacher-detail");

        // The teacher's classes are in a second list on the same page, recyclerViewClass.
        RecyclerView classes = teacher.findViewById(R.id.recyclerViewClass);
        await("the teacher's classes", () -> classes.getChildCount() == 1);
        pause();
        classes.getChildAt(0).findViewById(R.id.layout).performClick();
        ClassDetailActivity detail = next(teacher, ClassDetailActivity.class);
        // The class page counts as loaded once its title shows the name of the teacher's only
        // class.
        await("the class", () -> "门店管理实务".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
    }
}
