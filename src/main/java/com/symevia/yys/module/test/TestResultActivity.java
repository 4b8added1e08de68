/*
 * Shows the outcome of one test: score, accuracy, rank, and whether a retake is allowed. initData
 * reads the paper id from the extras and queries the answers. The 3012 result is stored in bean,
 * and the handler then calls updateData to fill the views. The two button handlers read bean and
 * forward the same extras bundle. examination_type decides whether they open the online screen or
 * the courseware screen.
 */
package com.symevia.yys.module.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symevia.yys.R;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.lang.ref.WeakReference;

/**
 * 考试结果页面
 */
public class TestResultActivity extends BaseMvpActivity<MissionPresenter> {

    private CustomToolBar mCustomToolBar;
    private TextView mTvScore;
    private TextView mTvUnitScore;
    private TextView mTvPercent;
    private TextView mTvRank;
    private Button mBtnCheckPaper;
    private Button mBtnAgain;

    private Bundle mBundle;
    /**
     * Read from the "id" extra; the same bundle is forwarded later, so the next screens read the
     * id themselves.
     */
    private int id;
    /**
     * Null until the 3012 result arrives; updateData and both button handlers read it.
     */
    private TestPaperOV bean;

    //handler
    private final int UPDATE_DATA = 1;
    /**
     * Lets onSuccess defer the view updates to handleMessage on the looper this activity was built
     * on.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            this.mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the activity has been collected.
            if (mReference.get() == null)
                return;
            switch (msg.what) {
                case UPDATE_DATA:
                    updateData();
                    break;
            }
        }
    }

    @Override
    protected MissionPresenter createPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_test_result;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTvScore = findViewById(R.id.tv_score);
        mTvUnitScore = findViewById(R.id.tv_unit_score);
        mTvPercent = findViewById(R.id.tv_percent);
        mTvRank = findViewById(R.id.tv_rank);
        mBtnCheckPaper = findViewById(R.id.btn_check_paper);
        mBtnAgain = findViewById(R.id.btn_again);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (null != mBundle) {
            id = mBundle.getInt("id");
            // The query runs only when extras exist; without extras the screen shows a toast and
            // asks to finish.
            mPresenter.queryTestAnswer(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        // The toolbar title is set whether or not extras were found.
        mCustomToolBar.setTitleString(TextUtil.formatTitle(3,
                mContext.getString(R.string.title_test_result)));
    }

    @Override
    public void onSuccess(int method, Object obj) {
        super.onSuccess(method, obj);
        switch (method) {
            case 3012:
                // bean is stored before the message is posted, so updateData reads the new result.
                bean = (TestPaperOV) obj;
                mMyHandler.sendEmptyMessage(UPDATE_DATA);
                break;
        }
    }

    private void updateData() {
        // The retake button appears only when is_reexam is 1.
        mBtnAgain.setVisibility(bean.getIs_reexam() == 1 ? View.VISIBLE : View.GONE);
        mTvRank.setText(TextUtil.getText(bean.getRank(), "暂无"));
        mTvPercent.setText(TextUtil.getText(bean.getAccuracy(), "暂无"));

        // Status 2 means marking is still in progress: the score label shows a pending text and
        // the unit label is hidden; otherwise get_scores is shown as a number.
        if (bean.getTest_status() == 2) {
            //正在批阅
            mTvUnitScore.setVisibility(View.GONE);
            mTvScore.setText("批阅中");
        } else {
            mTvUnitScore.setVisibility(View.VISIBLE);
            mTvScore.setText(String.valueOf(bean.getGet_scores()));
        }
    }

    /**
     * checkPaper and testAgain read bean, so they do nothing until the 3012 result has arrived.
     */
    public void checkPaper(View view) {
        if (bean == null) {
            return;
        }
        Intent intent;
        // examination_type 2 opens the courseware answer screen; every other value opens
        // OnlineTestAnswerDetailActivity, which reads the "id" extra from the forwarded bundle.
        if (bean.getExamination_type() != 2) {
            intent = new Intent(mContext, OnlineTestAnswerDetailActivity.class);
        } else {
            intent = new Intent(mContext, CoursewareTestAnswerDetailActivity.class);
        }
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    public void testAgain(View view) {
        if (bean == null) {
            return;
        }
        // Nothing happens unless checkIsFloat returns true.
        if (checkIsFloat()) {
            Intent intent;
            if (bean.getExamination_type() != 2) {
                intent = new Intent(mContext, OnlineTestDetailActivity.class);
                // Only the online path adds "canAgain". This writes into mBundle itself, so a
                // later checkPaper would forward it too.
                mBundle.putInt("canAgain", bean.getIs_reexam());
            } else {
                intent = new Intent(mContext, CoursewareTestDetailActivity.class);
            }
            intent.putExtras(mBundle);
            startActivity(intent);
            // This screen closes after it starts the retake, so backing out of the new test does
            // not return to the old result.
            finish();
        }
    }
}
