/*
 * Runs a paged teacher search in a pull-to-refresh list, taking the search text from the shared
 * static CommonConstant.keywordString. initData wires the adapter and fetches the first page;
 * pull-down refresh repeats that, and load-more passes the last shown teacher's id as the paging
 * cursor. Results from the presenter arrive in onSuccess, are appended to mData, and the list and
 * its empty-state view are updated through a posted handler message. setKeyword lets a caller
 * trigger a fresh search only when the shared keyword has changed.
 */
package com.symevia.yys.module.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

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
import com.symevia.yys.adapter.TeacherAdapter;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.SearchPresenter;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeacherSearchFragment extends BaseMvpFragment<SearchPresenter> {

    private ConstraintLayout mLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    private TeacherAdapter mAdapter;
    private List<TeacherOV> mData = new ArrayList<>();
    /**
     * Keyword of the last search started here, kept only so setKeyword can tell whether the shared
     * keyword has changed.
     */
    private String mKeyword = "";

    private final int NOTIFY_ADAPTER = 0x0001;
    private MyHandler mMyHandler = new MyHandler(this);


    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {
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

        mAdapter = new TeacherAdapter(getContext(), mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Records the starting keyword so a later setKeyword call with unchanged text does no
        // extra refresh.
        mKeyword = CommonConstant.keywordString;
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
                // The last loaded item's id is the cursor for the next page; with no items there
                // is no cursor, so the footer is closed at once instead of waiting on a request.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * autoRefresh shows the refresh indicator and fires the refresh listener, which calls
     * getData(0), so a changed keyword restarts from the first page.
     */
    public void setKeyword() {
        if (!CommonConstant.keywordString.equals(mKeyword)) {
            mKeyword = CommonConstant.keywordString;
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * 获取数据
     */
    private void getData(int lastTeacherId){
        // An id of 0 means a first-page load: the old rows are cleared and the adapter told right
        // away, so stale results from the previous keyword do not stay on screen while the request
        // runs.
        if (lastTeacherId == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The query reads the shared keyword directly rather than mKeyword, so it always uses the
        // current text.
        mPresenter.querySearchTeacher(lastTeacherId, CommonConstant.keywordString);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        // 3029: teacher search request
        if (requestCode == 3029) {
            List<TeacherOV> list = (List<TeacherOV>) result;
            if (list != null && !list.isEmpty()) {
                // Pages are appended, so a cursor load adds to what is shown. For example, a page
                // of 10 keeps load-more on, and a following page of 4 turns it off.
                mData.addAll(list);
                // a full page of 10 means more may follow
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        super.setRefreshing(isRefreshing);
        if (isRefreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    private class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the fragment is no longer referenced.
            if (mReference.get() != null) {
                if (msg.what == NOTIFY_ADAPTER) {
                    mAdapter.setData(mData);
                    // An empty list after a load shows the no-data layout in place of the list.
                    if (mData == null || mData.isEmpty()) {
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutNoData.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
