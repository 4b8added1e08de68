/*
 * Shows the current user's starred classes in a list with pull-to-refresh and load-more paging.
 * initData builds the adapter over mData and requests the first page, and the two refresh
 * listeners call getData, which passes a paging id to MinePresenter. Replies come back through
 * onSuccess under request code 1010 and are appended to mData. A Handler message then rebinds the
 * adapter and toggles the no-data layout. setRefreshing ends the refresh or load-more animation
 * according to its flag.
 */
package com.symevia.yys.module.mine;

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
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StarClassFragment extends BaseMvpFragment<MinePresenter> {

    private ConstraintLayout mLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private SmartRefreshLayout mRefreshLayout;

    private NormalClassAdapter mAdapter;
    /**
     * Shared list: the adapter is built over it, each reply page is appended to it, and a request
     * with id 0 empties it.
     */
    private List<ClassOV> mData = new ArrayList<>();

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this,mContext);
    }

    @Override
    protected void initView(View rootView) {
        mLayout = rootView.findViewById(R.id.layout);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutNoData = rootView.findViewById(R.id.layout_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        mRecyclerView.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        // The adapter has to exist before getData(0) runs below, because getData calls
        // notifyDataSetChanged on it.
        mAdapter = new NormalClassAdapter(getActivity(),mData);
        mAdapter.setViewStyle(NormalClassAdapter.ViewStyle.HAVE_BACKGROUND);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left) ,HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Id 0 marks the first page, so the list is emptied before the request goes out.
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
                // With an empty list there is no last id to page from, so the load-more spinner is
                // closed at once instead of sending a request.
                if (!mData.isEmpty()){
                    //以最后一条的id作为分页参数
                    getData(mData.get(mData.size()-1).getId());
                }else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * id is the paging cursor handed to queryMineStarClass. 0 starts over, emptying mData and the
     * visible rows first so no stale items stay on screen. Any other value is the id of the last
     * loaded item.
     */
    private void getData(int id){
        if (id==0){
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.queryMineStarClass(id);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        // Only the starred-class reply, code 1010, is handled here; other codes reach only the
        // base class.
        if (requestCode==1010){
            List<ClassOV> tmp = (List<ClassOV>)data;
            if (tmp!=null&&!tmp.isEmpty()){
                mData.addAll(tmp);
                // A full page of 10 keeps load-more enabled, for example 10 items leave it on and
                // 7 items turn it off as the last page. A null or empty reply also turns it off.
                mRefreshLayout.setEnableLoadMore(tmp.size()==10);
            }else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            // The adapter and empty view are refreshed when the Handler processes this message,
            // not inside this callback.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // true ends the pull-to-refresh animation, and false ends the load-more animation.
        if (refreshing){
            mRefreshLayout.finishRefresh();
        }else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_list;
    }


    private final int NOTIFY_ADAPTER = 1;

    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {

        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            mReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns early if the weakly referenced fragment has been collected.
            if (mReference.get()==null)return;
            switch (msg.what){
                case NOTIFY_ADAPTER:
                    // Rebinds with the same mData list. The no-data layout is visible only while
                    // that list is empty.
                    mAdapter.setData(mData);
                    if (mData==null||mData.isEmpty()){
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    }else {
                        mLayoutNoData.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
