/*
 * Shows questionnaires of one type, read from the "type" argument (default 0), as a
 * pull-to-refresh list loaded in pages through MinePresenter. getData(0) clears the list and
 * requests from the start. Loading more passes the id of the last loaded item as the cursor.
 * onSuccess appends each reply and posts a message, so MyHandler hands mData to the adapter and
 * toggles the empty-data view. Tapping an item opens WebViewActivity with a request code, and a
 * RESULT_OK return reloads the list from the start.
 */
package com.symevia.yys.module.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.QuestionnaireOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.module.passport.WebViewActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QuestionnaireListFragment extends BaseMvpFragment<MinePresenter> {

    private ConstraintLayout mLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private LinearLayout mLayoutNoData;
    /**
     * Shared with MyAdapter, which is built over this list and given it again by MyHandler;
     * onSuccess appends to it and getData(0) clears it.
     */
    private List<QuestionnaireOV> mData = new ArrayList<>();
    private int mType;
    /**
     * The only message code MyHandler acts on; messages with any other code are ignored.
     */
    private final int NOTIFY_ADAPTER = 1;
    private MyHandler mMyHandler;
    /**
     * Request code for WebViewActivity; onActivityResult reloads only when a result carries this
     * code together with RESULT_OK.
     */
    private final int REQUEST_CODE_DETAIL = 101;

    public QuestionnaireListFragment() {
        // Created in the constructor so it exists before any reply can post to it; it holds the
        // fragment only through a weak reference.
        mMyHandler = new MyHandler(this);
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, mContext);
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
        mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(
                mContext, R.attr.colorBackground
        ));
        mRecyclerView.setBackgroundColor(ThemeUtils.getThemeAttrColor(
                mContext, R.attr.colorBackground
        ));
        // Read before the first getData call so the first request asks for this tab's type; a
        // missing argument means type 0.
        mType = getArguments().getInt("type", 0);
        mAdapter = new MyAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(
                new HorizontalItemDecoration(mContext.getResources()
                        .getDimensionPixelSize(R.dimen.normal_margin_left),
                        HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 取消Item改变的动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Initial load from the start, the same path pull-to-refresh takes.
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        /**
         * 刷新监听
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(0);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The cursor is the id of the last loaded item; for example, if that item has id
                // 21, the request passes 21. With nothing loaded there is no cursor, so the
                // load-more spinner is just stopped.
                if (!mData.isEmpty())
                    getData(mData.get(mData.size() - 1).getId());
                else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getData(int currentMaxId) {
        // A cursor of 0 marks a fresh load: old items are dropped and the adapter is told at once,
        // so the list empties before the reply arrives. Any other value appends to what is already
        // loaded.
        if (currentMaxId == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // onSuccess below appends the list replies that carry code 1039.
        mPresenter.queryQuestionnaireList(mType, currentMaxId);

    }

    @Override
    public void onSuccess(int code, Object obj) {
        super.onSuccess(code, obj);
        // Only replies with code 1039 are treated as a questionnaire list; any other reply gets
        // only the base handling.
        if (code == 1039) {
            List<QuestionnaireOV> list = (List<QuestionnaireOV>) obj;
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // A full page of 10 keeps load-more on, since more may follow; a reply of 7 items
                // means the end was reached, so load-more is turned off.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            // Posted even for an empty reply, so a refresh that returns nothing still shows the
            // no-data view.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // true ends the pull-to-refresh animation and false ends the load-more one.
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only when WebViewActivity reports RESULT_OK, which it does after a questionnaire
        // page called submitAndroid; plain back navigation leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DETAIL) {
            getData(0);
        }
    }

    private class MyHandler extends Handler {

        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Skips the update once the fragment has been collected, since the weak reference then
            // returns null.
            if (mReference.get() == null) return;
            if (msg.what == NOTIFY_ADAPTER) {
                // Hands the adapter the same mData list it was built with, so it shows everything
                // appended so far.
                mAdapter.setData(mData);
                if (mData == null || mData.isEmpty()) {
                    mLayoutNoData.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNoData.setVisibility(View.GONE);
                }
            }
        }
    }

    public class MyAdapter extends MultiItemTypeAdapter<QuestionnaireOV> {

        public MyAdapter(Context context, List<QuestionnaireOV> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<QuestionnaireOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_questionnaire;
            }

            @Override
            public boolean isForViewType(QuestionnaireOV item, int position) {
                // One item layout serves every row.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, final QuestionnaireOV bean, int position) {
                ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
                holder.setText(R.id.tv_name, TextUtil.getText(bean.getTitle()));
                ImageUtil.getInstance(mContext).loadRadius(bean.getImg(), ivImage
                        , 20, true);

                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps in quick succession are dropped, so one click opens a single
                        // WebViewActivity.
                        if (FastClickUtil.isFastDoubleClick()) return;
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "questionnaire");
                        // The page address carries the session token, this tab's type, the item id
                        // and appType=android as query parameters after the admin web base url.
                        bundle.putString("url", HttpConstant.baseWebViewAdminUrl + "questionnaire?token="
                                + HttpConstant.tokenStr + "&type=" + mType + "&id=" + bean.getId() + "&appType=android");
                        intent.putExtras(bundle);
                        // Started through the host activity, so QuestionnaireActivity receives the
                        // result and forwards it to the fragment on screen, whose onActivityResult
                        // matches REQUEST_CODE_DETAIL.
                        getActivity().startActivityForResult(intent, REQUEST_CODE_DETAIL);
                    }
                });
            }
        }
    }
}
