/*
 * Title bar of the course-detail player, shown and hidden with the control bar in any play state
 * other than idle, preparing, prepared and completed, and forced visible on error. The watching,
 * float and mirror buttons look up the hosting activity through scanForActivity: the watching row
 * opens the watching list with this view's id, the float button reports 14 and then moves playback
 * into the float window, and the mirror button opens the device list for a result. Back either
 * leaves full screen or reports code 12. setUrls fills the avatar row, and onPlayerStateChanged
 * tracks full screen for the back button and the float button.
 */
package com.symevia.yys.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.classes.IsWatchingActivity;
import com.symevia.yys.module.classes.MirrorActivity;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.PIPManager;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.util.PlayerUtils;

import java.util.List;

/**
 * 课程详情播放器的标题栏, 跟着控制条显示和隐藏:
 * 返回 (全屏时退出全屏, 否则 12), 正在观看的人 (点开观看列表, 课程 id 用 setId 传入),
 * 小窗 (14, 然后进入悬浮窗并关闭页面), 投屏 (打开设备列表, 选好后页面开始投屏).
 */
public class TitleView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private OnItemClickListener mOnItemClickListener;

    private final View mLayoutWatching;
    private final LinearLayout mLayoutAvatars;
    private final TextView mTvWatching;
    private final View mTvFloat;

    /**
     * Starts idle so the bar stays hidden until a later play state allows it.
     */
    private int mPlayState = VideoView.STATE_IDLE;
    private boolean mIsFullScreen;

    public TitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_layout_title_view, this, true);
        setVisibility(GONE);
        mLayoutWatching = findViewById(R.id.layout_watching);
        mLayoutAvatars = findViewById(R.id.layout_avatars);
        mTvWatching = findViewById(R.id.tv_watching);
        mTvFloat = findViewById(R.id.tv_float);

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    // In full screen, back only leaves full screen; the listener is not told.
                    mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(0, 12);
                }
            }
        });
        mLayoutWatching.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                // Each of these buttons does nothing when no activity is found for the context.
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, IsWatchingActivity.class);
                Bundle bundle = new Bundle();
                // The extra is this View's own id, whatever setId last gave it; without a setId
                // call it is View.NO_ID.
                bundle.putInt("id", getId());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        mTvFloat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity == null) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    // The page gets code 14 before the float window starts and before the activity
                    // finishes.
                    mOnItemClickListener.onItemClick(0, 14);
                }
                PIPManager.getInstance().startFloatWindow(activity);
                // The page closes once the float window has been started.
                activity.finish();
            }
        });
        findViewById(R.id.tv_cost).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity == null) {
                    return;
                }
                // The chosen device comes back through the activity's onActivityResult under
                // REQUEST_CODE_MIRROR.
                activity.startActivityForResult(new Intent(activity, MirrorActivity.class),
                        ClassDetailActivity.REQUEST_CODE_MIRROR);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * 正在观看的人 (每项有 head_img): 显示前三个头像和人数
     */
    public void setUrls(List<JSONObject> watchingUsers) {
        // Old avatars are removed first, so repeated calls do not stack them; a null or empty list
        // leaves the row empty and hidden.
        mLayoutAvatars.removeAllViews();
        if (watchingUsers == null || watchingUsers.isEmpty()) {
            mLayoutWatching.setVisibility(GONE);
            return;
        }
        mLayoutWatching.setVisibility(VISIBLE);
        int size = PlayerUtils.dp2px(getContext(), 24);
        int margin = PlayerUtils.dp2px(getContext(), 2);
        // At most three avatars of 24 dp with a 2 dp left margin; e.g. five users give three
        // avatars, while the text below still counts five.
        for (int i = 0; i < watchingUsers.size() && i < 3; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            mLayoutAvatars.addView(imageView, params);
            ImageUtil.getInstance(getContext()).loadHead(watchingUsers.get(i).getString("head_img"), imageView);
        }
        mTvWatching.setText(getContext().getString(R.string.video_watching, watchingUsers.size()));
    }

    private boolean canShow() {
        return mPlayState != VideoView.STATE_IDLE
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
        // Outside the allowed states, the bar keeps whatever the state callback set, which is
        // hidden.
        if (canShow()) {
            setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        // Leaving a hidden state does not show the bar by itself; it waits for
        // onVisibilityChanged, except on error.
        if (!canShow()) {
            setVisibility(GONE);
        } else if (playState == VideoView.STATE_ERROR) {
            // 出错界面没有返回, 标题栏留着
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mIsFullScreen = playerState == VideoView.PLAYER_FULL_SCREEN;
        // The float button is shown only while windowed.
        mTvFloat.setVisibility(mIsFullScreen ? GONE : VISIBLE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
