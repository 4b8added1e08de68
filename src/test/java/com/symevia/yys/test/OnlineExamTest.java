/*
 * Runs a four-question online exam against the test server as one long scenario. It confirms the
 * start dialog, watches the countdown, answers two choice questions, supplies a photo as the
 * result of a content pick, and jumps to question 4 through the answer sheet. It then plays the
 * question's audio, records through ShadowAudioRecord fed by Microphone, hands in, and reads
 * examination 2 back. Each step uses the state the previous one left, such as the current question
 * and the running timer, so the steps cannot be reordered.
 */
package com.symevia.yys.test;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.click;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.test.ExamSupport.confirm;
import static com.symevia.yys.AppTestSupport.tap;
import static com.symevia.yys.test.ExamSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.AppTestSupport;
import com.symevia.yys.R;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.module.test.AnswerSheetActivity;
import com.symevia.yys.module.test.OnlineTestDetailActivity;
import com.symevia.yys.module.test.TestResultActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.widgets.CustomToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * An online exam from the Mission tab: two choice questions, a photo answer, the question's audio and a spoken
 * answer encoded to mp3, the answer sheet, then hand-in: both files uploaded before the paper, the server marks
 * the choices and holds the short answers for marking.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineExamTest {

    @Test
    public void takeAnExamWithPhotoAndVoiceAnswers() throws Exception {
        MainActivity main = ExamSupport.login();
        OnlineTestDetailActivity exam = ExamSupport.openTest(main, "店长管理能力测评", OnlineTestDetailActivity.class);
        // The confirm dialog is already up when the first question shows, and confirm accepts it.
        await("the paper", () -> text(exam, R.id.tv_question).startsWith("1. 排班"));
        screen(exam, "exam-start");
        confirm(exam);
        // Accepting the dialog starts the countdown. After three idled seconds the title must read
        // 00:44:5x, minutes 44 with any seconds digit, so a second of rounding still passes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        CustomToolBar bar = exam.findViewById(R.id.customToolBar);
        assertTrue(bar.getTitleString(), bar.getTitleString().matches("00:44:5\\d"));

        // The second option is tapped on questions 1 and 2. The read-back at the end expects 25
        // and 0 points for them.
        tap(option(exam, 1));
        click(exam, R.id.btn_next);
        tap(option(exam, 1));
        click(exam, R.id.btn_next);
        // After two nexts, the third question, the 25-point short answer, is on screen.
        assertEquals("简答题（25分）", text(exam, R.id.tv_score));
        // 拍照作答
        ViewGroup grid = exam.findViewById(R.id.gridView);
        // Tapping the first grid cell must start an ACTION_GET_CONTENT request for result. The
        // await polls until that intent is the next started one.
        tap(grid.getChildAt(0).findViewById(R.id.iv_image));
        await("the picture picker", () -> shadowOf(exam).peekNextStartedActivityForResult() != null
                && Intent.ACTION_GET_CONTENT.equals(shadowOf(exam).peekNextStartedActivityForResult().intent.getAction()));
        Intent picker = shadowOf(exam).getNextStartedActivityForResult().intent;
        // The pick result is delivered by hand with a file made by AppTestSupport.picture, then
        // the looper is idled so the activity handles it.
        shadowOf(exam).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppTestSupport.picture(new File(AppTestSupport.app().getCacheDir(), "answer.jpg"), 40, 30))));
        shadowOf(Looper.getMainLooper()).idle();
        screen(exam, "exam-photo-answer");

        // 答题卡：跳到第 4 题
        exam.answerSheet(null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(exam);
        AnswerSheetActivity sheet = next(exam, AnswerSheetActivity.class);
        // Kept so the sheet's result can be delivered against the same request intent.
        Intent sheetIntent = shadowOf(exam).getNextStartedActivityForResult().intent;
        RecyclerView cells = sheet.findViewById(R.id.recyclerView);
        // The sheet has one cell per question, four in all.
        assertEquals(4, cells.getAdapter().getItemCount());
        screen(sheet, "exam-answer-sheet");
        // Tapping the fourth cell sets the sheet's result code and intent, which are then handed
        // to the exam by receiveResult.
        tap(cells.getChildAt(3).findViewById(R.id.layout));
        shadowOf(exam).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(exam);
        // The timer text is taken before five idled seconds. The fixed-width digits make string
        // order match time order, so a smaller string afterwards shows the countdown kept running
        // across the pause and resume.
        String left = bar.getTitleString();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(text(exam, R.id.tv_question).startsWith("4. 简答"));
        assertTrue(left + " still counts down: " + bar.getTitleString(), bar.getTitleString().compareTo(left) < 0);

        // 听题目录音，再录音作答
        String audio = ImageUtil.getUrl("files/test2-q24.mp3", false, 0);
        // Registers the URL the app builds for the question audio with ShadowMediaPlayer as 3000
        // ms long with no preparation delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(exam.findViewById(R.id.iv_play));
        // Playing shows as the play button's drawable switching to the pause icon.
        await("the question's audio", () -> shadowOf(((ImageView) exam.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId() == R.mipmap.icon_pause);
        // Recording reads samples from Microphone. The icon check after the tap shows that
        // starting to record puts the playback icon back to play.
        ShadowAudioRecord.setSource(new Microphone());
        Button record = exam.findViewById(R.id.fav).findViewById(R.id.btn_audio);
        tap(record);
        await("the recording", () -> record.getText().toString().startsWith("停止录音"));
        assertEquals(R.mipmap.icon_play, shadowOf(((ImageView) exam.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
        // Moving on while recording is refused with the stop-recording toast, and question 4 stays
        // on screen.
        click(exam, R.id.btn_next);
        assertEquals(exam.getString(R.string.toast_please_stop_record), ShadowToast.getTextOfLatestToast());
        assertTrue(text(exam, R.id.tv_question).startsWith("4. 简答"));
        // Microphone sleeps in real time, so this sleep makes the recording last about 1.2 s. The
        // read-back later expects description of at least 1 for the voice answer.
        Thread.sleep(1200);
        tap(record);
        // Stopping produces the mp3; the button label then starts with a duration of 00:0, so
        // under ten seconds.
        await("the mp3", () -> record.getText().toString().startsWith("播放 00:0"));
        screen(exam, "exam-voice-answer");

        // Next on the last question brings up the hand-in dialog that confirm accepts.
        click(exam, R.id.btn_next);
        confirm(exam);
        await("the hand-in", exam::isFinishing);
        TestResultActivity result = next(exam, TestResultActivity.class);
        await("the result", () -> "批阅中".equals(text(result, R.id.tv_score)));
        screen(result, "exam-result");

        // test_status is 2 for this paper, while the retake in TestResultTest reads 1. Answer type
        // 1 holds the photo's .jpg path and type 2 the recording's .mp3 path.
        JSONObject marked = AppTestSupport.call("App.Test_Test.GetTestAnswer", "examination_id", "2").getJSONObject("data");
        assertEquals(2, marked.getIntValue("test_status"));
        JSONArray questions = marked.getJSONArray("question_content");
        assertEquals(25, questions.getJSONObject(0).getIntValue("get_score"));
        assertEquals(0, questions.getJSONObject(1).getIntValue("get_score"));
        JSONObject picture = questions.getJSONObject(2).getJSONArray("answer").getJSONObject(0);
        assertEquals(1, picture.getIntValue("type"));
        assertTrue(picture.getString("value"), picture.getString("value").endsWith(".jpg"));
        JSONObject voice = questions.getJSONObject(3).getJSONArray("answer").getJSONObject(0);
        assertEquals(2, voice.getIntValue("type"));
        assertTrue(voice.getString("value"), voice.getString("value").endsWith(".mp3"));
        assertTrue(voice.getIntValue("description") >= 1);
    }

    /**
     * Returns the content view of the option at index among the attached rows, so the options list
     * must already have at least index plus one children.
     */
    private static android.view.View option(Activity exam, int index) {
        RecyclerView options = exam.findViewById(R.id.recyclerView);
        return options.getChildAt(index).findViewById(R.id.tv_content);
    }

    /** A microphone hearing a 440 Hz tone, giving 8000 samples a second as a real one does. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across reads so the sine carries on from one buffer to the next instead
         * of restarting at 0.
         */
        private long sample;

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            try {
                // Sleeps size/8 ms, the time size samples take at 8000 a second, so recording runs
                // in real time; for example, 1600 samples sleep 200 ms. An interrupt returns 0
                // samples read.
                Thread.sleep(size / 8);
            } catch (InterruptedException e) {
                return 0;
            }
            for (int i = 0; i < size; i++) {
                // Sample n is 8000·sin(2π·440·n/8000), which peaks at ±8000, well inside the short
                // range.
                buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000));
            }
            return size;
        }
    }
}
