/*
 * Shows one keyword's class search results as a paged list with pull-to-refresh and load-more.
 * Requests go through SearchPresenter.querySearchClass with the shared
 * CommonConstant.keywordString. getData(0) clears the list and fetches the first page, while
 * load-more passes the id of the last loaded item as the cursor. Results arrive in onSuccess and
 * are appended to mData, then a handler message pushes mData into the adapter and toggles the
 * empty-state layout. setKeyword is called from the host activity and reloads only when the shared
 * keyword has changed since the last load.
 */
package com.symevia.yys.module.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.NormalClassAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.SearchPresenter;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassSearchFragment extends BaseMvpFragment<SearchPresenter> {

    private ConstraintLayout mLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    /**
     * Shared backing list: the adapter is built over it, each page is appended to it, and a
     * refresh clears it.
     */
    private List<ClassOV> mData = new ArrayList<>();
    private NormalClassAdapter mAdapter;
    /**
     * Keyword used for the last load; setKeyword compares it with CommonConstant.keywordString to
     * decide whether to reload.
     */
    private String mKeyword = "";
    private final int NOTIFY_ADAPTER = 0x1;
    /**
     * Created during field initialization, so the handler is bound to the looper of the thread
     * that constructs the fragment; onSuccess posts to it so adapter and view updates run there.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Drops the message once the fragment has been garbage-collected.
            if (mReference.get() == null) {
                return;
            }
            if (msg.what == NOTIFY_ADAPTER) {
                mAdapter.setData(mData);
                // The empty-state layout is shown whenever no items remain after the update, for
                // example when a first page comes back empty.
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
        mAdapter = new NormalClassAdapter(getActivity(), mData);
        mAdapter.setViewStyle(NormalClassAdapter.ViewStyle.HAVE_BACKGROUND);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_DETAIL_CLASS));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Records the keyword loaded at startup, so a later setKeyword call with the same value
        // does not trigger a second refresh.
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
                // The last item's id is the cursor for the next page; with no items there is
                // nothing to page from, so the load-more indicator is stopped at once.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Called by SearchResultActivity whenever its pager scrolls onto this page. autoRefresh runs
     * the refresh listener, which calls getData(0). When the keyword differs this dereferences
     * mRefreshLayout, so initView must already have run.
     */
    public void setKeyword() {
        if (!CommonConstant.keywordString.equals(mKeyword)) {
            mKeyword = CommonConstant.keywordString;
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * id 0 means a fresh first page, and clearing first keeps the new page from being appended
     * after stale results. Any other id is the last loaded item's id. The query always uses the
     * current shared keyword rather than mKeyword.
     */
    private void getData(int id) {
        if (id == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.querySearchClass(id, CommonConstant.keywordString);
    }

    @Override
    public void onSuccess(int what, Object object) {
        super.onSuccess(what, object);
        // what 3029 carries one page of results as a List<ClassOV>.
        if (what == 3029) {
            List<ClassOV> data = (List<ClassOV>) object;
            if (data == null || data.isEmpty()) {
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mData.addAll(data);
                // A page size of 10 is the signal that more data may exist: 10 returned items keep
                // load-more on, while 7 items turn it off because the page was short. An empty or
                // null page also turns it off.
                mRefreshLayout.setEnableLoadMore(data.size() == 10);
            }
            // Posted even for an empty page so that the empty-state layout is updated.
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
}
