/*
 * Lists the members who have watched a given class, as a four-column grid of avatars and
 * nicknames. initData reads the class id from the launching intent's extras and requests the list
 * from ClassPresenter. Pull-to-refresh repeats the request, and load-more is switched off, so the
 * only way to update is a full reload. The reply arrives in onSuccess under code 3007 and is
 * gathered in mData. MyHandler then passes mData to MemberAdapter and shows the no-data view when
 * it is empty.
 */
package com.symevia.yys.module.classes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.ClassPresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级已观看列表
 */
public class IsWatchingActivity extends BaseMvpActivity<ClassPresenter> {

    private CustomToolBar mCustomToolBar;
    private LinearLayout mLayoutNoData;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Class id taken from the "id" extra. Bundle.getInt gives 0 when a bundle exists but the key
     * is absent.
     */
    private int id;
    private MemberAdapter mAdapter;
    private List<MemberOV> mData = new ArrayList<>();

    @Override
    protected ClassPresenter createPresenter() {
        return new ClassPresenter(this);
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
    protected int attachLayoutRes() {
        return R.layout.activity_list;
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString(R.string.title_all_is_study);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no class to query, so a toast is shown and the activity
        // finishes.
        if (null != bundle) {
            id = bundle.getInt("id");
            getData();
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        // The adapter starts with no items; rows appear only once the handler calls setData with
        // mData.
        mAdapter = new MemberAdapter(mContext, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.IS_WATCHING_MEMBER));
        // The grid shows four members per row, with IS_WATCHING_MEMBER decoration spacing sized
        // from normal_margin_left.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // Load-more is disabled here, so only pull-to-refresh reloads the list.
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void getData() {
        // Old members are cleared before each request, so a refresh replaces the list instead of
        // adding to it.
        mData.clear();
        mPresenter.queryIsWatching(id);
    }

    @Override
    public void onSuccess(int code, Object obj) {
        super.onSuccess(code, obj);
        switch (code) {
            // 3007 is the result code of the watching query. A null or empty list adds nothing,
            // which leaves mData empty and makes the handler show the no-data view.
            case 3007:
                List<MemberOV> list = (List<MemberOV>) obj;
                if (null != list && !list.isEmpty()) {
                    mData.addAll(list);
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
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Single-type grid adapter: its only delegate accepts every item and binds the avatar and
     * nickname into item_is_watching.
     */
    public class MemberAdapter extends MultiItemTypeAdapter<MemberOV> {
        public MemberAdapter(Context context, List<MemberOV> datas) {
            super(context, datas);

            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<MemberOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_is_watching;
            }

            @Override
            public boolean isForViewType(MemberOV item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, MemberOV bean, int position) {
                ImageView mIvHead = holder.getView(R.id.iv_head);
                ImageUtil.getInstance(mContext).loadHead(bean.getHead_img(), mIvHead);
                holder.setText(R.id.tv_name, TextUtil.getText(bean.getNickname()));
            }
        }
    }

    //数据刷新
    private final int NOTIFY_ADAPTER = 1;
    /**
     * The handler uses the looper of the thread that built the activity. onSuccess posts
     * NOTIFY_ADAPTER, and the adapter and empty view are updated in handleMessage.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skipped once the weakly referenced activity is gone.
            if (null != mReference.get()) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        mAdapter.setData(mData);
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
