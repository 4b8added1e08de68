/*
 * Replays a recorded live broadcast without any request of its own. Everything it needs (title,
 * first address, list of definitions) is read from shared constants filled before the screen
 * opens. initData builds the player and its controls in code and converts the recorded definitions
 * into the control bar's rate list. It then starts playing the first address. The lifecycle
 * methods pause, resume and release that single player. Back leaves full screen before it leaves
 * the screen.
 */
package com.symevia.yys.module.live;

import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symevia.yys.R;
import com.symevia.yys.bean.VideoMsgOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.LivePresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.controller.StandardVideoController;
import com.symevia.yys.video.view.CompleteView;
import com.symevia.yys.video.view.ErrorView;
import com.symevia.yys.video.view.GestureView;
import com.symevia.yys.video.view.PrepareView;
import com.symevia.yys.video.view.SimpleTitleView;
import com.symevia.yys.video.view.VodControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放. 打开前 queryRecordDetail 已把回放的各清晰度放进 CommonConstant.trackinfos, 第一个的地址放进
 * CommonConstant.liveUrl, 标题放进 CommonConstant.videoTitle; 这里从第一个清晰度开始播放,
 * 底部控制条的清晰度按钮 (RatePopupView) 可以换成别的.
 */
public class AliyunPlayerSkinActivity extends BaseMvpActivity<LivePresenter> {
    private FrameLayout mPlayerContainer;
    private TextView mTvTitle;

    private VideoView mVideoView;

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_aliyun_player_skin;
    }

    @Override
    protected void initView() {
        super.initView();
        mPlayerContainer = findViewById(R.id.player_container);
        mTvTitle = findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        super.initData();
        mTvTitle.setText(TextUtil.getText(CommonConstant.videoTitle));

        mVideoView = new VideoView(this);
        StandardVideoController controller = new StandardVideoController(this);
        PrepareView prepareView = new PrepareView(this);
        prepareView.setClickStart();
        SimpleTitleView titleView = new SimpleTitleView(this);
        // 标题栏只在全屏时显示, 小窗时页面自己有标题
        titleView.setShareListMode(true);
        VodControlView vodControlView = new VodControlView(this);
        controller.addControlComponent(new CompleteView(this), new ErrorView(this), prepareView, titleView,
                new GestureView(this), vodControlView);
        controller.setEnableOrientation(true);
        // The control bar gets its own handle on the player alongside the controller link made
        // next. It needs that handle to act on the player directly.
        vodControlView.setVideoView(mVideoView);
        mVideoView.setVideoController(controller);
        // An absent definition list gives an empty rate list here, not null, so the control bar
        // always receives a list.
        vodControlView.setRate(toRates(CommonConstant.trackinfos));

        mPlayerContainer.addView(mVideoView);
        // Playback starts from the shared address set before opening, not from an entry of the
        // rate list built above.
        mVideoView.setUrl(CommonConstant.liveUrl);
        mVideoView.start();
    }

    /**
     * 回放的清晰度列表换成控制条用的类型
     */
    private List<VideoMsgOV> toRates(List<VodOV> trackinfos) {
        // Copies only definition and play address, one entry per track, in the same order. For
        // example, two recorded tracks give two rates, the first being the one already playing. A
        // null list gives an empty result.
        List<VideoMsgOV> rates = new ArrayList<>();
        if (trackinfos != null) {
            for (VodOV vodOV : trackinfos) {
                VideoMsgOV ov = new VideoMsgOV();
                ov.setDefinition(vodOV.getDefinition());
                ov.setPlayURL(vodOV.getPlayURL());
                rates.add(ov);
            }
        }
        return rates;
    }

    @Override
    public void onBackPressed() {
        // 全屏时先回到竖屏小窗
        if (mVideoView.isFullScreen()) {
            // Portrait is requested before leaving full screen, so the screen is upright again
            // when the small player returns.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mVideoView.stopFullScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused while the screen is hidden and resumed in onResume. The player exists from
        // initData on, so both calls are always safe to make.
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
        // Frees the player after the activity is torn down. Nothing on this screen uses it
        // afterwards.
        mVideoView.release();
    }
}
