/*
 * Shows the class ranking as a plain vertical list, reloaded whole each time: there is no paging.
 * A spinner offers four time ranges (day, week, month, all), and getData clears the list and asks
 * the presenter for the ranking using the spinner's current value. onSuccess appends the result
 * for its request code and hands off to MyHandler, which gives mData to the adapter and shows the
 * empty-state layout when nothing came back.
 */
package com.symevia.yys.module.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.NormalClassAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.OtherPresenter;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.SpinnerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 班级排行榜列表
 */
public class RankClassFragment extends BaseMvpFragment<OtherPresenter> {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private SpinnerView mSpinnerType;

    /**
     * Shared with the adapter; emptied at the start of every load.
     */
    private List<ClassOV> mData = new ArrayList<>();
    private NormalClassAdapter mAdapter;
    private final int NOTIFY_ADAPTER = 1;
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected OtherPresenter createPresenter() {
        return new OtherPresenter(getActivity(), this);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutNoData = rootView.findViewById(R.id.layout_no_data);
        mSpinnerType = rootView.findViewById(R.id.spinner_type);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new NormalClassAdapter(getActivity(), mData);
        // The adapter is switched to its class-ranking row layout before it is attached.
        mAdapter.setViewStyle(NormalClassAdapter.ViewStyle.RANK_CLASS);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        JSONObject json = new JSONObject();
        JSONArray data = new JSONArray();
        data.add(getString(R.string.title_rank_date_type_day));
        data.add(getString(R.string.title_rank_date_type_week));
        data.add(getString(R.string.title_rank_date_type_mounth));
        data.add(getString(R.string.title_all));
        // The spinner receives its four choices as a JSON array under "content", in the order day,
        // week, month, all.
        json.put("content", data);
        mSpinnerType.setData(json);

        // Loads the ranking for the spinner's initial value.
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The ranking always arrives as one full list, so load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        mSpinnerType.setOnItemClickListener(new com.symevia.yys.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int view, int position) {
                // Only spinner callbacks with position 1 reload the list; every other position is
                // ignored.
                if (position == 1) {
                    getData();
                }
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // The spinner's current value selects the ranking period.
        mPresenter.queryRankList(mSpinnerType.getValue(), true);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        super.onSuccess(requestCode, obj);
        // Only request code 1022 is handled; an empty or null result still posts the message so
        // the empty-state layout appears.
        if (requestCode == 1022) {
            List<ClassOV> list = (List<ClassOV>) obj;
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
            }
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        super.setRefreshing(isRefreshing);
        // True ends the pull-to-refresh animation and false ends load-more, which stays disabled
        // here.
        if (isRefreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    private class MyHandler extends Handler {

        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            this.mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the fragment reference is no longer set.
            if (mReference.get() != null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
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
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_rank_class;
    }
}
