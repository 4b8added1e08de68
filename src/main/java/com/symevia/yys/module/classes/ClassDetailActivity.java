/*
 * Shows one course: it loads the course named by the "id" extra through the presenter, fills in
 * the chapter, comment and recommendation lists, and plays the current chapter in a shared video
 * view kept by VideoViewManager under "pip". Presenter results arrive in onSuccess, which stores
 * the course in bean and hands UI work to MyHandler messages. Leaving, switching chapter or
 * switching course all go through onBackClick, which reports the watched position and timer ticks
 * first; when that report returns (3018) the screen either finishes or refreshes one chapter row.
 * A screen-casting SDK is bound at start, and its connect and player callbacks pass through
 * UIHandler to start or stop casting and to track the cast position that local playback resumes
 * from.
 */
package com.symevia.yys.module.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.symevia.yys.R;
import com.symevia.yys.adapter.ClassCommentAdapter;
import com.symevia.yys.adapter.NormalClassAdapter;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.ClassCommentOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.VideoMsgOV;
import com.symevia.yys.context.AppContext;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.listener.OnShareReplayListener;
import com.symevia.yys.manager.ClassTimerManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.teacher.TeacherDetailActivity;
import com.symevia.yys.module.test.OnlineTestDetailActivity;
import com.symevia.yys.mvp.presenter.ClassPresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.ControlWrapper;
import com.symevia.yys.video.PIPManager;
import com.symevia.yys.video.VideoView;
import com.symevia.yys.video.VideoViewManager;
import com.symevia.yys.video.controller.StandardVideoController;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.video.util.PlayerUtils;
import com.symevia.yys.video.view.CompleteView;
import com.symevia.yys.video.view.CostingView;
import com.symevia.yys.video.view.ErrorView;
import com.symevia.yys.video.view.GestureView;
import com.symevia.yys.video.view.PrepareView;
import com.symevia.yys.video.view.TitleView;
import com.symevia.yys.video.view.VodControlView;
import com.symevia.yys.widgets.BottomListPopupView;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.ShareCommentPopupView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter comes from createPresenter and the layout from attachLayoutRes; the base class's
 * initView, initData and initListener hooks do the setup, and initListener relies on the adapters
 * and views that initData builds.
 */
public class ClassDetailActivity extends BaseMvpActivity<ClassPresenter> {
    private FrameLayout mPlayerContainer;
    private TextView mTvTitle;
    private TextView mTvIntro;
    private TextView mTvView;
    private ImageView mIvHead;
    private TextView mTvName;
    private ImageView mIvLikeNum;
    private TextView mTvLikeNum;
    private ImageView mIvStarNum;
    private TextView mTvStarNum;
    private TextView mTvCommentNum;
    private TextView mTvTime;
    private TextView mTvChapterAll;
    private RecyclerView mRecyclerViewChapter;
    private RecyclerView mRecyclerViewComment;
    private LinearLayout mLayoutMoreComment;
    private RecyclerView mRecyclerViewRecommend;
    private TextView mTvRecommendTitle;

    private VideoView mVideoView;
    private VodControlView vodControlView;
    private TitleView mTitleView;
    private CompleteView completeView;
    private CostingView mCostingView;
    private ControlWrapper mControlWrapper;

    private ChapterAdapter mChapterAdapter;
    private ClassCommentAdapter mCommentAdapter;
    private NormalClassAdapter mRecommendAdapter;

    /**
     * Launch extras, kept for the activity's whole life: toFinish reads "from" from them, and a
     * course switch rewrites "id" here before handing the bundle back to PIPManager.
     */
    private Bundle mBundle;
    /**
     * Static flag shared by every instance; it makes mVideoView.startCosting run once per cast
     * session even though both onLoading and onStart try to run it, and stopCosting, onCompletion
     * and onStop clear it.
     */
    public static boolean isStart;
    /**
     * Request codes checked in onActivityResult: the first starts casting on RESULT_OK, the second
     * switches to the course id the teacher screen returns.
     */
    public static final int REQUEST_CODE_MIRROR = 101;
    public static final int REQUEST_CODE_TEACHER_DETAIL = 102;

    private BottomListPopupView bottomListPopupView;
    private BasePopupView mBasePopupView;
    private ShareCommentPopupView mShareCommentPopupView;
    /**
     * Together with mPid this is the reply target: the index in bean's comment list of the
     * top-level comment the reply belongs to.
     */
    private int mCommentPosition;
    /**
     * Zero means a new top-level comment on the course; otherwise it is the id of the comment or
     * child reply being answered, read when the popup is submitted.
     */
    private int mPid;

    private ClassOV bean;

    /**
     * Index into bean.getContent() for the chapter now playing; it is kept in step with
     * AppContext.position so the float-window path can restore it.
     */
    private int mChapterPosition = 0;
    /**
     * Chapter for which the resume seek has already run; starting at -1 lets the first
     * STATE_PLAYING of chapter 0 still seek.
     */
    private int mLastChapterPosition = -1;

    private int id;
    /**
     * Seconds reached in the current chapter when onBackClick reports it.
     */
    private int chapterProgress = 0;
    /**
     * Tells the pending onBackClick, and later the 3018 report result, whether to end the
     * activity; exit actions set it to true, while chapter and course switches set it to false.
     */
    private boolean isFinish = false;
    /**
     * Read in initData before the float window is stopped; updateClassDetail uses it once to keep
     * AppContext.position as the chapter instead of resetting to 0, then clears it.
     */
    private boolean isFloatStart = false;

    /**
     * What codes dispatched by MyHandler; each one names one UI update done in handleMessage.
     */
    private final int UPDATE_DETAIL = 1;
    private final int UPDATE_LIKE_INFO = 2;
    private final int UPDATE_STAR_INFO = 3;
    private final int UPDATE_ONE_CHAPTER = 4;
    private final int UPDATE_ONE_COMMENT_LIKE = 5;
    private final int SHOW_BOTTOM = 6;
    private final int HIDE_BOTTOM = 7;
    private final int UPDATE_ONE_COMMENT = 8;
    private final int UPDATE_COMMENTS = 9;
    private final int HIDE_MORE_COMMENT = 10;
    private final int ADD_COMMENTS = 11;

