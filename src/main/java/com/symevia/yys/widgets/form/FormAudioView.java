/*
 * Form field that records a voice clip, plays it back from the local file or the remote address,
 * and lets the user clear it. Its state lives in mStatus, which moves from idle to recording to
 * recorded-but-stopped to playing and back. Button taps, recorder callbacks, player callbacks and
 * stop() all change that state and then send a message to MyHandler, which rewrites the button
 * label. setData reads the title, stored address and duration from the JSON item and always ends
 * in setMode(0), which sets up recording, plain playback or read-only playback. getContent,
 * getFileInfo and needUpload report the result back to the form.
 */
package com.symevia.yys.widgets.form;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ThemeUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnAudioPlayStatusListener;
import com.symevia.yys.manager.MediaPlayerManager;
import com.symevia.yys.manager.RecorderManager;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.utils.ThreadPool;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;

public class FormAudioView extends BaseLinearLayout<JSONObject> {
    /**
     * Codes passed as the second argument of mOnCustomViewClickListener.onItemClick to tell the
     * form what just happened to this field.
     */
    public static final int ACTION_AUDIO_NONE = 0;
    public static final int ACTION_AUDIO_START_PLAY = 1;
    public static final int ACTION_AUDIO_CLEAR = 2;
    public static final int ACTION_AUDIO_STOP_PLAY = 3;
    public static final int ACTION_AUDIO_RECORD_DONE = 4;
    public static final int ACTION_AUDIO_RECORD_START=5;
    /**
     * Return values of isStoped(): 0 while playing, 1 while recording, 3 when idle or holding a
     * finished clip.
     */
    public static final int isPlay =0;
    public static final int isRecord=1;
    public static final int isNone=3;
    private RelativeLayout mLayout;
    private TextView mTvTitle;
    private ImageView mIvClear;
    private Button mBtn;
    MediaPlayerManager mPlayerManager;
    RecorderManager mRecorderManager;
    /**
     * Elapsed recording seconds from the latest recorder tick, shown in the button label while
     * recording.
     */
    private int mOnTick;
    private int mode;
    /**
     * -1 means no time limit; see setLimitSecond.
     */
    private int mLimitSecond = -1;
    private TextView mTvLimit;
    Activity mActivity;
    /**
     * Remote address of the stored clip; it is emptied after a new recording so that needUpload
     * reports the local file.
     */
    String mFileUrl;
    /**
     * Local file of the latest recording; when set, it is played in preference to mFileUrl in
     * modes 0 and 1.
     */
    String mFilePath;
    /**
     * Clip length in seconds, stored under the JSON key "placeholder"; labels show it as minutes
     * and seconds, e.g. 75 becomes 1 and 15.
     */
    private int mDuration;
    private FileInfoBean mFileInfoBean;
    private OnAudioPlayStatusListener mPlayStatusListener;
    /**
     * Playback and recording states; STATUS_STOP_ROCORD means a clip exists but nothing is
     * running, and STATUS_START_PLAY means a clip is playing.
     */
    private final int STATUS_NONE=0,STATUS_START_ROCORD=1,STATUS_STOP_ROCORD=2,STATUS_START_PLAY=3;
    int mStatus;
    /**
     * Message codes for MyHandler, each selecting one button label update.
     */
    private final int HANDLER_RECORD_STOP=0,HANDLER_RECORD_ING=1,HANDLER_RECORD_START=2,HANDLER_PLAY_START=3,HANDLER_NONE=4;
    /**
     * A Handler built without a Looper argument binds to the thread that constructs the view, so
     * callbacks from other threads reach the widgets through it; initData replaces this instance.
     */
    MyHandler mMyHandler=new MyHandler(this);
    public FormAudioView(Context context) {
        super(context);
    }

    public FormAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void initView(View view) {
        mLayout = view.findViewById(R.id.layout_view_audio);
        mTvTitle = view.findViewById(R.id.tv_title);
        mIvClear = view.findViewById(R.id.iv_clear);
        mBtn = view.findViewById(R.id.btn_audio);
        mTvLimit = view.findViewById(R.id.tv_time_limit);
        // A fresh view starts idle with the record label; setData then matches this to the stored
        // clip.
        mStatus=STATUS_NONE;
        mBtn.setText(R.string.form_audio_start_record);
    }

