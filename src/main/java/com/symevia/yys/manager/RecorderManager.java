/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz into a raw file named after the start
 * time, then encodes it to MP3 with lame when recording stops. startRecord creates the AudioRecord
 * once, initialises the encoder, starts capture, a countdown timer and a writer thread. The writer
 * loops while mIsRecording is true, writing samples and reporting a decibel level for each buffer.
 * stopRecord clears the flag, joins the writer and stops capture. It then discards recordings
 * shorter than one second, or encodes the file and reports the mp3 path and duration. The timer
 * reports used and remaining seconds on each tick and calls stopRecord when the limit runs out.
 */
package com.symevia.yys.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.text.format.Time;

import com.blankj.utilcode.util.LogUtils;
import com.jiangdg.lametomp3.lame;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.utils.NormalUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderManager {
    /**
     * Mode values accepted by setMode; any other value leaves the previous limit unchanged.
     */
    public static final int RECORD_MODE_CHAT = 0;
    public static final int RECORD_MODE_ACTIVITY = 1;
    /**
     * SAMPLE_RATE drives both AudioRecord and the encoder; the others are encoder settings passed
     * to lame.initEncoder.
     */
    public static final int SAMPLE_RATE = 8000;
    public static final int NUM_CHANNELS = 1;
    public static final int MODE = 1;
    public static final int BITRATE = 128;
    public static final int QUALITY = 2;
    /**
     * Read by the writer thread on every loop pass; startRecord sets it to true and stopRecord
     * clears it.
     */
    private boolean mIsRecording = false;
    // 录音文件
    private File mRawFile;
    private File mEncodedFile;
    private long mStartRecordTime;
    private long mStopRecordTime;
    // 音频输入-麦克风
    private final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    // 声道 单声道
    private final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    // 编码
    private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private short[] mBuffer;
    private AudioRecord mRecorder;
    private Thread mWriteThread;
    private String mFileName;
    private static RecorderManager mRecorderManager;
    private OnAudioFileListener mOnAudioFileListener;
    private OnAudioDbListener mOnAudioDbListener;
    private OnAudioTimeListener mOnAudioTimeListener;
    /**
     * Recording limit in milliseconds; it stays 0 until setMode runs, and each new timer reads it
     * when it is built.
     */
    private int timeLimit = 0;

    /**
     * Chat mode ignores timeLimitS and uses 60 s, while activity mode converts seconds to
     * milliseconds, e.g. 90 becomes 90000.
     */
    public void setMode(int mode, int timeLimitS) {
        if (mode == RECORD_MODE_CHAT) {
            this.timeLimit = 60 * 1000;
        } else if (mode == RECORD_MODE_ACTIVITY) {
            this.timeLimit = timeLimitS * 1000;
        }
    }

    public static RecorderManager getInstance() {
        if (mRecorderManager == null) {
            mRecorderManager = new RecorderManager();
            // The record folder is created only once, together with the first instance.
            NormalUtil.createFolder(CommonConstant.recordPath);
        }
        return mRecorderManager;
    }

    public void startRecord() {
        if (mRecorder == null) {
            initRecorder();
        }

        lame.initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE,
                MODE, QUALITY);
        // The start time in milliseconds becomes the shared stem for the raw and mp3 files, so it
        // must be set before getFile.
        mFileName = System.currentTimeMillis() + "";
        mIsRecording = true;
        mRecorder.startRecording();
        mRawFile = getFile("raw");
        mStartRecordTime = System.currentTimeMillis();
        // stopRecord nulls the timer, so each recording gets a new one that uses the current
        // timeLimit.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CustomCountDownTimer();
        }
        mCountDownTimer.start();
        // Started last, after mIsRecording is true and capture has begun; with the flag still
        // false the loop would exit at once.
        startBufferedWrite(mRawFile);
    }

    public void setOnAudioFileListener(OnAudioFileListener onAudioFileListener) {
        mOnAudioFileListener = onAudioFileListener;
    }

    public void setOnAudioDbListener(OnAudioDbListener onAudioDbListener) {
        mOnAudioDbListener = onAudioDbListener;
    }

    public void setOnAudioTimeListener(OnAudioTimeListener onAudioTimeListener) {
        mOnAudioTimeListener = onAudioTimeListener;
    }

    public void stopRecord() {
        // Makes repeated calls no-ops, for example a manual stop followed by the timer's onFinish.
        if (!mIsRecording) {
            return;
        }
        // Clearing this flag ends the writer thread's loop. The join below waits for its flush
        // before encodeFile reads the raw file.
        mIsRecording = false;
        if (mWriteThread != null) {
            try {
                mWriteThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mWriteThread = null;
        }
        // Capture stops only after the writer has finished reading.
        if (mRecorder != null) {
            mRecorder.stop();
        }
        mEncodedFile = getFile("mp3");
        mStopRecordTime = System.currentTimeMillis();
        // All result handling sits in this branch; startRecord always creates the timer, so it is
        // non-null for a started recording.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            // Integer division truncates: 1900 ms gives 1 s and is kept, while 999 ms gives 0 and
            // is discarded below.
            int recordTime = (int) ((mStopRecordTime - mStartRecordTime) / 1000);
            LogUtils.i("录音时间: " + recordTime + "秒");
            // 录音时长小于1s,不发送
            if (recordTime < 1) {
                if (mRawFile.exists()) {
                    mRawFile.delete();
                }
                if (mOnAudioFileListener != null) {
                    mOnAudioFileListener.onFinish("", -1);
                }
            } else {
                if (mRawFile.exists()) {
                    int result = lame.encodeFile(mRawFile.getAbsolutePath(),
                            mEncodedFile.getAbsolutePath());
                    // Only a result of 0 deletes the raw file and reports; for any other result no
                    // callback fires and the raw file stays.
                    if (result == 0) {
                        if (mRawFile.exists()) {
                            // 删除 raw
                            mRawFile.delete();
                        }
                        if (mOnAudioFileListener != null) {
                            if (mEncodedFile.exists()) {
                                mOnAudioFileListener.onFinish(mEncodedFile.getAbsolutePath(), recordTime);
                            } else {
                                mOnAudioFileListener.onFinish("", -1);
                            }
                        }
                    }
                } else {
                    if (mOnAudioFileListener != null) {
                        mOnAudioFileListener.onFinish("", -1);
                    }
                }
            }
        }
    }

    private void initRecorder() {
        // The platform minimum for these settings is used both as the number of shorts per read
        // and as the AudioRecord buffer size.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AUDIO_CHANNEL, AUDIO_ENCODING);
        mBuffer = new short[bufferSize];
        mRecorder = new AudioRecord(AUDIO_INPUT, SAMPLE_RATE, AUDIO_CHANNEL,
                AUDIO_ENCODING, bufferSize);
    }

    private void startBufferedWrite(final File file) {
        mWriteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(
                            new FileOutputStream(file)));
                    // The flag is checked once per read, so the loop can run one more read after
                    // stopRecord clears it.
                    while (mIsRecording) {
                        long v = 0;
                        int read = mRecorder.read(mBuffer, 0, mBuffer.length);
                        for (int i = 0; i < read; i++) {
                            // Sum of squared samples, used below for the buffer's mean power.
                            v += mBuffer[i] * mBuffer[i];
                            output.writeShort(mBuffer[i]);
                        }
                        if (mOnAudioDbListener != null) {
                            // Mean square of the buffer in dB: samples all at ±1000 give 1,000,000
                            // and 60 dB, and an all-zero buffer gives log10(0), which is negative
                            // infinity.
                            double amplitude = v / (double) read;
                            double db = 10 * Math.log10(amplitude);
                            LogUtils.i("音量: " + db);
                            mOnAudioDbListener.audioDbValue(db);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (IOException e) {
                            LogUtils.e(e.getMessage());
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                LogUtils.e(e.getMessage());
                            }
                        }
                    }
                }
            }
        });
        mWriteThread.start();
    }

    /**
     * The path lies under the record folder and is built from mFileName plus the suffix, so the
     * raw and mp3 files of one recording differ only in extension.
     */
    private File getFile(final String suffix) {
        Time time = new Time();
        time.setToNow();
        return new File(CommonConstant.recordPath, mFileName + "." + suffix);
    }

    private CustomCountDownTimer mCountDownTimer;

    private class CustomCountDownTimer extends CountDownTimer {
        public CustomCountDownTimer() {
            // Counts down the whole limit and ticks every 1000 ms.
            super(timeLimit, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds used are the total minus the seconds left: a 60000 ms limit with 45300 ms
            // left gives remain 45 and used 15.
            int total1 = timeLimit / 1000;
            int remain = (int) (millisUntilFinished / 1000);
            int used = total1 - remain;
            LogUtils.d("onTick 已用: " + used + "  剩余: " + remain);
            if (mOnAudioTimeListener != null) {
                mOnAudioTimeListener.onAudioTime(used, remain);
            }
        }

        @Override
        public void onFinish() {
            // Ends the recording automatically when the limit elapses.
            stopRecord();
        }
    }

    /**
     * After this call, the next startRecord creates a new AudioRecord because the field is null.
     */
    public void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        lame.destroyEncoder();
    }

    public interface OnAudioDbListener {
        void audioDbValue(double db);
    }

    public interface OnAudioFileListener {
        /**
         * An empty path with recordTime -1 reports a recording that was too short, had no raw file
         * or produced no mp3.
         */
        void onFinish(String filePath, int recordTime);
    }

    public interface OnAudioTimeListener {
        void onAudioTime(int usedTime, int remainTime);
    }
}
