/*
 * Runs one timed online test: the screen loads a paper, shows one question at a time, records each
 * answer on its Question object, and submits everything when the user confirms or time runs out.
 * Choice answers come from taps in an option list, and short answers (type 3) from an audio
 * recorder and a picture list. All question rendering goes through a main-thread handler that
 * calls setQuestionData for the index in mQuePosition. Submission first uploads any local answer
 * files, counts the successful uploads, and only then builds the answer JSON and posts it with the
 * paper id.
 */
package com.symevia.yys.module.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.bean.Question;
import com.symevia.yys.bean.QuestionOption;
import com.symevia.yys.bean.TestPaper;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.manager.MediaPlayerManager;
import com.symevia.yys.manager.TestTimerManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.form.FormAudioView;
import com.symevia.yys.widgets.form.FormPictureListView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps mQuestions as the single store of answers: navigation, the answer sheet and submission all
 * read or change the Question at mQuePosition, so that index must point into mQuestions before any
 * handler message is processed.
 */
public class OnlineTestDetailActivity extends BaseMvpActivity<MissionPresenter> {

    private CustomToolBar mCustomToolBar;
    private Button mBtnLast, mBtnNext;
    private TextView mTvQuestion, mTvScore, mTvCount;
    private RecyclerView mRecyclerView;
    private OptionAdapter mOptionAdapter;
    /**
     * Set only by getQuestionTypeString while a question is rendered; the option click handler
     * reads it to pick single-choice (1) or multiple-choice (2) behaviour.
     */
    private int mQuestionType;
    /**
     * Zero-based index into mQuestions; reset to 0 when a paper arrives and changed by the
     * previous and next buttons and by the answer sheet result.
     */
    private int mQuePosition = 0;
    private List<Question> mQuestions = new ArrayList<>();
    private TestPaper bean;
    /**
     * Filled from the launching extras "id", "duration", "testNum" and "canAgain"; id is also the
     * paper id sent with the submitted answers.
     */
    private int id, duration, num, canAgain;
    private ConfirmPopupView mTimeUpDialog, mStartDialog, mConfirmPopupView;
    private ImageView mIvPlay, mIvFlag;
    private MediaPlayerManager mMediaPlayerManager;
    private boolean isPlay;
    private String mQuestionAudioUrl;
    /**
     * Set by postUploadData to the number of local files queued for upload; the upload listener
     * compares successCount against it to know when every file is done.
     */
    private int needUploadFileCount = 0;
    private int successCount = 0;
    private final int REQUEST_CODE_ANSWER_SHEET = 101;
    private LinearLayout mLayoutShortAnswer;
    /**
     * Message codes understood by MyHandler; sending them lets background threads change views on
     * the main thread.
     */
    private final int UPDATE_QUESTION = 1, IS_PLAYING = 2, STOP_PLAYING = 3;
    // 主线程Handler
    private MyHandler mMyHandler = new MyHandler(this);
    private ExecutorService mExecutorService;
    private FormPictureListView mFormPictureListView;
    private FormAudioView mFormAudioView;
    private Bundle mBundle;
    /**
     * Set when time runs out during a recording and the recording had to be stopped, so submission
     * must wait for the audio file.
     */
    private boolean isForceStopRecord = false;
    /**
     * Set by the audio view callback with action 4 once a forced stop has produced the recording
     * file.
     */
    private boolean recordFileIsReady = false;
    /**
     * Set when the user confirms the time-up dialog while the recording is still being written;
     * the audio callback then submits on the user's behalf.
     */
    private boolean userClickPost = false;

