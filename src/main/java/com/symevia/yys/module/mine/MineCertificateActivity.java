/*
 * Shows the user's certificates in a two-column grid, loaded by MinePresenter.queryCertificate at
 * start and on each pull-to-refresh; load-more is switched off. A code-1024 result replaces mData,
 * and a Handler message then pushes the list into the adapter and toggles the no-data layout. Each
 * cell picks its image and small-title colour from get_status.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ThemeUtils;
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
import com.symevia.yys.bean.CertificateOV;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MineCertificateActivity extends BaseMvpActivity<MinePresenter> {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CustomToolBar mCustomToolBar;
    private CertificateAdapter mAdapter;
    private LinearLayout mLayoutNoData;
    private List<CertificateOV> mData = new ArrayList<>();
    /**
     * Message id shared by onSuccess and MyHandler. The handler is built while the activity is
     * constructed, so it posts to the looper of that thread.
     */
    private final int NOTIFY_ADAPTER = 1;
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_list;
    }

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
        mCustomToolBar.setTitleString(R.string.title_mine_certificate);
        mAdapter = new CertificateAdapter(this, mData);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mPresenter.queryCertificate();
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.queryCertificate();
            }
        });

        // Each refresh reloads the whole list, so paging is not used.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onSuccess(int code, Object value) {
        super.onSuccess(code, value);
        switch (code) {
            case 1024:
                // The result replaces the list reference rather than appending to it. A null value
                // ends up showing the no-data layout when the handler runs.
                mData = (List<CertificateOV>) value;
                mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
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

    public class CertificateAdapter extends MultiItemTypeAdapter<CertificateOV> {
        public CertificateAdapter(Context context, List<CertificateOV> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<CertificateOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_certificate;
            }

            @Override
            public boolean isForViewType(CertificateOV object, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, CertificateOV object, int position) {
                ImageView ivImage = holder.getView(R.id.iv_image);
                // get_status 1 shows ic_certificate_s with the important text colour; any other
                // value shows ic_certificate_n with the normal colour. Both title views show the
                // same certificate_title.
                if (object.getGet_status() == 1){
                    ivImage.setImageResource(R.mipmap.ic_certificate_s);
                    holder.setTextColor(R.id.tv_title_small, ThemeUtils.getThemeAttrColor(mContext,R.attr.colorTextImportantBlack));
                } else {
                    ivImage.setImageResource(R.mipmap.ic_certificate_n);
                    holder.setTextColor(R.id.tv_title_small, ThemeUtils.getThemeAttrColor(mContext,R.attr.colorTextNormalBlack));
                }

                holder.setText(R.id.tv_title, object.getCertificate_title());
                holder.setText(R.id.tv_title_small, object.getCertificate_title());

                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()){
                            return;
                        }

                    }
                });
            }
        }
    }

    /**
     * Holds the activity only weakly and skips the update once the activity has been collected.
     * handleMessage reads mData when the message is delivered, so a list set after sending but
     * before delivery is the one shown.
     */
    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() == null) {
                return;
            }

            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    mAdapter.setData(mData);
                    if (mData != null && !mData.isEmpty()) {
                        mLayoutNoData.setVisibility(View.GONE);
                    } else {
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
