/*
 * Lists teachers under filter conditions. One IndexView is built for each entry of
 * ModuleConstant.teacherFiltrateCondition, and any selection change reloads from the first page.
 * getData reads sort, type and tag ids from those views and asks the presenter for a page. An
 * order_id of 0 starts a fresh list; otherwise the last loaded teacher's order_id is the cursor
 * for the next page. Tag 3003 replies are appended to mData, then a Handler refreshes the adapter
 * and the empty-state view. setRefreshing closes the pull-refresh or load-more spinner.
 */
package com.symevia.yys.module.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TeacherAdapter;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.search.SearchActivity;
import com.symevia.yys.mvp.presenter.ClassPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;
import com.symevia.yys.widgets.IndexView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class TeacherFiltrateActivity extends BaseMvpActivity<ClassPresenter> {
    private CustomToolBar mCustomToolBar;
    private LinearLayout mLayoutIndex,mLayoutNoData;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ConstraintLayout mLayout;

    private TeacherAdapter mAdapter;
    private List<TeacherOV> mData = new ArrayList<>();
    /**
     * sort and type keep their previous value when no view reports that component.
     */
    private int sort = 0;
    private int type = 0;
    /**
     * "0" is the value sent when no tag is selected.
     */
    private String tagIds = "0";


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_class_filtrate;
    }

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
        mLayout = findViewById(R.id.layout);
    }

    @Override
    protected void initData() {
        super.initData();
        mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        if (ModuleConstant.teacherFiltrateCondition != null && !ModuleConstant.teacherFiltrateCondition.isEmpty()) {
            for (Object condition : ModuleConstant.teacherFiltrateCondition) {
                // Each condition object configures one IndexView, whose component code decides how
                // getData reads it.
                IndexView view = new IndexView(mContext);
                view.setData((JSONObject) condition);
                view.setOnCustomViewClickListener(new OnCustomViewClickListener() {
                    @Override
                    public void onItemClick(LinearLayout view, Object info) {
                        // Any selection change restarts the list from the first page.
                        getData(0);
                    }
                });
                mLayoutIndex.addView(view);
            }
        }

        mAdapter = new TeacherAdapter(mContext, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_DETAIL_CLASS));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The first load runs with whatever values the views start with.
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mCustomToolBar.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout rl) {
                getData(0);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout rl) {
                // The cursor is the last loaded item's order_id. With an empty list there is
                // nothing to page from, so the spinner is just closed.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getOrder_id());
                }else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void getData(int order_id) {
        // A fresh query empties the list first, so the reply is appended to an empty list.
        if (order_id == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Rebuilt on every call from the current selections.
        tagIds = "";
        if (mLayoutIndex.getChildCount() > 0) {
            for (int i = 0; i < mLayoutIndex.getChildCount(); i++) {
                // Every child is an IndexView, because initData adds only those.
                IndexView indexView = (IndexView) mLayoutIndex.getChildAt(i);
                // Component 1 sets sort, 2 sets type, and 3 adds a tag unless its value is 0.
                // Example: tag views with values 4 and 7 give "4,7," and are sent as "4,7".
                if (indexView.getComponent() == 1) {
                    sort = indexView.getValue();
                } else if (indexView.getComponent() == 2) {
                    type = indexView.getValue();
                } else if (indexView.getComponent() == 3 && indexView.getValue() != 0) {
                    tagIds += indexView.getValue() + ",";
                }
            }
        }
        // When no tag is selected the parameter falls back to "0".
        if (TextUtils.isEmpty(tagIds)) {
            tagIds = "0";
        }
        // The reply arrives in onSuccess with tag 3003.
        mPresenter.queryTeacherList(sort, TextUtil.removeEndComma(tagIds), type, order_id);


    }

    @Override
    public void onSuccess(int tag, Object data) {
        super.onSuccess(tag, data);
        if (tag == 3003) {
            // Pages are appended, so the list stays correct only because getData clears it when
            // order_id is 0.
            List<TeacherOV> list = (List<TeacherOV>) data;
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // a full page of 10 means more may follow
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            } else {
                // An empty or null reply means nothing more to load.
                mRefreshLayout.setEnableLoadMore(false);
            }
            // The adapter and empty view are updated through the handler.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean bool) {
        // true closes the pull-refresh spinner, and false closes the load-more spinner.
        super.setRefreshing(bool);
        if (bool) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    private final int NOTIFY_ADAPTER = 1;

    private class MyHandler extends Handler {

        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped once the weakly held activity has been collected.
            Activity activity = mReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        // The adapter receives the same mData list that onSuccess appends to.
                        mAdapter.setData(mData);
                        // The empty-state layout shows only when no teachers are loaded.
                        if (mData == null || mData.isEmpty()) {
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Created with the activity, so it is ready before the first getData reply.
     */
    private MyHandler mMyHandler = new MyHandler(this);
}
