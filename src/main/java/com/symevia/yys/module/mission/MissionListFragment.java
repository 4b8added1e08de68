/*
 * Shows one mission type as a pull-to-refresh list loaded in pages through MissionPresenter. A
 * refresh clears the list and queries with last id 0, while loading more queries with the id of
 * the last item held. Results arrive in onSuccess under request code 3001, where they are appended
 * and the list is redrawn through a Handler message. setStatus and setKeyword start a refresh only
 * when the value changes, which needs initView to have run first.
 */
package com.symevia.yys.module.mission;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MissionListFragment extends BaseMvpFragment<MissionPresenter>{
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private MissionAdapter mAdapter;
    /**
     * Query type read from the arguments in initData; defaults to 1 when absent.
     */
    private int mType;
    private List<JSONObject> mData = new ArrayList<>();
    private String mStatus = "0";
    private String mKeyword = "";
    /**
     * Message code that copies mData into the adapter and toggles the empty view.
     */
    private final int NOTIFY_ADAPTER = 1;
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected MissionPresenter createPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutNoData = rootView.findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        mType = getArguments().getInt("type",1);
        mStatus = "0";
        mAdapter = new MissionAdapter(getActivity(), mData);
        mAdapter.setActivity(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().
                getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The first load happens as soon as data is initialised, before any filter arrives from
        // the parent.
        getData(0);
    }

    public void setStatus(String status) {
        // status must be non-null; an equal value is ignored so repeated pushes from the parent do
        // not reload.
        if (!status.equals(mStatus)) {
            mStatus = status;
            // autoRefresh leads to the refresh listener, which calls getData(0) with the new
            // status.
            mRefreshLayout.autoRefresh();
        }
    }

    public void setKeyword(String keyword) {
        if (!keyword.equals(mKeyword)) {
            if (TextUtils.isEmpty(keyword)) {
                mKeyword = "";
            } else {
                mKeyword = keyword;
            }
            mRefreshLayout.autoRefresh();
        }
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
                if (!mData.isEmpty()) {
                    // The id of the last loaded item is the cursor for the next page; with an
                    // empty list there is nothing to page from, so loading just ends.
                    getData(mData.get(mData.size() - 1).getIntValue("id"));
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getData(int lastID) {
        // Zero marks a fresh load: existing rows are dropped and the adapter notified before the
        // query, so stale rows never show beside new results.
        if (lastID == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.queryMission(mType,mStatus,mKeyword,lastID);
    }

    @Override
    public void onSuccess(int reqCode, Object object) {
        super.onSuccess(reqCode, object);
        if (reqCode == 3001) {
            List<JSONObject> newData = (List<JSONObject>) object;
            if (newData!= null && !newData.isEmpty()) {
                mData.addAll(newData);
                // A page of exactly 10 items may have more behind it, so load-more stays on; a
                // shorter or empty page turns it off.
                mRefreshLayout.setEnableLoadMore(newData.size() == 10 ? true : false);
            } else {
               //无数据
                mRefreshLayout.setEnableLoadMore(false);
            }
            // Sent even for empty results so that the no-data layout is shown.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        super.setRefreshing(isRefreshing);
        // true ends the pull-down refresh indicator and false ends the load-more indicator.
        if (isRefreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    public List<JSONObject> getData() {
        return mData;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_list;
    }

    /**
     * 自定义Handler
     */
    private class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Returns without touching views once the referenced fragment has been collected.
            if (mReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    // Hands the same list object to the adapter and shows the no-data layout only
                    // when it is empty.
                    mAdapter.setData(mData);
                    if (mData == null || mData.isEmpty()) {
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutNoData.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
