/*
 * Overlay that is shown only while the player is in its error state; its button asks the attached
 * ControlWrapper to start again. The controller calls attach first and then feeds play states, and
 * the view hides itself for every other state.
 */
package com.symevia.yys.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.symevia.yys.R;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.IControlComponent;

/**
 * 播放出错的界面, 点重试重新准备播放
 */
public class ErrorView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    public ErrorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_layout_error_view, this, true);
        setBackgroundResource(R.color.video_overlay_bg);
        // Being clickable, the overlay takes taps itself, so they do not reach the views beneath
        // it.
        setClickable(true);
        setVisibility(GONE);
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on attach having run before the button can be tapped.
                mControlWrapper.start();
            }
        });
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
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
