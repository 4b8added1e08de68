/*
 * Shows the user's test papers as a paged, pull-to-refresh list fed by
 * MinePresenter.queryMineTest. initData wires the adapter to mData and asks for the first page,
 * and a pull-refresh asks for it again. Load-more passes the id of the last row as a cursor. A
 * reply with request code 1011 is appended to mData, after first emptying it when the request was
 * for the first page. The reply then posts NOTIFY_ADAPTER to MyHandler, which hands mData to the
 * adapter and shows or hides the no-data layout.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TestAdapter;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MineTestActivity extends BaseMvpActivity<MinePresenter> {
    private CustomToolBar mCustomToolBar;    //ToolBar
    private RecyclerView mRecyclerView;        //RecyclerView
    private SmartRefreshLayout mRefreshLayout;    //SmartRefreshLayout
    private LinearLayout mLayoutNoData;        //没有数据

    private TestAdapter mAdapter;        //Adapter
    /**
     * The adapter is given this same list object when it is built and again on every
     * NOTIFY_ADAPTER message, so all changes to the list go through this field.
     */
    private List<TestPaperOV> mData = new ArrayList<>();        //数据
    /**
     * Set only by a first-page request (id 0) and cleared as soon as the reply has emptied mData,
     * so a later load-more reply appends to the list instead of replacing it.
     */
    private boolean mClearOnReply;        //收到首页数据时清空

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
        mCustomToolBar.setTitleString(TextUtil.formatTitle(3, getString(R.string.title_mine_test)));

        //设置数据适配器
        mAdapter = new TestAdapter(mContext, mData);
        mAdapter.setActivity(this);
        mAdapter.setFrom("mineTest");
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
                // The last row's id is the paging cursor: if the final shown row has id 57,
                // load-more calls getData(57). With no rows there is no cursor, so the spinner is
                // closed at once.
                if (!mData.isEmpty()) {
                    //获取新数据
                    getData(mData.get(mData.size() - 1).getId());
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
        // A first-page request marks the list to be cleared when its reply arrives, so the rows
        // stay shown while it is in flight and after a failed request.
        mClearOnReply = id == 0;

        // Only the cursor is sent; whether the reply replaces or extends the list was decided
        // above by mClearOnReply.
        mPresenter.queryMineTest(id);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        // Only request code 1011 is handled here; any other code passes through to the base class
        // alone.
        if (requestCode == 1011) {
            List<TestPaperOV> list = (List<TestPaperOV>) data;
            // Clearing at reply time instead of request time keeps the old rows on screen until a
            // first-page reply really arrives.
            if (mClearOnReply) {
                mData.clear();
                mClearOnReply = false;
            }
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // A full page of 10 rows leaves load-more on; a short page, for example 7 rows,
                // means the end was reached and disables it.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);        //每页10条
            } else {
                // A null or empty reply ends paging; if a refresh had emptied mData, the handler
                // then shows the no-data layout.
                mRefreshLayout.setEnableLoadMore(false);
            }

            // The adapter update is posted rather than run inline, so it happens on the handler's
            // Looper after onSuccess has returned.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshed) {
        super.setRefreshing(isRefreshed);
        // true closes the pull-refresh header and false closes the load-more footer, so each
        // request type stops its own spinner.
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
         * Held weakly so the handler can tell when the activity is gone; handleMessage then does
         * nothing.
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
