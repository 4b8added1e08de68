/*
 * Shows one keyword's share search results as a paged ShareOV list fetched through
 * SearchPresenter.querySearchShare, with pull-to-refresh and cursor-based load-more. Each page
 * lands in onSuccess, is appended to mData, and a handler message then refreshes the adapter and
 * the empty-state layout. The adapter is given REQUEST_CODE_SHARE_DETAIL, and an OK reply carrying
 * a position and a ShareOV replaces that item in place and redraws only its row. The host activity
 * calls setKeyword to trigger a refresh when the shared keyword changes.
 */
package com.symevia.yys.module.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.HomeShareAdapter;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.SearchPresenter;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareSearchFragment extends BaseMvpFragment<SearchPresenter> {

    private ConstraintLayout mLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    /**
     * Backing list given to the adapter: each page is appended to it, a refresh clears it, and
     * notifyOne replaces entries by position.
     */
    private List<ShareOV> mData = new ArrayList<>();
    private HomeShareAdapter mAdapter;
    private String mKeyword = "";
    private final int NOTIFY_ADAPTER = 0x1;
    /**
     * Bound to the looper of the thread that constructs the fragment; onSuccess posts to it so the
     * adapter and the empty-state view are updated there.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Skips the update once the fragment has been garbage-collected.
            if (mReference.get() == null) {
                return;
            }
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

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected void initView(@NonNull View view) {
        mLayout = view.findViewById(R.id.layout);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLayoutNoData = view.findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        mRecyclerView.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        // The request code handed to the adapter is the one onActivityResult matches on, so the
        // two must stay equal.
        mAdapter = new HomeShareAdapter(getContext(), mData, REQUEST_CODE_SHARE_DETAIL);
        mAdapter.setActivity(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Remembers the startup keyword so that setKeyword with the same value does not reload.
        mKeyword = CommonConstant.keywordString;
        getData(0);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_list;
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
                // Paging uses the last item's id as the cursor; an empty list has none, so the
                // footer is stopped at once.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Called by SearchResultActivity when its pager scrolls to this page. autoRefresh goes through
     * the refresh listener and so reaches getData(0). When the keyword differs, initView must
     * already have run.
     */
    public void setKeyword() {
        if (!CommonConstant.keywordString.equals(mKeyword)) {
            mKeyword = CommonConstant.keywordString;
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * id 0 clears old results before loading the first page; any other id pages after that item.
     * The query always takes the current shared keyword.
     */
    private void getData(int id) {
        if (id == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.querySearchShare(id, CommonConstant.keywordString);
    }

    @Override
    public void onSuccess(int what, Object object) {
        super.onSuccess(what, object);
        // what 3029 carries one page of results as a List<ShareOV>.
        if (what == 3029) {
            List<ShareOV> data = (List<ShareOV>) object;
            if (data == null || data.isEmpty()) {
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mData.addAll(data);
                // A full page of 10 keeps load-more enabled; a shorter page, for example 4 items,
                // disables it, as does an empty or null page.
                mRefreshLayout.setEnableLoadMore(data.size() == 10);
            }
            // Sent for empty pages too, so that the empty-state layout appears.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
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

    public static final int REQUEST_CODE_SHARE_DETAIL = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only OK replies to REQUEST_CODE_SHARE_DETAIL that carry data
        // are applied.
        if (resultCode == -1) {
            if (requestCode == REQUEST_CODE_SHARE_DETAIL) {
                if (data != null) {
                    // The extras must carry the item's list position under "position" (default 0)
                    // and the updated ShareOV under "data".
                    notifyOne(data.getExtras().getInt("position", 0), (ShareOV) data.getExtras().getSerializable("data"));
                }
            }
        }
    }

    /**
     * position must be a valid index into mData, or get and set throw IndexOutOfBoundsException.
     * The log records the old item's thumbs status before it is replaced. The row redraw is posted
     * to the UI thread and is skipped when the fragment has no activity.
     */
    public void notifyOne(int position, ShareOV shareOV) {
        LogUtils.d(mData.get(position).getThumbs_status());
        mData.set(position, shareOV);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(position);
                }
            });
        }
    }
}
