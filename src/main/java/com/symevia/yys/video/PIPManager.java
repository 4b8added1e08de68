/*
 * Keeps one process-wide instance whose player outlives any single screen. State moves in a fixed
 * order: the detail screen records its class, extras and chapter through the setters,
 * startFloatWindow reparents the player and starts following resumed activities through lifecycle
 * callbacks, stopFloatWindow detaches everything and stops following, and reset releases the
 * player only once the window is no longer showing.
 */
package com.symevia.yys.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symevia.yys.R;
import com.symevia.yys.manager.ClassTimerManager;
import com.symevia.yys.video.util.PlayerUtils;
import com.symevia.yys.video.util.Utils;

/**
 * 课程视频的悬浮窗. 课程详情和悬浮窗共用一个播放器 (VideoViewManager 里的 "pip").
 * startFloatWindow 把播放器从详情页移到一个小窗里, 小窗加在当前 Activity 的 DecorView 上, 之后每回到一个
 * Activity 就跟着移过去. 点小窗用 setActClass / setBundle 记下的页面和参数重新打开课程详情,
 * 详情页调 stopFloatWindow 把播放器接回去. 点关闭则关掉小窗并释放播放器.
 */
public class PIPManager {
    /**
     * Created lazily on first getInstance and never cleared, so the pip player lives for the rest
     * of the process.
     */
    private static PIPManager instance;

    private final VideoView mVideoView;
    private View mFloatView;
    /**
     * True between a successful startFloatWindow and the next stopFloatWindow; guards both against
     * running twice and makes reset a no-op while set.
     */
    private boolean mIsShowing;

    /**
     * 悬浮窗当前所在的 Activity
     */
    private Activity mHostActivity;
    /**
     * Held only while the lifecycle callbacks are registered, so stopFloatWindow can unregister
     * them from the same Application.
     */
    private Application mApplication;

    private Class<?> mActClass;
    private Bundle mBundle;
    /**
     * 进入悬浮窗时正在播放的章节 id (课程详情点小窗时记下)
     */
    private int mId;

    private PIPManager() {
        // Built with the application context so the player is not tied to any one Activity that
        // may be destroyed while it floats.
        mVideoView = new VideoView(com.blankj.utilcode.util.Utils.getApp());
        // Registering here means the shared entry exists as soon as getInstance is first called.
        VideoViewManager.instance().add(mVideoView, "pip");
    }

    public static PIPManager getInstance() {
        if (instance == null) {
            instance = new PIPManager();
        }
        return instance;
    }

    public boolean isStartFloatWindow() {
        return mIsShowing;
    }

    /**
     * 播放器离开原来的页面, 放进小窗 (不带控制器)
     */
    public void startFloatWindow(Activity activity) {
        if (mIsShowing) {
            return;
        }
        // The window view and its click handlers are created once and reused for every later
        // float.
        if (mFloatView == null) {
            // Inflated from the application context with no parent, because it is moved from one
            // Activity's decor view to another.
            mFloatView = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.video_layout_float_view, null);
            mFloatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is null after its Activity is destroyed, and the class is null
                    // before setActClass or after reset; in either case a tap does nothing.
                    if (mHostActivity == null || mActClass == null) {
                        return;
                    }
                    Intent intent = new Intent(mHostActivity, mActClass);
                    if (mBundle != null) {
                        intent.putExtras(mBundle);
                    }
                    mHostActivity.startActivity(intent);
                }
            });
            mFloatView.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stopFloatWindow runs first because reset returns early while the window is
                    // showing; only then is the player released.
                    stopFloatWindow();
                    reset();
                    ClassTimerManager.getInstance().stop();
                }
            });
        }
        // The player is detached from the detail screen first, since a view can have only one
        // parent.
        Utils.removeViewFormParent(mVideoView);
        mVideoView.setVideoController(null);
        ((ViewGroup) mFloatView).addView(mVideoView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The float view is attached before the callbacks are registered, so the current Activity
        // is already the host and its onActivityResumed does not move it again.
        attachTo(activity);
        mApplication = activity.getApplication();
        // Registered on each start and unregistered on each stop; the mIsShowing guards keep at
        // most one registration live.
        mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        mIsShowing = true;
    }

    /**
     * 收起小窗; 播放器留给调用的页面接回去
     */
    public void stopFloatWindow() {
        // Nothing to undo when the window is not showing.
        if (!mIsShowing) {
            return;
        }
        Utils.removeViewFormParent(mFloatView);
        // Detaching the player here lets a caller add it without first removing it from the
        // window.
        Utils.removeViewFormParent(mVideoView);
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mApplication = null;
        }
        mHostActivity = null;
        mIsShowing = false;
    }

    /**
     * 课程详情关闭时调用: 没有进入悬浮窗就释放播放器, 清掉记下的页面
     */
    public void reset() {
        if (mIsShowing) {
            return;
        }
        // The player stays registered as "pip", so it can be played again after setUrl and start.
        mVideoView.release();
        Utils.removeViewFormParent(mVideoView);
        mVideoView.setVideoController(null);
        // Clearing the class makes a stale window tap do nothing until the detail screen sets it
        // again.
        mActClass = null;
        mBundle = null;
        mId = 0;
    }

    public void setActClass(Class<?> cls) {
        mActClass = cls;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setId(int id) {
        mId = id;
    }

    private void attachTo(Activity activity) {
        // Removing first lets the same view move from the previous Activity's decor view to this
        // one.
        Utils.removeViewFormParent(mFloatView);
        // Sizes are given in dp and converted per Activity: a 200 by 112 window, roughly 16:9, 12
        // dp from the right edge and 80 dp from the bottom.
        int margin = PlayerUtils.dp2px(activity, 12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PlayerUtils.dp2px(activity, 200),
                PlayerUtils.dp2px(activity, 112), Gravity.BOTTOM | Gravity.END);
        params.rightMargin = margin;
        params.bottomMargin = PlayerUtils.dp2px(activity, 80);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mFloatView, params);
        // The host is recorded so taps start the detail screen from the Activity that currently
        // shows the window.
        mHostActivity = activity;
    }

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 小窗跟着到前台的页面
            if (mIsShowing && activity != mHostActivity) {
                // Skipping the current host avoids removing and re-adding the view when the same
                // Activity resumes again.
                attachTo(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the host is cleared; the window stays showing and attaches to whichever
            // Activity resumes next.
            if (activity == mHostActivity) {
                mHostActivity = null;
            }
        }
    };
}
