/*
 * Drives a courseware test from start to finish under Robolectric. It logs the staff user in,
 * writes a small PDF into external storage, and opens the paper from the Mission tab. It then
 * checks that handing in an empty form only shows a toast and keeps the screen open. Next it fills
 * the three form rows in order (title, web link, file picked through the file selector fragment),
 * hands in, and waits for the result screen. Last, it reads the stored answers for examination 3
 * back from the test server, which only works after the hand-in has finished.
 */
package com.symevia.yys.test;

import com.symevia.yys.AppTestSupport;
import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.test.ExamSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.test.CoursewareTestDetailActivity;
import com.symevia.yys.module.test.TestResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A courseware test from the Mission tab: refused while a required item is empty; then a title, a web link and
 * an attachment chosen with the file selector, uploaded before the form is handed in for marking.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoursewareTestTest {

    @Test
    public void handInALinkAndAFile() throws Exception {
        MainActivity main = ExamSupport.login();
        // The file has to exist before the paper opens so the file selector can find it by name
        // later. Its bytes only begin like a PDF header, which is enough for a file named .pdf.
        File attachment = new File(Environment.getExternalStorageDirectory(), "门店案例.pdf");
        try (FileOutputStream out = new FileOutputStream(attachment)) {
            out.write("%PDF-1.4 案例".getBytes("UTF-8"));
        }
        CoursewareTestDetailActivity test = ExamSupport.openTest(main, "销售案例作业", CoursewareTestDetailActivity.class);
        LinearLayout form = test.findViewById(R.id.layoutView);
        // The rows are built after the paper loads. Three children means the title, link and file
        // rows are all present, and the indexes 0, 1 and 2 used below depend on that order.
        await("the form", () -> form.getChildCount() == 3);
        assertTrue(text(test, R.id.tv_intro).startsWith("请结合门店实际"));

        // A hand-in with every row empty is refused: the latest toast names the missing title and
        // the activity does not finish.
        click(test, R.id.btn_submit);
        assertEquals("请完善案例标题", ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());

        // The title row's EditText may sit inside wrappers, so edit searches the row depth-first
        // instead of using an id.
        edit(form.getChildAt(0)).setText("会员日促销案例");
        View link = form.getChildAt(1);
        // The link row must be switched with layout_url before et_input takes the address. The
        // server later records this row with upload_type 2.
        tap(link.findViewById(R.id.layout_url));
        ((EditText) link.findViewById(R.id.et_input)).setText("https://example.com/case/member-day");
        tap(form.getChildAt(2).findViewById(R.id.btn_file));
        // The selector is an android.app Fragment looked up by the tag string resource, so the
        // platform fragment manager is used, not the support one.
        await("the file selector", () -> test.getFragmentManager().findFragmentByTag(test.getString(R.string.file_selector_file)) != null);
        Fragment selector = test.getFragmentManager().findFragmentByTag(test.getString(R.string.file_selector_file));
        RecyclerView files = selector.getView().findViewById(R.id.file_selector_list);
        // Without an explicit measure and layout, the RecyclerView attaches no rows and
        // getChildCount is 0. 720 by 1280 px is the configured 360dp by 640dp screen at xhdpi
        // (2x).
        files.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 720, 1280);
        // Every attached row whose name equals the attachment's is tapped. If none match, nothing
        // fails here; the await on the file name below fails instead.
        for (int i = 0; i < files.getChildCount(); i++) {
            if (attachment.getName().equals(((TextView) files.getChildAt(i).findViewById(R.id.file_selector_item_name)).getText().toString())) {
                tap(files.getChildAt(i).findViewById(R.id.file_selector_item_root));
            }
        }
        // startsWith is used, so any text the row shows after the name does not matter.
        await("the chosen file", () -> ((TextView) form.getChildAt(2).findViewById(R.id.tv_file_name)).getText().toString().startsWith("门店案例.pdf"));
        screen(test, "courseware-test-filled");

        // This time the activity finishing is the sign the hand-in went through. next then takes
        // the result screen that the finish started.
        click(test, R.id.btn_submit);
        await("the hand-in", test::isFinishing);
        TestResultActivity result = next(test, TestResultActivity.class);
        await("the result", () -> "批阅中".equals(text(result, R.id.tv_score)));

        // The answers are read through the same API name the app calls. courseware_arr keeps the
        // form's order, so indexes 0, 1 and 2 are the title, link and file rows.
        JSONArray handedIn = AppTestSupport.call("App.Test_Test.GetTestAnswer", "examination_id", "3").getJSONObject("data").getJSONArray("courseware_arr");
        assertEquals("会员日促销案例", handedIn.getJSONObject(0).getString("value"));
        assertEquals("https://example.com/case/member-day", handedIn.getJSONObject(1).getString("value"));
        assertEquals(2, handedIn.getJSONObject(1).getIntValue("upload_type"));
        // The stored value is the uploaded path, so only its .pdf ending is checked, with the
        // value itself as the failure message. file_name keeps the local name.
        assertTrue(handedIn.getJSONObject(2).getString("value"), handedIn.getJSONObject(2).getString("value").endsWith(".pdf"));
        assertEquals("门店案例.pdf", handedIn.getJSONObject(2).getString("file_name"));
    }

    /**
     * Returns the first EditText at or under view, searching children in order, depth-first.
     * Returns null when there is none, and the caller's setText would then throw a
     * NullPointerException.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
