/*
 * Gives control components one object for both playback and controller-UI actions: playing,
 * seeking and full screen go to the VideoView, while fade-out and progress timers go to the
 * StandardVideoController. It keeps no state of its own, so every answer comes straight from the
 * two wrapped objects.
 */
package com.symevia.yys.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.symevia.yys.video.controller.StandardVideoController;

/**
 * 把播放器 (VideoView) 和控制器 (StandardVideoController) 的操作合在一起交给控制组件
 */
public class ControlWrapper {
    private final VideoView mPlayerControl;
    private final StandardVideoController mController;

    public ControlWrapper(VideoView playerControl, StandardVideoController controller) {
        mPlayerControl = playerControl;
        mController = controller;
    }

    public void start() {
        mPlayerControl.start();
    }

    public void pause() {
        mPlayerControl.pause();
    }

    public boolean isPlaying() {
        return mPlayerControl.isPlaying();
    }

    /**
     * 播放中则暂停, 否则开始
     */
    public void togglePlay() {
        // Decided by the player's live isPlaying, so a paused, completed or idle player is
        // started.
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public long getDuration() {
        return mPlayerControl.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayerControl.getCurrentPosition();
    }

    public void seekTo(long pos) {
        mPlayerControl.seekTo(pos);
    }

    public boolean isFullScreen() {
        return mPlayerControl.isFullScreen();
    }

    public void startFullScreen() {
        mPlayerControl.startFullScreen();
    }

    public void stopFullScreen() {
        mPlayerControl.stopFullScreen();
    }

    /**
     * 全屏时回到竖屏小窗, 否则横屏全屏
     */
    public void toggleFullScreen(Activity activity) {
        // Without an Activity the orientation cannot be changed, so neither orientation nor
        // full-screen state is touched.
        if (activity == null) {
            return;
        }
        if (isFullScreen()) {
            // Orientation and full-screen state are switched together in both branches, so they
            // stay matched as long as callers use this method rather than startFullScreen or
            // stopFullScreen alone.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            startFullScreen();
        }
    }

    /**
     * 几秒后自动隐藏控制器
     */
    public void startFadeOut() {
        mController.startFadeOut();
    }

    public void stopFadeOut() {
        mController.stopFadeOut();
    }

    /**
     * 开始每秒刷新进度
     */
    public void startProgress() {
        mController.startProgress();
    }

    public void stopProgress() {
        mController.stopProgress();
    }
}
