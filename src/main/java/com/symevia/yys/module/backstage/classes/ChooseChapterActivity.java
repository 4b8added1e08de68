/*
 * Shows a paged list of ChapterOV items fetched through MinePresenter and returns the one the user
 * taps to the calling activity. initData builds the adapter over the shared mData list and
 * requests the first page. Pull-to-refresh starts again from id 0, while load-more passes the id
 * of the last loaded item. Replies arrive in onSuccess, which appends to mData and posts a message
 * so MyHandler rebinds the adapter and shows or hides the empty view. A row tap marks that item as
 * the only selected one; the activity then puts it in the result Intent under "chapter" and
 * finishes.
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
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.widgets.CustomToolBar;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseChapterActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    private MyAdapter mAdapter; // 适配器

    /**
     * Backs the adapter directly: the adapter is built over this same list, so clearing or
     * appending here changes what it shows once it is notified.
     */
    private List<ChapterOV> mData = new ArrayList<>(); // 接口数据
    /**
     * The only message code MyHandler reacts to.
     */
    private final int NOTIFY_ADAPTER = 1;    // 刷新adapter
    /**
     * Created while the activity is constructed, so it posts to that thread's Looper; it holds the
     * activity only through a WeakReference.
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
        mCustomToolBar.setTitleString("选择课件");
        mAdapter = new MyAdapter(mContext, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

        // Id 0 means a fresh load; see getData.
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
                // Load-more pages by id, using the id of the last loaded item as the cursor. For
                // example, if the last row has id 57, the next request is getData(57). With
                // nothing loaded there is no cursor, so the spinner is simply stopped.
                if (!mData.isEmpty())
                    getData(mData.get(mData.size() - 1).getId());
                else
                    mRefreshLayout.finishLoadMore();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int viewId) {
                // 25 is the view id that the row click handler in MyAdapter always passes, so
                // every row tap lands here.
                if (viewId == 25) { // 选中
                    // Copies the chapter's own id into course_id before the object is sent back.
                    mData.get(position).setCourse_id(mData.get(position).getId());

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the result from the "chapter" extra; the cast relies on
                    // ChapterOV being Serializable.
                    bundle.putSerializable("chapter", (Serializable) mData.get(position));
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
        // Clearing first keeps a reload from appending to the old rows. The adapter is told at
        // once so it does not bind positions that no longer exist.
        if (fromId == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The reply comes back through onSuccess.
        mPresenter.queryMyClassLibrary(fromId);
    }

    @Override
    public void onSuccess(int dataModule, Object data) {
        super.onSuccess(dataModule, data);
        // Only replies tagged 1033 are taken as chapter pages; other tags get just the superclass
        // handling.
        if (dataModule == 1033) {
            List<ChapterOV> list = (List<ChapterOV>) data;
            if (list == null || list.isEmpty()) {
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mData.addAll(list);
                // A full page of 10 keeps load-more on and anything shorter turns it off, so a
                // page of 10 allows another request and a page of 7 does not. An empty or null
                // page also turns it off and leaves mData unchanged.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            }
            // Rebinding and the empty-view check go through MyHandler rather than being done
            // inline.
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


    public class MyAdapter extends MultiItemTypeAdapter<ChapterOV> {

        public MyAdapter(Context context, List<ChapterOV> data) {
            super(context, data);

            // A single delegate accepts every item, so all rows use the same layout.
            addItemViewDelegate(new itemDelegate());
        }

        class itemDelegate implements ItemViewDelegate<ChapterOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_popup_choose;
            }

            @Override
            public boolean isForViewType(ChapterOV item, int position) {
                return true;
            }

            @Override
            public void convert(final IViewHolder holder, final ChapterOV item, final int position) {
                holder.setText(R.id.tv_title, mData.get(position).getWare_name());
                holder.setVisible(R.id.iv_sel, item.isSel()); // 是否选中
                // Single selection: tapping row 5 while row 2 is selected clears row 2 and toggles
                // row 5. A tap on the row that is already selected toggles it off, but the
                // listener is still called.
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
            // Skips the update once the activity has been garbage collected.
            if (mReference.get() == null) return;

            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    mAdapter.setData(mData);
                    // Shows the no-data layout when the list is still empty after a reply, for
                    // example when the first page comes back empty.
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
