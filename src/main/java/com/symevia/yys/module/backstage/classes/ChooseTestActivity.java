/*
 * Lists TestPaperOV items page by page through MinePresenter and hands the tapped one back to the
 * caller as the activity result. mData is the single list shared by the adapter, the refresh
 * listeners and the reply handler. getData(0) empties it for a fresh load, and load-more asks for
 * entries after the last loaded id. onSuccess appends each page and hands the redraw to MyHandler,
 * which also toggles the no-data view. A row tap selects only that row; the activity then returns
 * it under "testPaper" and closes.
 */
package com.symevia.yys.module.backstage.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.widgets.CustomToolBar;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseTestActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    private MyAdapter mAdapter; // 适配器

    /**
     * Shared with the adapter as its own list, so any change here appears after the adapter is
     * notified.
     */
    private List<TestPaperOV> mData = new ArrayList<>(); // 接口数据
    /**
     * Message code that MyHandler answers by rebinding.
     */
    private final int NOTIFY_ADAPTER = 1;    // 刷新adapter
    /**
     * Bound to the Looper of the thread constructing the activity; keeps the activity only weakly.
     */
    private MyHandler mMyHandler = new MyHandler(this);// 主线程handler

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
        mCustomToolBar.setTitleString("选择自测");
        mAdapter = new MyAdapter(mContext, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // First page, loaded from scratch.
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
                // The cursor for the next page is the last row's id. With 10 rows whose last id is
                // 42, the call is getData(42). An empty list has no cursor, so the load-more
                // indicator is closed without a request.
                if (!mData.isEmpty())
                    getData(mData.get(mData.size() - 1).getId());
                else
                    mRefreshLayout.finishLoadMore();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int viewId) {
                // The adapter's row click always reports 25, so any tap returns a result.
                if (viewId == 25) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returned under the "testPaper" key; the cast needs TestPaperOV to be
                    // Serializable.
                    bundle.putSerializable("testPaper", (Serializable) mData.get(position));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 获取数据，fromId 为 0 时重新加载
     */
    private void getData(int fromId) {
        // A fresh load drops the old rows and notifies the adapter immediately, so it does not
        // keep showing stale positions while the request runs.
        if (fromId == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The answer is delivered to onSuccess.
        mPresenter.queryMyTest(fromId);
    }

    @Override
    public void onSuccess(int dataModule, Object data) {
        super.onSuccess(dataModule, data);
        // Replies tagged 1034 are treated as test pages; any other tag gets only the superclass
        // handling.
        if (dataModule == 1034) {
            List<TestPaperOV> list = (List<TestPaperOV>) data;
            if (list == null || list.isEmpty()) {
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mData.addAll(list);
                // Load-more stays on only after a page of exactly 10: 10 rows means another
                // request may follow, while 4 rows ends paging. A null or empty page also ends it
                // and adds nothing.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            }
            // The list change is shown via MyHandler instead of directly here.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    /**
     * The presenter calls this after each reply, success or error: true ends pull-to-refresh, false
     * ends load-more.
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

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_list;
    }


    public class MyAdapter extends MultiItemTypeAdapter<TestPaperOV> {

        public MyAdapter(Context context, List<TestPaperOV> data) {
            super(context, data);

            // One catch-all delegate, so every row uses item_popup_choose.
            addItemViewDelegate(new itemDelegate());
        }

        class itemDelegate implements ItemViewDelegate<TestPaperOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_popup_choose;
            }

            @Override
            public boolean isForViewType(TestPaperOV item, int position) {
                return true;
            }

            @Override
            public void convert(final IViewHolder holder, final TestPaperOV item, final int position) {
                holder.setText(R.id.tv_title, mData.get(position).getTitle());
                holder.setVisible(R.id.iv_sel, item.isSel()); // 是否选中
                // Keeps at most one row selected. If row 1 is selected and row 3 is tapped, row 1
                // is cleared and row 3 flips. Tapping the selected row flips it off, and the
                // listener still fires.
                holder.setOnClickListener(R.id.layout_spanner, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < mData.size(); i++) {
                            if (i != position && mData.get(i).isSel()) {
                                mData.get(i).setSel(false);
                            }
                        }
                        item.setSel(!item.isSel());
                        notifyDataSetChanged();

                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, 25);
                        }
                    }
                });
            }
        }
    }

    /**
     * 主线程handler
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Does nothing if the activity has already been collected.
            if (mReference.get() == null) return;

            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    mAdapter.setData(mData);
                    // The no-data layout is shown whenever mData is empty after a reply, such as a
                    // reload that returns nothing.
                    if (mData == null || mData.isEmpty()) {
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutNoData.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    }
}