    /**
     * Holds the activity only weakly, so a queued message skips its work once the activity has
     * been collected instead of touching views of a dead screen.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            this.mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_QUESTION:
                        ((OnlineTestDetailActivity) activity).setQuestionData();
                        break;
                    case IS_PLAYING:
                        ((OnlineTestDetailActivity) activity).mIvPlay.setImageResource(R.mipmap.icon_pause);
                        break;
                    case STOP_PLAYING:
                        ((OnlineTestDetailActivity) activity).mIvPlay.setImageResource(R.mipmap.icon_play);
                        break;
                }
            }
        }
    }

    @Override
    protected MissionPresenter createPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_test_detail;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mBtnLast = findViewById(R.id.btn_last);
        mBtnNext = findViewById(R.id.btn_next);
        mTvQuestion = findViewById(R.id.tv_question);
        mTvScore = findViewById(R.id.tv_score);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTvCount = findViewById(R.id.tv_count);
        mIvPlay = findViewById(R.id.iv_play);
        mIvFlag = findViewById(R.id.iv_flag);
        mLayoutShortAnswer = findViewById(R.id.layout_short_answer);
        mFormPictureListView = findViewById(R.id.fplv);
        mFormAudioView = findViewById(R.id.fav);
    }

    @Override
    protected void initData() {
        super.initData();
        isPlay = false;
        // Without extras the screen cannot know which paper to load, so it shows an error toast
        // and closes.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getInt("id");
            duration = mBundle.getInt("duration");
            num = mBundle.getInt("testNum");
            canAgain = mBundle.getInt("canAgain");
            // 获取试卷详情
            mPresenter.queryOnlineTestDetail(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }
        // The start dialog does not auto-dismiss; only its confirm button closes it and starts the
        // countdown, and cancelling leaves the test screen. The text differs by whether canAgain
        // is 1.
        mStartDialog = new XPopup.Builder(mContext).autoDismiss(false)
                .asConfirm(TextUtil.formatTitle(3, getString(R.string.dialog_title_start_test)),
                        String.format(getString(canAgain == 1 ? R.string.dialog_content_start_test : R.string.dialog_content_start_test_once), num, duration, ModuleConstant.titleOV.getExams_title()),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                mStartDialog.dismiss();
                                countDown();
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                }).bindLayout(R.layout.view_dialog_ok_alert);
        mStartDialog.setConfirmText(getString(R.string.title_start_answer));
        mStartDialog.show();
        JSONObject audio = new JSONObject();
        audio.put("title", getString(R.string.title_answer_with_audio));
        mFormAudioView.setData(audio);
        mFormAudioView.setActivity(this);
        mFormAudioView.hideUnderLine(true);
        JSONObject picture = new JSONObject();
        picture.put("title", getString(R.string.title_answer_with_pics));
        mFormPictureListView.setData(picture);
        mFormPictureListView.setActivity(this);
        mFormPictureListView.setMaxSelectable(9);
        mFormPictureListView.hideUnderLine(true);

        mMediaPlayerManager = MediaPlayerManager.getsInstance();
        // Starts with no options; setQuestionData fills it for each choice question.
        mOptionAdapter = new OptionAdapter(mContext, null);
        mRecyclerView.setAdapter(mOptionAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEST_OPTION));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Runs before the paper has arrived, so setQuestionData returns early on the empty list;
        // the real first render comes from onSuccess.
        mMyHandler.sendEmptyMessage(UPDATE_QUESTION);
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
        // Toggles the marked state of the current question, then re-renders so the flag icon
        // follows the new state. Fast double taps are ignored so one gesture cannot toggle twice.
        mIvFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                mQuestions.get(mQuePosition).setFlag(!mQuestions.get(mQuePosition).isFlag());
                mMyHandler.sendEmptyMessage(UPDATE_QUESTION);
            }
        });
        // The recorder reports actions as an int. Actions 1 and 5 stop question playback; actions
        // 2 and 4 copy the recorded file into the current question's answer.
        mFormAudioView.setOnCustomViewClickListener(new OnCustomViewClickListener() {
            @Override
            public void onItemClick(LinearLayout linearLayout, Object obj) {
                LogUtils.d(mQuePosition);
                if (obj != null) {
                    int action = (int) obj;
                    switch (action) {
                        // Stops question audio so it does not play over the recorder.
                        case 5:
                        case 1:
                            if (isPlay) {
                                stopPlayQuestion();
                            }
                            break;
                        // A new FileInfoBean is built from the view's duration and path, so the
                        // stored answer does not share the view's own file info object.
                        case 2:
                        case 4:
                            FileInfoBean audioAnswer = new FileInfoBean();
                            audioAnswer.setDuration(mFormAudioView.getFileInfo().getDuration());
                            audioAnswer.setFilePath(mFormAudioView.getFileInfo().getFilePath());
                            mQuestions.get(mQuePosition).setAudioAnswer(audioAnswer);
                            LogUtils.d(mQuestions.get(mQuePosition).getAudioAnswer());
                            // Only after a time-up forced stop and action 4 does the ready flag
                            // get set. If the user already pressed confirm in the time-up dialog,
                            // submission continues here.
                            if (isForceStopRecord && action == 4) {
                                LogUtils.d("录音文件生成了");
                                recordFileIsReady = true;
                                hideLoading();
                                if (userClickPost) {
                                    postUploadData();
                                }
                            }
                            break;
                    }
                }
            }
        });
        // Any change in the picture list replaces the current question's image answer with the
        // list's full value.
        mFormPictureListView.setOnCustomViewClickListener(new OnCustomViewClickListener() {
            @Override
            public void onItemClick(LinearLayout linearLayout, Object obj) {
                mQuestions.get(mQuePosition).setImageAnswer(mFormPictureListView.getValue());
            }
        });
    }

    @Override
    public void onSuccess(int requestType, Object obj) {
        super.onSuccess(requestType, obj);
        // Request 3004 delivers the paper; its question list replaces mQuestions and rendering
        // starts again at the first question.
        if (requestType == 3004) {
            bean = (TestPaper) obj;
            mQuestions = bean.getQuestions();
            mQuePosition = 0;
            mMyHandler.sendEmptyMessage(UPDATE_QUESTION);
        } else if (requestType == 3011) {
            Intent intent = new Intent(mContext, TestResultActivity.class);
            intent.putExtras(mBundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Recorder state 1 blocks leaving the question with a toast; state 0 calls stop() on the
     * recorder first. The button is made unclickable on the first question by setQuestionData,
     * which keeps the index from going below zero through normal taps.
     */
    public void lastQuestion(View view) {
        if (mFormAudioView.isStoped() == 1) {
            showToast(R.string.toast_please_stop_record);
            return;
        }
        if (mFormAudioView.isStoped() == 0) {
            mFormAudioView.stop();
        }
        if (isPlay) {
            stopPlayQuestion();
        }
        mQuePosition--;
        mMyHandler.sendEmptyMessage(UPDATE_QUESTION);
    }

