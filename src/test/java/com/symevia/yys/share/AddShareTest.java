/*
 * Tests AddShareActivity as the share list's add button starts it for result. Each test opens the
 * feed and notes the size of the fake server's "shares" table as before. It then launches the add
 * screen from the captured intent and checks the row at index before once the screen finishes.
 * Pickers are answered by hand: the picker intent the screen started is taken from its shadow and
 * a result carrying file URIs is delivered back. Video length and first frame come from
 * ShadowMediaMetadataRetriever data registered for the file's path. A file is chosen inside the
 * app's own file selector dialog.
 */
package com.symevia.yys.share;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.launch;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.type;
import static com.symevia.yys.share.ShareSupport.feed;
import static com.symevia.yys.share.ShareSupport.row;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.share.ShareSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.share.AddShareActivity;
import com.symevia.yys.module.share.ShareListActivity;
import com.symevia.yys.utils.TextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The feed's add button: text with two picked images, a video with its first frame as cover, or a file, each uploaded first, posts a share; an empty post is not sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddShareTest {

    @Before
    public void grantThePickersPermissions() {
        // The camera and storage permissions are granted before each test, ahead of any picker
        // tap.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void postTextWithImages() throws IOException {
        ShareListActivity list = feed();
        JSONArray shares = AppTestSupport.server().table("shares");
        // before is the index the next share takes, since the assertions expect new shares to be
        // appended at the end of the table.
        int before = shares.size();

        ShadowActivity.IntentForResult adding = open(list);
        AddShareActivity add = launch(AddShareActivity.class, adding.intent);
        // Submitting with neither text nor media keeps the screen open and adds nothing to the
        // table.
        click(add, R.id.btn_submit);
        assertFalse(add.isFinishing());
        assertEquals(before, shares.size());
        // after the empty post, a text posts from the same screen
        type(add, R.id.et_content, "今天的早会很有收获");
        click(add, R.id.btn_submit);
        await("the text post", add::isFinishing);
        // before++ reads the text post's row and then moves on to the index the image post will
        // take. share_content is compared after TextUtil.decode because it is stored encoded.
        assertEquals("今天的早会很有收获", TextUtil.decode(shares.getJSONObject(before++).getString("share_content")));

        add = launch(AddShareActivity.class, open(list).intent);
        type(add, R.id.et_content, "新品陈列两张图");
        pickPictures(add, AppTestSupport.picture(new File(AppTestSupport.app().getCacheDir(), "a.png"), 40, 30),
                AppTestSupport.picture(new File(AppTestSupport.app().getCacheDir(), "b.png"), 40, 30));
        screen(add, "share-add-images");
        click(add, R.id.btn_submit);
        // posting is an effectively final copy of add, since add was reassigned above and a lambda
        // can capture only effectively final locals.
        AddShareActivity posting = add;
        await("the post", posting::isFinishing);

        assertEquals(before + 1, shares.size());
        JSONObject share = shares.getJSONObject(before);
        JSONObject file = JSONObject.parseObject(share.getString("share_file"));
        // upload_type 1 marks images. The two image URLs are joined with commas in file_url, so
        // splitting on commas gives 2.
        assertEquals(1, file.getIntValue("upload_type"));
        assertEquals(2, file.getString("file_url").split(",").length);
        // Delivering RESULT_OK back to the list must bring the new share to position 0; await
        // polls the adapter position until it gets there.
        shadowOf(list).receiveResult(adding.intent, Activity.RESULT_OK, null);
        await("the new share first in the feed", () -> ShareSupport.position(list, share.getIntValue("id")) == 0);
        assertEquals("新品陈列两张图", text(row(list, share.getIntValue("id")), R.id.tv_content));
    }

    @Test
    public void postAVideoWithItsCover() throws IOException {
        ShareListActivity list = feed();
        JSONArray shares = AppTestSupport.server().table("shares");
        int before = shares.size();
        AddShareActivity add = launch(AddShareActivity.class, open(list).intent);

        // a video under a second is refused and the add button comes back
        pickVideo(add, video("short.mp4", "500"));
        await("the short video refused", () -> "视频长度太短".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_add).getVisibility());

        // 5000 ms passes the check, and the cover shown in iv_video comes from the 160x90 frame
        // registered in video().
        pickVideo(add, video("clip.mp4", "5000"));
        await("the cover", () -> ((ImageView) add.findViewById(R.id.iv_video)).getDrawable() != null);
        screen(add, "share-add-video");
        click(add, R.id.btn_submit);
        await("the post", add::isFinishing);
        JSONObject file = JSONObject.parseObject(shares.getJSONObject(before).getString("share_file"));
        // upload_type 3 marks video. 160 / 90 is 1.7778, which is more than 0.001 away from 1.78,
        // so the stored ratio must already be kept to two decimals for this check to pass.
        assertEquals(3, file.getIntValue("upload_type"));
        assertEquals("clip.mp4", file.getString("file_name"));
        assertTrue(file.getString("cover_url").endsWith(".jpg"));
        assertEquals(1.78, file.getDoubleValue("ratio"), 0.001);
    }

    @Test
    public void postAFile() throws IOException {
        ShareListActivity list = feed();
        // 2048 zero bytes are written to external storage; 2048 / 1024 gives the "2.00KB"
        // file_size checked at the end.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "rules.pdf"))) {
            out.write(new byte[2048]);
        }
        JSONArray shares = AppTestSupport.server().table("shares");
        int before = shares.size();
        AddShareActivity add = launch(AddShareActivity.class, open(list).intent);
        type(add, R.id.et_content, "服务规范文件");
        tap(add.findViewById(R.id.iv_add));
        tap(add.findViewById(R.id.tv_file));
        // The selector dialog is a framework DialogFragment found by the tag held in the
        // file_selector_file string resource.
        String tag = add.getString(R.string.file_selector_file);
        await("the file selector", () -> add.getFragmentManager().findFragmentByTag(tag) != null);
        RecyclerView files = ((DialogFragment) add.getFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.file_selector_list);
        await("the files", () -> files.getChildCount() > 0);
        // Only bound rows have view holders, so each position is scrolled into view and the looper
        // idled 100 ms before its item is read. The loop stops at the row named rules.pdf.
        for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
            files.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View item = files.findViewHolderForAdapterPosition(i).itemView;
            if ("rules.pdf".equals(text(item, R.id.file_selector_item_name))) {
                tap(item.findViewById(R.id.file_selector_item_root));
                break;
            }
        }
        // iv_file becoming visible shows that the chosen file was attached before submit.
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_file).getVisibility());
        click(add, R.id.btn_submit);
        await("the post", add::isFinishing);
        JSONObject file = JSONObject.parseObject(shares.getJSONObject(before).getString("share_file"));
        // upload_type 2 marks a plain file.
        assertEquals(2, file.getIntValue("upload_type"));
        assertEquals("rules.pdf", file.getString("file_name"));
        assertEquals("2.00KB", file.getString("file_size"));
    }

    /** A post that fails, its request refused (the login lapsed) or its picture gone before the upload, can be sent again. */
    @Test
    public void aFailedPostCanBeSentAgain() throws IOException {
        ShareListActivity list = feed();
        JSONArray shares = AppTestSupport.server().table("shares");
        int before = shares.size();
        JSONObject user = AppTestSupport.server().row("users", 1);
        AddShareActivity add = launch(AddShareActivity.class, open(list).intent);
        String token = user.getString("token");
        // Blanking the user's token on the server makes the request fail with the lapsed-login
        // toast. The token is restored before the same screen submits again.
        user.put("token", "");
        type(add, R.id.et_content, "早会纪要");
        click(add, R.id.btn_submit);
        await("the refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        user.put("token", token);
        click(add, R.id.btn_submit);
        await("the text post", add::isFinishing);
        assertEquals(before + 1, shares.size());

        AddShareActivity again = launch(AddShareActivity.class, open(list).intent);
        File picture = AppTestSupport.picture(new File(AppTestSupport.app().getCacheDir(), "c.png"), 40, 30);
        pickPictures(again, picture);
        // Waits until the picture replaces the add button before deleting its file, so the
        // deletion happens after the pick has been handled.
        await("the picture shown", () -> again.findViewById(R.id.iv_add).getVisibility() != View.VISIBLE);
        // The picture is gone when submit starts, so the upload fails; the loading popup
        // disappearing marks the end of that attempt.
        picture.delete();
        click(again, R.id.btn_submit);
        await("the failed upload", () -> AppTestSupport.find(again.findViewById(android.R.id.content), LoadingPopupView.class) == null);
        // Writing the picture again at the same path lets a retry succeed. Each poll clicks submit
        // once more and stops when the screen is finishing.
        AppTestSupport.picture(picture, 40, 30);
        await("the image post sent again", () -> {
            click(again, R.id.btn_submit);
            return again.isFinishing();
        });
        // The table grows by two: the retried text post and the retried image post.
        assertEquals(before + 2, shares.size());
    }

    private static void pickPictures(AddShareActivity add, File... pictures) {
        tap(add.findViewById(R.id.iv_add));
        tap(add.findViewById(R.id.tv_image));
        // peek leaves the started intent in place while polling for ACTION_GET_CONTENT; get then
        // removes it so it can be answered.
        await("the picker", () -> Intent.ACTION_GET_CONTENT.equals(shadowOf(add).peekNextStartedActivityForResult().intent.getAction()));
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // The first URI goes into ClipData with an empty label and the rest are added as items, so
        // several pictures come back through setClipData rather than setData.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(pictures[0]));
        for (int i = 1; i < pictures.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(pictures[i])));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private static void pickVideo(AddShareActivity add, File video) {
        tap(add.findViewById(R.id.iv_add));
        tap(add.findViewById(R.id.tv_video));
        // The video picker is recognised by its request code 994 instead of its intent action.
        await("the picker", () -> shadowOf(add).peekNextStartedActivityForResult().requestCode == 994);
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // A single video is returned through setData with a file URI.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    /** A video file the media retriever knows: its length in ms and a 16:9 first frame. */
    private static File video(String name, String millis) throws IOException {
        File file = new File(AppTestSupport.app().getCacheDir(), name);
        // Only an empty file is created; the shadow retriever answers from the metadata and frame
        // registered for this path, not from the file's contents.
        new FileOutputStream(file).close();
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3F51B5);
        // The 160x90 frame, a 16:9 shape, is registered at time 1 for this source.
        ShadowMediaMetadataRetriever.addFrame(source, 1, frame);
        return file;
    }

    private static ShadowActivity.IntentForResult open(ShareListActivity list) {
        // The captured IntentForResult gives the intent for launching the add screen, and it is
        // also what receiveResult needs to return a result to the list.
        tap(list.findViewById(R.id.btn_add));
        return shadowOf(list).getNextStartedActivityForResult();
    }

}
