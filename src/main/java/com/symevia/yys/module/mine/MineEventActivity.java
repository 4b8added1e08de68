/*
 * Shows a paged list of the user's events in a pull-to-refresh list. A refresh clears the list and
 * asks the presenter for the first page with id 0. Load-more passes the id of the last loaded item
 * as a cursor instead. Results arrive in onSuccess, are appended to the shared mData list, and a
 * handler message then hands that list to the adapter and toggles the empty-state layout.
 * setRefreshing closes whichever loading indicator is active.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.MissionAdapter;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MineEventActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private MissionAdapter mAdapter;

    /**
     * Shared by the adapter, the load-more cursor and onSuccess; it is cleared only when getData
     * receives id 0.
     */
    private List<JSONObject> mData = new ArrayList<>();
    private final int NOTIFY_ADAPTER = 1;

    /**
     * The no-argument Handler constructor ties messages to the looper of the thread that builds
     * the activity.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {

        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the activity has been garbage-collected.
            if (mReference.get() == null) {
                return;
            }

            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    // Passes the same mData list to the adapter, then shows the no-data layout
                    // only when that list is empty.
                    mAdapter.setData(mData);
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
    protected int attachLayoutRes() {
        return R.layout.activity_list;
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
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

        mCustomToolBar.setTitleString(TextUtil.formatTitle(4, getString(R.string.title_mine_event)));

        mAdapter = new MissionAdapter(mContext, mData);
        mAdapter.setActivity(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources()
                .getDimensionPixelSize(R.dimen.normal_margin_left),
                HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The first load uses cursor 0, which also resets the list.
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(0);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no items there is no cursor to page from, so the load-more indicator is
                // closed at once.
                if (!mData.isEmpty()) {
                    // For example, if the last loaded item has id 57, the next request is
                    // queryMineEvent(57).
                    int id = mData.get(mData.size() - 1).getIntValue("id");
                    getData(id);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getData(int id) {
        // Id 0 marks a fresh first page. Old rows are cleared and the adapter notified before the
        // request, so the appended results do not mix with stale items.
        if (id == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.queryMineEvent(id);
    }

    @Override
    public void onSuccess(int action, Object result) {
        super.onSuccess(action, result);
        // 1013: result of queryMineEvent
        if (action == 1013) {
            List<JSONObject> list = (List<JSONObject>) result;
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // Load-more stays enabled only after a full page of 10. A reply of 7 items is
                // treated as the last page.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            // The adapter and empty-state view are updated from the handler, not directly here.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // True finishes the pull-to-refresh animation; false finishes the load-more footer.
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

}
