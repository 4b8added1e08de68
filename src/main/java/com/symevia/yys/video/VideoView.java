/*
 * Drives playback through a state machine: start either begins asynchronous preparation or resumes
 * the prepared MediaPlayer, and every state change goes through setPlayState, which updates the
 * current state, the attached controller and then each listener in order. The picture reaches the
 * MediaPlayer through a Surface built once from the first SurfaceTexture; later texture views
 * reuse that texture, so moving the container between layouts keeps the same picture. Requests
 * that arrive before preparation finishes, a seek position or a pause, are stored in fields and
 * applied in onPrepared.
 */
package com.symevia.yys.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.symevia.yys.video.controller.StandardVideoController;
import com.symevia.yys.video.util.PlayerUtils;
import com.symevia.yys.video.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器: 一个 FrameLayout, 里面的 mPlayerContainer 放着画面 (TextureView) 和控制器, 用 Android 自带的
 * MediaPlayer 播放. 全屏时 mPlayerContainer 被移到 Activity 的 DecorView 上, 退出全屏时移回来.
 * 类型参数 P 不参与播放, 只为调用处 {@code new VideoView<>(this)} 的写法保留.
 */
public class VideoView<P> extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

    // 播放状态
    public static final int STATE_ERROR = -1;
    /**
     * Play states run from idle through preparing and prepared to playing, paused or completed;
     * buffering and buffered are set by onInfo after preparation.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    // 播放器状态
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * Hides the status and navigation bars, with sticky immersive mode letting them reappear
     * briefly on a swipe; stopFullScreen clears exactly these bits.
     */
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Created lazily by the first startPrepare and set to null by release, so every use is guarded
     * by isInPlaybackState or a null check.
     */
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    /**
     * 准备好之后要跳到的位置 (毫秒)
     */
    private long mCurrentPosition;

    /**
     * Only changed through setPlayState, so the controller and listeners always see the same
     * value.
     */
    private int mCurrentPlayState = STATE_IDLE;
    /**
     * 准备中被暂停, 准备好后不自动播放
     */
    private boolean mPauseOnPrepared;
    /**
     * Only changed through setPlayerState, alongside mIsFullScreen.
     */
    private int mCurrentPlayerState = PLAYER_NORMAL;
    /**
     * Guards startFullScreen and stopFullScreen so repeated calls do not move the container twice.
     */
    private boolean mIsFullScreen;

    /**
     * Holds everything that moves to the decor view in full screen: the render view at index 0 and
     * the controller on top.
     */
    private final FrameLayout mPlayerContainer;
    private final RenderView mRenderView;
    /**
     * Kept from the first available texture for the life of this view so the MediaPlayer keeps
     * drawing into the same surface.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    private StandardVideoController mVideoController;

    /**
     * Notified by index, in the order they were added, after the controller.
     */
    private final List<OnStateChangeListener> mOnStateChangeListeners = new ArrayList<>();

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        // The container fills this view and is its only child, except while full screen when it
        // lives in the decor view.
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRenderView = new RenderView(context);
        mRenderView.setSurfaceTextureListener(this);
        // Index 0 keeps the picture beneath a controller added later.
        mPlayerContainer.addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * 空闲或出错时开始准备 (准备好后自动播放), 已准备好时继续播放, 播放完成后从头再播
     */
    public void start() {
        // From idle or error a new preparation begins; while preparing this call does nothing,
        // since the pending preparation already starts playback unless paused.
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR) {
            startPrepare();
        } else if (isInPlaybackState()) {
            // Covers prepared, paused, buffering and completed; starting a completed MediaPlayer
            // plays again from the beginning.
            startInPlaybackState();
        }
    }

    private void startPrepare() {
        // A pause made during an earlier preparation must not carry over to this one.
        mPauseOnPrepared = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
        } else {
            // reset returns an existing player to its idle state so a new data source can be set,
            // instead of allocating another player.
            mMediaPlayer.reset();
        }
        // If the texture is not ready yet, onSurfaceTextureAvailable supplies the surface later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            // mUrl must be set first; a null or bad url makes this throw and the state becomes
            // error, from which start retries.
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl));
            // State is set to preparing before prepareAsync so pause calls during preparation are
            // recorded rather than ignored.
            setPlayState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    private void startInPlaybackState() {
        mMediaPlayer.start();
        // Keep-screen-on is set on the container because it is the view on screen in both normal
        // and full-screen layouts.
        mPlayerContainer.setKeepScreenOn(true);
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        // isPlaying is checked so pausing a completed or already paused player leaves the state
        // alone.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPlayerContainer.setKeepScreenOn(false);
            setPlayState(STATE_PAUSED);
        } else if (mCurrentPlayState == STATE_PREPARING) {
            // Preparation cannot be interrupted here, so the flag makes onPrepared stop in paused
            // state instead of starting.
            mPauseOnPrepared = true;
        }
    }

    /**
     * 暂停后继续播放 (例如页面回到前台), 播放完成的不再重播
     */
    public void resume() {
        // Unlike start, a completed video is not restarted, and a playing one is left alone.
        if (isInPlaybackState() && mCurrentPlayState != STATE_PLAYBACK_COMPLETED && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        } else if (mCurrentPlayState == STATE_PREPARING) {
            // Cancels a pause requested during preparation so onPrepared starts playback.
            mPauseOnPrepared = false;
        }
    }

    /**
     * 释放 MediaPlayer, 回到空闲状态; 之后 setUrl + start 重新播放
     */
    public void release() {
        // Nothing to release in idle, so a second call returns here.
        if (mCurrentPlayState == STATE_IDLE) {
            return;
        }
        if (mMediaPlayer != null) {
            // A released MediaPlayer cannot be reused, so the field is cleared and startPrepare
            // creates a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // A pending seek is dropped so the next video starts from the beginning.
        mCurrentPosition = 0;
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    /**
     * 还没准备好时记下位置, 准备好后再跳
     */
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            // MediaPlayer.seekTo takes int milliseconds.
            mMediaPlayer.seekTo((int) pos);
        } else {
            // Covers idle, preparing and error; onPrepared applies the stored position, and
            // release or completion clears it.
            mCurrentPosition = pos;
        }
    }

    public long getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        // Before preparation both duration and position read as 0.
        return 0;
    }

    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * True from prepared onward, including paused, buffering and completed; the MediaPlayer calls
     * behind this check need a prepared player.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    /**
     * 换控制器; 传 null 时只移除原来的 (悬浮窗里不要控制器)
     */
    public void setVideoController(StandardVideoController controller) {
        // The old controller's timers are stopped before removal so they do not keep running on a
        // detached view.
        if (mVideoController != null) {
            mVideoController.stopProgress();
            mVideoController.stopFadeOut();
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            Utils.removeViewFormParent(controller);
            // Added after the render view, so it draws over the picture.
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Hands this player to the controller so its buttons act on it.
            controller.setMediaPlayer(this);
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener l) {
        mOnStateChangeListeners.add(l);
    }

    public void removeOnStateChangeListener(OnStateChangeListener l) {
        mOnStateChangeListeners.remove(l);
    }

    /**
     * 只保留这一个监听
     */
    public void setOnStateChangeListener(OnStateChangeListener l) {
        // Clears listeners added by other callers too.
        mOnStateChangeListeners.clear();
        mOnStateChangeListeners.add(l);
    }

    private void setPlayState(int playState) {
        // The controller hears of a change before the listeners do.
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (int i = 0; i < mOnStateChangeListeners.size(); i++) {
            mOnStateChangeListeners.get(i).onPlayStateChanged(playState);
        }
    }

    private void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        for (int i = 0; i < mOnStateChangeListeners.size(); i++) {
            mOnStateChangeListeners.get(i).onPlayerStateChanged(playerState);
        }
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * 画面和控制器移到 Activity 的 DecorView 上铺满屏幕, 隐藏状态栏和导航栏; 播放器本身不需要在界面上
     */
    public void startFullScreen() {
        if (mIsFullScreen) {
            return;
        }
        // Needs an Activity for its window; without one, full screen is not entered and
        // mIsFullScreen stays false.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mIsFullScreen = true;
        // System UI flags are OR-ed in so existing flags survive; FLAG_FULLSCREEN also hides the
        // status bar at window level.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | FULLSCREEN_FLAGS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only the container leaves; this FrameLayout stays in place and empty while full screen.
        removeView(mPlayerContainer);
        decorView.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Player state changes after the move, so listeners see the container already in the decor
        // view.
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        if (!mIsFullScreen) {
            return;
        }
        // Cleared even when no Activity is found, so the container still returns to this view.
        mIsFullScreen = false;
        Activity activity = getActivity();
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~FULLSCREEN_FLAGS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The container's current parent is the decor view; removing through Utils takes it from
        // whatever parent it has.
        Utils.removeViewFormParent(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    /**
     * 开始投屏: 本地暂停, 控制器显示投屏界面
     */
    public void startCosting() {
        // pause also covers the preparing case by setting mPauseOnPrepared.
        pause();
        if (mVideoController != null) {
            mVideoController.setCosting(true);
        }
    }

    /**
     * 结束投屏: 收起投屏界面, finish 为 false 时本地继续播放
     */
    public void stopCosting(boolean finish) {
        if (mVideoController != null) {
            mVideoController.setCosting(false);
        }
        // With finish true, local playback stays paused.
        if (!finish) {
            resume();
        }
    }

    /**
     * 控制器所在的 Activity; pip 播放器是用 Application 创建的, 所以先看控制器
     */
    private Activity getActivity() {
        // The controller's context is tried first; if no Activity is found there, this view's own
        // context is scanned.
        Activity activity = null;
        if (mVideoController != null) {
            activity = PlayerUtils.scanForActivity(mVideoController.getContext());
        }
        if (activity == null) {
            activity = PlayerUtils.scanForActivity(getContext());
        }
        return activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Prepared is reported before the seek and start, so listeners see prepared followed by
        // playing or paused.
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) {
            // Applies a seek requested before preparation, e.g. seekTo(30000) while preparing
            // makes playback begin at 30 s, then clears it so a later prepare starts at 0.
            mMediaPlayer.seekTo((int) mCurrentPosition);
            mCurrentPosition = 0;
        }
        if (mPauseOnPrepared) {
            mPauseOnPrepared = false;
            // The MediaPlayer is prepared but not started, so a later start or resume calls
            // startInPlaybackState.
            setPlayState(STATE_PAUSED);
        } else {
            startInPlaybackState();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears a pending seek; the state stays in playback, so start replays from the beginning
        // while resume does not.
        mCurrentPosition = 0;
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Buffered is reported first, then playing only when the player is still running, so a
            // paused player does not show as playing.
            setPlayState(STATE_BUFFERED);
            if (mp.isPlaying()) {
                setPlayState(STATE_PLAYING);
            }
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Triggers a new measure of the render view with the video's aspect ratio.
        mRenderView.setVideoSize(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // 移到别的布局 (全屏, 悬浮窗) 后 TextureView 重新创建画布, 这里换回原来的, 画面不会黑一下
        if (mSurfaceTexture != null) {
            // Setting the saved texture on the TextureView keeps the Surface given to the
            // MediaPlayer valid; the new texture supplied here is dropped.
            mRenderView.setSurfaceTexture(mSurfaceTexture);
        } else {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                // If the player was created before the surface existed, it gets the surface now.
                mMediaPlayer.setSurface(mSurface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // 不释放, 留着重新显示时用
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * 播放状态和播放器状态 (正常/全屏) 的监听
     */
    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        /**
         * Called with one of the STATE_ values, possibly twice in a row, e.g. buffered then
         * playing.
         */
        void onPlayStateChanged(int playState);
    }

    /**
     * 只需要其中一个回调时继承它
     */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    /**
     * 按视频宽高比缩放的画面, 居中显示
     */
    private static class RenderView extends TextureView {
        /**
         * Zero until onVideoSizeChanged reports a size; measurement then fills the whole space.
         */
        private int mVideoWidth;
        private int mVideoHeight;

        RenderView(Context context) {
            super(context);
        }

        void setVideoSize(int videoWidth, int videoHeight) {
            // Layout is requested only when the size actually changes.
            if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
                mVideoWidth = videoWidth;
                mVideoHeight = videoHeight;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
                // Cross-multiplication compares aspect ratios without division: a video wider than
                // the space keeps the width and derives the height, otherwise the reverse.
                // Example: 1920x1080 in a 1080x1080 space gives 1920*1080 > 1080*1080, so height =
                // 1080*1080/1920 = 607 after integer division.
                if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                } else {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }
            // The reduced size is centred by the CENTER gravity used when the view was added to
            // the container.
            setMeasuredDimension(width, height);
        }
    }
}
