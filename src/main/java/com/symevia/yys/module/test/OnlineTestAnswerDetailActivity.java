/*
 * Shows the answered questions of one test paper, with three tabs that filter them: all, answered
 * right and answered wrong. initData reads the paper id from the intent extras, builds the tabs
 * and the list, and asks the presenter for the answers. onSuccess with code 3012 splits the
 * returned questions into a right list and a wrong list and numbers them. Both that callback and
 * each tab change post NOTIFY_ADAPTER to the handler. The handler picks the list that matches the
 * current type, gives it to the adapter and toggles the empty-state layout. The type field is the
 * state the tab listener and the handler share, so the handler shows the filter of the tab
 * selected last.
 */
package com.symevia.yys.module.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.AnswerDetailAdapter;
import com.symevia.yys.bean.QuestionContentOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.manager.ButtonAudioManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷解析页面
 */
public class OnlineTestAnswerDetailActivity extends BaseMvpActivity<MissionPresenter> {

    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mLayoutNoData;

    private Bundle mBundle;
    /**
     * Paper id from the "id" extra, passed to queryTestAnswer; Bundle.getInt gives 0 when a
     * non-null bundle lacks that key.
     */
    private int id;
    private TestPaperOV bean;
    /**
     * Set by the tab listener and read by the handler; any value other than 0 or 1 selects the
     * wrong-answer list.
     */
    private int type;   //0 === 全部
    // 1 === 回答正确
    // 2 === 回答错误
    private List<QuestionContentOV> mAll = new ArrayList<>();
    /**
     * Filled only in onSuccess with the same question objects held in mAll, so the three lists
     * share elements.
     */
    private List<QuestionContentOV> mRight = new ArrayList<>();
    private List<QuestionContentOV> mWrong = new ArrayList<>();

    private AnswerDetailAdapter mAdapter;
    /**
     * Holds whichever of mAll, mRight or mWrong was last given to the adapter; it is reassigned to
     * one of them, never filled itself.
     */
    private List<QuestionContentOV> mData = new ArrayList<>();

    //handler
    private final int NOTIFY_ADAPTER = 1;
    private final int IS_PLAYING = 2;
    private final int STOP_PLAYING = 3;
    /**
     * Created while the activity is constructed, so it binds to that thread's looper and runs
     * handleMessage there, where views may be touched.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    /**
     * As an inner class it reads the activity's fields (type, the lists, the adapter) directly;
     * the weak reference serves only as the early-exit check.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            this.mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the activity has been collected.
            if (mReference.get() == null)
                return;
            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    // Example: after the second tab is tapped, type is 1, so mRight is shown.
                    if (type == 0) {
                        mData = mAll;
                    } else if (type == 1) {
                        mData = mRight;
                    } else {
                        mData = mWrong;
                    }
                    mAdapter.setData(mData);

                    // The empty-state layout shows when the chosen list is null or empty, for
                    // example on the wrong tab when every answer was right.
                    if (mData != null && !mData.isEmpty()) {
                        mLayoutNoData.setVisibility(View.GONE);
                    } else {
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    }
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
        return R.layout.activity_answer_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        mTabLayout = findViewById(R.id.tab_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mLayoutNoData = findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        mActivity = this;
        mBundle = getIntent().getExtras();
        if (null != mBundle) {
            id = mBundle.getInt("id");
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        // Tab order must match the position checks in the tab listener: 0 is all, 1 is right, 2 is
        // wrong.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.title_all));
        titles.add(getString(R.string.title_answer_right));
        titles.add(getString(R.string.title_answer_wrong));
        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
        }
        // Starts on the "all" filter, which matches the first tab that TabLayout selects when it
        // is added.
        type = 0;

        // Pull-to-refresh and load-more are both off; the list comes from the single query below.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        mAdapter = new AnswerDetailAdapter(this, mContext, mAll);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

        // The result comes back through onSuccess with method code 3012.
        mPresenter.queryTestAnswer(id);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps tab position to type; any position above 1 becomes 2.
                if (tab.getPosition() == 0) {
                    type = 0;
                } else if (tab.getPosition() == 1) {
                    type = 1;
                } else {
                    type = 2;
                }
                // Goes through the same handler path that onSuccess uses.
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onSuccess(int method, Object obj) {
        super.onSuccess(method, obj);
        switch (method) {
            case 3012:
                bean = (TestPaperOV) obj;
                // mAll becomes the paper's own list, the same list object the split loop below
                // reads.
                mAll = bean.getQuestion_content();
                // Clearing first keeps a repeated result from duplicating entries in the filtered
                // lists.
                mRight.clear();
                mWrong.clear();
                if (bean != null && bean.getQuestion_content() != null && !bean.getQuestion_content().isEmpty()) {
                    for (int i = 0; i < bean.getQuestion_content().size(); i++) {
                        QuestionContentOV ov = bean.getQuestion_content().get(i);
                        // Only answer_type 1 counts as right; every other value goes to mWrong.
                        if (ov.getAnswer_type() == 1) {
                            mRight.add(ov);
                        } else {
                            mWrong.add(ov);
                        }
                        // serialNum is the 1-based position in the full paper, so the filtered
                        // tabs keep the original numbers: if the first wrong answer is the fourth
                        // question, it shows 4 on the wrong tab.
                        ov.setSerialNum(i + 1);
                    }
                }
                // Redraws with whichever tab is current.
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback on the ButtonAudioManager instance when the screen is destroyed, so audio
        // started here does not go on after leaving.
        ButtonAudioManager.getInstance(mContext).stopPlay();
    }
}