    private PIPManager mPIPManager;

    /**
     * True while another course is loading. It makes updateClassDetail call chooseChapter, and
     * with it set chooseChapter skips its own report, because the caller already called
     * onBackClick.
     */
    private boolean isChangeClass = false;

    /**
     * Runs UI updates on the looper of the thread that builds the activity; handleMessage does
     * nothing once the weakly held activity is gone.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity mActivity = mReference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_DETAIL:
                    updateClassDetail();
                    break;

                case UPDATE_LIKE_INFO:
                    // Flips the local like state after the server accepts the toggle: status 1 is
                    // treated as liked. For example 10 likes with status 0 become 11 with status 1
                    // and the primary tint; pressing again goes back to 10 and the grey tint.
                    if (bean.getThumbs_status() == 1) {
                        mIvLikeNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
                        bean.setLike_number(bean.getLike_number() - 1);
                        bean.setThumbs_status(0);
                    } else {
                        mIvLikeNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                        bean.setLike_number(bean.getLike_number() + 1);
                        bean.setThumbs_status(1);
                    }
                    mTvLikeNum.setText(TextUtil.formatNum(bean.getLike_number()));
                    break;

                case UPDATE_STAR_INFO:
                    // Same toggle for the collection count and status; the server only confirms,
                    // and the new count is worked out here from the old one.
                    if (bean.getCollection_status() == 1) {
                        mIvStarNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
                        bean.setCollection_num(bean.getCollection_num() - 1);
                        bean.setCollection_status(0);
                    } else {
                        mIvStarNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                        bean.setCollection_num(bean.getCollection_num() + 1);
                        bean.setCollection_status(1);
                    }
                    mTvStarNum.setText(TextUtil.formatNum(bean.getCollection_num()));
                    break;

                case UPDATE_ONE_CHAPTER:
                    // arg1 is the chapter index, so only that row is rebound with its new watch
                    // time.
                    mChapterAdapter.notifyItemChanged(msg.arg1);
                    break;

                case UPDATE_ONE_COMMENT_LIKE:
                    int position = msg.arg1;
                    // arg1 is the index that onSuccess found with indexOf; the like count and
                    // status of that comment are flipped the same way as the course like.
                    ClassCommentOV commentOV = bean.getComment_list().get(position);
                    if (commentOV.getThumbs_status() == 1) {
                        commentOV.setLike_number(commentOV.getLike_number() - 1);
                        commentOV.setThumbs_status(0);
                    } else {
                        commentOV.setLike_number(commentOV.getLike_number() + 1);
                        commentOV.setThumbs_status(1);
                    }
                    mCommentAdapter.notifyItemChanged(msg.arg1);
                    break;

                case SHOW_BOTTOM:
                    // The input popup is built once and reused; its listener reads bean, mPid and
                    // mCommentPosition at submit time, so the latest reply target always applies.
                    if (mShareCommentPopupView == null) {
                        mShareCommentPopupView = new ShareCommentPopupView(mContext);
                        mShareCommentPopupView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, int action) {
                                // 提交评论
                                if (action == 19) {
                                    // Action 19 submits: mPid 0 sends no parent, making a
                                    // top-level comment (result 3026); otherwise the parent
                                    // comment at mCommentPosition goes along with mPid as the
                                    // comment answered (result 3027).
                                    mPresenter.commentClass(bean.getId(), mPid == 0 ? null : bean.getComment_list().get(mCommentPosition), mPid, mShareCommentPopupView.getEtInput().getText().toString());
                                }
                            }
                        });
                    }
                    // The XPopup wrapper is also created once, so show and isShow act on the same
                    // popup each time.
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
                    // The input is cleared after a successful post so the next open starts empty.
                    if (mShareCommentPopupView != null && mShareCommentPopupView.getEtInput() != null) {
                        mShareCommentPopupView.getEtInput().setText("");
                    }
                    break;

                case UPDATE_ONE_COMMENT:
                    mCommentAdapter.notifyItemChanged(msg.arg1);
                    break;

                case HIDE_MORE_COMMENT:
                    mLayoutMoreComment.setVisibility(View.GONE);
                    break;

                case UPDATE_COMMENTS:
                    // With no comments both the list and the "more" link are hidden; the link
                    // shows only from 3 comments up, so 2 comments hide it and 3 show it.
                    if (bean.getComment_list() == null || bean.getComment_list().isEmpty()) {
                        mRecyclerViewComment.setVisibility(View.GONE);
                        mLayoutMoreComment.setVisibility(View.GONE);
                    } else {
                        mRecyclerViewComment.setVisibility(View.VISIBLE);
                        if (bean.getComment_list().size() >= 3) {
                            mLayoutMoreComment.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutMoreComment.setVisibility(View.GONE);
                        }
                    }
                    // The count and the list are rebound together after a new comment is put at
                    // the front in onSuccess.
                    mTvCommentNum.setText(TextUtil.formatNum(bean.getComment_num()));
                    mCommentAdapter.setData(bean.getComment_list());
                    break;

                case ADD_COMMENTS:
                    // Rebinds the list after a page is appended; whether the "more" link stays is
                    // decided separately by HIDE_MORE_COMMENT.
                    mCommentAdapter.setData(bean.getComment_list());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Built during field setup, so messages run on the looper of the thread that constructs the
     * activity.
     */
    private MyHandler mMyHandler = new MyHandler(this);


    @Override
    protected ClassPresenter createPresenter() {
        return new ClassPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_class_detail;
    }

