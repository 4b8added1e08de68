/*
 * Overlay that passes each play state and player state to its registered IControlComponent views,
 * and owns the controls' shown/hidden state, a 4-second auto-hide and a one-second progress poll
 * that keeps running only while playing. The ControlWrapper built in setMediaPlayer is the shared
 * handle that components and gestures use; components added afterwards are attached to it at once.
 * Touches go through a GestureDetector only in a playback state and outside costing, and each
 * slide becomes a seek, a brightness change or a volume change, with any seek committed when the
 * finger lifts. When enabled before attach, an OrientationEventListener switches full screen from
 * the device's physical rotation.
 */
package com.symevia.yys.video.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.util.PlayerUtils;
import com.symevia.yys.video.view.CostingView;
import com.symevia.yys.video.view.GestureView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制器: 放在播放器画面上面, 把播放器的状态转给各个控制组件, 管理控制条的显示和自动隐藏, 每秒刷新进度.
 * 单击显示/隐藏控制条, 双击播放/暂停; 全屏时左右滑动调进度, 左半边上下滑动调亮度, 右半边调音量.
 * setEnableOrientation(true) 时横过手机进入全屏, 竖回来退出全屏.
 */
public class StandardVideoController extends FrameLayout {
    /**
     * 控制条显示多久后自动隐藏
     */
    private static final int FADE_OUT_TIMEOUT = 4000;

    /**
     * Null until setMediaPlayer runs; onTouchEvent and orientation handling fall through while it
     * is null.
     */
    private ControlWrapper mControlWrapper;

    /**
     * 组件 -> 是否私有. 私有组件 (列表每一行自己的准备界面) 不加到控制器里, 只接收状态
     */
    private final Map<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();

    /**
     * Last value given to setPlayState; isInPlaybackState reads it to gate touches and rotation.
     */
    private int mCurrentPlayState = VideoView.STATE_IDLE;
    /**
     * Whether components were last told the controls are visible; show and hide notify them only
     * when this flips.
     */
    private boolean mShowing;
    /**
     * Stops mShowProgress from being posted twice; stopProgress clears it, and so does the
     * runnable itself once playback has stopped.
     */
    private boolean mIsStartProgress;
    /**
     * While true, onTouchEvent and onDeviceOrientationChanged ignore input.
     */
    private boolean mIsCosting;

    /**
     * Read only in onAttachedToWindow, so a change takes effect on the next attach.
     */
    private boolean mEnableOrientation;
    private OrientationEventListener mOrientationListener;
    /**
     * 上一次传感器给出的方向: 0 竖屏, 90 / 270 横屏, -1 未知
     */
    private int mLastOrientation = -1;

