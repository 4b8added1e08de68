/*
 * Logs in, shows the Mine tab, and opens each list from its icon grid: favourites, tests,
 * trainings, certificates and events, plus the class entry below the grid. Every opening checks
 * that the started intent names the expected activity before launching it. For each list it waits
 * for rows, saves a screen and taps the first row, then checks only the class of the next intent
 * without launching it. main and mine are set once at the start and are read by icon and open. row
 * is shared with other tests in the package.
 */
package com.symevia.yys.mine;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.fragment;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.symevia.yys.R;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.event.EventDetailActivity;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.mine.MineCertificateActivity;
import com.symevia.yys.module.mine.MineClassActivity;
import com.symevia.yys.module.mine.MineEventActivity;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.module.mine.MineStarActivity;
import com.symevia.yys.module.mine.MineTestActivity;
import com.symevia.yys.module.mine.MineTrainActivity;
import com.symevia.yys.module.mine.StarClassFragment;
import com.symevia.yys.module.mine.StarTeacherFragment;
import com.symevia.yys.module.teacher.TeacherDetailActivity;
import com.symevia.yys.module.test.TestResultActivity;
import com.symevia.yys.module.train.TrainDetailActivity;
import com.symevia.yys.widgets.CustomToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Mine tab's lists (favourites, classes, tests, trainings, certificates, events), each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyListsTest {

    /**
     * Instance fields, because the icon and open helpers read them; both are set at the start of
     * the test.
     */
    private MainActivity main;
    private MineFragment mine;

    @Test
    public void eachListOpensItsScreen() {
        main = MineSupport.login(MineSupport.STAFF);
        mine = MineSupport.mineTab(main);

        // Grid positions 0–4 are, in order, favourites, tests, trainings, certificates and events.
        MineStarActivity star = open(icon(0), MineStarActivity.class);
        assertEquals("我的收藏", ((CustomToolBar) star.findViewById(R.id.customToolBar)).getTitleString());
        // Both lists are taken before paging. The class list is fetched while the teacher page is
        // showing and is only awaited after the switch to page 1.
        RecyclerView teachers = fragmentList(star, StarTeacherFragment.class);
        RecyclerView classes = fragmentList(star, StarClassFragment.class);
        await("the favourite teacher", () -> teachers.getAdapter().getItemCount() == 1);
        screen(star, "14-mine-favourites");
        openRow(star, teachers, TeacherDetailActivity.class);
        ((ViewPager) star.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        await("the favourite classes", () -> classes.getAdapter().getItemCount() == 2);
        openRow(star, classes, ClassDetailActivity.class);

        // The three-argument openRow waits for rows, saves the named screen and taps the first
        // row.
        openRow(open(icon(1), MineTestActivity.class), TestResultActivity.class, "14-mine-tests");
        openRow(open(icon(2), MineTrainActivity.class), TrainDetailActivity.class, "14-mine-trainings");
        MineCertificateActivity certificates = open(icon(3), MineCertificateActivity.class);
        RecyclerView owned = certificates.findViewById(R.id.recyclerView);
        // Certificates are only listed and checked; no row is opened from them.
        await("the certificates", () -> owned.getAdapter().getItemCount() > 0);
        assertEquals("销售顾问初级证书", ((TextView) row(owned, 0).findViewById(R.id.tv_title)).getText().toString());
        screen(certificates, "14-mine-certificates");
        openRow(open(icon(4), MineEventActivity.class), EventDetailActivity.class, "14-mine-events");
        // Classes come from the layout_mine_class entry, not from the icon grid.
        openRow(open(mine.getView().findViewById(R.id.layout_mine_class), MineClassActivity.class), ClassDetailActivity.class, "14-mine-classes");
    }

    private View icon(int position) {
        RecyclerView icons = mine.getView().findViewById(R.id.recyclerView);
        // In each grid cell, the clickable area is the child with id layout.
        return row(icons, position).findViewById(R.id.layout);
    }

    private <T extends Activity> T open(View entry, Class<T> type) {
        tap(entry);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Comparing class names fails with a readable message if the tap opened some other screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return launch(type, started);
    }

    private static void openRow(Activity screen, Class<? extends Activity> next, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await("the rows of " + name, () -> list.getAdapter().getItemCount() > 0);
        screen(screen, name);
        openRow(screen, list, next);
    }

    private static void openRow(Activity screen, RecyclerView list, Class<? extends Activity> next) {
        // Always taps position 0, so each list needs at least one row, which the callers await.
        tap(row(list, 0).findViewById(R.id.layout));
        // The next intent is only checked here and never launched.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
    }

    private static RecyclerView fragmentList(FragmentActivity activity, Class<? extends Fragment> type) {
        // Idles the main looper first, so the pager's fragments exist and have views.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(activity, type).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Package-private and static so other tests in this package import it. It idles, then lays out
     * at 720×1280 px so the wanted row has a view holder.
     */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

}
