/*
 * Overlay component that is visible only in the play-completed state. Its buttons either restart
 * the video through the ControlWrapper or report a code to the page's OnItemClickListener. Full
 * screen is tracked from player state changes and decides both whether back is visible and what
 * back does. Codes 5 and 6 carry AppContext.position as read at click time, while the back codes
 * pass 0.
 */
package com.symevia.yys.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.symevia.yys.R;
import com.symevia.yys.context.AppContext;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.util.PlayerUtils;

/**
 * 播放完成的界面: 重播, 下一章 (5), 自测 (6), 返回.
 * 返回: 全屏时退出全屏, 若 setFullNeedRealease(true) 则交给监听 (15) 由页面退出全屏并释放播放器;
 * 非全屏时 (setTinyShowBack(true) 才显示) 交给监听 (12).
 * 5 和 6 带上当前章节的位置 AppContext.position.
 */
public class CompleteView extends FrameLayout implements IControlComponent {
    /**
     * Set by attach; replay and the full-screen back button use it, so the controller must have
     * attached this view first.
     */
    private ControlWrapper mControlWrapper;
    private OnItemClickListener mOnItemClickListener;

    private final View mBack;
    private final View mNext;
    private final View mTestYourself;

    private boolean mTinyShowBack;
    private boolean mFullNeedRelease;
    private boolean mIsFullScreen;

    public CompleteView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_layout_complete_view, this, true);
        setBackgroundResource(R.color.video_overlay_bg);
        // Clickable, so taps on the overlay are consumed here and do not reach the controller's
        // gestures underneath.
        setClickable(true);
        // Stays hidden until onPlayStateChanged reports completion.
        setVisibility(GONE);
        mBack = findViewById(R.id.back);
        mNext = findViewById(R.id.next);
        mTestYourself = findViewById(R.id.test_yourself);

        findViewById(R.id.replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlWrapper.start();
            }
        });
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AppContext.position, 5);
                }
            }
        });
        mTestYourself.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AppContext.position, 6);
                }
            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    if (mFullNeedRelease) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(0, 15);
                        }
                    } else {
                        // The Activity comes from this view's context through PlayerUtils and is
                        // null if that context has none.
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

    /**
     * 非全屏时是否显示返回
     */
    public void setTinyShowBack(boolean show) {
        mTinyShowBack = show;
        // Recomputes back's visibility at once, so this can be changed at any time.
        updateBack();
    }

    /**
     * true: 全屏时的返回交给监听 (15), 由页面退出全屏并释放播放器
     */
    public void setFullNeedRealease(boolean b) {
        // Read only when back is clicked, so nothing needs refreshing here.
        mFullNeedRelease = b;
    }

    public void showNext(boolean show) {
        // GONE removes the button from the layout instead of leaving a gap.
        mNext.setVisibility(show ? VISIBLE : GONE);
    }

    public void showTestYourself(boolean show) {
        mTestYourself.setVisibility(show ? VISIBLE : GONE);
    }

    private void updateBack() {
        // In full screen back always shows, whatever the tiny setting.
        mBack.setVisibility(mIsFullScreen || mTinyShowBack ? VISIBLE : GONE);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Ignores control-bar visibility; this overlay follows play state only.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Any state other than completed hides it, e.g. the state that follows a replay.
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Any player state other than full screen counts as not full screen.
        mIsFullScreen = playerState == VideoView.PLAYER_FULL_SCREEN;
        updateBack();
    }

    /**
     * Shows no progress.
     */
    @Override
    public void setProgress(int duration, int position) {
    }
}
