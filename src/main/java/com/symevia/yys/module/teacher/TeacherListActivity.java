/*
 * Shows a paged list of teachers with pull-to-refresh and load-more, and opens the filter screen
 * from the filter row. getData asks ClassPresenter for a batch; page 0 first clears the shared
 * mData list, while load-more passes the last loaded item's order id as the cursor. Replies arrive
 * in onSuccess under code 3003 and are appended to mData. A message to MyHandler then pushes the
 * list into the adapter and toggles the empty view. setRefreshing ends whichever gesture, refresh
 * or load-more, is running.
 */
package com.symevia.yys.module.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TeacherAdapter;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.ClassPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.module.FakeSearch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 导师列表
 */

public class TeacherListActivity extends BaseMvpActivity<ClassPresenter> {

    private FakeSearch mSearch;
    private LinearLayout mLayoutFiltrate;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private CustomToolBar mCustomToolBar;

    private TeacherAdapter mAdapter;
    /**
     * Shared list: the adapter is built over it, getData clears it, onSuccess appends to it and
     * the handler hands it back to the adapter.
     */
    private List<TeacherOV> mData = new ArrayList<>();

    //handler msg (what)
    private final int NOTIFY_ADAPTER = 1;
    /**
     * Holds the activity only weakly, so a pending message does not keep a closed screen alive;
     * the handler skips its work once the reference is cleared.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected ClassPresenter createPresenter() {
        return new ClassPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_teacher;
    }

    @Override
    protected void initView() {
        super.initView();
        mSearch = findViewById(R.id.search);
        mLayoutFiltrate = findViewById(R.id.layout_filtrate);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
        mCustomToolBar = findViewById(R.id.customToolBar);
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString(TextUtil.formatTitle(5, getString(R.string.title_teacher)));
        mAdapter = new TeacherAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Initial load: page 0 clears the list and fetches the first batch.
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mLayoutFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that comes too soon after the previous one, so the filter screen
                // is not opened twice.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, TeacherFiltrateActivity.class);
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 0, discarding what is loaded.
                getData(0);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more uses the order id of the last loaded teacher as the cursor for the
                // next batch; with nothing loaded there is no cursor, so the load-more spinner is
                // closed at once.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getOrder_id());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getData(int page) {
        // Page 0 means a fresh load: old rows are dropped and the adapter is told right away, so
        // the list is empty while the request runs. Any other value is the order id cursor from
        // the load-more listener.
        if (page == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Only the last argument varies between calls; the other three are passed as fixed values.
        mPresenter.queryTeacherList(0, "0", 0, page);
    }

    @Override
    public void onSuccess(int code, Object obj) {
        super.onSuccess(code, obj);
        switch (code) {
            // Code 3003 is the teacher-list reply. A null or empty batch turns load-more off;
            // otherwise rows are appended and load-more stays on only for a batch of exactly 10,
            // e.g. 10 rows keep it enabled, 7 rows disable it.
            case 3003: {
                List<TeacherOV> list = (List<TeacherOV>) obj;
                if(list == null || list.isEmpty()){
                    mRefreshLayout.setEnableLoadMore(false);
                }else{
                    mData.addAll(list);
                    mRefreshLayout.setEnableLoadMore(list.size() == 10);
                }
                // The handler runs even after an empty batch, so a refresh that returns nothing
                // still shows the no-data layout.
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
            }
            break;
        }
    }

    @Override
    public void setRefreshing(boolean refresh) {
        super.setRefreshing(refresh);
        if (refresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    private class MyHandler extends Handler {

        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() == null) {
                return;
            }
            // Hands the current list to the adapter, then shows the no-data layout only when the
            // list has no rows.
            if (msg.what == NOTIFY_ADAPTER) {
                mAdapter.setData(mData);
                if (mData == null || mData.isEmpty()) {
                    mLayoutNoData.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNoData.setVisibility(View.GONE);
                }
            }
        }
    }

}
