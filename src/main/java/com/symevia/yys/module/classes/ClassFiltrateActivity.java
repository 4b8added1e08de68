/*
 * Shows a paged list of classes narrowed by filters. initData builds one IndexView row for each
 * entry of ModuleConstant.classFiltrateCondition, sets up the list and loads the first page. A
 * filter tap, pull-to-refresh or load-more all go through getData, which reads the current value
 * of every filter row and asks ClassPresenter for classes. Results come back in onSuccess under
 * code 3000 and are appended to mData. MyHandler then passes mData to the adapter and toggles the
 * no-data view.
 */
package com.symevia.yys.module.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.NormalClassAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.search.SearchActivity;
import com.symevia.yys.mvp.presenter.ClassPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.FullyLinearLayoutManager;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.IndexView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级筛选列表
 */
public class ClassFiltrateActivity extends BaseMvpActivity<ClassPresenter> {

    private CustomToolBar mCustomToolBar;
    private LinearLayout mLayoutIndex;
    private LinearLayout mLayoutNoData;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;

    private List<ClassOV> mData = new ArrayList<>();
    private NormalClassAdapter mAdapter;

    /**
     * Last values read from the filter rows. getData overwrites sort, year and brand only when a
     * row of the matching component exists; otherwise each keeps 0 or its previous value.
     */
    private int sort = 0;
    private int year = 0;
    private int brand = 0;
    /**
     * Comma-joined ids of the chosen tags, or "0" when none is chosen. getData rebuilds it from an
     * empty string on each call.
     */
    private String tagIds = "0";

    @Override
    protected ClassPresenter createPresenter() {
        return new ClassPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mLayoutIndex = findViewById(R.id.layoutView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
        mRefreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_class_filtrate;
    }

    @Override
    protected void initData() {
        super.initData();

        // Each condition entry is cast to a JSONObject, so the list must hold only JSONObject
        // items. A null or empty list leaves the filter area without rows.
        if (null != ModuleConstant.classFiltrateCondition && !ModuleConstant.classFiltrateCondition.isEmpty()) {
            for (Object data : ModuleConstant.classFiltrateCondition) {
                IndexView indexView = new IndexView(mContext);
                indexView.setData((JSONObject) data);
                indexView.setOnCustomViewClickListener(new OnCustomViewClickListener() {
                    @Override
                    public void onItemClick(LinearLayout layout, Object object) {
                        // Any filter change restarts from the first page, because an addId of 0
                        // clears the current results.
                        getData(0);
                    }
                });
                mLayoutIndex.addView(indexView);
            }
        }

        mAdapter = new NormalClassAdapter(mContext, mData);
        mAdapter.setViewStyle(NormalClassAdapter.ViewStyle.NOT_HAVE_BACKGROUND);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_DETAIL_CLASS));
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mCustomToolBar.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                Intent intent = new Intent(mContext, SearchActivity.class);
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
                // Paging is keyed on the id of the last loaded class, not on a page number. With
                // nothing loaded there is no key, so the load-more indicator is just finished.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 获取数据
     * @param addId 分页标志
     */
    private void getData(int addId) {
        // An addId of 0 means a fresh first page: old results are dropped and the list is redrawn
        // empty before the query goes out. Any other value keeps them, and the new page is
        // appended later.
        if (0 == addId) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        tagIds = "";

        if (mLayoutIndex.getChildCount() > 0) {
            // Each filter row reports a component kind and a value: 1 sets sort, 2 sets year, 4
            // sets brand, and 3 adds its value as a tag id unless it is 0. For example, three tag
            // rows holding 5, 0 and 7 build "5,7,", which is then passed through
            // TextUtil.removeEndComma. If every tag row holds 0 the string stays empty and becomes
            // "0".
            for (int i = 0; i < mLayoutIndex.getChildCount(); i++) {
                IndexView view = (IndexView) mLayoutIndex.getChildAt(i);
                if (view.getComponent() == 1) {
                    sort = view.getValue();
                } else if (view.getComponent() == 2) {
                    year = view.getValue();
                } else if (view.getComponent() == 3) {
                    if (view.getValue() != 0) {
                        tagIds += view.getValue() + ",";
                    }
                } else if (view.getComponent() == 4) {
                    brand = view.getValue();
                }
            }
        }

        if (TextUtils.isEmpty(tagIds)) {
            tagIds = "0";
        }
        mPresenter.queryClasses(sort, TextUtil.removeEndComma(tagIds), year, brand, addId);

    }

    @Override
    public void onSuccess(int code, Object obj) {
        super.onSuccess(code, obj);
        switch (code) {
            // 3000 is the result code of the class query; the payload is read as a List of
            // ClassOV.
            case 3000:
                List<ClassOV> list = (List<ClassOV>) obj;
                if (null != list && !list.isEmpty()) {
                    mData.addAll(list);
                    // A full page of 10 keeps load-more on and anything shorter turns it off. For
                    // example, 10 items keep it enabled while 7 disable it; an empty or null
                    // result disables it too.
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
        // A true value finishes the pull-to-refresh indicator, and false finishes the load-more
        // indicator.
        if (refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    //数据刷新
    private final int NOTIFY_ADAPTER = 1;
    /**
     * Handler() binds to the looper of the thread that builds the activity, so messages posted
     * from onSuccess are handled there. NOTIFY_ADAPTER is a final field with a constant
     * initializer, which lets it serve as a case label in handleMessage.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != mReference.get()) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        mAdapter.setData(mData);
                        // The no-data layout is visible exactly when mData is empty after the
                        // update, e.g. after a first page that returned nothing.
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
