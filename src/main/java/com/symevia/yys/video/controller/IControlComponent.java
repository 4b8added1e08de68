package com.symevia.yys.video.controller;

import android.view.View;

import com.symevia.yys.video.ControlWrapper;

/**
 * 控制器里的一个组件 (准备, 标题, 底部控制条, 完成, 出错...). StandardVideoController 把播放器的状态转给每个组件,
 * 组件自己决定在什么状态下显示.
 */
public interface IControlComponent {

    /**
     * 控制器拿到播放器后调用, 组件通过 controlWrapper 控制播放
     */
    void attach(ControlWrapper controlWrapper);

    /**
     * This view is added to the controller only when the component is registered as not private.
     */
    View getView();

    /**
     * 控制器显示 (单击播放器) 或自动隐藏
     */
    void onVisibilityChanged(boolean isVisible);

    /**
     * @param playState VideoView.STATE_*
     */
    void onPlayStateChanged(int playState);

    /**
     * @param playerState VideoView.PLAYER_*
     */
    void onPlayerStateChanged(int playerState);

    /**
     * 播放中每秒调用一次, 单位毫秒
     */
    void setProgress(int duration, int position);
}
