/*
 * Shows a list of shares in one of three modes chosen by the "from" extra: one user's shares under
 * a profile header, a single share passed in the intent, or the general feed with a search button.
 * Loading starts in getData, which calls the presenter or reads the bundle. Results come back
 * through onSuccess, which changes the shared mData list and posts messages to MyHandler to
 * refresh the adapter, one row or the comment popup. Row clicks send likes, comments and replies
 * to the presenter, with the comment target held in two fields until the popup's send button
 * fires. A single VideoView is moved into the tapped row and released when that row scrolls away,
 * on pause, or when another row starts playing.
 */
package com.symevia.yys.module.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.ShareAdapter;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.listener.OnShareReplayListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.search.SearchActivity;
import com.symevia.yys.mvp.presenter.SharePresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.VideoViewManager;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.controller.StandardVideoController;
import com.symevia.yys.video.util.Utils;
import com.symevia.yys.video.view.CompleteView;
import com.symevia.yys.video.view.ErrorView;
import com.symevia.yys.video.view.GestureView;
import com.symevia.yys.video.view.SimpleTitleView;
import com.symevia.yys.video.view.VodControlView;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.ShareCommentPopupView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SharePersonalActivity extends BaseMvpActivity<SharePresenter> {

    private CustomToolBar mCustomToolBar;
    private RelativeLayout mLayoutPersonalInfo;
    private TextView mTvName;
    private ImageView mIvHead;
    private NestedScrollView mNestedScrollView;
    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ShareAdapter mAdapter;

    /**
     * The adapter is built on this same list, so clicks from the adapter and results from the
     * presenter both index into it; it is cleared for a first page and extended for each later
     * page.
     */
    private List<ShareOV> mData = new ArrayList<>();

    /**
     * Message codes for MyHandler; adapter and popup updates are posted to it rather than done
     * inside the callbacks.
     */
    private final int NOTIFY_ADAPTER = 1;
    private final int SHOW_BOTTOM = 2;
    private final int HIDE_BOTTOM = 3;
    private final int NOTIFY_ONE_CHANGE = 4;

    private boolean isShow = true;
    private BasePopupView mBasePopupView;
    private ShareCommentPopupView mShareCommentPopupView;

    /**
     * Target of the next comment send: the row, plus 0 for a comment on the share itself or the id
     * of the comment being answered for a reply.
     */
    private int mCurrentPosition;
    private int mCommtentId;
    /**
     * onActivityResult reloads the first page when a result with this code comes back as
     * RESULT_OK.
     */
    private final int REQUEST_CODE_ADD = 101;

    private MyHandler mMyHandler = new MyHandler(this);

    private String mNickName;
    private String from;
    private int mUserId;
    /**
     * Kept because single-share mode reads its share from here and, on back, returns it in the
     * result.
     */
    private Bundle mBundle;

    @Override
    protected SharePresenter createPresenter() {
        return new SharePresenter(this, this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_share_personal;
    }

    @Override
    protected void initView() {
        super.initView();

        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutPersonalInfo = findViewById(R.id.layout_personal_info);
        mTvName = findViewById(R.id.tv_name);
        mIvHead = findViewById(R.id.iv_head);
        mNestedScrollView = findViewById(R.id.nestedScrollView);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Defaults to "" so the later equals and endsWith checks on from have a value to work
            // on.
            from = mBundle.getString("from", "");
            if (from.equals("personalShare")) {
                mUserId = mBundle.getInt("userId");
                mLayoutPersonalInfo.setVisibility(View.VISIBLE);
                mNickName = mBundle.getString("upName");
                mTvName.setText(mNickName);
                ImageUtil.getInstance(mContext).loadHead(mBundle.getString("image"), mIvHead);
                // The title starts empty in this mode; the scroll listener fills in the nickname
                // once the header has scrolled past.
                mCustomToolBar.setTitleString("");
                mCustomToolBar.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
            } else if (from.equals("oneShareDetail")) {
                mLayoutPersonalInfo.setVisibility(View.GONE);
                mCustomToolBar.setTitleString(TextUtil.getText(ModuleConstant.configs.getShare_title()));
            } else {
                mLayoutPersonalInfo.setVisibility(View.GONE);
                mCustomToolBar.setTitleString(TextUtil.getText(ModuleConstant.configs.getShare_title()));
                mCustomToolBar.setRightIcon(R.mipmap.icon_search);
                mCustomToolBar.setIvRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SearchActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // With no extras, from is set to "" so listeners that compare it still work, and the
            // first load below is skipped, because finish() does not end this method.
            from = "";
            showToast(R.string.error_unknow);
            finish();
        }

        // The player must exist before any row can be played or released.
        initVideoView();

        mAdapter = new ShareAdapter(mContext, mData);
        mAdapter.setActivity(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left),
                HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        if (mBundle != null) {
            getData(0, true);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();

        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(0, false);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Paging uses the id of the last loaded share as a cursor; with nothing loaded,
                // the load-more spinner is closed at once.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId(), false);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position, int action) {
                // Action codes sent by the adapter: 16 like, 17 comment on the share, 20 play the
                // video, 21 open the author's page.
                if (action == 16) {//like
                    mPresenter.likeShare(mData.get(position));
                } else if (action == 17) {//comment
                    mCurrentPosition = position;
                    mCommtentId = 0;
                    mMyHandler.sendEmptyMessage(SHOW_BOTTOM);
                } else if (action == 20) {//play
                    startPlay(position);
                } else if (action == 21) {//to personal
                    // The personal mode is left out, so tapping an author on a personal page does
                    // not open yet another personal page.
                    if (from.equals("allShare") || from.equals("oneShareDetail")) {//拒绝无限进入个人界面
                        Intent intent = new Intent(mContext, SharePersonalActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "personalShare");
                        bundle.putInt("userId", mData.get(position).getUser_id());
                        bundle.putString("image", mData.get(position).getHead_img());
                        bundle.putString("upName", mData.get(position).getNickname());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        mAdapter.setOnShareReplayListener(new OnShareReplayListener() {

            @Override
            public void onShareReplay(int commentPosition, int position, int action) {
                if (action == 18) {//reply
                    mCurrentPosition = position;
                    // A reply takes the id of the tapped comment from the share's comment list at
                    // commentPosition.
                    mCommtentId = mData.get(position).getCommentlist().get(commentPosition).getId();
                    mMyHandler.sendEmptyMessage(SHOW_BOTTOM);
                }
            }
        });


        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Only the row that holds the shared player releases it when it detaches; during
                // fullscreen the release is skipped.
                View child = ((FrameLayout) view.findViewById(R.id.player_container)).getChildAt(0);
                if (child != null && child == mVideoView && !mVideoView.isFullScreen()) {
                    releaseVideoView();
                }
            }
        });

        mNestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The nickname becomes the title once the scroll passes the header height plus the
                // margin; for example, with 200px and 15px, it shows from scrollY 216 and clears
                // at 215 or less.
                if (!from.equals("allShare")) {
                    if ((float) scrollY > (mContext.getResources().getDimensionPixelSize(R.dimen.teacher_detail_head_top_height) +
                            mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left))) {
                        mCustomToolBar.setTitleString(mNickName);
                    } else {
                        mCustomToolBar.setTitleString("");
                    }
                }
            }
        });
    }

    /**
     * A lastId of 0 means the first page, so the list is emptied first; isRefresh is passed on
     * only for the general feed.
     */
    private void getData(int lastId, boolean isRefresh) {
        if (lastId == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (from.endsWith("allShare")) {//所有分享
            mPresenter.queryShare(lastId, isRefresh);
        } else if (from.equals("oneShareDetail")) {//单个分享详情
            // Single-share mode shows just the share stored under "data" and turns off both
            // refresh and load more, since there is nothing to page.
            mData.clear();
            mData.add((ShareOV) mBundle.getSerializable("data"));
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setEnableRefresh(false);
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        } else {//个人
            mPresenter.queryPersonalShare(mUserId, lastId);
        }
    }

    @Override
    public void onSuccess(int cmd, Object data) {
        super.onSuccess(cmd, data);
        // 3019 and 3023 return a page of shares. A page of exactly 10 keeps load more on, and any
        // shorter page ends paging: a page of 7 is added, then load more is disabled.
        if (cmd == 3019 || cmd == 3023) {//share lists
            List<ShareOV> tempList = (List<ShareOV>) data;
            if (tempList == null || tempList.isEmpty()) {
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mData.addAll(tempList);
                mRefreshLayout.setEnableLoadMore(tempList.size() == 10);
            }
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        } else if (cmd == 3021) {//like
            ShareOV shareOV = (ShareOV) data;
            if (shareOV.getThumbs_status() == 1) {
                shareOV.setLike_number(shareOV.getLike_number() - 1);
                shareOV.setThumbs_status(0);
            } else {
                shareOV.setLike_number(shareOV.getLike_number() + 1);
                shareOV.setThumbs_status(1);
            }
            // indexOf finds the row by ShareOV equality so that only that row is redrawn.
            int position = mData.indexOf(shareOV);
            Message message = new Message();
            message.what = NOTIFY_ONE_CHANGE;
            message.arg1 = position;
            mMyHandler.sendMessage(message);
        } else if (cmd == 3022) {//comment
            // After a comment is sent, the share's count goes up by one, its row is redrawn, and
            // the popup is hidden and its input cleared.
            ShareOV shareOV = (ShareOV) data;
            shareOV.setComment_num(shareOV.getComment_num() + 1);
            int position = mData.indexOf(shareOV);
            Message message = new Message();
            message.what = NOTIFY_ONE_CHANGE;
            message.arg1 = position;
            mMyHandler.sendMessage(message);
            mMyHandler.sendEmptyMessage(HIDE_BOTTOM);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD) {//update
            getData(0, false);
        }
    }

    /**
     * 播放器视图
     */
    protected VideoView mVideoView;
    protected CompleteView mCompleteView;
    protected ErrorView mErrorView;
    protected StandardVideoController mController;
    protected SimpleTitleView mSimpleTitleView;
    /**
     * -1 means no row is playing; mLastPos keeps the row that played before the last return to
     * idle.
     */
    protected int mCurPos = -1;
    protected int mLastPos = mCurPos;

    protected void initVideoView() {
        mVideoView = new VideoView(this);
        // When the player returns to idle, including a release from VideoViewManager, it leaves
        // its row and the positions shift so that mCurPos is -1 again.
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoViewManager release回来的监听
                if (playState == VideoView.STATE_IDLE) {//idle
                    Utils.removeViewFormParent(mVideoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                }
            }
        });
        // The controller takes the error, complete, title, playback-control and gesture
        // components; the row's own prepare view is added later in startPlay.
        mController = new StandardVideoController(this);
        mErrorView = new ErrorView(this);
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(this);
        // 设置分享状态
        mSimpleTitleView = new SimpleTitleView(this);
        mSimpleTitleView.setShareListMode(true);
        mCompleteView.setTinyShowBack(false);
        mController.addControlComponent(mCompleteView);
        mController.addControlComponent(mSimpleTitleView);
        mController.addControlComponent(new VodControlView(this));
        mController.addControlComponent(new GestureView(this));
        // Orientation may change during playback, which is why releaseVideoView forces portrait
        // again.
        mController.setEnableOrientation(true);
        mVideoView.setVideoController(mController);
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    protected void pause() {
        releaseVideoView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    protected void resume() {
    }

    /**
     * Tapping the row that is already playing does nothing; any other playing row is released
     * first. The URL comes from the "file_url" field of the share_file JSON. If the row is not
     * laid out, the method returns with the URL set but nothing started.
     */
    protected void startPlay(int position) {

        if (mCurPos == position) return;
        if (mCurPos != -1) {
            releaseVideoView();
        }

        JSONObject jsonObject = JSONObject.parseObject(mData.get(position).getShare_file());
        mVideoView.setUrl(ImageUtil.getUrl(jsonObject.getString("file_url"), false, 0));
        View itemView = mLinearLayoutManager.findViewByPosition(position);
        if (itemView == null) return;
        IViewHolder viewHolder = (IViewHolder) itemView.getTag();
        mController.addControlComponent((IControlComponent) viewHolder.getView(R.id.prepare_view), true);
        Utils.removeViewFormParent(mVideoView);
        FrameLayout playerContainer = (FrameLayout) viewHolder.getView(R.id.player_container);
        // Index 0 puts the player under the row's other children in the container.
        playerContainer.addView(mVideoView, 0);
        VideoViewManager.instance().add(mVideoView, "list");

        mVideoView.start();
        mCurPos = position;
    }


    /**
     * After release, fullscreen is left and the screen goes back to portrait, so the list is shown
     * upright again.
     */
    private void releaseVideoView() {
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        if (getRequestedOrientation() !=
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mCurPos = -1;
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick(){
        // In single-share mode the share, possibly with new like or comment counts, goes back to
        // the caller under "data" with RESULT_OK.
        if(from.equals("oneShareDetail")){
            Intent intent = new Intent();
            mBundle.putSerializable("data", mData.get(0));
            intent.putExtras(mBundle);
            setResult(RESULT_OK,intent);
        }

        finish();
    }

    /**
     * An inner class, so it reads the activity's fields directly; it acts on a message only while
     * the weak reference still holds the activity.
     */
    private class MyHandler extends Handler {

        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mReference.get() != null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        mAdapter.setData(mData);
                        break;
                    case SHOW_BOTTOM:
                        // The popup is built once. Its send action (19) reads mCurrentPosition and
                        // mCommtentId at send time, so it uses whichever target was set before the
                        // last show.
                        if (mShareCommentPopupView == null) {
                            mShareCommentPopupView = new ShareCommentPopupView(mContext);
                            mShareCommentPopupView.setOnItemClickListener(new OnItemClickListener() {

                                @Override
                                public void onItemClick(int position, int action) {
                                    if (action == 19) {//send
                                        mPresenter.commentShare(mData.get(mCurrentPosition), mCommtentId, mShareCommentPopupView.getEtInput().getText().toString());
                                    }
                                }
                            });
                        }
                        // The XPopup wrapper is built once and reused, and it is shown only when
                        // it is not already visible.
                        if (mBasePopupView == null) {
                            mBasePopupView = new XPopup.Builder(mContext).asCustom(mShareCommentPopupView);
                        }
                        if (mBasePopupView != null && !mBasePopupView.isShow()) {
                            mBasePopupView.show();
                        }
                        break;
                    case HIDE_BOTTOM:
                        if (mBasePopupView != null && mBasePopupView.isShow()) {
                            mBasePopupView.dismiss();
                        }
                        // Clearing the input means the next comment or reply starts with an empty
                        // field.
                        if (mShareCommentPopupView != null && mShareCommentPopupView.getEtInput() != null) {
                            mShareCommentPopupView.getEtInput().setText("");
                        }
                        break;
                    case NOTIFY_ONE_CHANGE:
                        mAdapter.notifyItemChanged(msg.arg1);
                        break;
                }
            }
        }
    }
}
