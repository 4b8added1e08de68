/*
 * Lists the user's classes in a vertical list, paged by cursor through
 * MinePresenter.queryMineClass. The first load and each refresh clear mData and ask for cursor 0;
 * load-more passes the id of the last loaded item. Each code-1017 page is appended, and load-more
 * stays on only after a full page of 10. A Handler message then re-binds the adapter and toggles
 * the no-data layout.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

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

public class MineClassActivity extends BaseMvpActivity<MinePresenter> {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CustomToolBar mCustomToolBar;
    private MissionAdapter mAdapter;
    private LinearLayout mLayoutNoData;
    /**
     * Holds every page loaded since the last refresh; the adapter is given this same list
     * instance.
     */
    private List<JSONObject> mData = new ArrayList<>();
    private final int NOTIFY_ADAPTER = 1;
    private MyHandler mMyHandler = new MyHandler(this);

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
        mCustomToolBar.setTitleString(TextUtil.formatTitle(2, getString(R.string.title_class_done)));
        mAdapter = new MissionAdapter(mContext, mData);
        mAdapter.setActivity(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(0);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The last item's id is the cursor for the next page. With an empty list there is
                // no cursor, so the footer is only closed.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getIntValue("id"));
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * mid 0 means start over: the list is cleared and the adapter notified at once, so old rows
     * disappear before the new page arrives. Any other mid keeps the rows, and the next page is
     * appended to them.
     */
    private void getData(int mid) {
        if (mid == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }

        mPresenter.queryMineClass(mid);
    }

    @Override
    public void onSuccess(int code, Object value) {
        super.onSuccess(code, value);
        switch (code) {
            case 1017:
                // Example: a page of 10 keeps load-more on, while a page of 7, or an empty or null
                // page, turns it off as the last page. The handler message is sent in every case,
                // so the empty state is updated too.
                List<JSONObject> data = (List<JSONObject>) value;

                if (data != null && !data.isEmpty()) {
                    mData.addAll(data);
                    mRefreshLayout.setEnableLoadMore(data.size() == 10);
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                }
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                break;
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing) {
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
            // Skips the update once the weakly held activity has been collected. Otherwise it
            // re-binds the adapter to mData and shows the no-data layout only when the list is
            // empty.
            if (mReference.get() == null) {
                return;
            }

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
