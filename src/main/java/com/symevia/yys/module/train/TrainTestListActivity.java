/*
 * Lists the test papers of a training item, passed in as a serializable list under "data"; the
 * screen makes no network query of its own. initData fills mData from the extras, sets up the
 * adapter and posts NOTIFY_ADAPTER. The handler then gives the adapter the list and shows the
 * empty state when the list is null or empty. The toolbar arrow, the back key and onBackPressed
 * all go through onBackClick. onBackClick reports RESULT_OK to the caller when the extras carry
 * "from" equal to "growPlan".
 */
package com.symevia.yys.module.train;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TestAdapter;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 实训考试列表页面
 */
public class TrainTestListActivity extends BaseMvpActivity<MissionPresenter> {

    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    private Bundle mBundle;
    private TestAdapter mAdapter;
    /**
     * Replaced by the list from the extras; it stays this empty list only when the intent has no
     * extras.
     */
    private List<TestPaperOV> mData = new ArrayList<>();

    //handler
    private final int NOTIFY_ADAPTER = 1;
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
                case NOTIFY_ADAPTER:
                    mAdapter.setData(mData);
                    // A null list, from a bundle without "data", also shows the empty state.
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
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString(TextUtil.formatTitle(3,
                mContext.getString(R.string.title_train_test)));

        mBundle = getIntent().getExtras();
        if (null != mBundle) {
            // An unchecked cast of whatever the caller stored under "data", such as
            // TrainDetailActivity's test_paper_list.
            mData = (List<TestPaperOV>) mBundle.getSerializable("data");
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        //initAdapter
        mAdapter = new TestAdapter(mContext, mData);
        mAdapter.setActivity(this);
        mAdapter.setFrom("missionTest");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left),
                HorizontalItemDecoration.TYPE.TEACHER_LIST));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        // Posted instead of applied directly, so the empty-state check runs after initData
        // returns, on the main looper.
        mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Refresh and load-more are off because the list comes only from the extras.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);

        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and returns true, so the default handling does not
            // finish the activity a second time.
            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick() {
        // The isEmpty check keeps a missing "from" from matching. The result is set only for
        // "growPlan"; other callers just see the activity finish with the default result.
        if (!TextUtils.isEmpty(mBundle.getString("from")) && mBundle.getString("from").equals("growPlan")) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
