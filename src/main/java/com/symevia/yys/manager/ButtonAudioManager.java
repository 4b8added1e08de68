/*
 * Drives one record-and-play control, either a Button or an ImageView, through a small status
 * machine held by a single shared instance. Clicks go to onButtonClick, which uses the mode and
 * whether a local path or remote URL is set to start or stop recording or playback. Each action
 * sets mStatus, redraws the control and sends an action code to mOnItemClickListener. Recorder and
 * player callbacks, registered once in init, move the status on as recording ticks, finishes or
 * playback ends. startRecord needs setActivity first, and updateButtonText reads isButton to pick
 * which view to change.
 */
package com.symevia.yys.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnAudioPlayStatusListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.ThreadPool;
import com.yanzhenjie.permission.AndPermission;

/**
 * 管理按钮录音、播放，带状态
 * tablayout使用需注意这里使用了单例模式，需在每次显示button时setBtn
 */
public class ButtonAudioManager {

    /**
     * Static and replaced on every getInstance call. It is only used to load format strings and
     * show the permission toast.
     */
    private static Context mContext;

    //录音
    private RecorderManager mRecorderManager;

    //播放
    private MediaPlayerManager mPlayerManager;

    private static ButtonAudioManager mInstance;

    /**
     * STATUS_STOP_RECORD also serves as the idle state once a recording or URL exists, so the next
     * click plays it.
     */
    private final int STATUS_NONE = 0;

    private final int STATUS_START_RECORD = 1;

    private final int STATUS_STOP_RECORD = 2;

    private final int STATUS_ON_RECORD = 4;

    private final int STATUS_START_PLAY = 3;

    /**
     * Seconds recorded so far, as last reported by the recorder's time callback.
     */
    private int mOnTick;

    private int mStatus;

    //button，imagview：true为button，false为imagview
    private Button mButton, mLastButton;
    private ImageView mImageView, mLastImageView;
    private boolean isButton;

    /**
     * mFilePath holds a local recording and mFileUrl a remote file. If either is non-empty, record
     * mode plays instead of recording.
     */
    private String mFilePath;
    private String mFileUrl;
    /**
     * Length in seconds shown on the play and stop-play labels.
     */
    private int mDuration;

    private Activity mActivity;

    public OnItemClickListener mOnItemClickListener;

