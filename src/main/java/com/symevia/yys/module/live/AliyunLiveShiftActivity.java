/*
 * Plays one live stream and shows its host's details. Setup happens in two steps: initView binds
 * the header views, then initData builds the player in code, puts it in the container and asks the
 * presenter for the stream's detail. When that answer (3034) arrives, the header is filled and
 * playback starts on the UI thread. The stream address comes from the shared constant, not from
 * the answer object. The lifecycle methods pause, resume and release the one player instance. Back
 * first leaves full screen before it leaves the screen.
 */
package com.symevia.yys.module.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.yys.R;
import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.LivePresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.StandardVideoController;
import com.symevia.yys.video.view.CompleteView;
import com.symevia.yys.video.view.ErrorView;
import com.symevia.yys.video.view.GestureView;
import com.symevia.yys.video.view.PrepareView;
import com.symevia.yys.video.view.SimpleTitleView;
import com.symevia.yys.video.view.VodControlView;

/**
 * 观看直播: 用 extra "id" 查直播详情 (3034), 拿到的直播地址 (LivePresenter 放在 CommonConstant.liveUrl)
 * 交给播放器播放.
 */
public class AliyunLiveShiftActivity extends BaseMvpActivity<LivePresenter> {
    private FrameLayout mPlayerContainer;
    private TextView mTvTitle;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvViewer;

    private VideoView mVideoView;

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_aliyun_live_shift;
    }

    @Override
    protected void initView() {
        super.initView();
        mPlayerContainer = findViewById(R.id.player_container);
        mTvTitle = findViewById(R.id.tv_title);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mTvViewer = findViewById(R.id.tv_viewer);
    }

    @Override
    protected void initData() {
        super.initData();
        // The player is created before the extras are checked. Even on the finish() path below it
        // exists, so onPause and onDestroy can always call it.
        mVideoView = new VideoView(this);
        StandardVideoController controller = new StandardVideoController(this);
        PrepareView prepareView = new PrepareView(this);
        prepareView.setClickStart();
        SimpleTitleView titleView = new SimpleTitleView(this);
        titleView.setShareListMode(true);
        controller.addControlComponent(new CompleteView(this), new ErrorView(this), prepareView, titleView,
                new GestureView(this), new VodControlView(this));
        controller.setEnableOrientation(true);
        mVideoView.setVideoController(controller);
        mPlayerContainer.addView(mVideoView);

        Bundle bundle = getIntent().getExtras();
        // Only a missing extras bundle is caught here. A bundle without "id" makes getInt return
        // 0, and 0 is sent as the live id.
        if (bundle != null) {
            mPresenter.queryLiveDetail(bundle.getInt("id"));
        } else {
            showToast(R.string.error_unknow);
            finish();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        if (requestCode == 3034) {
            final LiveOV liveOV = (LiveOV) data;
            // The presenter may call back from a background thread, so the views and the player
            // are touched only inside this runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvTitle.setText(TextUtil.getText(liveOV.getLive_title()));
                    mTvName.setText(TextUtil.getText(liveOV.getNickname()));
                    // The resource's format placeholder takes viewer_num, so the count appears
                    // inside the localized sentence.
                    mTvViewer.setText(String.format(getString(R.string.title_is_watiching), liveOV.getViewer_num()));
                    ImageUtil.getInstance(mContext).loadHead(liveOV.getHead_img(), mIvHead);
                    // The stream address is read from the shared constant rather than from liveOV.
                    // It only works if the presenter stored it before calling back with 3034.
                    mVideoView.setUrl(CommonConstant.liveUrl);
                    mVideoView.start();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // 全屏时先回到竖屏小窗
        if (mVideoView.isFullScreen()) {
            // Portrait is requested before leaving full screen, so the screen does not stay in
            // landscape once the player returns to its small frame.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoView.stopFullScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume keeps the stream from playing while the screen is
        // hidden.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the screen is gone. No later callback on this screen
        // uses it.
        mVideoView.release();
    }
}
