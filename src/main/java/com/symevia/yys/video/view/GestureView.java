/*
 * Center hint for full-screen slides, driven directly by the controller rather than through the
 * component callbacks: onStartSlide shows the box, one of the three change methods fills its text
 * and bar, and onStopSlide hides it. The same TextView and ProgressBar serve position, brightness
 * and volume, so the last call wins. attach keeps no wrapper, and the only state callback it acts
 * on closes the box when playback ends, fails or goes idle.
 */
package com.symevia.yys.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevia.yys.R;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.util.PlayerUtils;

/**
 * 全屏滑动时屏幕中间的提示: 进度, 亮度或音量. 滑动由 StandardVideoController 识别后调用这里的方法.
 */
public class GestureView extends FrameLayout implements IControlComponent {
    private final View mCenterContainer;
    private final TextView mTvPercent;
    private final ProgressBar mProPercent;

    public GestureView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_layout_gesture_view, this, true);
        mCenterContainer = findViewById(R.id.center_container);
        mTvPercent = findViewById(R.id.tv_percent);
        mProPercent = findViewById(R.id.pro_percent);
    }

    public void onStartSlide() {
        mCenterContainer.setVisibility(VISIBLE);
    }

    public void onStopSlide() {
        mCenterContainer.setVisibility(GONE);
    }

    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        mTvPercent.setText(PlayerUtils.stringForTime(slidePosition) + " / " + PlayerUtils.stringForTime(duration));
        // The percent of duration is computed in long math, so large positions cannot overflow
        // int; e.g. 30000 of 120000 ms gives 25, and a duration of 0 or less gives 0 instead of
        // dividing by zero.
        mProPercent.setProgress(duration > 0 ? (int) (slidePosition * 100L / duration) : 0);
    }

    public void onBrightnessChange(int percent) {
        mTvPercent.setText(getContext().getString(R.string.video_brightness, percent));
        // The bar takes the same percent number that the text shows.
        mProPercent.setProgress(percent);
    }

    public void onVolumeChange(int percent) {
        mTvPercent.setText(getContext().getString(R.string.video_volume, percent));
        mProPercent.setProgress(percent);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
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
        // Hides a hint left over from a slide that was interrupted by playback ending.
        if (playState == VideoView.STATE_IDLE
                || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            mCenterContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