    /**
     * Creates the instance lazily and swaps the shared context on each call, so strings come from
     * the last caller's context.
     */
    public static ButtonAudioManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ButtonAudioManager();
        }
        mContext = context;
        return mInstance;
    }

    public ButtonAudioManager() {
        init();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }


    /**
     * Mode 0 records and plays, mode 3 only plays; onButtonClick ignores any other value.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIsButton(boolean isButton) {
        this.isButton = isButton;
    }

    /**
     * Hooks the recorder and player singletons into this state machine. Redraws go through
     * View.post so they run on the UI thread whichever thread calls back.
     */
    private void init() {
        mRecorderManager = RecorderManager.getInstance();
        mPlayerManager = MediaPlayerManager.getsInstance();
        mPlayerManager.setOnAudioPlayStatusListener(new OnAudioPlayStatusListener() {
            @Override
            public void audioPlayStatus(int status) {
                // When playback ends, the state returns to ready-to-play and action 9 is sent, as
                // a manual stopPlay does.
                if (status == CommonConstant.AUDIO_PLAY_STATUS_END) {
                    LogUtils.d("audioPlayStatus");
                    mStatus = STATUS_STOP_RECORD;
                    if (isButton) {
                        mButton.post(new Runnable() {
                            @Override
                            public void run() {
                                updateButtonText();
                            }
                        });
                    } else {
                        mImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                updateButtonText();
                            }
                        });
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(0, 9);
                    }
                }
            }
        });
        mRecorderManager.setOnAudioFileListener(new RecorderManager.OnAudioFileListener() {
            @Override
            public void onFinish(String path, int duration) {
                // A duration of -1 clears the file state back to STATUS_NONE so the next click
                // records again. Otherwise the path and duration are kept, any old URL is dropped
                // and action 11 is sent.
                if (duration != -1) {
                    mStatus = STATUS_STOP_RECORD;
                    mFilePath = path;
                    mDuration = duration;
                    mFileUrl = "";
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(0, 11);
                    }
                } else {
                    mStatus = STATUS_NONE;
                    mFilePath = "";
                    mDuration = 0;
                    mFileUrl = "";
                }
                LogUtils.d("onFinish");
                mButton.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonText();
                    }
                });
            }
        });
        mRecorderManager.setOnAudioTimeListener(new RecorderManager.OnAudioTimeListener() {
            @Override
            public void onAudioTime(int tiktok, int time) {
                // Each tick moves the state from STATUS_START_RECORD to STATUS_ON_RECORD; only
                // then can a click stop recording.
                mStatus = STATUS_ON_RECORD;
                mOnTick = tiktok;
                LogUtils.d("onAudioTime");
                mButton.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonText();
                    }
                });
            }
        });
    }

    private int mode;

    /**
     * Example in mode 0 with no file: a click in STATUS_NONE starts recording, and clicks in
     * STATUS_START_RECORD are ignored until the first tick. A click in STATUS_ON_RECORD then stops
     * it. Once onFinish stores the path, later clicks toggle between play and stop.
     */
    public void onButtonClick() {
        LogUtils.d(mStatus + "  " + mode);
        if (mode == 0) {//录音模式
            if (TextUtils.isEmpty(mFilePath) && TextUtils.isEmpty(mFileUrl)) {
                if (mStatus == STATUS_NONE) {
                    startRecord();
                } else if (mStatus == STATUS_ON_RECORD) {
                    stopRecord();
                }
            } else {
                //播放，暂停
                if (mStatus == STATUS_STOP_RECORD) {
                    startPlay();
                } else if (mStatus == STATUS_START_PLAY) {
                    stopPlay();
                }
            }
        } else if (mode == 3) {//播放模式
            if (mStatus == STATUS_STOP_RECORD) {
                startPlay();
            } else if (mStatus == STATUS_START_PLAY) {
                stopPlay();
            }
        }
    }

    /**
     * When a different button is bound, the old one is reset first, which also resets the shared
     * mStatus. duration only feeds the old button's label outside record mode.
     */
    public void setBtn(Button button, int duration) {
        if (mLastButton != null && mLastButton != button) {
            resetButton(mLastButton, duration);
        }
        this.mButton = button;
        mLastButton = button;
    }

    public void setImageView(ImageView imageView) {
        if (mLastImageView != null && mLastImageView != imageView) {
            resetImageView(mLastImageView);
        }
        this.mImageView = imageView;
        mLastImageView = imageView;
    }

    /**
     * Maps mStatus to a label or icon, splitting durations into minutes and seconds, so 75 seconds
     * formats as 1 and 15. In image-view mode only the play and pause states change the icon.
     */
    private void updateButtonText() {
        if (mButton == null && mImageView == null) {
            return;
        }
        if (mStatus == STATUS_NONE) {
            if (isButton) {
                mButton.setText(R.string.form_audio_start_record);
            }
        } else if (mStatus == STATUS_STOP_RECORD) {
            if (isButton) {
                mButton.setText(String.format(mContext.getString(R.string.form_audio_start_play), mDuration / 60, mDuration % 60));
                LogUtils.d("更新为播放录音字样" + mButton.toString());
            } else {
                mImageView.setImageResource(R.mipmap.icon_play);
            }
        } else if (mStatus == STATUS_ON_RECORD) {
            if (isButton) {
                mButton.setText(String.format(mContext.getString(R.string.form_audio_stop_record), mOnTick / 60, mOnTick % 60));
            }
        } else if (mStatus == STATUS_START_RECORD) {
            if (isButton) {
                mButton.setText(String.format(mContext.getString(R.string.form_audio_stop_record), 0, 0));
            }
        } else if (mStatus == STATUS_START_PLAY) {
            if (isButton) {
                mButton.setText(String.format(mContext.getString(R.string.form_audio_stop_play), mDuration / 60, mDuration % 60));
            } else {
                mImageView.setImageResource(R.mipmap.icon_pause);
            }
        }
    }

    private void startPlay() {
        LogUtils.d("startPlay");
        // The status is set and redrawn before playback starts, so the control shows the stop
        // label at once.
        mStatus = STATUS_START_PLAY;
        updateButtonText();
        // A local recording wins over the remote URL, which is expanded with ImageUtil.getUrl
        // before playing.
        String filePath = TextUtils.isEmpty(mFilePath) ? ImageUtil.getUrl(mFileUrl, false, 0) : mFilePath;
        mPlayerManager.doPlayVoice(filePath);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(0, 8);
        }
    }

    public void stopPlay() {
        LogUtils.d("stopPlay");
        mStatus = STATUS_STOP_RECORD;
        updateButtonText();
        mPlayerManager.stopPlay();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(0, 9);
        }
    }

    private void startRecord() {

        // Recording starts only after the audio permission is granted. On denial the status stays
        // unchanged and a toast is shown.
        AndPermission.with(mActivity)
                .runtime()
                .permission(CommonConstant.permissionAudio)
                .onGranted(permissions -> {
                    mStatus = STATUS_START_RECORD;
                    LogUtils.d("startRecord");
                    updateButtonText();
                    mRecorderManager.startRecord();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(0, 10);
                    }
                })
                .onDenied(permissions ->
                        Toast.makeText(mContext, R.string.error_system_permission, Toast.LENGTH_SHORT).show())
                .start();
    }

    public void stopRecord() {
        LogUtils.d("stopRecord");
        mStatus = STATUS_STOP_RECORD;
        updateButtonText();
        // The recorder is stopped on the thread pool. The final path and duration arrive later
        // through onFinish, which can still reset to STATUS_NONE if it reports -1.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mRecorderManager.stopRecord();
            }
        });
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(0, 11);
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Setting a path or URL before a click switches record mode over to playback.
     */
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    /**
     * Restores a button to its idle label: record mode returns to STATUS_NONE, and any other mode
     * returns to ready-to-play with the given duration. mStatus is shared, so this also resets the
     * state of the control currently bound.
     */
    public void resetButton(Button button, int duration) {
        LogUtils.d("resetButton");
        if (mode == 0) {
            mStatus = STATUS_NONE;
            button.setText(R.string.form_audio_start_record);
        } else {
            mStatus = STATUS_STOP_RECORD;
            button.setText(String.format(mContext.getString(R.string.form_audio_start_play), duration / 60, duration % 60));
        }
    }

    /**
     * Whatever the mode, this returns to ready-to-play with the play icon.
     */
    public void resetImageView(ImageView imageView) {
        LogUtils.d("resetImageView");
        mStatus = STATUS_STOP_RECORD;
        imageView.setImageResource(R.mipmap.icon_play);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }
}