    @Override
    protected void initView() {
        super.initView();

        mPlayerContainer = findViewById(R.id.player_container);
        mTvTitle = findViewById(R.id.tv_title);
        mTvIntro = findViewById(R.id.tv_intro);
        mTvView = findViewById(R.id.tv_view);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mIvLikeNum = findViewById(R.id.iv_like_num);
        mTvLikeNum = findViewById(R.id.tv_like_num);
        mIvStarNum = findViewById(R.id.iv_star_num);
        mTvStarNum = findViewById(R.id.tv_star_num);
        mTvCommentNum = findViewById(R.id.tv_comment_num);
        mTvTime = findViewById(R.id.tv_time);
        mTvChapterAll = findViewById(R.id.tv_chapter_all);
        mRecyclerViewChapter = findViewById(R.id.recyclerViewChapter);
        mRecyclerViewComment = findViewById(R.id.recyclerViewComment);
        mRecyclerViewRecommend = findViewById(R.id.recyclerViewRecommend);
        mLayoutMoreComment = findViewById(R.id.layout_more_comment);
        mTvRecommendTitle = findViewById(R.id.tv_title_recommend);
    }

    @Override
    protected void initData() {
        super.initData();

        // Binds the casting SDK first, so its listeners are registered before the user can start a
        // cast.
        initLeCost();

        // Lets the sensor rotate the screen, which full-screen playback and setEnableOrientation
        // below depend on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mPIPManager = PIPManager.getInstance();

        // The course id comes only from the extras; without extras the screen shows an error and
        // finishes.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getInt("id");

            // Captured here because the float window is stopped further down, after which this
            // state could no longer be read.
            isFloatStart = mPIPManager.isStartFloatWindow();

            // The result arrives in onSuccess as action 3006 and leads to updateClassDetail.
            mPresenter.queryClassDetail(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        // All three adapters start with no data and are filled once the course detail arrives.
        mChapterAdapter = new ChapterAdapter(mContext, null);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);

        ((SimpleItemAnimator) mRecyclerViewChapter.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mRecyclerViewComment.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mRecyclerViewRecommend.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerViewChapter.setLayoutManager(manager);
        mRecyclerViewChapter.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.INDEX_VIEW));
        mRecyclerViewChapter.setAdapter(mChapterAdapter);

        mCommentAdapter = new ClassCommentAdapter(mContext, null);
        mRecyclerViewComment.setAdapter(mCommentAdapter);
        mRecyclerViewComment.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerViewComment.setLayoutManager(new LinearLayoutManager(mContext));

