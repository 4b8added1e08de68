/*
 * Overlay component whose visibility is driven only by the controller's setCosting, not by play
 * state. Its stop button reports code 37, and its back button leaves full screen itself or reports
 * code 12 when not in full screen. Full screen is tracked from player state changes.
 */
package com.symevia.yys.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.symevia.yys.R;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.util.PlayerUtils;

/**
 * 投屏中的界面 (VideoView.startCosting 到 stopCosting 之间显示): 退出投屏 (37), 返回 (全屏时退出全屏, 否则 12)
 */
public class CostingView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsFullScreen;

    public CostingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_layout_costing_view, this, true);
        setBackgroundResource(R.color.video_overlay_bg);
        // Clickable, so touches on the overlay stay here instead of reaching the controller's
        // gestures.
        setClickable(true);
        setVisibility(GONE);
        findViewById(R.id.stop_costing).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 37);
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    // Needs attach to have run first; the Activity is looked up from this view's
                    // context.
                    mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 12);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * 由控制器在开始/结束投屏时调用
     */
    public void setCosting(boolean costing) {
        // StandardVideoController calls this for every CostingView it holds, whether private or
        // not.
        setVisibility(costing ? VISIBLE : GONE);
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

    /**
     * Play state is ignored, so the overlay stays up through pause, completion or errors until
     * costing ends.
     */
    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Back reads this flag when it is clicked.
        mIsFullScreen = playerState == VideoView.PLAYER_FULL_SCREEN;
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
