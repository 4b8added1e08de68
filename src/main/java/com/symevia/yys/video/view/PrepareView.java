/*
 * Pre-play overlay whose contents follow the play state: idle shows the cover with the play
 * button, preparing swaps the button for the loading indicator, and any other state hides the
 * whole view. Taps on the overlay do nothing until setClickStart installs a listener that starts
 * playback through the wrapper from attach. The back button hands off to the hosting activity's
 * back handling, and showBack lets the page hide it.
 */
package com.symevia.yys.video.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.symevia.yys.R;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.util.PlayerUtils;

/**
 * 播放前的界面: 封面 (thumb), 播放按钮, 准备中的转圈, 左上角返回.
 * 默认点击不开始播放 (列表里由行的点击开始), setClickStart 后点击开始播放.
 */
public class PrepareView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    private final View mStartPlay;
    private final View mLoading;
    private final View mBack;

    public PrepareView(Context context) {
        // Instances created in code go through the XML constructor with no attributes.
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_layout_prepare_view, this, true);
        mStartPlay = findViewById(R.id.start_play);
        mLoading = findViewById(R.id.loading);
        mBack = findViewById(R.id.back);
        // 返回交给页面自己的返回处理
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                // Back is ignored when no activity is found for the context.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * 点击准备界面开始播放
     */
    public void setClickStart() {
        // Replaces any earlier click listener on the overlay; the tap needs attach to have run.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.start();
            }
        });
    }

    public void showBack(boolean show) {
        mBack.setVisibility(show ? VISIBLE : GONE);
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
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                // The whole view is shown again here because the default case may have hidden it,
                // e.g. when playback goes back to idle after it played.
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                break;
            // Every other state, error and completed included, hides the overlay so the video or
            // the error view shows.
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