        mRecommendAdapter = new NormalClassAdapter(mContext, null);
        mRecommendAdapter.setViewStyle(NormalClassAdapter.ViewStyle.RECOMMEND_CLASS);
        mRecyclerViewRecommend.setAdapter(mRecommendAdapter);
        mRecyclerViewRecommend.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.CLASS_RECOMMEND));
        mRecyclerViewRecommend.setLayoutManager(new LinearLayoutManager(mContext));

        // The player is fetched, not created, so it can carry state from an earlier screen or the
        // float window; the float-window branch below depends on that.
        mVideoView = VideoViewManager.instance().get("pip");

        StandardVideoController controller = new StandardVideoController(this);

        PrepareView prepareView = new PrepareView(this);
        prepareView.setClickStart();
        mTitleView = new TitleView(this);
        // Given the launch id now; updateClassDetail sets it again after each course switch.
        mTitleView.setId(id);
        completeView = new CompleteView(this);
        mCostingView = new CostingView(this);

        completeView.setTinyShowBack(true);

        controller.addControlComponent(completeView);
        controller.addControlComponent(new ErrorView(this));
        controller.addControlComponent(prepareView);
        controller.addControlComponent(mTitleView);
        vodControlView = new VodControlView(this);
        controller.addControlComponent(mCostingView);
        controller.addControlComponent(new GestureView(this));
        controller.addControlComponent(vodControlView);

        // The control view gets the player here so its control wrapper exists when it is read a
        // few lines below.
        vodControlView.setVideoView(mVideoView);

        controller.setEnableOrientation(true);
        mVideoView.setVideoController(controller);
        // Seek, full-screen state and current position are all taken through this wrapper in the
        // rest of the activity.
        mControlWrapper = vodControlView.getControlWrapper();

        // When the player is coming back from the float window, the controller takes on the
        // player's current states instead of resetting them. The timer restarts only if it is
        // playing.
        if (mPIPManager.isStartFloatWindow()) {
            mPIPManager.stopFloatWindow();
            controller.setPlayerState(mVideoView.getCurrentPlayerState());
            controller.setPlayState(mVideoView.getCurrentPlayState());
            LogUtils.d(mVideoView.getCurrentPlayState());
            if (mVideoView.getCurrentPlayState() == VideoView.STATE_PLAYING) {
                ClassTimerManager.getInstance().start();
            }
        } else {
            // On a fresh start this activity's class and extras are registered with PIPManager, so
            // the float window can return to this course.
            mPIPManager.setActClass(ClassDetailActivity.class);
            mPIPManager.setBundle(mBundle);
        }

        // Puts the shared player into this screen's container; onDestroy takes the state listener
        // off it again.
        mPlayerContainer.addView(mVideoView);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // 监听VideoView播放状态
        mVideoView.addOnStateChangeListener(changeListener);

        mTitleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                if (action == 12) {
                    //退出
                    isFinish = true;
                    // Exit first reports the watched time; finishing waits for that report unless
                    // nothing was watched or the player is leaving full screen.
                    onBackClick(mChapterPosition);
                } else if (action == 14) {
                    //悬浮
                    mPIPManager.setId(bean.getContent().get(mChapterPosition).getId());
                }
            }
        });

        completeView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                if (action == 5) {
                    //下一章
                    isChangeClass = false;
                    // Next is offered only when the chapter is not the last one (showNext), so
                    // position + 1 stays in range.
                    chooseChapter(mChapterPosition + 1);
                } else if (action == 6) {
                    //考试
                    Intent intent = new Intent(mContext, OnlineTestDetailActivity.class);
                    // Uses the position given by the complete view, not mChapterPosition, to pick
                    // the chapter whose exam settings are passed on.
                    ChapterOV chapterOV = bean.getContent().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", chapterOV.getExamination_id());
                    bundle.putInt("duration", chapterOV.getTest_duration());
                    bundle.putInt("testNum", chapterOV.getQuestion_count());
                    bundle.putInt("canAgain", chapterOV.getIs_reexam());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (action == 12) {
                    isFinish = true;
                    onBackClick(mChapterPosition);
                }
            }
        });

        mCostingView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                if (action == 37) {
                    // Action 37 ends casting and resumes local playback at the last cast position.
                    stopCosting(false);
                } else if (action == 12) {
                    isFinish = true;
                    onBackClick(mChapterPosition);
                }
            }
        });

        mCommentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                if (action == 22) {
                    // Action 22 asks the presenter to toggle the like on that comment; the result
                    // comes back as 3025.
                    mPresenter.likeClassComment(bean.getComment_list().get(position));
                } else if (action == 23) {
                    // Action 23 replies to a top-level comment: both the parent index and the id
                    // answered point at that comment.
                    mCommentPosition = position;
                    mPid = bean.getComment_list().get(position).getId();
                    mMyHandler.sendEmptyMessage(SHOW_BOTTOM);
                }
            }
        });

        mCommentAdapter.setOnShareReplayListener(new OnShareReplayListener() {
            @Override
            public void onShareReplay(int childPosition, int parentPosition, int action) {
                if (action == 18) {
                    mCommentPosition = parentPosition;
                    // A reply to a child keeps the parent's index for the list update but uses the
                    // child's id as the comment answered.
                    mPid = bean.getComment_list().get(parentPosition).getChildren().get(childPosition).getId();
                    mMyHandler.sendEmptyMessage(SHOW_BOTTOM);
                }
            }
        });

        mLayoutMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap too close to the first, so the same page is not fetched
                // twice.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Passes the id of the last loaded comment so the next page starts after it; the
                // page arrives as 3024.
                mPresenter.queryClassMoreComment(bean.getId(), bean.getComment_list().get(bean.getComment_list().size() - 1).getId());
            }
        });

        mRecommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                if (action == 24) {
                    // A recommended course (action 24) first reports the current chapter without
                    // finishing, then marks the switch and loads the new id, which also goes into
                    // the bundle PIPManager keeps.
                    isFinish = false;
                    onBackClick(mChapterPosition);
                    isChangeClass = true;
                    id = bean.getRecommend_course().get(position).getId();
                    mBundle.putInt("id", id);
                    mPIPManager.setBundle(mBundle);
                    mPresenter.queryClassDetail(id);
                }
            }
        });
    }

    @Override
    public void onSuccess(int action, Object obj) {
        super.onSuccess(action, obj);
        if (action == 3006) {
            // 课程详情
            bean = (ClassOV) obj;
            mMyHandler.sendEmptyMessage(UPDATE_DETAIL);
        } else if (action == 3008) {
            // 点赞课程
            mMyHandler.sendEmptyMessage(UPDATE_LIKE_INFO);
        } else if (action == 3009) {
            // 收藏课程
            mMyHandler.sendEmptyMessage(UPDATE_STAR_INFO);
        } else if (action == 3018) {
            // 章节观看时长已上报
            if (isFinish) {
                // onBackClick waited for this report when leaving, so finishing happens here;
                // otherwise obj is cast to the chapter index and that row is refreshed.
                toFinish();
            } else {
                Message message = new Message();
                message.what = UPDATE_ONE_CHAPTER;
                message.arg1 = (int) obj;
                // Calling handleMessage directly runs the update at once on the calling thread
                // instead of queuing it.
                mMyHandler.handleMessage(message);
            }
        } else if (action == 3025) {
            // 点赞评论
            ClassCommentOV commentOV = (ClassCommentOV) obj;
            // indexOf matches by equals, so obj has to be, or equal, the entry from comment_list
            // that was passed to likeClassComment.
            int position = bean.getComment_list().indexOf(commentOV);
            Message message = new Message();
            message.what = UPDATE_ONE_COMMENT_LIKE;
            message.arg1 = position;
            mMyHandler.handleMessage(message);
        } else if (action == 3026) {
            // 评论课程
            ClassCommentOV commentOV = (ClassCommentOV) obj;
            // A new comment goes to the front of the list; a course with no list yet gets a new
            // one holding just this comment.
            if (bean.getComment_list() == null) {
                List<ClassCommentOV> mList = new ArrayList<>();
                mList.add(commentOV);
                bean.setComment_list(mList);
            } else {
                bean.getComment_list().add(0, commentOV);
            }
            bean.setComment_num(bean.getComment_num() + 1);
            mMyHandler.sendEmptyMessage(UPDATE_COMMENTS);
            // Both messages are queued in order, so the list is rebound before the popup closes
            // and its input is cleared.
            mMyHandler.sendEmptyMessage(HIDE_BOTTOM);
        } else if (action == 3027) {
            // 回复评论
            bean.setComment_num(bean.getComment_num() + 1);
            ClassCommentOV commentOV = (ClassCommentOV) obj;
            // The returned object is looked up in comment_list, so it has to match the parent
            // comment entry whose row is rebound.
            int position = bean.getComment_list().indexOf(commentOV);
            Message message = new Message();
            message.what = UPDATE_ONE_COMMENT;
            message.arg1 = position;
            mMyHandler.handleMessage(message);
            mMyHandler.sendEmptyMessage(HIDE_BOTTOM);
        } else if (action == 3024) {
            // 更多评论
            List<ClassCommentOV> list = (List<ClassCommentOV>) obj;
            if (list == null || list.isEmpty()) {
                mMyHandler.sendEmptyMessage(HIDE_MORE_COMMENT);
            } else {
                // A page shorter than 10 is taken as the last one: 7 new comments hide the link
                // and are still appended, while exactly 10 keep the link.
                if (list.size() < 10) {
                    mMyHandler.sendEmptyMessage(HIDE_MORE_COMMENT);
                }
                bean.getComment_list().addAll(list);
                mMyHandler.sendEmptyMessage(ADD_COMMENTS);
            }
        }
    }

    private void updateClassDetail() {
        // A normal load starts at chapter 0; after returning from the float window the chapter in
        // AppContext.position is kept once.
        if (!isFloatStart) {
            mChapterPosition = 0;
            AppContext.position = 0;
        } else {
            mChapterPosition = AppContext.position;
            isFloatStart = false;
        }
        // A course without chapters cannot play, so the screen closes before any chapter index is
        // used.
        if (bean.getContent() == null || bean.getContent().isEmpty()) {
            showToast("没有章节");
            finish();
            return;
        }
        if (isChangeClass) {
            // On a course switch the chosen chapter is started here, before the text fields are
            // filled; chooseChapter skips the report because isChangeClass is set.
            chooseChapter(mChapterPosition);
        }
        // When a chapter has no quality list but has a content URL, a list with one entry
        // (definition "FD", the content URL) is built so the rate selector still has a source.
        if ((bean.getContent().get(mChapterPosition).getVideo_msg() == null || bean.getContent().get(mChapterPosition).getVideo_msg().isEmpty()) && !TextUtils.isEmpty(bean.getContent().get(mChapterPosition).getContent())) {
            List<VideoMsgOV> videoMsgs = new ArrayList<>();
            VideoMsgOV ov = new VideoMsgOV();
            ov.setDefinition("FD");
            ov.setPlayURL(bean.getContent().get(mChapterPosition).getContent());
            videoMsgs.add(ov);
            vodControlView.setRate(videoMsgs);
        } else {
            vodControlView.setRate(bean.getContent().get(mChapterPosition).getVideo_msg());
        }
        // The test button shows for chapters with an examination_id above 0; next shows only
        // before the last chapter, so with 4 chapters index 3 hides it.
        completeView.showTestYourself(bean.getContent().get(mChapterPosition).getExamination_id() > 0);
        completeView.showNext(mChapterPosition < bean.getContent().size() - 1);
        mTvTitle.setText(TextUtil.getText(bean.getCourse_name()));
        mTvIntro.setText(TextUtil.getText(bean.getIntroduce()));
        mTvName.setText(TextUtil.getText(bean.getUp_name()));
        mTvName.setVisibility(TextUtils.isEmpty(bean.getUp_name()) ? View.GONE : View.VISIBLE);
        mTvView.setText(TextUtil.formatNum(bean.getPlayback_volume()));
        mTvCommentNum.setText(TextUtil.formatNum(bean.getComment_num()));
        mTvLikeNum.setText(TextUtil.formatNum(bean.getLike_number()));
        mTvStarNum.setText(TextUtil.formatNum(bean.getCollection_num()));
        mTvTime.setText("总时长: " + DateUtil.formatDateTimeZh(mContext, bean.getAllNeedStudy()));
        // The chapter count goes into the title_all_chapter format string.
        mTvChapterAll.setText(String.format(getResources().getString(R.string.title_all_chapter), bean.getContent() != null ? bean.getContent().size() : 0));

        ImageUtil.getInstance(mContext).loadHead(bean.getUp_img(), mIvHead);

        mChapterAdapter.setData(bean.getContent());

        if (bean.getRecommend_course() != null && !bean.getRecommend_course().isEmpty()) {
            mRecyclerViewRecommend.setVisibility(View.VISIBLE);
            mTvRecommendTitle.setVisibility(View.VISIBLE);
            mRecommendAdapter.setData(bean.getRecommend_course());
        } else {
            mRecyclerViewRecommend.setVisibility(View.GONE);
            mTvRecommendTitle.setVisibility(View.GONE);
        }

        // watching_user is a JSON array string that fastjson parses into a list of JSONObject for
        // the title view.
        mTitleView.setUrls(JSONArray.parseArray(bean.getWatching_user(), JSONObject.class));
        // "who is watching" opens for the course now shown
        mTitleView.setId(id);

        if (bean.getContent() != null && !bean.getContent().isEmpty()) {
            // The URL goes through ImageUtil.getUrl, the same way as in chooseChapter and
            // startCosting.
            mVideoView.setUrl(ImageUtil.getUrl(bean.getContent().get(mChapterPosition).getContent(), false, 0));
        }

        // The icon tints follow the server status; 1 gets the primary colour, as in the toggles in
        // MyHandler.
        if (bean.getCollection_status() == 1) {
            mIvStarNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
        } else {
            mIvStarNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
        }
        if (bean.getThumbs_status() == 1) {
            mIvLikeNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
        } else {
            mIvLikeNum.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextVideoNum));
        }

        //评论
        mMyHandler.sendEmptyMessage(UPDATE_COMMENTS);
    }

    public void toLike(View view) {
        // Its public (View) signature lets it serve as a view click handler; the toggle result
        // comes back as action 3008.
        mPresenter.toLikeClass(id);
    }

    public void toStar(View view) {
        // Collection toggle; the result comes back as action 3009 and is applied in
        // UPDATE_STAR_INFO.
        mPresenter.toStarClass(id);
    }

    public void toCommend(View view) {
        // Clearing the target makes the popup's submit post a top-level comment instead of a
        // reply.
        mPid = 0;
        mMyHandler.sendEmptyMessage(SHOW_BOTTOM);
    }

    /**
     * 监听VideoView播放状态
     */
    VideoView.OnStateChangeListener changeListener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            // The dismiss is posted to the popup's own queue so it runs after the change to full
            // screen has finished.
            if (playerState == VideoView.PLAYER_FULL_SCREEN) {
                // 全屏时关闭正在显示的章节列表弹窗
                if (bottomListPopupView != null && bottomListPopupView.isShow()) {
                    bottomListPopupView.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomListPopupView.dismiss();
                        }
                    });
                }
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            LogUtils.d("onPlayStateChanged: " + playState);
            // Playing starts the watch timer. The first time it is reached in a chapter,
            // playback seeks to the stored node_time in seconds, converted to ms (12 becomes 12
            // 000). mLastChapterPosition makes this seek happen only once per chapter.
            if (playState == VideoView.STATE_PLAYING) {
                ClassTimerManager.getInstance().start();
                if (mLastChapterPosition != mChapterPosition) {
                    if (bean != null) {
                        // bean can still be null if playback starts before the detail arrives;
                        // node_time is in seconds, so 12 becomes seekTo(12000).
                        int seekPosition = bean.getContent().get(mChapterPosition).getNode_time() * 1000;
                        LogUtils.d("当前播放的mChapterPosition: " + mChapterPosition + "  跳转到seekPosition: " + seekPosition);
                        mControlWrapper.seekTo(seekPosition);
                        mControlWrapper.startProgress();
                        mControlWrapper.startFadeOut();
                        mLastChapterPosition = mChapterPosition;
                    }
                }
            } else if (playState != VideoView.STATE_BUFFERING && playState != VideoView.STATE_BUFFERED) {
                LogUtils.d("stop  " + (mLastChapterPosition != mChapterPosition));
                ClassTimerManager.getInstance().pause();
            }
        }
    };

    public void showAllChapter(View view) {
        // The chapter list popup needs the loaded chapters, so taps before the detail arrives do
        // nothing.
        if (bean == null) {
            return;
        }
        // The popup is built once; its list, highlighted chapter and listener are set again on
        // every open, so it shows the current state.
        if (bottomListPopupView == null) {
            bottomListPopupView = new BottomListPopupView(mContext);
        }
        bottomListPopupView.setList(bean.getContent());
        bottomListPopupView.setChapterPosition(mChapterPosition);
        bottomListPopupView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                // Action 13 switches chapter like a tap on the chapter row, then closes the popup.
                if (action == 13) {
                    isChangeClass = false;
                    chooseChapter(position);
                    bottomListPopupView.dismiss();
                }
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(bottomListPopupView)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("onPause " + AppUtils.isAppForeground());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player outlives this screen, so the listener is taken off it here; PIPManager
        // is reset at the same time.
        mVideoView.removeOnStateChangeListener(changeListener);
        mPIPManager.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK from the mirror request starts casting the current chapter to the chosen
            // receiver.
            if (requestCode == REQUEST_CODE_MIRROR) {
                LogUtils.d("start mirror");
                startCosting();
            } else if (requestCode == REQUEST_CODE_TEACHER_DETAIL) {
                if (data == null) {
                    return;
                }
                // The teacher screen can return a course id; it is handled the same way as a tap
                // on a recommended course.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    id = bundle.getInt("id");
                    isFinish = false;
                    onBackClick(mChapterPosition);
                    isChangeClass = true;
                    mBundle.putInt("id", id);
                    mPIPManager.setBundle(mBundle);
                    mPresenter.queryClassDetail(id);
                }
            }
        }
    }

    /**
     * Every chapter uses the same single delegate; the highlight is checked against the outer
     * mChapterPosition, so chooseChapter's notifyDataSetChanged repaints the selection.
     */
    class ChapterAdapter extends MultiItemTypeAdapter<ChapterOV> {
        ChapterAdapter(Context context, List<ChapterOV> object) {
            super(context, object);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<ChapterOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_chapter_title;
            }

            @Override
            public boolean isForViewType(ChapterOV item, int viewType) {
                return true;
            }

            @Override
            public void convert(final IViewHolder holder, ChapterOV chapterOV, final int position) {
                // Chapters are numbered from 1 on screen, so index 0 shows as "1.".
                holder.setText(R.id.tv_title, (position + 1) + "." + TextUtil.getText(chapterOV.getTitle()));
                holder.setText(R.id.tv_time1, "已看时长:" + DateUtil.formatDateTimeZh(mContext, chapterOV.getWatch_time()));
                holder.setText(R.id.tv_time2, "总时长:" + DateUtil.formatDateTimeZh(mContext, chapterOV.getChapter_complete_time()));

                // The selected chapter gets the selected background and the primary text colour on
                // all three labels.
                holder.setBackgroundRes(R.id.layout, mChapterPosition == position ? R.drawable.shape_chapter_bg_sel : R.drawable.shape_chapter_bg_unsel);

                holder.setTextColor(R.id.tv_title, mChapterPosition == position ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));
                holder.setTextColor(R.id.tv_time1, mChapterPosition == position ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));
                holder.setTextColor(R.id.tv_time2, mChapterPosition == position ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantBlack));

                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // A tap on a row is a switch within the same course, so the old chapter's
                        // time is reported first.
                        isChangeClass = false;
                        chooseChapter(position);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same report-then-finish path as the exit buttons instead of
        // closing straight away.
        isFinish = true;
        onBackClick(mChapterPosition);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and returns true, so the key event does not reach onBackPressed or
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinish = true;
            onBackClick(mChapterPosition);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁的操作
     */
    private void onBackClick(int chapterPosition) {
        // Only works when the context resolves to an activity; otherwise nothing is reported and
        // the screen stays.
        Activity activity = PlayerUtils.scanForActivity(mContext);
        //activity是否存在
        if (activity != null) {
            //全面屏播放回到正常视频情况
            if (mControlWrapper.isFullScreen() && isFinish) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mControlWrapper.stopFullScreen();
            } else {
                if (isPlayMirror) {
                    // Passing isFinish means the local player seeks back to the cast position only
                    // when the screen stays.
                    stopCosting(isFinish);
                }

                // A report is sent only if the timer counted ticks; the position is sent in whole
                // seconds (83500 ms becomes 83), and the 3018 result decides whether to finish.
                if (ClassTimerManager.getInstance().getTiktok() > 0) {
                    chapterProgress = (int) (mControlWrapper.getCurrentPosition() / 1000);
                    LogUtils.d("当前视频观看到: " + chapterProgress);
                    mPresenter.postChapterTimeInfo(bean.getContent().get(chapterPosition).getId(), chapterProgress, ClassTimerManager.getInstance().getTiktok(), bean.getContent().get(chapterPosition), chapterPosition);
                    ClassTimerManager.getInstance().stop();
                } else {
                    // Nothing was watched, so there is no report to wait for and leaving finishes
                    // at once.
                    if (isFinish) {
                        //退出
                        toFinish();
                    }
                }
            }
        }
    }

    private void toFinish() {
        // A launch with from "growPlan" gets RESULT_OK back; other callers get the default result.
        if (!TextUtils.isEmpty(mBundle.getString("from")) && mBundle.getString("from").equals("growPlan")) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void chooseChapter(int position) {
        LogUtils.d("切换章节了!");
        // Cleared first so the report made here never ends the activity.
        isFinish = false;
        if (!isChangeClass) {
            onBackClick(mChapterPosition);
        }
        // Position, AppContext.position and the complete view's buttons are updated before the new
        // URL starts, so later reports and the next action use the new chapter.
        mChapterPosition = position;
        AppContext.position = position;
        completeView.showTestYourself(bean.getContent().get(position).getExamination_id() > 0);
        completeView.showNext(position < bean.getContent().size() - 1);
        // Ends any cast session and resets the cast state before the player is released and given
        // the new chapter.
        stopCosting(false);
        mVideoView.release();
        mVideoView.setUrl(ImageUtil.getUrl(bean.getContent().get(position).getContent(), false, 0));
        mVideoView.start();
        mChapterAdapter.notifyDataSetChanged();
        mRecyclerViewChapter.scrollToPosition(mChapterPosition);
    }

    public void toTeacherDetail(View view) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(mContext, TeacherDetailActivity.class);
        Bundle bundle = new Bundle();
        // Opens the course's author; from "classDetail" marks the caller, and a returned course id
        // is handled in onActivityResult.
        bundle.putInt("id", bean.getUser_id());
        bundle.putString("from", "classDetail");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_TEACHER_DETAIL);
    }

    /**
     * Last position reported by the cast receiver; stopCosting multiplies it by 1000 for seekTo,
     * so it is treated as seconds.
     */
    public int costProgress = 0;

    /**
     * 绑定乐播投屏SDK
     */
    private void initLeCost() {
        // The listeners are registered only when binding succeeds; debug logging is turned on
        // either way.
        LelinkSourceSDK.getInstance().bindSdk(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET", new IBindSdkListener() {
            @Override
            public void onBindCallback(boolean isBind) {
                LogUtils.d("initLeCost: " + isBind);
                if (isBind) {
                    initSDKStatusListener();
                }
                LelinkSourceSDK.getInstance().setDebugMode(true); // 允许输出debug日志
            }
        });
    }

    private void initSDKStatusListener() {
        // Connect results and cast player events both go through UIHandler before they touch the
        // UI.
        LelinkSourceSDK.getInstance().setConnectListener(iConnectListener);    // 注册连接结果回调
        LelinkSourceSDK.getInstance().setPlayListener(lelinkPlayerListener);// 注册播放回调监听
    }

    /**
     * These share values with the request codes but are only read by UIHandler, so the two sets
     * never meet.
     */
    private static final int MSG_CONNECT_FAILURE = 101;
    private static final int MSG_CONNECT_SUCCESS = 102;
    private static final int MSG_UPDATE_PROGRESS = 103;
    /**
     * Static, so the last connected receiver stays for later instances; startCosting refuses to
     * cast until it is set.
     */
    public static LelinkServiceInfo mSelectInfo;
    private boolean isPause = false;
    /**
     * True from the cast player's onStart until onStop or onCompletion; stopCosting calls
     * mVideoView.stopCosting only while it is set.
     */
    private boolean isPlayMirror = false;

    /**
     * Receives SDK events as messages and applies them on its looper; it does nothing once the
     * activity is gone.
     */
    private class UIHandler extends Handler {
        private WeakReference<Activity> mReference;

        UIHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity mActivity = mReference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CONNECT_FAILURE:
                    // A null text means the disconnect code had no message, so no toast is shown.
                    if (msg.obj != null) {
                        Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_CONNECT_SUCCESS:
                    try {
                        if (msg.obj == null) {
                            break;
                        }
                        LelinkServiceInfo info = (LelinkServiceInfo) msg.obj;
                        switch (msg.arg1) {
                            case 1:
                            case 3:
                                break;
                            default:
                                break;
                        }
                        // Stores the connected receiver for startCosting; arg1 carries the
                        // connection type from onConnect.
                        mSelectInfo = info;
                    } catch (Exception e) {
                        LogUtils.w(e);
                    }
                    break;

                case MSG_UPDATE_PROGRESS:
                    // arg2 holds the position sent by onPositionUpdate.
                    costProgress = msg.arg2;
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private UIHandler mUiHandler = new UIHandler(this);

    private IConnectListener iConnectListener = new IConnectListener() {
        // 连接结果回调
        @Override
        public void onConnect(LelinkServiceInfo info, int i) {
            LogUtils.d("onConnect:" + info.getName());
            if (mUiHandler != null) {
                // The SDK callback is turned into a message so the receiver is stored on the
                // handler's thread.
                mUiHandler.sendMessage(Message.obtain(null, MSG_CONNECT_SUCCESS, i, 0, info));
            }
        }

        // 断开连接回调
        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            LogUtils.d("onDisconnect:" + info.getName() + " disConnectType:" + what + " extra:" + extra);
            // Known codes set a message with the receiver's name; any other code leaves it null,
            // and UIHandler then shows nothing.
            String text = null;
            if (what == 212000) {
                if (mUiHandler != null) {
                    if (!TextUtils.isEmpty(info.getName())) {
                        text = info.getName() + "连接断开";
                    } else {
                        text = "pin码连接断开";
                    }
                }
            } else if (what == 212010) {
                if (extra == 212011) {
                    // 连接失败
                    text = info.getName() + "连接失败";
                } else if (extra == 212012) {
                    // 等待确认
                    text = info.getName() + "等待确认";
                } else if (extra == 212013) {
                    // 拒绝连接
                    text = info.getName() + "连接拒绝";
                } else if (extra == 212014) {
                    // 连接超时
                    text = info.getName() + "连接超时";
                } else if (extra == 212015) {
                    // 被加入黑名单
                    text = info.getName() + "连接黑名单";
                }
            }
            if (mUiHandler != null) {
                mUiHandler.sendMessage(Message.obtain(null, MSG_CONNECT_FAILURE, text));
            }
        }
    };

    ILelinkPlayerListener lelinkPlayerListener = new ILelinkPlayerListener() {
        // A field of the listener, so an error code with no match below shows the message left by
        // the previous error, or null the first time.
        String text = null;

        @Override
        public void onLoading() {
            // 播放loading回调
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onLoading and onStart both try this; isStart lets mVideoView.startCosting
                    // run only once per session.
                    if (!isStart) {
                        isStart = true;
                        mVideoView.startCosting();
                    }
                    LogUtils.d("lelinkPlayerListener onLoading");
                }
            });
        }

        @Override
        public void onStart() {
            // 播放开始回调
            isPause = false;
            isPlayMirror = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isStart) {
                        isStart = true;
                        mVideoView.startCosting();
                        LogUtils.d("lelinkPlayerListener 投屏了");
                    }
                    LogUtils.d("lelinkPlayerListener onStart");
                }
            });

        }

        @Override
        public void onPause() {
            // 播放暂停回调
            isPause = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onCompletion() {
            // 播放结束回调
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Ending playback on the receiver stops the cast view with the current
                    // isFinish and clears both flags; no local seek happens here.
                    mVideoView.stopCosting(isFinish);
                    isPlayMirror = false;
                    isStart = false;
                    LogUtils.d("lelinkPlayerListener onCompletion");
                }
            });
        }

        @Override
        public void onStop() {
            // 播放停止回调
            isPlayMirror = false;
            isStart = false;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopCosting(false);
                    LogUtils.d("lelinkPlayerListener onStop");
                }
            });
        }

        @Override
        public void onError(int what, int extra) {
            LogUtils.d("onError what:" + what + " extra:" + extra);
            // Maps what/extra pairs to a message and always posts a toast of the current text,
            // even when nothing matched.
            if (what == 210000) {
                if (extra == 210001) {
                    text = "文件不存在";
                } else if (extra == 210004) {
                    text = "IM TV不在线";
                } else if (extra == 210002) {
                } else if (extra == 210003) {
                    text = "IM不支持的媒体类型";
                } else {
                    text = "未知";
                }
            } else if (what == 211000) {
                if (extra == 211001) {
                    text = "不支持镜像";
                } else if (extra == 211002) {
                    text = "镜像权限拒绝";
                } else if (extra == 211004) {
                    text = "设备不支持镜像";
                } else if (extra == 211026) {
                    text = "请输入投屏码";
                }
            } else if (what == 211010) {
                if (extra == 211012) {
                    text = "获取镜像信息出错";
                } else if (extra == 211011) {
                    text = "获取镜像端口出错";
                } else if (extra == 211026) {
                    text = "请输入投屏码";
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else if (extra == 211027) {
                    text = "投屏码模式不支持抢占";
                }
            } else if (what == 210010) {
                if (extra == 210012) {
                    text = "播放无响应";
                } else if (extra == 211026) {
                    text = "请输入投屏码";
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else if (extra == 22100) {
                    text = "老乐联不支持数据透传,请升级接收端的版本！";
                } else if (extra == 211027) {
                    text = "投屏码模式不支持抢占";
                }
            } else if (what == 210030) {
                if (extra == 210012) {
                    text = "退出 播放无响应";
                }
            } else if (what == 210020) {
                if (extra == 210012) {
                    text = "暂停无响应";
                }
            } else if (what == 210040) {
                if (extra == 210012) {
                    text = "恢复无响应";
                }
            } else if (what == 211005) {
                if (extra == 211031) {
                    text = "接收端断开";
                } else if (extra == 211030) {
                    text = "镜像被抢占";
                }
            } else if (what == 211020) {
                if (extra == 211036) {
                    text = "镜像网络断开";
                }
            }
            if (mUiHandler != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(text);
                    }
                });
            }
        }

        @Override
        public void onInfo(int type, int extra) {
            // 信息回调
        }

        @Override
        public void onSeekComplete(int i) {
            // 播放seek回调
        }

        @Override
        public void onVolumeChanged(float percent) {
            // 音量变化回调
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            // 时间同步回调
            costProgress = (int) position;
            if (mUiHandler != null) {
                Message message = new Message();
                message.what = MSG_UPDATE_PROGRESS;
                message.arg1 = (int) duration;
                message.arg2 = (int) position;
                mUiHandler.sendMessage(message);
            }
        }
    };

    private void startCosting() {
        // Casting needs a receiver from a successful connect; without one only a toast is shown.
        if (mSelectInfo == null) {
            Toast.makeText(getApplicationContext(), "请选择接设备", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = ImageUtil.getUrl(bean.getContent().get(mChapterPosition).getContent(), false, 0);
        // 视频
        LogUtils.d("start play url:" + url + " type:" + "NetVideo");
        LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
        lelinkPlayerInfo.setUrl(url);
        lelinkPlayerInfo.setType(102);
        lelinkPlayerInfo.setLelinkServiceInfo(mSelectInfo);
        // The cast starts where local playback is, in whole seconds: 95400 ms becomes 95, and 0 is
        // used before anything has played.
        lelinkPlayerInfo.setStartPosition(mControlWrapper.getCurrentPosition() > 0 ? (int) (mControlWrapper.getCurrentPosition() / 1000) : 0);
        LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
    }

    /**
     * The parameter hides the field of the same name; true means the screen is closing, so the
     * local player is not moved.
     */
    private void stopCosting(boolean isFinish) {
        isStart = false;
        LogUtils.d("costProgress: " + costProgress);
        if (isPlayMirror) {
            mVideoView.stopCosting(isFinish);
        }
        if (!isFinish) {
            // Local playback resumes at the cast position, for example costProgress 95 gives
            // seekTo(95000), and the progress and fade-out of the controls start again.
            mControlWrapper.seekTo(costProgress * 1000);
            mControlWrapper.startProgress();
            mControlWrapper.startFadeOut();
        }
    }
}