    /**
     * Same recorder and playback checks as lastQuestion. On the last question the button opens the
     * submit confirmation instead of moving on.
     */
    public void nextQuestion(View view) {
        if (mFormAudioView.isStoped() == 1) {
            showToast(R.string.toast_please_stop_record);
            return;
        }
        if (mFormAudioView.isStoped() == 0) {
            mFormAudioView.stop();
        }
        if (isPlay) {
            stopPlayQuestion();
        }
        if (mQuePosition < mQuestions.size() - 1) {
            mQuePosition++;
            mMyHandler.sendEmptyMessage(UPDATE_QUESTION);
        } else {
            onBackClick();
        }
    }

    /**
     * The whole paper is passed as a Serializable extra. The result comes back through
     * onActivityResult with request code 101 as either a submit request or a position to jump to.
     */
    public void answerSheet(View view) {
        if (mFormAudioView.isStoped() == 1) {
            showToast(R.string.toast_please_stop_record);
            return;
        }
        if (mFormAudioView.isStoped() == 0) {
            mFormAudioView.stop();
        }
        if (isPlay) {
            stopPlayQuestion();
        }
        Intent mAnswerSheet = new Intent(mContext, AnswerSheetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        mAnswerSheet.putExtras(bundle);
        startActivityForResult(mAnswerSheet, REQUEST_CODE_ANSWER_SHEET);
    }

    /**
     * Runs on a lazily created single-thread executor, so taps are handled in order one at a time.
     * Each tap toggles playback: when idle it stops the recorder if its state is 0, marks playing,
     * swaps the icon through the handler and plays the URL built by ImageUtil.getUrl.
     */
    public void playQuestionAudio(View view) {
        if (!TextUtils.isEmpty(mQuestionAudioUrl)) {
            if (mExecutorService == null) {
                mExecutorService = Executors.newSingleThreadExecutor();
            }
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    if (!isPlay) {
                        if (mFormAudioView.isStoped() == 0) {
                            mFormAudioView.stop();
                        }
                        isPlay = true;
                        mMyHandler.sendEmptyMessage(IS_PLAYING);
                        mMediaPlayerManager.doPlayVoice(ImageUtil.getUrl(mQuestionAudioUrl, false, 0));
                    } else {
                        stopPlayQuestion();
                    }
                }
            });
        }
    }

    /**
     * Can run on the executor thread, so the icon change is sent through the handler rather than
     * set directly.
     */
    private void stopPlayQuestion() {
        isPlay = false;
        mMyHandler.sendEmptyMessage(STOP_PLAYING);
        mMediaPlayerManager.stopPlay();
    }

    /**
     * Renders mQuestions at mQuePosition into every view and restores any answer already stored on
     * that question, so moving back and forth shows earlier answers again.
     */
    private void setQuestionData() {
        // Guards the render that runs before the paper is loaded, and a paper with no questions.
        if (mQuestions == null || mQuestions.isEmpty()) {
            return;
        }
        Question que = mQuestions.get(mQuePosition);
        mTvQuestion.setText(String.format(getString(R.string.test_num_and_title), mQuePosition + 1, que.getQueName()));
        mOptionAdapter.setData(que.getOptions());
        // On the first question the previous button is made unclickable and drawn greyed; any
        // other position enables it.
        mBtnLast.setClickable(mQuePosition != 0);
        mBtnLast.setTextColor(mQuePosition != 0 ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantWhite) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextHintBlack));
        mBtnLast.setBackgroundResource(mQuePosition != 0 ? R.drawable.shape_normal_btn_bg_enable : R.drawable.shape_test_btn_unable);
        // On the last index, for example index 9 of 10 questions, the next button shows the
        // submit-paper text instead.
        mBtnNext.setText(mQuePosition < mQuestions.size() - 1 ? getString(R.string.title_next_question) : getString(R.string.title_advance_paper));
        // Shows the position as one-based, for example "3" for index 2, against the paper's
        // question count, or 0 if the paper has no list.
        mTvCount.setText(String.format(getString(R.string.test_count), mQuePosition + 1, bean.getQuestions() != null ? bean.getQuestions().size() : 0));
        // getQuestionTypeString also sets mQuestionType, the play icon's visibility and the
        // question audio URL, so it must run before options are tapped.
        mTvScore.setText(String.format(getString(R.string.test_title_score), getQuestionTypeString(mQuestions.get(mQuePosition).getType()), que.getScore()));
        if (que.isFlag()) {
            mIvFlag.setImageResource(R.mipmap.bj_s);
        } else {
            mIvFlag.setImageResource(R.mipmap.bj_n);
        }
        // Type 3 swaps the option list for the recorder and picture views; other types show the
        // options.
        if (que.getType() == 3) {
            mLayoutShortAnswer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mFormAudioView.setLimitSecond(que.getAudioLimitMinute());
            LogUtils.d(mQuePosition);
            LogUtils.d(que.getAudioAnswer());
            // With no saved recording, the recorder is cleared with empty path, URL and zero
            // duration so the previous question's recording is not shown.
            if (que.getAudioAnswer() != null) {
                mFormAudioView.setFilePath(que.getAudioAnswer().getFilePath());
                mFormAudioView.setFileUrl(que.getAudioAnswer().getFileUrl());
                mFormAudioView.setDuration(que.getAudioAnswer().getDuration());
                mFormAudioView.setMode(0);
            } else {
                mFormAudioView.setFilePath("");
                mFormAudioView.setFileUrl("");
                mFormAudioView.setDuration(0);
                mFormAudioView.setMode(0);
            }
            // Saved pictures are converted to JSON and passed under "value". The view's list is
            // cleared first so pictures from the last short-answer question are not kept.
            if (que.getImageAnswer() != null && !que.getImageAnswer().isEmpty()) {
                JSONObject pic = new JSONObject();
                pic.put("title", getString(R.string.title_answer_with_pics));
                JSONArray jsonArray = new JSONArray();
                for (FileInfoBean f : que.getImageAnswer()) {
                    JSONObject picTmp = f.fileInfoToJsonObj();
                    jsonArray.add(picTmp);
                }
                pic.put("value", jsonArray);
                mFormPictureListView.getList().clear();
                mFormPictureListView.setData(pic);
            } else {
                JSONObject pic = new JSONObject();
                pic.put("title", getString(R.string.title_answer_with_pics));
                mFormPictureListView.getList().clear();
                mFormPictureListView.setData(pic);
            }
        } else {
            mLayoutShortAnswer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the display label for a question type and, as a side effect, stores the type and
     * sets the play icon. Only type 3 with a non-empty URL shows the icon; unknown types give an
     * empty label.
     */
    private String getQuestionTypeString(int type) {
        mQuestionType = type;
        if (type == 1) {
            mIvPlay.setVisibility(View.GONE);
            return getString(R.string.title_question_type_one);
        } else if (type == 2) {
            mIvPlay.setVisibility(View.GONE);
            return getString(R.string.title_question_type_multiple);
        } else if (type == 3) {
            mQuestionAudioUrl = mQuestions.get(mQuePosition).getUrl();
            if (!TextUtils.isEmpty(mQuestionAudioUrl)) {
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mIvPlay.setVisibility(View.GONE);
            }
            return getString(R.string.title_question_type_short_answer);
        }
        return "";
    }

    /**
     * Shows the current question's options with a single delegate and writes taps straight into
     * the current question's chosen-answer list.
     */
    public class OptionAdapter extends MultiItemTypeAdapter<QuestionOption> {
        OptionAdapter(Context context, List<QuestionOption> datas) {
            super(context, datas);
            addItemViewDelegate(new OptionDelegate());
        }

        class OptionDelegate implements ItemViewDelegate<QuestionOption> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_exam_option;
            }

            @Override
            public boolean isForViewType(QuestionOption item, int position) {
                // Only one delegate exists, so it claims every row.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, final QuestionOption bean, final int position) {
                holder.setText(R.id.tv_content, bean.getKey() + "  " + bean.getValue());
                holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The chosen list is cleared first and rebuilt from the selected flags, so
                        // it never keeps a stale key.
                        mQuestions.get(mQuePosition).getChooseAnswer().clear();
                        if (mQuestionType == 1) {
                            // Single choice: tapping the selected option clears it and leaves no
                            // answer. Tapping another option selects only that row and stores its
                            // key alone.
                            if (bean.isSel()) {
                                bean.setSel(!bean.isSel());
                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    mData.get(i).setSel(i == position);
                                }
                                mQuestions.get(mQuePosition).getChooseAnswer().add(bean.getKey());
                            }
                        } else if (mQuestionType == 2) {
                            // Multiple choice: toggles this option, then adds the key of every
                            // selected row. For example, with A selected, tapping C stores A and
                            // C.
                            bean.setSel(!bean.isSel());
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i).isSel()) {
                                    mQuestions.get(mQuePosition).getChooseAnswer().add(mData.get(i).getKey());
                                }
                            }
                        }
                        OptionAdapter.this.notifyDataSetChanged();
                    }
                });
                holder.setTextColor(R.id.tv_content, bean.isSel() ? ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextMostImportantWhite) : ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextHintBlack));
                holder.setBackgroundRes(R.id.tv_content, bean.isSel() ? R.drawable.shape_index_sel : R.drawable.shape_index_unsel);
            }
        }
    }

    /**
     * Registered with the timer manager in onResume; action 4 means the countdown reached zero.
     */
    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, int actionId) {
            // Clears any earlier confirm state and closes the submit dialog so the time-up dialog
            // is the only way forward.
            if (actionId == 4) {
                userClickPost = false;
                if (mConfirmPopupView != null && mConfirmPopupView.isShow()) {
                    mConfirmPopupView.dismiss();
                }
                isForceStopRecord = false;
                // Recorder state 1 means a recording is in progress, so it is stopped and
                // submission waits for the recorder's action-4 callback.
                if (mFormAudioView.isStoped() == 1) {
                    LogUtils.d("正在录音,先停止录音");
                    isForceStopRecord = true;
                    mFormAudioView.stopRecord();
                }
                // Built once and reused. It cannot be dismissed by the back key or by touching
                // outside, so the only way out is confirm.
                if (mTimeUpDialog == null) {
                    mTimeUpDialog = new XPopup.Builder(mContext).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                            .asConfirm(TextUtil.formatTitle(3, mContext.getString(R.string.title_test_time_up)), getString(R.string.dialog_test_time_up),
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Submits at once if no recording was cut off.
                                            // Otherwise submission waits behind a loading message
                                            // until the audio callback sets recordFileIsReady.
                                            mTimeUpDialog.dismiss();
                                            // 提交数据
                                            if (!isForceStopRecord) {
                                                postUploadData();
                                            } else {
                                                userClickPost = true;
                                                if (recordFileIsReady) {
                                                    postUploadData();
                                                } else {
                                                    showLoading(true, "正在生成录音文件");
                                                }
                                            }
                                        }
                                    }).bindLayout(R.layout.view_dialog_ok_alert_only);
                }
                mTimeUpDialog.show();
            }
        }
    };

    /**
     * Does nothing if the paper has not loaded yet. Otherwise resets the shared timer and starts
     * it for the duration from the extras on the toolbar.
     */
    private void countDown() {
        if (bean != null) {
            TestTimerManager.getInstance(mContext).reset();
            TestTimerManager.getInstance(mContext).startCount(mCustomToolBar, duration, true);
        }
    }

    /**
     * The timer listener is registered only while the screen is in the foreground. A time-up event
     * while paused is not received here. The answer sheet shows the countdown in its own toolbar,
     * so coming back hands the countdown to this screen's toolbar again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TestTimerManager.getInstance(mContext).startCount(mCustomToolBar, duration, false);
        TestTimerManager.getInstance(mContext).regOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TestTimerManager.getInstance(mContext).removeOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media player manager comes from a static accessor and is not owned by this screen,
        // so playback is stopped explicitly when the screen goes away.
        mMediaPlayerManager.stopPlay();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * The submit confirmation is built once and reused; confirming dismisses it and starts
     * postUploadData.
     */
    private void onBackClick() {
        if (mConfirmPopupView == null) {
            mConfirmPopupView = new XPopup.Builder(mContext).asConfirm(getString(R.string.title_advance_paper), getString(R.string.dialog_advance_paper),
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            mConfirmPopupView.dismiss();
                            postUploadData();
                        }
                    }).bindLayout(R.layout.view_dialog_ok_alert);
        }
        mConfirmPopupView.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the test cannot be left without going
        // through the submit confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the result of each file upload started by postUploadData.
     */
    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int requestType, FileInfoBean fileInfoBean, Object obj) {
            if (requestType == 887) {
                // Only request 887 counts. With two recordings and three pictures,
                // needUploadFileCount is 5 and the paper is posted after the fifth success.
                successCount++;
                if (successCount == needUploadFileCount) {
                    uploadPaper();
                }
            }
        }

        @Override
        public void onError(int requestType, int errorCode, int strId) {
            // Any error removes the loading dialog; only code -197 also shows a toast. The paper
            // is not posted for that attempt.
            hideLoading();
            if (errorCode == -197) {
                showToast(strId);
            }
        }

        @Override
        public void onProgress(int requestType, FileInfoBean fileInfoBean, int currentProgress, boolean status) {
        }
    };

    /**
     * Counters are reset on each call so a repeated submit counts from zero.
     */
    private void postUploadData() {
        needUploadFileCount = 0;
        successCount = 0;
        List<FileInfoBean> allFile = new ArrayList<>();
        LogUtils.d("提交啦");
        showLoading(true, getString(R.string.toast_post_paper));
        // 1.获取需要上传的文件
        for (Question answer : mQuestions) {
            // Only short-answer questions hold files. A recording or picture is queued only if it
            // has a non-empty local path; null entries and entries without a path are skipped.
            if (answer.getType() == 3) {
                FileInfoBean clone = answer.getAudioAnswer();
                if (clone != null && !TextUtils.isEmpty(clone.getFilePath())) {
                    needUploadFileCount++;
                    clone.setFileType(1);
                    allFile.add(clone);
                }
                List<FileInfoBean> list = answer.getImageAnswer();
                if (list != null && !list.isEmpty()) {
                    for (FileInfoBean b : list) {
                        if (b == null || TextUtils.isEmpty(b.getFilePath())) {
                            continue;
                        }
                        b.setFileType(1);
                        needUploadFileCount++;
                        allFile.add(b);
                    }
                }
            }
        }
        LogUtils.d("needUploadFileCount: " + needUploadFileCount);
        // Files with type 1 go to compressBitmap and type 2 to uploadFile, each reporting to
        // mOnHttpLoadingListener; the loops above set type 1 on each queued file. With nothing to
        // upload the paper is posted directly.
        if (needUploadFileCount > 0) {
            // 2.上传文件
            for (FileInfoBean b : allFile) {
                if (b.getFileType() == 1) {
                    FileManager.getInstance(mContext).compressBitmap(b, null, mOnHttpLoadingListener);
                } else if (b.getFileType() == 2) {
                    FileManager.getInstance(mContext).uploadFile(b, null, mOnHttpLoadingListener);
                }
            }
        } else {
            // 3.没有需要上传的文件时，直接提交试卷
            uploadPaper();
        }
    }

    /**
     * Builds one JSON object per question with its id and an answer array, in mQuestions order,
     * and posts the array with the paper id.
     */
    private void uploadPaper() {
        JSONArray jsonArrayQuestion = new JSONArray();
        // 1.遍历所有question
        for (Question question : mQuestions) {
            // "type": 0-选择题答案, 1-图片url, 2-语音url
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArrayAnswer = new JSONArray();
            jsonObject.put("question_id", question.getId());
            if (question.getType() != 3) {
                JSONObject object = new JSONObject();
                // Chosen keys are sorted in place, joined with commas and stripped of the last
                // comma, so taps of C then A send "A,C". No choice sends an empty value.
                if (question.getChooseAnswer() != null && !question.getChooseAnswer().isEmpty()) {
                    String answerRadio = "";
                    // 排序
                    Collections.sort(question.getChooseAnswer(), new Comparator<String>() {
                        @Override
                        public int compare(String s, String t1) {
                            return s.compareTo(t1);
                        }
                    });
                    for (String s : question.getChooseAnswer()) {
                        answerRadio = answerRadio + s + ",";
                    }
                    object.put("value", TextUtil.removeEndComma(answerRadio));
                } else {
                    object.put("value", "");
                }
                object.put("type", 0);
                jsonArrayAnswer.add(object);
            } else {
                // A recording is sent only if it has a non-empty file URL, with its duration in
                // "description"; a recording that only has a local path is left out.
                if (question.getAudioAnswer() != null && !TextUtils.isEmpty(question.getAudioAnswer().getFileUrl())) {
                    JSONObject object = new JSONObject();
                    object.put("type", 2);
                    object.put("value", question.getAudioAnswer().getFileUrl());
                    object.put("description", question.getAudioAnswer().getDuration());
                    jsonArrayAnswer.add(object);
                }
                if (question.getImageAnswer() != null && !question.getImageAnswer().isEmpty()) {
                    // Picture URLs are joined with commas, skipping pictures without a URL; the
                    // trailing comma check means at least one URL was found before an entry is
                    // added.
                    String url = "";
                    for (FileInfoBean picture : question.getImageAnswer()) {
                        if (!TextUtils.isEmpty(picture.getFileUrl())) {
                            url = url + picture.getFileUrl() + ",";
                        }
                    }
                    if (url.endsWith(",")) {
                        JSONObject object = new JSONObject();
                        object.put("type", 1);
                        object.put("value", TextUtil.removeEndComma(url));
                        jsonArrayAnswer.add(object);
                    }
                }
            }
            jsonObject.put("answer", jsonArrayAnswer);
            jsonArrayQuestion.add(jsonObject);
        }
        mPresenter.postOnlineTestAnswer(id, jsonArrayQuestion);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonConstant.REQUEST_CODE_CHOOSE_IMAGE) {
                // 图片选择结果回调
                List<String> selectUrls = Matisse.obtainPathResult(data);
                if (selectUrls != null && selectUrls.size() > 0) {
                    // A media-scan broadcast is sent for each chosen path.
                    for (String realPath : selectUrls) {
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(new File(realPath)));
                        sendBroadcast(intent);
                    }
                    List<FileInfoBean> photoList = new ArrayList<>();
                    for (String realPath : selectUrls) {
                        FileInfoBean bean = new FileInfoBean();
                        bean.setFilePath(realPath);
                        photoList.add(bean);
                    }
                    // The chosen paths are added to the picture view, then the view's full value
                    // is copied to the current question, so the stored answer always matches what
                    // is shown.
                    mFormPictureListView.addData(photoList);
                    mQuestions.get(mQuePosition).setImageAnswer(mFormPictureListView.getValue());
                    LogUtils.d(mQuestions.get(mQuePosition).getImageAnswer());
                }
            } else if (requestCode == REQUEST_CODE_ANSWER_SHEET && data != null) {
                // 答题卡返回
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Type 0 from the answer sheet means submit; any other type carries a
                    // zero-based position to show next.
                    int type = bundle.getInt("type");
                    if (type == 0) {
                        // 提交试卷
                        postUploadData();
                    } else {
                        // 跳转到指定题目
                        mQuePosition = bundle.getInt("position");
                        // The new position is rendered through the handler like every other
                        // question change.
                        mMyHandler.sendEmptyMessage(UPDATE_QUESTION);
                    }
                }
            }
        }
    }
}
