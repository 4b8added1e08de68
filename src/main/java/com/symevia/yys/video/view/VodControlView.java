/*
 * Bottom control bar for on-demand playback, shown with the control bar only in active states (not
 * idle, preparing, prepared, error or completed). The controller's setProgress calls move the seek
 * bar and time labels unless the user is dragging. A drag pauses those updates and the fade-out
 * through the wrapper, then seeks on release and restarts both. Quality switching uses two objects
 * set from outside: the list from setRate and the VideoView from setVideoView, which changeRate
 * reloads at the chosen URL and position. The play button's text follows the play state, and the
 * full-screen button's text follows the player state.
 */
package com.symevia.yys.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.alivcplayerexpand.view.quality.QualityLanguage;
import com.symevia.yys.R;
import com.symevia.yys.bean.VideoMsgOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.util.PlayerUtils;
import com.symevia.yys.widgets.RatePopupView;

import java.util.List;

/**
 * 点播的底部控制条, 跟着控制条显示和隐藏: 播放/暂停, 当前时间, 进度条, 总时长, 清晰度, 全屏.
 * 清晰度 (setRate) 有内容时显示, 点开 RatePopupView 选择后在 setVideoView 给的播放器上换地址并从原位置继续.
 */
public class VodControlView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    /**
     * Kept apart from the wrapper because changing quality needs release and setUrl on the player
     * itself; while it is null, quality picks do nothing.
     */
    private VideoView mVideoView;

    private final TextView mPlayButton;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    private final TextView mTvRate;
    private final TextView mFullScreen;

    /**
     * True between touch start and touch end on the seek bar; setProgress returns early while it
     * is set.
     */
    private boolean mIsDragging;
    private int mPlayState = VideoView.STATE_IDLE;

    private List<VideoMsgOV> mRates;
    /**
     * Index into mRates of the quality now playing, reset to 0 by setRate.
     */
    private int mRateIndex;
    /**
     * Created on first open with the list of that moment; later setRate calls push new lists into
     * it.
     */
    private RatePopupView mRatePopupView;

    public VodControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_layout_vod_control_view, this, true);
        setVisibility(GONE);
        mPlayButton = findViewById(R.id.iv_play);
        mCurrTime = findViewById(R.id.curr_time);
        mTotalTime = findViewById(R.id.total_time);
        mSeekBar = findViewById(R.id.seekBar);
        mTvRate = findViewById(R.id.tv_rate);
        mFullScreen = findViewById(R.id.fullscreen);

        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.togglePlay();
                mControlWrapper.startFadeOut();
            }
        });
        mFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
            }
        });
        mTvRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatePopup();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    long duration = mControlWrapper.getDuration();
                    // Only the label follows the drag; the seek itself waits for
                    // onStopTrackingTouch. E.g. a 90000 ms duration at progress 50 of max 100
                    // shows 45000 ms.
                    mCurrTime.setText(PlayerUtils.stringForTime(duration * progress / seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsDragging = true;
                // Progress updates and fade-out are stopped for the drag and restarted in
                // onStopTrackingTouch.
                mControlWrapper.stopProgress();
                mControlWrapper.stopFadeOut();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long duration = mControlWrapper.getDuration();
                // The seek target uses the same scaling as the label, in long math to avoid
                // overflow.
                mControlWrapper.seekTo(duration * seekBar.getProgress() / seekBar.getMax());
                mIsDragging = false;
                mControlWrapper.startProgress();
                mControlWrapper.startFadeOut();
            }
        });
    }

    public ControlWrapper getControlWrapper() {
        return mControlWrapper;
    }

    /**
     * 换清晰度时要重新设置地址的播放器
     */
    public void setVideoView(VideoView videoView) {
        mVideoView = videoView;
    }

    /**
     * 可选的清晰度, 当前播放的是第一项; 没有时不显示清晰度按钮
     */
    public void setRate(List<VideoMsgOV> rates) {
        mRates = rates;
        mRateIndex = 0;
        if (rates == null || rates.isEmpty()) {
            mTvRate.setVisibility(GONE);
            return;
        }
        mTvRate.setVisibility(VISIBLE);
        // The button shows the first entry's definition, matching mRateIndex 0.
        mTvRate.setText(QualityLanguage.getSaasLanguage(getContext(), rates.get(0).getDefinition()));
        if (mRatePopupView != null) {
            mRatePopupView.setData(rates);
        }
    }

    private void showRatePopup() {
        if (mRates == null || mRates.isEmpty()) {
            return;
        }
        if (mRatePopupView == null) {
            mRatePopupView = new RatePopupView(getContext(), mRates, mTvRate);
            mRatePopupView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, int action) {
                    // Only action 38 from the popup changes quality; other codes are ignored.
                    if (action == 38) {
                        changeRate(position);
                    }
                }
            });
        }
        // Fade-out is stopped while the popup is open.
        mControlWrapper.stopFadeOut();
        mRatePopupView.showPopupWindow(mTvRate);
    }

    /**
     * 换成第 position 个清晰度的地址, 准备好后跳回现在的位置
     */
    private void changeRate(int position) {
        // Picking the quality already playing, or having no player set, does nothing.
        if (position == mRateIndex || mVideoView == null) {
            return;
        }
        mRateIndex = position;
        // Read before release so the same position can be sought after the new URL is set.
        long currentPosition = mVideoView.getCurrentPosition();
        mVideoView.release();
        mVideoView.setUrl(mRates.get(position).getPlayURL());
        mVideoView.seekTo(currentPosition);
        mVideoView.start();
    }

    private boolean canShow() {
        // Unlike the title bars, this also excludes error, so the bar is hidden on error.
        return mPlayState != VideoView.STATE_IDLE
                && mPlayState != VideoView.STATE_PREPARING
                && mPlayState != VideoView.STATE_PREPARED
                && mPlayState != VideoView.STATE_ERROR
                && mPlayState != VideoView.STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (canShow()) {
            setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        if (!canShow()) {
            setVisibility(GONE);
        }
        // Idle resets the bar and labels to zero, so the next video starts from zero.
        if (playState == VideoView.STATE_IDLE) {
            mSeekBar.setProgress(0);
            mCurrTime.setText(R.string.video_time_zero);
            mTotalTime.setText(R.string.video_time_zero);
        }
        // Buffering counts as playing, so the button offers pause while the player waits for data.
        boolean playing = playState == VideoView.STATE_PLAYING
                || playState == VideoView.STATE_BUFFERING
                || playState == VideoView.STATE_BUFFERED;
        mPlayButton.setText(playing ? R.string.video_pause : R.string.video_play);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mFullScreen.setText(playerState == VideoView.PLAYER_FULL_SCREEN
                ? R.string.video_exit_fullscreen : R.string.video_fullscreen);
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mIsDragging) {
            return;
        }
        if (duration > 0) {
            mSeekBar.setEnabled(true);
            // Scaled to the bar's max in long math; e.g. 45000 of 90000 ms with max 100 gives 50.
            mSeekBar.setProgress((int) (position * 1L * mSeekBar.getMax() / duration));
        } else {
            // 直播没有时长, 不能拖动
            mSeekBar.setEnabled(false);
        }
        mCurrTime.setText(PlayerUtils.stringForTime(position));
        mTotalTime.setText(PlayerUtils.stringForTime(duration));
    }
}
