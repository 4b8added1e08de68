/*
 * Drives the backstage organisation screens under Robolectric against the in-process test server.
 * The backstage is unlocked and the department tree opened in a first DepartActivity, which is
 * only looked at and expanded. Its add button starts a second DepartActivity for result, which the
 * test launches by hand and uses as the editor. Each change made there is checked row by row in
 * the server's departments table through department(). At the end the editor's result is handed
 * back to the first screen so that it shows the renamed tree. The departments table is snapshotted
 * for each test instance and put back afterwards.
 */
package com.symevia.yys.backstage;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.backstage.BackstageSupport.pick;
import static com.symevia.yys.backstage.BackstageSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.core.BasePopupView;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.backstage.BackStageActivity;
import com.symevia.yys.module.backstage.depart.DepartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The organisation tree: viewed (a department opened to its sub-departments), then edited: a
 * department added under the head office (refused first with none chosen) and the head office renamed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DepartManageTest {

    /**
     * Initialised when JUnit builds the test instance, so the departments table is copied before
     * the test body runs; restore() hands this same map back.
     */
    private final Map<String, String> kept = BackstageSupport.keep("departments");

    /**
     * JUnit runs this even when the test fails, so a half-finished add or rename never reaches a
     * later test.
     */
    @After
    public void restore() {
        BackstageSupport.restore(kept);
    }

    @Test
    public void viewAddAndRenameDepartments() {
        BackStageActivity backstage = BackstageSupport.unlocked();
        pause();
        backstage.findViewById(R.id.layout_organization).performClick();
        // next() returns the DepartActivity that the organisation click started; it is only read
        // from and later receives the editor's result.
        DepartActivity watch = AppTestSupport.next(backstage, DepartActivity.class);
        RecyclerView tree = watch.findViewById(R.id.recyclerView);
        // The tree loads asynchronously from the server, so the test waits for exactly one
        // top-level row, the head office, before reading its name.
        await("the head office", () -> tree.getChildCount() == 1);
        assertEquals("总部", name(tree.getChildAt(0)));
        pause();
        tree.getChildAt(0).findViewById(R.id.layout).performClick();
        // Tapping a row's layout expands it; idling the main looper lets the nested RecyclerView
        // lay out its sub-department rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView offices = tree.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, offices.getVisibility());
        assertEquals("销售部", name(offices.getChildAt(0)));
        assertEquals("培训部", name(offices.getChildAt(1)));
        screen(watch, "16-departments");

        pause();
        watch.findViewById(R.id.btn_add).performClick();
        // startedForResult returns the intent the add button started, so the editor can be
        // launched by hand and later answered through receiveResult.
        Intent editIntent = startedForResult(watch, DepartActivity.class.getName());
        DepartActivity edit = launch(DepartActivity.class, editIntent);
        RecyclerView editTree = edit.findViewById(R.id.recyclerView);
        await("the tree to edit", () -> editTree.getChildCount() == 1);
        pause();
        // With no row chosen yet, the add action is refused with a toast asking for a target.
        edit.findViewById(R.id.btn_opt_add).performClick();
        assertEquals("请选择一个目标", ShadowToast.getTextOfLatestToast());
        pause();
        editTree.getChildAt(0).findViewById(R.id.layout).performClick();
        pause();
        edit.findViewById(R.id.btn_opt_add).performClick();
        // The add dialog: a name is typed and the parent is chosen from its sv_depart spinner.
        BasePopupView popup = BackstageSupport.popup(edit);
        ((TextView) popup.findViewById(R.id.et_content)).setText("市场部");
        pick(edit, popup.findViewById(R.id.sv_depart), "总部");
        screen(edit, "16-department-add");
        pause();
        // The adapter's current list is kept by reference, so the wait after the save can tell a
        // reload by a different list object through !=.
        List<?> before = ((DepartActivity.DepartAdapter) editTree.getAdapter()).getData();
        popup.findViewById(R.id.tv_confirm).performClick();
        await("the new department", () -> department("市场部") != null);
        // A pid of 1 here must match the head office picked as parent above.
        assertEquals(1, department("市场部").getIntValue("pid"));

        // Rows are tapped again only after the reload, so the click lands on the row views of the
        // new list.
        await("the tree reloaded", () -> ((DepartActivity.DepartAdapter) editTree.getAdapter()).getData() != before);
        pause();
        editTree.getChildAt(0).findViewById(R.id.layout).performClick();
        pause();
        edit.findViewById(R.id.btn_opt_edit).performClick();
        BasePopupView rename = BackstageSupport.popup(edit);
        // The rename dialog opens already filled with the department's current name.
        assertEquals("总部", ((TextView) rename.findViewById(R.id.et_content)).getText().toString());
        ((TextView) rename.findViewById(R.id.et_content)).setText("集团总部");
        pause();
        // The parent spinner is opened by hand rather than through pick, so its popup can be
        // searched before a choice is made.
        rename.findViewById(R.id.sv_depart).findViewById(R.id.layout_view_spinner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // its own sub-departments are no parent for it
        assertNull(AppTestSupport.find(BackstageSupport.popup(edit), "销售部"));
        // Choosing 无 leaves the renamed department without a parent, which the server stores as
        // pid 0.
        BackstageSupport.tapInPopup(edit, "无");
        pause();
        rename.findViewById(R.id.tv_confirm).performClick();
        await("the head office renamed", () -> department("集团总部") != null);
        assertEquals(0, department("集团总部").getIntValue("pid"));

        edit.onBackPressed();
        // The editor was launched directly, so its result code is passed back to the first screen
        // by hand; the last wait expects that screen to reload and show the new name.
        shadowOf(watch).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        await("the renamed tree", () -> tree.getChildCount() == 1 && "集团总部".equals(name(tree.getChildAt(0))));
    }

    /**
     * Reads the displayed name from a tree row's tv_name label.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Scans the server's departments table for the first row with this department_name and returns
     * null when none matches, which the awaits treat as not yet saved.
     */
    private static JSONObject department(String name) {
        for (Object row : AppTestSupport.server().table("departments")) {
            if (name.equals(((JSONObject) row).getString("department_name"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }
}
