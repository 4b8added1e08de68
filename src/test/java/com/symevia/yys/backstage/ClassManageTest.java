/*
 * Drives the admin's class list, class form and chapter form through Robolectric, then checks the
 * rows the stub server stored. Each test snapshots the server's classes table first and puts it
 * back afterwards, because later tests share that server. classes() opens the list from an
 * unlocked admin area and waits until the adapter holds every server row. From there each screen
 * is started for a result, launched by hand, and its result is handed back with receiveResult.
 * cover() answers the album and crop intents with generated pictures. chooseRow() taps a row in a
 * chooser, which finishes the chooser.
 */
package com.symevia.yys.backstage;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.pause;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.backstage.BackstageSupport.pick;
import static com.symevia.yys.backstage.BackstageSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.backstage.BackStageActivity;
import com.symevia.yys.module.backstage.classes.AddChapterActivity;
import com.symevia.yys.module.backstage.classes.AddClassActivity;
import com.symevia.yys.module.backstage.classes.ChooseChapterActivity;
import com.symevia.yys.module.backstage.classes.ChooseTestActivity;
import com.symevia.yys.module.backstage.classes.ClassActivity;
import com.symevia.yys.utils.ImageTool;
import com.symevia.yys.widgets.form.FormInputNormalView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/**
 * The admin's classes: one edited with a new cover and brand (refused first with its cover cleared), and a
 * new one published with a chapter built from a library item and a test (refused first without one).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassManageTest {

    /**
     * JUnit builds a new instance for each test method, so this snapshot is taken before every
     * test, not once per class.
     */
    private final Map<String, String> kept = BackstageSupport.keep("classes");

    @After
    public void restore() {
        // Runs after each test, passed or failed, putting the classes table back to its snapshot.
        BackstageSupport.restore(kept);
    }

    @Test
    public void editAClassWithANewCoverAndBrand() {
        ClassActivity classes = classes();
        RecyclerView list = classes.findViewById(R.id.recyclerView);
        assertEquals("培训师授课技巧", title(list, 0));
        screen(classes, "16-classes");
        pause();
        // The tap goes to the row's inner layout, which carries the click listener, rather than to
        // itemView.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Intent editIntent = startedForResult(classes, AddClassActivity.class.getName());
        AddClassActivity edit = launch(AddClassActivity.class, editIntent);
        assertEquals("培训师授课技巧", ((FormInputNormalView) edit.findViewById(R.id.fiv_title)).getEditTextValue());
        pause();
        // Clearing the cover and submitting must be refused with the cover hint toast, before any
        // request is made; submit takes a View, here null.
        edit.findViewById(R.id.iv_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.submit(null);
        assertEquals(edit.getString(R.string.hint_cover), ShadowToast.getTextOfLatestToast());

        cover(edit);
        ((FormInputNormalView) edit.findViewById(R.id.fiv_title)).setText("培训师授课技巧（新版）");
        // The popup stays open after the option is tapped, so it is dismissed before the
        // screenshot and the next submit.
        pick(edit, edit.findViewById(R.id.fcv_brand), "优选");
        BackstageSupport.popup(edit).dismiss();
        screen(edit, "16-class-edit");
        edit.submit(null);
        await("the class saved", edit::isFinishing);
        // Edited row 4 must carry the new name and a cover path that is set and differs from its
        // old one; brand and tag are stored as comma-separated ids, and the first chapter keeps id
        // 401.
        JSONObject saved = AppTestSupport.server().row("classes", 4);
        assertEquals("培训师授课技巧（新版）", saved.getString("course_name"));
        assertTrue(saved.getString("course_img").length() > 0 && !saved.getString("course_img").equals("files/class-4.png"));
        assertEquals("2,3", saved.getString("brand"));
        assertEquals("5,6", saved.getString("tag"));
        assertEquals(401, saved.getJSONArray("content").getJSONObject(0).getIntValue("id"));

        // Handing the edit's result back makes the list reload; title returns null while the rows
        // are gone, so await keeps polling until the new name shows.
        shadowOf(classes).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        await("the list reloaded", () -> "培训师授课技巧（新版）".equals(title(list, 0)));
    }

    @Test
    public void publishAClassWithAChapterFromTheLibraryAndATest() {
        ClassActivity classes = classes();
        pause();
        classes.findViewById(R.id.btn_add).performClick();
        Intent addIntent = startedForResult(classes, AddClassActivity.class.getName());
        AddClassActivity add = launch(AddClassActivity.class, addIntent);
        ((FormInputNormalView) add.findViewById(R.id.fiv_title)).setText("新员工销售入门");
        cover(add);
        pick(add, add.findViewById(R.id.fcv_tag), "销售技巧");
        BackstageSupport.popup(add).dismiss();
        // A class with a title, a cover and a tag but no chapter is refused with the chapter hint.
        add.submit(null);
        assertEquals(add.getString(R.string.hint_chapter), ShadowToast.getTextOfLatestToast());

        add.addChapter(null);
        Intent chapterIntent = startedForResult(add, AddChapterActivity.class.getName());
        AddChapterActivity chapter = launch(AddChapterActivity.class, chapterIntent);
        ((FormInputNormalView) chapter.findViewById(R.id.fiv_title)).setText("话术练习");
        // A chapter with only a title is refused until a courseware item is chosen.
        chapter.submit(null);
        assertEquals("请选择课件", ShadowToast.getTextOfLatestToast());
        pause();
        chapter.findViewById(R.id.layout_courseware).performClick();
        Intent wareIntent = startedForResult(chapter, ChooseChapterActivity.class.getName());
        ChooseChapterActivity ware = launch(ChooseChapterActivity.class, wareIntent);
        chooseRow(ware, "销售话术手册");
        // Each chooser's result intent carries the picked item back to the chapter form, which
        // shows its name in tv_web or tv_test.
        shadowOf(chapter).receiveResult(wareIntent, shadowOf(ware).getResultCode(), shadowOf(ware).getResultIntent());
        pause();
        chapter.findViewById(R.id.layout_test).performClick();
        Intent testIntent = startedForResult(chapter, ChooseTestActivity.class.getName());
        ChooseTestActivity test = launch(ChooseTestActivity.class, testIntent);
        chooseRow(test, "课后小测");
        shadowOf(chapter).receiveResult(testIntent, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("销售话术手册", ((TextView) chapter.findViewById(R.id.tv_web)).getText().toString());
        assertEquals("课后小测", ((TextView) chapter.findViewById(R.id.tv_test)).getText().toString());
        ((TextView) chapter.findViewById(R.id.et_min)).setText("5");
        screen(chapter, "16-chapter");
        chapter.submit(null);
        // The chapter's result intent delivers the new chapter to the class form, which lists it
        // as its first row.
        shadowOf(add).receiveResult(chapterIntent, shadowOf(chapter).getResultCode(), shadowOf(chapter).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chapters = add.findViewById(R.id.recyclerView);
        assertEquals("话术练习", ((TextView) chapters.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        screen(add, "16-class-add");

        add.submit(null);
        await("the class published", add::isFinishing);
        JSONObject published = null;
        // The new row has no id known in advance, so it is found by its course name.
        for (Object row : AppTestSupport.server().table("classes")) {
            if ("新员工销售入门".equals(((JSONObject) row).getString("course_name"))) {
                published = (JSONObject) row;
            }
        }
        // The tag picked in the popup is stored as its id, expected to be 2, and the one chapter
        // keeps the chosen courseware and test ids, both 1.
        assertEquals("2", published.getString("tag"));
        JSONArray saved = published.getJSONArray("content");
        assertEquals(1, saved.size());
        assertEquals("话术练习", saved.getJSONObject(0).getString("title"));
        assertEquals(1, saved.getJSONObject(0).getIntValue("courseware_id"));
        assertEquals("销售话术手册", saved.getJSONObject(0).getString("ware_name"));
        assertEquals(1, saved.getJSONObject(0).getIntValue("examination_id"));
        assertEquals(300, saved.getJSONObject(0).getIntValue("chapter_complete_time"));
    }

    /**
     * Unlocks the admin area, opens the class tile, and waits until the adapter holds as many
     * items as the server's classes table has rows.
     */
    private static ClassActivity classes() {
        BackStageActivity backstage = BackstageSupport.unlocked();
        pause();
        backstage.findViewById(R.id.layout_class).performClick();
        ClassActivity classes = AppTestSupport.next(backstage, ClassActivity.class);
        RecyclerView list = classes.findViewById(R.id.recyclerView);
        await("the classes", () -> list.getAdapter().getItemCount() == AppTestSupport.server().table("classes").size());
        return classes;
    }

    /** The row's title; null while the list is reloading. */
    private static String title(RecyclerView list, int position) {
        // The looper is drained first so a pending reload has replaced or removed the children;
        // position counts laid-out children, so 0 is the top row shown.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A cover picked from the album and cropped, as the album and crop apps would answer. */
    private static void cover(AddClassActivity activity) {
        // The cover tap starts the album pick; only after its result arrives does the crop start,
        // so the two are answered in that order.
        pause();
        activity.findViewById(R.id.iv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = startedForResult(activity, Intent.ACTION_PICK);
        // The album answers with a 320x180 one-colour JPEG in the cache directory, passed as a
        // file URI.
        File photo = AppTestSupport.picture(new File(activity.getCacheDir(), "album.jpg"), 320, 180);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = startedForResult(activity, "com.android.camera.action.CROP");
        // The crop answers with no data: the picture is written to ImageTool's target path, and
        // null is passed as the result intent.
        AppTestSupport.picture(new File(ImageTool.getmTargetPath()), 320, 180);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the chooser's rows to load, taps the row reading the text (or its clickable
     * parent), and requires the chooser to finish.
     */
    private static void chooseRow(Activity chooser, String text) {
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        await("the choices", () -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tapOrParent(AppTestSupport.find(list, text));
        assertTrue(chooser.isFinishing());
    }
}