    private final GestureDetector mGestureDetector;
    private final AudioManager mAudioManager;
    /**
     * Set on each down so the first scroll step of a gesture picks one slide mode, which is kept
     * until the finger lifts.
     */
    private boolean mFirstTouch;
    private boolean mChangePosition;
    private boolean mChangeBrightness;
    private boolean mChangeVolume;
    /**
     * Volume and window brightness are captured on down; each slide step adds to these starting
     * values rather than to the last applied value, so the change follows the total finger travel.
     */
    private int mStreamVolume;
    private float mBrightness;
    /**
     * Seek target in ms from a horizontal slide; -1 means there is no seek for stopSlide to
     * commit.
     */
    private int mSeekPosition = -1;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * VideoView.setVideoController 时调用
     */
    public void setMediaPlayer(VideoView videoView) {
        // Each call builds a new wrapper and re-attaches every current component, so existing
        // components switch to the new VideoView.
        mControlWrapper = new ControlWrapper(videoView, this);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            // The varargs form registers each component as public, so every view is added to this
            // layout.
            addControlComponent(component, false);
        }
    }

    /**
     * @param isPrivate true 时组件的界面不加到控制器里 (它在列表的行里). 私有组件跟着播放器当前所在的行,
     *                  加入新的私有组件时原来的被移除, 免得别的行也跟着变
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        // Only one private component is kept: adding one drops every earlier private entry, so the
        // row that held the old one stops getting states. The keys are collected first because
        // removing inside the entrySet loop would throw ConcurrentModificationException.
        if (isPrivate) {
            List<IControlComponent> old = new ArrayList<>();
            for (Map.Entry<IControlComponent, Boolean> entry : mControlComponents.entrySet()) {
                if (entry.getValue()) {
                    old.add(entry.getKey());
                }
            }
            for (IControlComponent c : old) {
                mControlComponents.remove(c);
            }
        }
        mControlComponents.put(component, isPrivate);
        // Before setMediaPlayer, the component is attached later by that method instead.
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        // A private component's view stays in its own parent; only public views join this layout.
        if (!isPrivate) {
            // 先加的在上层
            addView(component.getView(), 0);
        }
    }

    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
    }

    /**
     * 播放状态 (VideoView.STATE_*) 转给所有组件; 也用于把控制器同步到播放器当前的状态
     */
    public void setPlayState(int playState) {
        // Stored before the switch so isInPlaybackState already sees the new state when components
        // react.
        mCurrentPlayState = playState;
        switch (playState) {
            // Idle, error and completed close the controls, cancel any pending auto-hide and stop
            // polling.
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                hide();
                stopProgress();
                break;
            // startProgress ignores repeat calls, so repeated playing states post only one poll.
            case VideoView.STATE_PLAYING:
                startProgress();
                break;
            // Paused and other states leave polling alone; the runnable stops itself on its next
            // tick once isPlaying is false.
            default:
                break;
        }
        // Components see the state after the controller has already hidden the controls or started
        // or stopped the poll.
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayStateChanged(playState);
        }
    }

    /**
     * 播放器状态 (VideoView.PLAYER_*) 转给所有组件
     */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /**
     * 投屏时收起控制条, 显示投屏界面
     */
    public void setCosting(boolean costing) {
        mIsCosting = costing;
        if (costing) {
            hide();
        }
        // Only CostingView components receive the change; the flag itself is what blocks touches
        // and rotation.
        for (IControlComponent component : mControlComponents.keySet()) {
            if (component instanceof CostingView) {
                ((CostingView) component).setCosting(costing);
            }
        }
    }

    public void show() {
        // A repeated show only restarts the 4 s timer; components are notified once per change.
        if (!mShowing) {
            mShowing = true;
            notifyVisibility(true);
        }
        startFadeOut();
    }

    public void hide() {
        // Cancel the pending auto-hide first so it cannot fire again after a manual hide.
        stopFadeOut();
        if (mShowing) {
            mShowing = false;
            notifyVisibility(false);
        }
    }

    public void toggleShowState() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    private void notifyVisibility(boolean isVisible) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onVisibilityChanged(isVisible);
        }
    }

    public void startFadeOut() {
        // Removing first keeps at most one fade pending, so each show restarts the full 4 s
        // countdown.
        stopFadeOut();
        postDelayed(mFadeOut, FADE_OUT_TIMEOUT);
    }

    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void startProgress() {
        if (mIsStartProgress) {
            return;
        }
        mIsStartProgress = true;
        // post runs the first tick on a later turn of the message loop, not inside the caller.
        post(mShowProgress);
    }

    public void stopProgress() {
        if (!mIsStartProgress) {
            return;
        }
        removeCallbacks(mShowProgress);
        mIsStartProgress = false;
    }

    /**
     * 播放中每秒刷新一次进度, 不在播放时停下
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            // Duration and position are cast from long to int ms and passed to every component on
            // each tick.
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : mControlComponents.keySet()) {
                component.setProgress(duration, position);
            }
            // Reschedules itself while playing; otherwise it clears the flag so a later
            // startProgress can post it again.
            if (mControlWrapper.isPlaying()) {
                postDelayed(this, 1000);
            } else {
                mIsStartProgress = false;
            }
        }
    };

    /**
     * Every state except idle, preparing, error and completed counts as playback.
     */
    private boolean isInPlaybackState() {
        return mCurrentPlayState != VideoView.STATE_IDLE
                && mCurrentPlayState != VideoView.STATE_PREPARING
                && mCurrentPlayState != VideoView.STATE_ERROR
                && mCurrentPlayState != VideoView.STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no wrapper, outside playback or while costing, the event gets FrameLayout's default
        // handling.
        if (mControlWrapper == null || !isInPlaybackState() || mIsCosting) {
            return super.onTouchEvent(event);
        }
        // Every event reaches the detector; returning true below claims the gesture, so the later
        // moves and the up arrive here.
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The listener has no callback for the final up, so the slide is ended and any seek is
        // committed here.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopSlide();
        }
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Reset for every gesture; the slide mode is chosen on the first scroll step.
            mFirstTouch = true;
            mChangePosition = false;
            mChangeBrightness = false;
            mChangeVolume = false;
            mSeekPosition = -1;
            mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Activity activity = PlayerUtils.scanForActivity(getContext());
            // -1 here means either no Activity was found or the window follows the system
            // brightness (BRIGHTNESS_OVERRIDE_NONE); a brightness slide then starts from 0.5.
            mBrightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap is confirmed only after the double-tap timeout, so a double tap does
            // not also toggle the controls.
            toggleShowState();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mControlWrapper.togglePlay();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 小窗时不抢列表/页面的滑动
            if (e1 == null || !mControlWrapper.isFullScreen()) {
                // Returning false leaves the scroll to other handlers; e1 can be null when the
                // detector did not see the down.
                return false;
            }
            if (mFirstTouch) {
                // The first step's direction decides the mode: horizontal movement equal to or
                // larger than vertical means seek; otherwise x past half the width means volume
                // and the left half means brightness. E.g. width 1080 and an upward move at x 700
                // gives volume.
                mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY);
                if (!mChangePosition) {
                    if (e2.getX() > getMeasuredWidth() / 2f) {
                        mChangeVolume = true;
                    } else {
                        mChangeBrightness = true;
                    }
                }
                // The controls are hidden for the slide, and GestureView components are told that
                // it started.
                hide();
                for (GestureView gestureView : gestureViews()) {
                    gestureView.onStartSlide();
                }
                mFirstTouch = false;
            }
            // Deltas are measured from the down point; deltaY is flipped so that moving up is
            // positive.
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e1.getY() - e2.getY();
            if (mChangePosition) {
                slideToChangePosition(deltaX);
            } else if (mChangeBrightness) {
                slideToChangeBrightness(deltaY);
            } else if (mChangeVolume) {
                slideToChangeVolume(deltaY);
            }
            return true;
        }
    }

    /**
     * Builds a fresh list in registration order and is called on every scroll step.
     */
    private List<GestureView> gestureViews() {
        List<GestureView> list = new ArrayList<>();
        for (IControlComponent component : mControlComponents.keySet()) {
            if (component instanceof GestureView) {
                list.add((GestureView) component);
            }
        }
        return list;
    }

    /**
     * 划过整个宽度为两分钟
     */
    private void slideToChangePosition(float deltaX) {
        int width = getMeasuredWidth();
        int duration = (int) mControlWrapper.getDuration();
        int currentPosition = (int) mControlWrapper.getCurrentPosition();
        // A zero width or non-positive duration skips the step and leaves any earlier target
        // unchanged.
        if (width <= 0 || duration <= 0) {
            return;
        }
        // A full-width swipe moves 120000 ms from the position read now, clamped to 0..duration.
        // E.g. width 1000 and deltaX 250 give current + 30000.
        int position = (int) (deltaX / width * 120000 + currentPosition);
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        for (GestureView gestureView : gestureViews()) {
            gestureView.onPositionChange(position, currentPosition, duration);
        }
        // Only stored here; stopSlide performs the seek.
        mSeekPosition = position;
    }

    private void slideToChangeBrightness(float deltaY) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        int height = getMeasuredHeight();
        if (activity == null || height <= 0) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Unset or system-followed brightness starts from the middle.
        if (mBrightness < 0) {
            mBrightness = 0.5f;
        }
        // Vertical travel of half the height covers the whole 0..1 range. E.g. height 800, start
        // 0.5 and deltaY 200 give 0.5 + 0.5 = 1.0.
        float brightness = deltaY * 2 / height + mBrightness;
        if (brightness < 0) {
            brightness = 0f;
        }
        if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        // Sets only this window's brightness, not the system setting.
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
        for (GestureView gestureView : gestureViews()) {
            gestureView.onBrightnessChange((int) (brightness * 100));
        }
    }

    private void slideToChangeVolume(float deltaY) {
        int height = getMeasuredHeight();
        int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (height <= 0 || streamMaxVolume <= 0) {
            return;
        }
        // Same scale as brightness: half the height covers the full range. E.g. max 15, start 5,
        // height 800 and deltaY 200 give 5 + 7.5 = 12.5, which is set as 12.
        float index = mStreamVolume + deltaY * 2 / height * streamMaxVolume;
        if (index > streamMaxVolume) {
            index = streamMaxVolume;
        }
        if (index < 0) {
            index = 0;
        }
        // Flags 0 shows no system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) index, 0);
        for (GestureView gestureView : gestureViews()) {
            // Reported as a percentage; the example gives (int) (12.5 / 15 * 100) = 83.
            gestureView.onVolumeChange((int) (index / streamMaxVolume * 100));
        }
    }

    private void stopSlide() {
        // Taps and flings set no mode, so they trigger neither onStopSlide nor a seek.
        if (mChangePosition || mChangeBrightness || mChangeVolume) {
            for (GestureView gestureView : gestureViews()) {
                gestureView.onStopSlide();
            }
            // Only a horizontal slide leaves a target; brightness and volume were already applied
            // while moving.
            if (mSeekPosition >= 0) {
                mControlWrapper.seekTo(mSeekPosition);
                mSeekPosition = -1;
            }
        }
        // Cleared on every up or cancel, including a gesture that never scrolled.
        mChangePosition = false;
        mChangeBrightness = false;
        mChangeVolume = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is built once and then enabled again on every later attach.
        if (mEnableOrientation) {
            if (mOrientationListener == null) {
                mOrientationListener = new OrientationEventListener(getContext().getApplicationContext()) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        onDeviceOrientationChanged(orientation);
                    }
                };
            }
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disabled on each detach; mLastOrientation keeps its value.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    /**
     * 只在手机转到另一个方向时动作, 所以点全屏按钮后竖着拿手机不会马上退出全屏
     */
    private void onDeviceOrientationChanged(int orientation) {
        int newOrientation;
        // Angles are snapped: 340..360 and 0..20 count as portrait, 260..280 and 80..100 as the
        // two landscapes, and anything in between is ignored.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        } else if (orientation >= 340 || orientation <= 20) {
            newOrientation = 0;
        } else if (orientation >= 260 && orientation <= 280) {
            newOrientation = 270;
        } else if (orientation >= 80 && orientation <= 100) {
            newOrientation = 90;
        } else {
            return;
        }
        // mLastOrientation is updated even when the checks below return early, so a turn made
        // while not playing is not acted on later without another turn.
        if (newOrientation == mLastOrientation) {
            return;
        }
        mLastOrientation = newOrientation;
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null || mControlWrapper == null || !isInPlaybackState() || mIsCosting) {
            return;
        }
        // Portrait only ends full screen; it never starts it.
        if (newOrientation == 0) {
            if (mControlWrapper.isFullScreen()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mControlWrapper.stopFullScreen();
            }
        } else {
            // A 270 reading asks for LANDSCAPE and 90 for REVERSE_LANDSCAPE; this runs even when
            // already in full screen, so turning between the two landscapes flips the screen.
            activity.setRequestedOrientation(newOrientation == 270
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            if (!mControlWrapper.isFullScreen()) {
                mControlWrapper.startFullScreen();
            }
        }
    }
}
