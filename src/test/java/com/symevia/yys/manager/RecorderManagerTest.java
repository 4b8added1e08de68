/*
 * Drives the recorder singleton in chat mode through one long and one short recording, with the
 * listener copying each reported path and duration into the fields. After the long take it expects
 * at least one second, a non-empty file that starts like an MP3, and no leftover .raw file beside
 * it. After the short take it expects an empty path and -1.
 */
package com.symevia.yys.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

/** A spoken answer: the recording is encoded to mp3 by lame's native glue when it stops; under a second is dropped. */
@RunWith(RobolectricTestRunner.class)
public class RecorderManagerTest {

    /**
     * Written by the listener and checked right after each stopRecord, so the assertions rely on
     * the listener having run by then.
     */
    private String path;
    private int seconds;

    @Test
    public void aRecordingIsEncodedToMp3AndAShortOneIsDropped() throws Exception {
        RecorderManager recorder = RecorderManager.getInstance();
        recorder.setMode(RecorderManager.RECORD_MODE_CHAT, 0);
        recorder.setOnAudioFileListener((filePath, recordTime) -> {
            path = filePath;
            seconds = recordTime;
        });

        recorder.startRecord();
        // The real sleep lets capture run for 1.3 s, and idleFor moves the main looper's clock by
        // the same 1.3 s so main-thread timing sees that time pass too.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        recorder.stopRecord();

        assertTrue(seconds >= 1);
        File mp3 = new File(path);
        assertTrue(mp3.length() > 0);
        assertTrue(isMp3(mp3));
        assertFalse(new File(path.replace(".mp3", ".raw")).exists());

        recorder.startRecord();
        // 100 ms is under one second, so this take is the one expected to be dropped.
        Thread.sleep(100);
        recorder.stopRecord();
        assertEquals("", path);
        assertEquals(-1, seconds);
        recorder.release();
    }

    private static boolean isMp3(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            int first = in.read();
            int second = in.read();
            // Accepts an ID3v2 tag ('I','D') or an MPEG frame sync, where 0xFF is followed by a
            // byte whose top three bits are set; for example, 0xFF 0xFB passes.
            return first == 'I' && second == 'D' || first == 0xFF && (second & 0xE0) == 0xE0;
        }
    }
}
