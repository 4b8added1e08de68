/*
 * Shows a scrollable list of shared posts in one of two modes chosen by the "from" extra: a paged
 * feed with refresh, load-more, search and an add button, or a single post passed in the intent's
 * bundle. Presenter results arrive in onSuccess, which updates mData and posts messages to
 * mMyHandler; the handler refreshes the adapter and shows or hides the comment popup on the main
 * thread. Item clicks from the adapter either call the presenter, open the comment popup, open a
 * personal page, or start inline video. One shared VideoView is moved into whichever row is
 * playing, and mCurPos tracks that row.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.listener.OnShareReplayListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.search.SearchActivity;
import com.symevia.yys.mvp.presenter.SharePresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.VideoViewManager;
import com.symevia.yys.video.controller.IControlComponent;
import com.symevia.yys.video.controller.StandardVideoController;
import com.symevia.yys.video.util.FastClickUtil;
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

public class ShareListActivity extends BaseMvpActivity<SharePresenter> {

    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private ImageButton mBtnAdd;

    private List<ShareOV> mData = new ArrayList<>();
    private ShareAdapter mAdapter;
    private Bundle mBundle;
    private String from;

    private ShareCommentPopupView mShareCommentPopupView;
    private BasePopupView mBasePopupView;
    /**
     * What codes for mMyHandler: refresh the whole adapter, show the comment popup, hide it and
     * clear its input, and refresh the single row whose index is carried in arg1.
     */
    private final int NOTIFY_ADAPTER = 1, SHOW_BOTTOM = 2, HIDE_BOTTOM = 3, NOTIFY_ONE_CHANGE = 4;
    private boolean isShow = true;
    /**
     * Request code for AddShareActivity, matched in onActivityResult to reload the feed after a
     * post is added.
     */
    private final int REQUEST_CODE_ADD = 101;
    private int mCurrentPosition;//当前点击的是第一级评论，刷新时需要刷新的position
    private int mCommtentId;//当前点击的是第二级评论，评论对象id


    @Override
    protected SharePresenter createPresenter() {
        return new SharePresenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
        mBtnAdd = findViewById(R.id.btn_add);
    }

    @Override
    protected void initData() {
        super.initData();
        // The bundle is kept in mBundle because detail mode later reads the "data" item from it
        // and writes the updated item back into it when leaving.
        mBundle = getIntent().getExtras();
        if(mBundle!=null){
            from = mBundle.getString("from","");
            // Detail mode hides the add button and search icon; every other value of "from" gets
            // the feed toolbar with the caller's title and a search shortcut.
            if(from.equals("oneShareDetail")){
                mBtnAdd.setVisibility(View.GONE);
                mCustomToolBar.setTitleString(R.string.title_detail);
            }else{
                mBtnAdd.setVisibility(View.VISIBLE);
                mCustomToolBar.setTitleString(mBundle.getString("title"));
                mCustomToolBar.setRightIcon(R.mipmap.icon_search);
                mCustomToolBar.setIvRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, SearchActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
        }else {
            showToast(R.string.error_unknow);
            finish();
        }
        // The player must exist before any row can ask startPlay to attach it.
        initVideoView();

        mAdapter = new ShareAdapter(mContext, mData);
        mAdapter.setActivity(this);
        mRecyclerView.setAdapter(mAdapter);
        HorizontalItemDecoration itemDecoration=new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left),
                HorizontalItemDecoration.TYPE.TEACHER_LIST);
        mRecyclerView.addItemDecoration(itemDecoration);
        // The layout manager is kept in a field because startPlay uses it to find the on-screen
        // view for a position.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A first load with lastId 0 clears the list, and true asks the presenter to show its
        // loading dialog; pull-to-refresh and reloads pass false.
        getData(0,true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(0,false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging uses the id of the last loaded item as the cursor; with an empty list
                // there is no cursor, so the load-more spinner is simply stopped.
                if(!mData.isEmpty()){
                    int lastId = mData.get(mData.size()-1).getId();
                    getData(lastId,false);
                }else{
                    mRefreshLayout.finishLoadMore();
                }

            }
        });
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Closes any open comment popup before leaving for the add screen.
                mMyHandler.sendEmptyMessage(HIDE_BOTTOM);
                Intent intent = new Intent(mContext, AddShareActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // Click types from the adapter: 16 calls the presenter's like, 17 opens the popup
                // to comment on the post itself, 20 plays the row's video, and 21 opens the
                // poster's personal page, but only in the "allShare" and "oneShareDetail" modes.
                if(type == 16){
                    mPresenter.likeShare(mData.get(position));
                }else if(type == 17){
                    mCurrentPosition = position;
                    // Zero marks a comment on the post itself rather than a reply; a reply sets
                    // this from the tapped comment in onShareReplay.
                    mCommtentId = 0;
                    mMyHandler.sendEmptyMessage(SHOW_BOTTOM);
                }else if(type == 20){
                    startPlay(position);
                }else if(type == 21 && (from.equals("allShare") || from.equals("oneShareDetail"))){
                    Intent intent = new Intent(mContext, SharePersonalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from","personalShare");
                    bundle.putInt("userId",mData.get(position).getUser_id());
                    bundle.putString("image",mData.get(position).getHead_img());
                    bundle.putString("upName",mData.get(position).getNickname());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnShareReplayListener(new OnShareReplayListener() {
            @Override
            public void onShareReplay(int secondaryPosition,int entranspondPosition, int type) {
                // Type 18 is a tap on a comment inside a post: the post row is remembered for the
                // later refresh and the tapped comment's id becomes the reply target.
                if(type == 18) {
                    mCurrentPosition = entranspondPosition;
                    mCommtentId = ((CommentOV) mData.get(entranspondPosition).getCommentlist().get(secondaryPosition)).getId();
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
                // Each row holds a player_container; when a row leaves the screen while the shared
                // player sits at index 0 of it, playback is released, unless the player is full
                // screen.
                View childView = ((FrameLayout) view.findViewById(R.id.player_container)).getChildAt(0);
                if (childView != null && childView == mVideoView && !mVideoView.isFullScreen()) {
                    releaseVideoView();
                }
            }
        });
    }

    /**
     * A lastId of 0 means start over: the list and adapter are emptied before the query, so
     * results from onSuccess fill a fresh list. Any other value appends the next page after that
     * id.
     */
    private void getData(int lastId,boolean showDialog){
        if(lastId == 0){
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        if(from.endsWith("allShare")){
            mPresenter.queryShare(lastId,showDialog);
        }else if(from.equals("oneShareDetail")){
            mData.clear();
            mData.add((ShareOV) mBundle.getSerializable("data"));
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setEnableRefresh(false);
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void onSuccess(int apiCode, Object object) {
        super.onSuccess(apiCode, object);
        // Code 3019 carries a page of posts that is appended to mData. Load-more stays on only
        // when a full page of 10 came back; for example 7 items means the end was reached, and an
        // empty or null list also ends paging.
        if(apiCode == 3019){
            List<ShareOV> list = (List<ShareOV>)object;
            if(list!=null && !list.isEmpty()){
                mData.addAll(list);
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            }else{
                mRefreshLayout.setEnableLoadMore(false);
            }
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }else if(apiCode == 3021){
            // Code 3021 returns the post whose like changed, and its count and status are flipped
            // locally: status 1 with 5 likes becomes status 0 with 4, and status 0 with 5 becomes
            // status 1 with 6.
            ShareOV shareOV = (ShareOV) object;
            if(shareOV.getThumbs_status() == 1){
                shareOV.setLike_number(shareOV.getLike_number() - 1);
                shareOV.setThumbs_status(0);
            }else{
                shareOV.setLike_number(shareOV.getLike_number() + 1);
                shareOV.setThumbs_status(1);
            }
            // The row to refresh is found with indexOf on mData, so the returned object has to
            // match an entry in the list.
            int index = mData.indexOf(shareOV);
            Message message = new Message();
            message.what = NOTIFY_ONE_CHANGE;
            message.arg1 = index;
            mMyHandler.sendMessage(message);

        }else if(apiCode == 3022){
            // Code 3022 follows a sent comment: the post's comment count goes up by one, its row
            // is redrawn, and the popup is closed and cleared.
            ShareOV shareOV = (ShareOV) object;
            shareOV.setComment_num(shareOV.getComment_num()+1);
            int index = mData.indexOf(shareOV);
            Message message = new Message();
            message.what = NOTIFY_ONE_CHANGE;
            message.arg1 = index;
            mMyHandler.sendMessage(message);

            mMyHandler.sendEmptyMessage(HIDE_BOTTOM);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // The flag picks which indicator to stop: true ends the pull-to-refresh animation, false
        // ends the load-more footer.
        if(refreshing){
            mRefreshLayout.finishRefresh();
        }else{
            mRefreshLayout.finishLoadMore();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen reloads the feed from the start; cancelling
        // leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_ADD){
                getData(0,false);
            }
        }
    }

    /**
     * Runs UI updates posted from listeners and presenter callbacks; the weak reference lets it
     * skip work once the activity is gone, while the handler still reads the activity's fields
     * directly.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        // The adapter gets the same mData list, and the empty view is shown
                        // whenever that list has no items.
                        mAdapter.setData(mData);

                        if(mData==null || mData.isEmpty()){
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        }else{
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                        break;
                    case SHOW_BOTTOM:
                        // The popup and its XPopup wrapper are built once on first use and reused
                        // afterwards, so the send handler always reads the current
                        // mCurrentPosition and mCommtentId at send time.
                        if(mShareCommentPopupView == null){
                            mShareCommentPopupView = new ShareCommentPopupView(mContext);
                            mShareCommentPopupView.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, int type) {
                                    if(type == 19){
                                        // Type 19 sends the typed text as a comment on the
                                        // remembered post, with mCommtentId of 0 for a new comment
                                        // or the id of the comment being replied to.
                                        mPresenter.commentShare(mData.get(mCurrentPosition),mCommtentId,mShareCommentPopupView.getEtInput().getText().toString());
                                    }
                                }
                            });
                        }
                        if(mBasePopupView == null){
                            mBasePopupView = new XPopup.Builder(mContext)
                                    .asCustom(mShareCommentPopupView);
                        }
                        if(mBasePopupView!=null && !mBasePopupView.isShow()){
                            mBasePopupView.show();
                        }
                        break;
                    case HIDE_BOTTOM:
                        if(mBasePopupView!=null && mBasePopupView.isShow()){
                            mBasePopupView.dismiss();
                        }
                        // Clearing the input stops text from one target carrying over into the
                        // next comment.
                        if(mShareCommentPopupView!=null && mShareCommentPopupView.getEtInput()!=null){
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

    /**
     * Created during field initialization on the thread that builds the activity, so its messages
     * are handled there.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private LinearLayoutManager mLinearLayoutManager;
    protected VideoView mVideoView;
    protected StandardVideoController mController;
    protected ErrorView mErrorView;
    protected CompleteView mCompleteView;
    protected SimpleTitleView mSimpleTitleView;

    /**
     * -1 means no row is playing; mLastPos keeps the previous row after the player goes idle.
     */
    protected int mCurPos = -1;
    protected int mLastPos = mCurPos;

    protected void initVideoView() {
        mVideoView = new VideoView<>(this);
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoViewManager释放，重置状态
                if (playState == VideoView.STATE_IDLE) {
                    Utils.removeViewFormParent(mVideoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                }
            }
        });
        // The controller is built once with error, completion, title, playback and gesture layers;
        // the per-row prepare view is added later in startPlay.
        mController = new StandardVideoController(this);
        mErrorView = new ErrorView(this);
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(this);
        mSimpleTitleView = new SimpleTitleView(this);
        mSimpleTitleView.setShareListMode(true);
        mCompleteView.setTinyShowBack(false);
        mController.addControlComponent(mCompleteView);
        mController.addControlComponent(mSimpleTitleView);
        mController.addControlComponent(new VodControlView(this));
        mController.addControlComponent(new GestureView(this));
        // Orientation follows the device while playing, which is why releaseVideoView resets the
        // activity to portrait.
        mController.setEnableOrientation(true);
        mVideoView.setVideoController(mController);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases playback instead of pausing it, so returning does not resume
        // the video.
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
     * 开始播放
     */
    protected void startPlay(int position) {
        // Tapping the row that is already playing does nothing; starting a different row first
        // releases the old one.
        if (mCurPos == position) return;
        if (mCurPos != -1) {
            releaseVideoView();
        }
        // The row's share_file is a JSON string whose "file_url" name is turned into a full
        // address by ImageUtil.getUrl.
        JSONObject jsonObject = JSONObject.parseObject(mData.get(position).getShare_file());
        String name = jsonObject.getString("file_url");
        String url = ImageUtil.getUrl(name,false,0);
        mVideoView.setUrl(url);
        View itemView = mLinearLayoutManager.findViewByPosition(position);
        // When the row is not laid out on screen there is no container to attach to, and the
        // player is left unattached.
        if (itemView == null) return;
        IViewHolder viewHolder = (IViewHolder) itemView.getTag();
        IControlComponent prepareView = (IControlComponent) viewHolder.getView(R.id.prepare_view);
        // The row's own prepare view becomes a controller layer, so each row shows its own cover
        // and start button.
        mController.addControlComponent(prepareView, true);
        Utils.removeViewFormParent(mVideoView);
        FrameLayout playerContainer = (FrameLayout) viewHolder.getView(R.id.player_container);
        // Index 0 keeps the player under the row's other children in the container, and it is the
        // child the detach listener checks.
        playerContainer.addView(mVideoView, 0);

        /*
         * 注意：
         * 如果想要不同窗口同时只能播放一个视频，请加上此句代码。
         * 如果想要不同窗口同时只能播放一个可播放的视频，请将下面这行代码注释掉
         */
        VideoViewManager.instance().add(mVideoView, "list");

        //播放视频
        mVideoView.start();
        // Set only after start, so an early return above leaves the old value in place.
        mCurPos = position;
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar back button both go through onBackClick, so detail mode always
        // returns its item.
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            // Returning true consumes the back key here, so the result is set before the default
            // handling could finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 释放VideoView
     */
    private void releaseVideoView() {
        // Releasing first, then leaving full screen and forcing portrait, puts the screen back to
        // the list layout whatever state playback was in.
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        if (this.getRequestedOrientation() !=
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mCurPos = -1;
    }

    private void onBackClick(){
        if(from.equals("oneShareDetail")){
            Intent intent = new Intent();
            // In detail mode the possibly changed item, with new like and comment counts, goes
            // back to the caller in the original bundle under "data".
            mBundle.putSerializable("data",mData.get(0));
            intent.putExtras(mBundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_share;
    }
}