    @Override
    public void initData() {
        // Fetches the shared recorder and player singletons and registers this view's callbacks;
        // it must run before any tap, setLimitSecond or stop(), because those use the managers.
        mMyHandler=new MyHandler(this);
        mRecorderManager = RecorderManager.getInstance();
        mPlayerManager = MediaPlayerManager.getsInstance();
        // The recorder and player are shared singletons, so each call replaces whatever listener
        // another form view registered; only the most recently initialised view hears about
        // recordings, and playback ends go to the view that last started playing.
        mRecorderManager.setOnAudioFileListener(new RecorderManager.OnAudioFileListener() {
            @Override
            public void onFinish(String filePath, int second) {
                // When second is -1, the field is reset to empty instead of keeping a clip.
                if (second != -1) {
                    mStatus=STATUS_STOP_ROCORD;
                    mFilePath = filePath;
                    mDuration = second;
                    // The new local recording replaces any stored address, so needUpload() is true
                    // until setFileUrl is called with the uploaded address.
                    mFileUrl = "";
                    mMyHandler.sendEmptyMessage(HANDLER_RECORD_STOP);
                    if (mOnCustomViewClickListener != null) {
                        mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_RECORD_DONE);
                    }
                } else {
                    mStatus=STATUS_NONE;
                    mFilePath = "";
                    mDuration = 0;
                    mFileUrl = "";
                    mMyHandler.sendEmptyMessage(HANDLER_NONE);
                }
            }
        });
        mRecorderManager.setOnAudioTimeListener(new RecorderManager.OnAudioTimeListener() {
            @Override
            public void onAudioTime(final int second, int totalTime) {
                    // Each tick also forces the recording state and stores the elapsed seconds for
                    // the label.
                    mStatus=STATUS_START_ROCORD;
                    mOnTick = second;
                    mMyHandler.sendEmptyMessage(HANDLER_RECORD_ING);
            }
        });
        mPlayerManager.setOnAudioPlayStatusListener(mPlayStatusListener = new OnAudioPlayStatusListener() {
            @Override
            public void audioPlayStatus(int status) {
                // Only the end-of-playback status is handled; every other status is ignored.
                if (status == CommonConstant.AUDIO_PLAY_STATUS_END) {
                    LogUtils.d("播放结束了");
                    mStatus=STATUS_STOP_ROCORD;
                    // View.post runs the label and clear-icon update on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mBtn.setText(String.format(mContext.getString(R.string.form_audio_start_play), mDuration / 60, mDuration % 60));
                            LogUtils.d("更新为播放录音字样");
                            // mode 2 is the read-only detail mode
                            if (FormAudioView.this.mode != 2)
                                mIvClear.setVisibility(VISIBLE);
                        }
                    });
                    if (mOnCustomViewClickListener != null) {
                        mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_STOP_PLAY);
                        LogUtils.d("formAudioView back 3");
                    }
                }
            }
        });
    }


    /**
     * Applies the button label update for each message code and drops the message once the weak
     * reference to the view is cleared. Only msg.what is read; the values come from the outer
     * view's fields at handling time.
     */
    class MyHandler extends Handler{
        private WeakReference<FormAudioView> mReference;
        private MyHandler(FormAudioView formAudioView) {
            this.mReference = new WeakReference<>(formAudioView);
        }
        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {

                switch (msg.what) {
                    case HANDLER_NONE:
                        mBtn.setText(R.string.form_audio_start_record);
                        break;
                    // The playback-start notice to the listener is sent from here, after the
                    // message is handled, not directly from the tap handler.
                    case HANDLER_PLAY_START:
                        mBtn.setText(String.format(mContext.getString(R.string.form_audio_stop_play), mDuration / 60, mDuration % 60));
                        if (mOnCustomViewClickListener != null) {
                            mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_START_PLAY);
                        }
                        break;
                    case HANDLER_RECORD_ING:
                        mBtn.setText(String.format(mContext.getString(R.string.form_audio_stop_record), mOnTick / 60, mOnTick % 60));
                        break;
                    case HANDLER_RECORD_START:
                        // Recording has only just begun, so the label starts at 0 minutes 0
                        // seconds until the first tick arrives.
                        mBtn.setText(String.format(mContext.getString(R.string.form_audio_stop_record),0,0));
                        break;
                    case HANDLER_RECORD_STOP:
                        mBtn.setText(String.format(mContext.getString(R.string.form_audio_start_play), mDuration / 60, mDuration % 60));
                        LogUtils.d("更新为播放录音字样");
                        if (FormAudioView.this.mode != 2) {
                            mIvClear.setVisibility(VISIBLE);
                        }
                        break;
                }

            }
        }
    }

    @Override
    public void setData(final JSONObject data) {
        super.setData(data);
        // Without a "title" key the title row is hidden. When is_requisite equals 1, the title is
        // wrapped in the required-field HTML format.
        if (!mData.containsKey("title")) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {
                mTvTitle.setText(
                        Html.fromHtml(
                                String.format(
                                        getResources().getString(R.string.is_required),
                                        TextUtil.getText(mData.getString("title")))));
            } else {
                mTvTitle.setText(TextUtil.getText(mData.getString("title")));
            }
        }
        // The stored address comes from "value" and the duration from "placeholder"; an empty
        // placeholder gives 0 seconds.
        mFileUrl = mData.getString("value");
        if (!TextUtils.isEmpty(mData.getString("placeholder"))) {
            mDuration = mData.getIntValue("placeholder");
        } else {
            mDuration = 0;
        }
        // Always resets to editable mode 0, so a caller that wants mode 1 or 2 must call setMode
        // after setData.
        setMode(0);
        LogUtils.d(mData);
    }

    /**
     * Rebinds the clear icon and the main button for the given mode and sets the starting state;
     * each call replaces the earlier listeners. Mode 0 records and plays, mode 1 only plays an
     * existing clip, and mode 2 only plays the remote address with the clear icon hidden.
     */
    public void setMode(int mode) {
        this.mode = mode;
        mIvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come within the fast-click window are ignored.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Clearing wipes both sources and the duration, stops the shared player and
                // reports ACTION_AUDIO_CLEAR.
                mFilePath = "";
                mFileUrl = "";
                mDuration = 0;
                mStatus=STATUS_NONE;
                mBtn.setText(R.string.form_audio_start_record);
                mIvClear.setVisibility(GONE);
                mPlayerManager.stopPlay();
                if (mOnCustomViewClickListener != null) {
                    mOnCustomViewClickListener.onItemClick(FormAudioView.this,
                            ACTION_AUDIO_CLEAR);
                }
            }
        });
        switch (mode) {
            case 2:
                mIvClear.setVisibility(GONE);
                LogUtils.d(mFileUrl);

                // In read-only mode the button is hidden when there is no remote address; a local
                // file alone is not playable here.
                if (!TextUtils.isEmpty(mFileUrl)) {
                    mBtn.setVisibility(VISIBLE);
                    // Starts in the stopped-with-clip state so that the first tap plays.
                    mStatus=STATUS_STOP_ROCORD;
                    mMyHandler.sendEmptyMessage(HANDLER_RECORD_STOP);
                    mBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastDoubleClick()) {
                                return;
                            }
                            // Every tap first requests the audio runtime permission. The state
                            // changes only in the granted callback, and a denial just shows a
                            // toast.
                            AndPermission.with(mActivity)
                                    .runtime()
                                    .permission(CommonConstant.permissionAudio)
                                    .onGranted(permissions -> {
                                        if(mStatus==STATUS_STOP_ROCORD){
                                                mStatus=STATUS_START_PLAY;
                                                mPlayerManager.setOnAudioPlayStatusListener(mPlayStatusListener);
                                                // Always plays the remote address converted by
                                                // ImageUtil.getUrl, never mFilePath.
                                                mPlayerManager.doPlayVoice(ImageUtil.getUrl(mFileUrl, false,
                                                        0));
                                                mMyHandler.sendEmptyMessage(HANDLER_PLAY_START);
                                        } else if(mStatus==STATUS_START_PLAY){
                                            mPlayerManager.stopPlay();
                                            mStatus=STATUS_STOP_ROCORD;
                                            mMyHandler.sendEmptyMessage(HANDLER_RECORD_STOP);
                                            if (mOnCustomViewClickListener != null) {
                                                mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_RECORD_DONE);
                                            }
                                        }
                                    })
                                    .onDenied(permissions -> {
                                        Toast.makeText(mActivity, R.string.error_system_permission, Toast.LENGTH_SHORT)
                                                .show();
                                    })
                                    .start();
                        }
                    });
                } else {
                    mBtn.setVisibility(GONE);
                    mBtn.setOnClickListener(null);
                }
                break;
            case 1:
                // Mode 1 does not set mStatus itself. Taps do anything only if mStatus is already
                // STATUS_STOP_ROCORD or STATUS_START_PLAY, which is what setMode(0) in setData
                // leaves when an address exists.
                if (!TextUtils.isEmpty(mFileUrl)) {
                    mIvClear.setVisibility(VISIBLE);
                    mBtn.setVisibility(VISIBLE);
                    // Removes any click handler from the surrounding layout so that only the
                    // button responds.
                    mLayout.setOnClickListener(null);
                    mBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastDoubleClick()) {
                                return;
                            }
                            AndPermission.with(mActivity)
                                    .runtime()
                                    .permission(CommonConstant.permissionAudio)
                                    .onGranted(permissions -> {
                                        if(mStatus==STATUS_STOP_ROCORD){
                                            mStatus=STATUS_START_PLAY;
                                            mPlayerManager.setOnAudioPlayStatusListener(mPlayStatusListener);
                                            // The local recording is preferred; the remote address
                                            // is used only when no local path is set.
                                            mPlayerManager.doPlayVoice(TextUtils.isEmpty(mFilePath) ? ImageUtil.getUrl(mFileUrl, false,
                                                    0) : mFilePath);
                                            mMyHandler.sendEmptyMessage(HANDLER_PLAY_START);
                                        } else if(mStatus==STATUS_START_PLAY) {
                                            mPlayerManager.stopPlay();
                                            mStatus=STATUS_STOP_ROCORD;
                                            mMyHandler.sendEmptyMessage(HANDLER_RECORD_STOP);
                                            if (mOnCustomViewClickListener != null) {
                                                mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_RECORD_DONE);
                                            }
                                        }
                                    })
                                    .onDenied(permissions -> {
                                        Toast.makeText(mActivity, R.string.error_system_permission, Toast.LENGTH_SHORT)
                                                .show();
                                    })
                                    .start();
                        }
                    });
                } else {
                    mIvClear.setVisibility(GONE);
                    mBtn.setVisibility(GONE);
                    mBtn.setOnClickListener(null);
                }
                break;
            case 0:
                // The starting state depends on whether either source exists: with neither, the
                // button records; otherwise it plays.
                if (TextUtils.isEmpty(mFilePath)&&TextUtils.isEmpty(mFileUrl)) {
                    mStatus=STATUS_NONE;
                    mIvClear.setVisibility(GONE);
                    mMyHandler.sendEmptyMessage(HANDLER_NONE);
                } else {
                    mStatus=STATUS_STOP_ROCORD;
                    mIvClear.setVisibility(VISIBLE);
                    mMyHandler.sendEmptyMessage(HANDLER_RECORD_STOP);
                }
                mBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        AndPermission.with(mActivity)
                                .runtime()
                                .permission(CommonConstant.permissionAudio)
                                .onGranted(permissions -> {
                                    // Taps cycle idle, recording, stopped, playing, stopped. A tap
                                    // while recording does not change mStatus; the recorder's
                                    // onFinish callback does.
                                    if (mStatus == STATUS_NONE) {
                                            mStatus=STATUS_START_ROCORD;
                                        mRecorderManager.startRecord();
                                        mMyHandler.sendEmptyMessage(HANDLER_RECORD_START);
                                        if (mOnCustomViewClickListener != null) {
                                            mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_RECORD_START);
                                        }
                                    } else if (mStatus ==STATUS_START_ROCORD) {
                                            // stop the recorder off the UI thread
                                            ThreadPool.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mRecorderManager.stopRecord();
                                                }
                                            });
                                    } else if (mStatus ==STATUS_STOP_ROCORD) {
                                                mStatus=STATUS_START_PLAY;
                                                mPlayerManager.setOnAudioPlayStatusListener(mPlayStatusListener);
                                                mPlayerManager.doPlayVoice(TextUtils.isEmpty(mFilePath) ? ImageUtil.getUrl(mFileUrl, false,
                                                        0) : mFilePath);
                                                mMyHandler.sendEmptyMessage(HANDLER_PLAY_START);
                                    } else if(mStatus ==STATUS_START_PLAY){
                                            mPlayerManager.stopPlay();
                                            mStatus=STATUS_STOP_ROCORD;
                                            mMyHandler.sendEmptyMessage(HANDLER_RECORD_STOP);
                                            if (mOnCustomViewClickListener != null) {
                                                mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_STOP_PLAY);
                                            }
                                    }
                                })
                                .onDenied(permissions -> {
                                    Toast.makeText(mActivity, R.string.error_system_permission, Toast.LENGTH_SHORT)
                                            .show();
                                })
                                .start();
                    }

                });
                break;
        }
    }

    /**
     * Writes the current duration and remote address back into the same JSON object and returns
     * it; after a recording that has not been uploaded, "value" is empty.
     */
    public JSONObject getContent() {
        mData.put("placeholder", mDuration);
        mData.put("value", mFileUrl);
        return mData;
    }

    /**
     * Reuses one FileInfoBean across calls and overwrites its three fields each time, so an
     * instance returned earlier changes too.
     */
    public FileInfoBean getFileInfo() {
        if (mFileInfoBean == null) {
            mFileInfoBean = new FileInfoBean();
        }
        mFileInfoBean.setFileUrl(mFileUrl);
        mFileInfoBean.setDuration(mDuration);
        mFileInfoBean.setFilePath(mFilePath);
        return mFileInfoBean;
    }

    /**
     * Stops playback and resets the label from the stored content; it does not stop a running
     * recording, which stopRecord() does. When there is content, it reports
     * ACTION_AUDIO_RECORD_DONE.
     */
    public void stop() {
        mPlayerManager.stopPlay();
        if (TextUtils.isEmpty(mFilePath) && TextUtils.isEmpty(mFileUrl)) {
            mStatus=STATUS_NONE;
            mMyHandler.sendEmptyMessage(HANDLER_NONE);
        } else {
            mStatus=STATUS_STOP_ROCORD;
            mMyHandler.sendEmptyMessage(HANDLER_RECORD_STOP);
            if (mOnCustomViewClickListener != null) {
                mOnCustomViewClickListener.onItemClick(FormAudioView.this, ACTION_AUDIO_RECORD_DONE);
            }
        }
    }

    /**
     * Stops the shared recorder on the calling thread; the result arrives through the onFinish
     * callback.
     */
    public void stopRecord() {
        mRecorderManager.stopRecord();
    }

    /**
     * Maps mStatus to isPlay, isRecord or isNone; both idle and recorded-but-stopped count as
     * isNone.
     */
    public int isStoped() {
        if(mStatus!=STATUS_NONE&&mStatus!=STATUS_STOP_ROCORD){
            if(mStatus==STATUS_START_PLAY){
                return isPlay;
            }
            return isRecord;
        }else{
            LogUtils.i("isStoped");
            return isNone;
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_audio;
    }

    /**
     * Only sets the field; the button label and listeners are not refreshed until setMode runs.
     */
    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * True only for a local recording that has no remote address yet, for example right after
     * onFinish emptied mFileUrl.
     */
    public boolean needUpload() {
        if (!TextUtils.isEmpty(mFilePath) && TextUtils.isEmpty(mFileUrl)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A limit of -1 hides the hint and sets the recorder up with 60 seconds; any other value is
     * passed to the recorder and shown in the hint. It needs initData to have run, because it uses
     * mRecorderManager.
     */
    public void setLimitSecond(int limitSecond) {
        mLimitSecond = limitSecond;
        if (limitSecond != -1) {
            mTvLimit.setVisibility(VISIBLE);
            mRecorderManager.setMode(1, mLimitSecond);
            mTvLimit.setText(String.format(mContext.getString(R.string.form_audio_time_limit), mLimitSecond));
        } else {
            mRecorderManager.setMode(1, 60);
            mTvLimit.setVisibility(GONE);
        }
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * When isMain is true the row gets the theme's colorBackgroundWhite colour; otherwise it gets
     * the underline drawable.
     */
    public void hideUnderLine(boolean isMain) {
        if (isMain) {
            mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackgroundWhite));
        }else{
            mLayout.setBackgroundResource(R.drawable.shape_table_under_line_bg);
        }
    }
}
