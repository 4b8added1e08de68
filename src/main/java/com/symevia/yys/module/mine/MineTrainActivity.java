/*
 * Shows the user's training missions as a paged, pull-to-refresh list of raw JSON rows fed by
 * MinePresenter.queryMineTrain. A first-page request (id 0) empties mData and refreshes the
 * adapter before it is sent. Load-more sends the "id" field of the last row as a cursor. A reply
 * with request code 1012 is appended to mData, and NOTIFY_ADAPTER is posted to MyHandler, which
 * hands mData to the adapter and toggles the no-data layout.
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

public class MineTrainActivity extends BaseMvpActivity<MinePresenter> {
    private CustomToolBar mCustomToolBar;    //ToolBar
    private RecyclerView mRecyclerView;        //RecyclerView
    private SmartRefreshLayout mRefreshLayout;    //SmartRefreshLayout
    private LinearLayout mLayoutNoData;        //没有数据

    private MissionAdapter mAdapter;        //Adapter
    /**
     * Rows are fastjson objects; the adapter is built over this same list and receives it again on
     * every NOTIFY_ADAPTER message.
     */
    private List<JSONObject> mData = new ArrayList<>();        //数据

    /**
     * The message what-code that MyHandler acts on; any other code is ignored.
     */
    private final int NOTIFY_ADAPTER = 1;        //更新Adapter
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it posts to
     * the Looper of the thread that creates the activity.
     */
    private MyHandler mMyHandler = new MyHandler(this);        //Handler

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
        //设置标题
        mCustomToolBar.setTitleString(TextUtil.formatTitle(1, getString(R.string.title_mine_train)));

        //设置数据适配器
        mAdapter = new MissionAdapter(mContext, mData);
        mAdapter.setActivity(this);
        mRecyclerView.setAdapter(mAdapter);

        //设置RecyclerView
        int itemMargin = mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(itemMargin, HorizontalItemDecoration.TYPE.TEACHER_LIST));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //初始化数据
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //获取新数据
                getData(0);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The cursor is read with fastjson getIntValue, which gives 0 when "id" is
                // missing, and getData treats 0 as a first-page refresh. For an empty list the
                // footer is closed at once because there is no cursor.
                if (!mData.isEmpty()) {
                    //获取新数据
                    getData(mData.get(mData.size() - 1).getIntValue("id"));
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param id id
     */
    private void getData(int id) {
        //是否刷新和加载更多
        if (id == 0) {
            // The old rows are dropped as soon as a refresh is requested, so the list is empty
            // while the request runs and the reply is simply appended.
            mData.clear();
            // Notifies the adapter right away so the list it holds and its shown item count agree
            // with the cleared list before any reply arrives.
            mAdapter.notifyDataSetChanged();
        }

        mPresenter.queryMineTrain(id);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        // Only request code 1012 is handled here; other codes reach the base class alone.
        if (requestCode == 1012) {
            List<JSONObject> list = (List<JSONObject>) data;
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // A full page of 10 rows keeps load-more on; anything shorter, for example 4 rows,
                // marks the last page and turns it off.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);        //每页10条
            } else {
                // A null or empty reply stops paging; after a refresh this leaves mData empty, so
                // the no-data layout appears.
                mRefreshLayout.setEnableLoadMore(false);
            }

            // Posted to the handler, so the adapter update runs after onSuccess returns.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshed) {
        super.setRefreshing(isRefreshed);
        // true closes the pull-refresh header and false the load-more footer.
        if (isRefreshed) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_list;
    }

    /**
     * 此类用来处理Handler
     */
    private class MyHandler extends Handler {
        /**
         * Held weakly; handleMessage skips all work once the activity has been collected.
         */
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                //更新适配器
                if (msg.what == NOTIFY_ADAPTER) {
                    mAdapter.setData(mData);

                    //判断是否显示无数据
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
