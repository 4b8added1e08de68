/*
 * Back-only title bar whose visibility combines three inputs, all checked in canShow: the play
 * state, the full-screen flag and the share-list flag. Play-state and player-state callbacks only
 * hide it when canShow fails; error is the exception and forces it visible. onVisibilityChanged
 * shows or hides it with the control bar when canShow passes. The back tap chooses among leaving
 * full screen, listener code 15 and listener code 12, based on the same full-screen flag.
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
 * 只有返回的标题栏, 跟着控制条显示和隐藏. 返回: 全屏时退出全屏, 若 setFullNeedRealease(true) 则交给监听 (15)
 * 由页面退出全屏并释放播放器; 非全屏时交给监听 (12). setShareListMode(true) 时 (分享列表的行里) 只在全屏时显示.
 */
public class SimpleTitleView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private OnItemClickListener mOnItemClickListener;

    private boolean mShareListMode;
    private boolean mFullNeedRelease;
    private boolean mIsFullScreen;
    /**
     * Starts as idle so the bar stays hidden until a real play state arrives.
     */
    private int mPlayState = VideoView.STATE_IDLE;

    public SimpleTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_layout_simple_title_view, this, true);
        setVisibility(GONE);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    if (mFullNeedRelease) {
                        if (mOnItemClickListener != null) {
                            // Position is always 0; only the action code tells the page what was
                            // tapped.
                            mOnItemClickListener.onItemClick(0, 15);
                        }
                    } else {
                        // Without the release flag, the bar leaves full screen itself.
                        mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
                    }
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 12);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setShareListMode(boolean b) {
        mShareListMode = b;
    }

    /**
     * true: 全屏时的返回交给监听 (15), 由页面退出全屏并释放播放器
     */
    public void setFullNeedRealease(boolean b) {
        mFullNeedRelease = b;
    }

    private boolean canShow() {
        // E.g. in share-list mode while windowed and playing this is false, so the bar stays
        // hidden; after switching to full screen it becomes true, but the bar appears only at the
        // next onVisibilityChanged(true).
        return (!mShareListMode || mIsFullScreen)
                && mPlayState != VideoView.STATE_IDLE
                && mPlayState != VideoView.STATE_PREPARING
                && mPlayState != VideoView.STATE_PREPARED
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
        // When canShow fails, nothing changes here; the state callbacks have already hidden the
        // bar.
        if (canShow()) {
            setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        if (!canShow()) {
            setVisibility(GONE);
        } else if (playState == VideoView.STATE_ERROR) {
            // Shown at once on error, without waiting for the control bar.
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mIsFullScreen = playerState == VideoView.PLAYER_FULL_SCREEN;
        if (!canShow()) {
            setVisibility(GONE);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
