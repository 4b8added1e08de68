/*
 * Shows the unfiltered class list with paging and a link to the filter screen. initData sets up
 * the list and loads the first page, and pull-to-refresh and load-more both call getData. getData
 * always queries ClassPresenter with every filter at its default (sort 0, tags "0", year 0, brand
 * 0); only the paging key changes. Results arrive in onSuccess under code 3000 and are appended to
 * mData. MyHandler then passes mData to the adapter and toggles the no-data view.
 */
package com.symevia.yys.module.classes;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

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
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.ClassPresenter;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.module.FakeSearch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassFragment extends BaseMvpFragment<ClassPresenter> {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;

    private FakeSearch mSearch;
    private LinearLayout mLayoutFiltrate;

    private List<ClassOV> mData = new ArrayList<>();
    private NormalClassAdapter mAdapter;

    @Override
    protected ClassPresenter createPresenter() {
        return new ClassPresenter(this);
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLayoutNoData = view.findViewById(R.id.layout_no_data);

        mSearch = view.findViewById(R.id.search);
        mLayoutFiltrate = view.findViewById(R.id.layout_filtrate);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_class;
    }

    @Override
    protected void initData() {
        super.initData();

        // The adapter receives mData here, and again through setData in the handler after each
        // result.
        mAdapter = new NormalClassAdapter(getActivity(), mData);
        mAdapter.setViewStyle(NormalClassAdapter.ViewStyle.NOT_HAVE_BACKGROUND);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_DETAIL_CLASS));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mLayoutFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when FastClickUtil.isFastDoubleClick returns true, before any
                // intent is built.
                if (FastClickUtil.isFastDoubleClick()) return;

                //跳转列表
                Intent intent = new Intent(mContext, ClassFiltrateActivity.class);
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(0);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is requested after the id of the last class shown. With an empty
                // list there is no id to page from, so the load-more indicator is just finished.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

    }

    private void getData(int addId) {
        // 0 marks a first-page request: the old items are cleared and the list is redrawn at once.
        // Any other addId keeps them, and the new page is appended in onSuccess.
        if (0 == addId) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // These are fixed arguments in the same order the filter screen uses: sort, tag ids, year,
        // brand, then the paging key.
        mPresenter.queryClasses(0,"0",0,0,addId);
    }

    @Override
    public void onSuccess(int code, Object obj) {
        super.onSuccess(code, obj);
        switch (code) {
            case 3000:
                List<ClassOV> list = (List<ClassOV>) obj;
                if (null != list && !list.isEmpty()) {
                    mData.addAll(list);
                    // Exactly 10 items keep load-more on and fewer switch it off. For example, a
                    // page of 4 ends paging, and an empty or null list does the same.
                    mRefreshLayout.setEnableLoadMore(list.size() == 10);
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                }
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
                break;
            default:
                break;
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // true finishes the refresh indicator; false finishes the load-more indicator.
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    //数据刷新
    private final int NOTIFY_ADAPTER = 1;
    /**
     * The handler uses the looper of the thread that built the fragment. onSuccess only posts
     * NOTIFY_ADAPTER, and the adapter and empty view change inside handleMessage.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            mReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Nothing happens once the fragment held by the weak reference is gone.
            if (null != mReference.get()) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        mAdapter.setData(mData);

                        //提示无数据
                        if (null == mData || mData.isEmpty()) {
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }
}
