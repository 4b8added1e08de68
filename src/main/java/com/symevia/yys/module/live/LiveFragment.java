/*
 * Shows one list of live entries in a two-column staggered grid, in the mode set by the "type"
 * argument from its host. getData asks LivePresenter for a batch. onSuccess appends the result to
 * mData and posts a message, and MyHandler then hands mData to the adapter and switches the empty
 * view. Pull-to-refresh restarts from 0, load-more continues from the last entry's id, and tapping
 * a recording sends a detail query whose success opens the player screen. initListener uses the
 * mAdapter that initData creates, so initData must run first.
 */
package com.symevia.yys.module.live;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.LiveAdapter;
import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.LivePresenter;
import com.symevia.yys.widgets.StaggeredDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseMvpFragment<LivePresenter> {

    private ConstraintLayout mLayout;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    private LiveAdapter mAdapter;
    /**
     * Every loaded entry in display order. Only getData(0) clears it, and onSuccess appends to it.
     */
    private List<LiveOV> mData = new ArrayList<>();


    /**
     * Copied from the "type" argument and passed to the adapter and to every queryLive call.
     */
    private int mType;

    /**
     * The what code of the only message MyHandler acts on.
     */
    private final int NOTIFY_ADAPTER = 1;

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void initView(View baseView) {
        mLayout = baseView.findViewById(R.id.layout);
        mRefreshLayout = baseView.findViewById(R.id.refreshLayout);
        mRecyclerView = baseView.findViewById(R.id.recyclerView);
        mLayoutNoData = baseView.findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();

        // getArguments() is null when the host set no arguments, so this fragment needs a Bundle;
        // a missing "type" key reads as 0.
        mType = getArguments().getInt("type", 0);

        mAdapter = new LiveAdapter(mContext, mData);

        mAdapter.setType(mType);
        mAdapter.setActivity(getActivity());

        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        StaggeredDividerItemDecoration mItemDecoration = new StaggeredDividerItemDecoration(getContext(), 10.0f, 2);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The first load starts at 0, which also clears the list.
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
                // Load-more sends the id of the last shown entry as the starting point; for
                // example, if the last id is 57, it calls getData(57). With no entries there is
                // nothing to continue from, so the footer is closed at once.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int op) {
                // 31: play the recorded live video
                if (op == 31) {
                 if (!checkIsFloat()) {
                        return;
                    }

                    CommonConstant.videoTitle = mData.get(position).getVideo_title();

                    // The title is stored in CommonConstant before the query, because the intent
                    // opened on the 3034 result carries no extras.
                    mPresenter.queryRecordDetail(mData.get(position).getVideo_id());
                }
            }
        });
    }

    /**
     * position reaches queryLive as the starting point: 0 for a fresh load, otherwise the id of
     * the last entry. notifyDataSetChanged right after the clear keeps the adapter from showing
     * rows that mData no longer holds while the query runs.
     */
    private void getData(int position) {
        //当position为0时，说明在下拉刷新，此时清空历史缓存
        if (position == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }

        mPresenter.queryLive(mType, position);
    }

    @Override
    public void onSuccess(int operate, Object data) {
        super.onSuccess(operate, data);
        // 3033 is the live-list result. A null or empty batch turns load-more off. A batch of
        // exactly 10 keeps it on, and any shorter batch turns it off; for example, 7 items are
        // appended and paging stops.
        if (operate == 3033) {
            List<LiveOV> list = (List<LiveOV>) data;

            if (list == null || list.isEmpty()) {
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mData.addAll(list);
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            }
            // The view update is posted in both branches, so an empty result also refreshes the
            // no-data view.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        } else if (operate == 3034) {
            // 3034 is the record-detail result. It starts the player screen from mContext with no
            // extras.
            Intent intent = new Intent(mContext, AliyunPlayerSkinActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * true closes the pull-to-refresh header, and false closes the load-more footer.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Built with Handler's no-argument constructor, so messages run on the looper of the thread
     * that creates the fragment. The weak reference lets it skip the work once the fragment has
     * been collected.
     */
    private class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LiveFragment mFragment = (LiveFragment) mReference.get();
            if (mFragment == null) {
                return;
            }

            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    mAdapter.setData(mData);

                    // The no-data view shows whenever nothing is loaded, including after a refresh
                    // that returns nothing.
                    if (mData == null || mData.isEmpty()) {
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutNoData.setVisibility(View.GONE);

                    }

                    break;


            }
        }

    }

    /**
     * Set by a field initializer, so it exists before initData or any callback can post to it.
     */
    private MyHandler mMyHandler = new MyHandler(LiveFragment.this);

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_live;
    }
}
