/*
 * Shows the current user's starred teachers in a paged list with pull-to-refresh. initData wires a
 * TeacherAdapter to mData and asks for the first page. The refresh and load-more listeners route
 * through getData to MinePresenter.queryMineStarTeacher. Replies with request code 1014 are
 * appended in onSuccess, and a Handler message refreshes the adapter and the empty-state layout.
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
import com.symevia.yys.adapter.TeacherAdapter;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StarTeacherFragment extends BaseMvpFragment<MinePresenter> {

    private ConstraintLayout mLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private SmartRefreshLayout mRefreshLayout;

    private TeacherAdapter mAdapter;
    /**
     * Backing list shared with the adapter. Pages are appended to it, and it is cleared whenever a
     * request starts from id 0.
     */
    private List<TeacherOV> mData = new ArrayList<>();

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
        // Created before getData(0) below, since getData notifies this adapter when it clears the
        // list.
        mAdapter = new TeacherAdapter(mContext,mData);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left) ,HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Loads the first page; id 0 is the start-over cursor.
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
                // Paging needs the last loaded item's id, so with nothing loaded the load-more
                // animation is simply stopped.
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
     * id 0 clears mData and the visible rows before asking again. Any other id is the id of the
     * last item already shown, used as the cursor for the next page.
     */
    private void getData(int id){
        if (id==0){
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.queryMineStarTeacher(id);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        // Code 1014 is the starred-teacher reply; the subclass ignores every other code.
        if (requestCode==1014){
            List<TeacherOV> tmp = (List<TeacherOV>)data;
            if (tmp!=null&&!tmp.isEmpty()){
                mData.addAll(tmp);
                // Exactly 10 items means another page may exist, so load-more stays on. 4 items,
                // an empty list or null turn it off.
                mRefreshLayout.setEnableLoadMore(tmp.size()==10);
            }else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            // Defers the adapter and empty-view update to the Handler.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // The flag picks which animation to close: refresh for true, load-more for false.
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
            // Skips the update once the weakly held fragment is gone.
            if (mReference.get()==null)return;
            switch (msg.what){
                case NOTIFY_ADAPTER:
                    // Passes the same mData list back to the adapter. The no-data layout is shown
                    // only when the list has no items.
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
