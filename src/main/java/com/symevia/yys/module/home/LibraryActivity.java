/*
 * Shows a searchable, filterable three-column grid of library items and opens the file behind a
 * tapped item, downloading it first when no local copy exists. Every reload goes through getData,
 * which turns the current keyword and the filter string in type into a presenter query; onSuccess
 * appends the returned page to mData, and MyHandler then pushes mData into the adapter and toggles
 * the empty-state layout. Paging is cursor-based: getData(0) clears the list and starts over,
 * while load-more passes the id of the last loaded item. Download progress and completion reach
 * the activity through mOnHttpLoadingListener, which drives a single lazily created loading popup.
 */
package com.symevia.yys.module.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.BookOV;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.OtherPresenter;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.DelEditText;
import com.symevia.yys.widgets.LibraryDividerItemDecoration;
import com.symevia.yys.widgets.LibraryFiltratePopupView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description: 资料库列表
 */
public class LibraryActivity extends BaseMvpActivity<OtherPresenter> {

    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private LinearLayout mLayoutFiltrate;
    private DelEditText mEtSearch;

    private LibraryActivity mActivity;
    private Bundle mBundle;
    /**
     * Backing list shared with the adapter; it is cleared only by getData(0) and grows by whole
     * pages in onSuccess.
     */
    private List<BookOV> mData = new ArrayList<>();
    private BookAdapter mAdapter;
    /**
     * Search text sent with every query; it changes only on the IME search action or when the
     * field is emptied.
     */
    private String mKeyword = "";
    /**
     * Comma-separated filter values picked in the popup, such as "1,3"; both "" and "0" mean no
     * filter.
     */
    private String type = "";

    /**
     * Created on the first tap of the filter area and kept, so earlier selections survive later
     * openings.
     */
    private LibraryFiltratePopupView popupView;
    private final int NOTIFY_ADAPTER = 1;
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected OtherPresenter createPresenter() {
        return new OtherPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
        mEtSearch = findViewById(R.id.et_search);
        mLayoutFiltrate = findViewById(R.id.layout_filtrate);
    }

    @Override
    protected void initData() {
        super.initData();
        mActivity = this;

        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mCustomToolBar.setTitleString(TextUtil.getText(mBundle.getString("title"), ""));
        }

        mAdapter = new BookAdapter(this, mData);

        // Three columns per row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(new LibraryDividerItemDecoration(mContext, 15.0F, 3));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Loads the first page as soon as the views are wired up.
        getData(0);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(0);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With nothing loaded there is no last id to page from, so the load-more animation
                // is simply ended.
                if (!mData.isEmpty()) {
                    // The last item's id is the cursor for the next page, so pages are appended in
                    // the order the server returns them.
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field drops the keyword and reloads the unfiltered first page
                // without waiting for a search action.
                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    mKeyword = "";
                    getData(0);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action commits the typed text; ordinary typing does
                // not query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    mKeyword = mEtSearch.getText().toString();
                    getData(0);
                    handled = true;
                }
                return handled;
            }
        });
        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        mLayoutFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupView == null) {
                    popupView = (LibraryFiltratePopupView) new XPopup.Builder(mContext)
                            .atView(v)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public void onShow() {
                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .asCustom(new LibraryFiltratePopupView(mContext));
                    popupView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int view, int position) {
                            // Position 39 rebuilds type from the selected popup entries, joining
                            // their values with commas; with no entry selected it becomes "0".
                            // Example: entries with values 1 and 3 selected give "1,3,", which is
                            // then passed through TextUtil.removeEndComma.
                            if (position == 39) {
                                List<JSONObject> status = popupView.getStatus();
                                type = "";
                                if (status != null && !status.isEmpty()) {
                                    for (JSONObject obj : status) {
                                        if (obj.getBooleanValue("isSel")) {
                                            type = type + obj.getIntValue("value") + ",";
                                        }
                                    }
                                    if (TextUtils.isEmpty(type)) {
                                        type = "0";
                                    }
                                    type = TextUtil.removeEndComma(type);
                                }
                            } else if (position == 40) {
                                type = "0";
                            }
                            // autoRefresh fires the refresh listener, which calls getData(0), so a
                            // new filter always restarts from the first page.
                            mRefreshLayout.autoRefresh();
                        }
                    });
                }
                popupView.show();
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getData(int min_id) {
        // A zero cursor means a fresh load, so existing rows are dropped before the request goes
        // out.
        if (min_id == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        String queryType = "";
        List<String> list = new ArrayList<>();
        // An empty or "0" type leaves list empty, so queryType stays "" and no type filter is
        // sent.
        if (!TextUtils.isEmpty(type) && !type.equals("0")) {
            // 包含,
            if (type.contains(",")) {
                Collections.addAll(list, type.split(","));
            } else {
                list.add(type);
            }
        }
        // 将筛选类型映射为查询类型
        if (list.contains("1")) {
            // Each filter value expands into one or two query types, in this fixed order
            // regardless of selection order. Example: type "3,1" gives list ["3","1"], which
            // yields "3,6,4,7," before the trailing comma step.
            queryType = queryType + "3," + "6,";
        }
        if (list.contains("2")) {
            queryType = queryType + "1," + "5,";
        }
        if (list.contains("3")) {
            queryType = queryType + "4," + "7,";
        }
        if (list.contains("4")) {
            queryType = queryType + "2,";
        }
        queryType = TextUtil.removeEndComma(queryType);
        mPresenter.queryLibrary(min_id, mKeyword, queryType);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        super.onSuccess(requestCode, obj);
        // Other request codes reaching this screen are ignored here.
        if (requestCode == 1026) {
            List<BookOV> list = (List<BookOV>) obj;
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // Load-more stays enabled only when a page holds exactly 10 items; a shorter or
                // empty page ends paging.
                mRefreshLayout.setEnableLoadMore(list.size() == 10);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            // The adapter and empty-state update run through the handler, so they happen on the
            // handler's looper after this callback returns.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        super.setRefreshing(isRefreshing);
        // The base class reports which kind of load ended: true closes the pull-to-refresh
        // animation, false closes the load-more one.
        if (isRefreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    public class BookAdapter extends MultiItemTypeAdapter<BookOV> {

        class ItemDelegate implements ItemViewDelegate<BookOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_library;
            }

            @Override
            public boolean isForViewType(BookOV bean, int position) {
                return true;
            }

            @Override
            public void convert(final IViewHolder holder, final BookOV bean, int position) {
                ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
                holder.setText(R.id.tv_title, bean.getTitle());
                // Cover images are drawn with a corner radius of 20.
                ImageUtil.getInstance(mContext).loadCoverRadius(bean.getImg(), ivImage, 20, false);

                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        // 双击避免显示2次
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        String content = bean.getContent();
                        LogUtils.d(content);
                        if (!TextUtils.isEmpty(content)) {
                            // 获取文件
                            String filePathSuffix = content.substring(content.lastIndexOf("/") + 1);
                            String filePath = CommonConstant.filePath + filePathSuffix;
                            File file = new File(filePath);
                            // 判断本地是否存在已下载的文件
                            if (file.exists()) {
                                LogUtils.d("openFile: " + filePath);
                                // 存在则直接打开文件
                                FileManager.getInstance(mContext).openFile(mActivity, filePath);
                            } else {
                                //创建下载文件对象
                                FileInfoBean mFileInfo = new FileInfoBean();
                                mFileInfo.setFileUrl(content);
                                mFileInfo.setFileName(filePathSuffix);
                                mFileInfo.setFilePath(filePath);
                                // Progress and completion come back through
                                // mOnHttpLoadingListener, which opens the file when the download
                                // finishes.
                                FileManager.getInstance(mContext).downloadFile(mFileInfo, mOnHttpLoadingListener);
                            }

                        } else {
                            LogUtils.e("文件信息不全,无法下载");
                        }
                    }
                });
            }
        }

        public BookAdapter(Context context, List<BookOV> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

    }

    private class MyHandler extends Handler {

        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // UI updates run only while the activity reference is still set.
            if (mReference.get() != null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        // Hands the same mData list to the adapter, then shows the empty-state
                        // layout only when it holds no items.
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

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it follows the same path as the toolbar back button, hiding the
        // keyboard before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick() {
        hideSoftInput();
        finish();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_library;
    }

    /**
     * Single loading popup reused for every download; created on the first progress update.
     */
    private LoadingPopupView mLoadingPopupView;

    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int resultCode, FileInfoBean mFileInfo, Object obj) {
            //下载完成
            if (resultCode == 886) {
                LogUtils.d("下载完成");
                hideLoadingProgress();
                FileManager.getInstance(mContext).openFile(mActivity, mFileInfo.getFilePath());
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, int messageTip) {
            hideLoadingProgress();
            // The popup is always closed on error, but a toast with messageTip appears only for
            // error code -196.
            if (errorCode == -196) {
                Toast.makeText(mContext, messageTip, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgress(int requestCode, final FileInfoBean mFileInfo, final int progress, final boolean checked) {
            updateLoadingProgress(progress);
        }
    };

    /**
     * 展示下载或操作中弹窗
     */
    private void updateLoadingProgress(final int progress) {
        // The first progress call creates and shows the popup already titled with that percentage.
        if (mLoadingPopupView == null) {
            mLoadingPopupView = (LoadingPopupView) new XPopup.Builder(mContext)
                    .asLoading(progress + "%")
                    .show();
        }
        // Reopens the popup when an earlier download dismissed it.
        if (mLoadingPopupView != null && !mLoadingPopupView.isShow()) {
            mLoadingPopupView.show();
        }
        // The title change is posted to the popup's view queue so it runs on the UI thread even
        // when progress comes from another thread.
        mLoadingPopupView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingPopupView.setTitle(progress + "%");
            }
        });
    }

    /**
     * 隐藏下载进度弹窗
     */
    private void hideLoadingProgress() {
        // Dismissing only a popup that is showing makes repeated hide calls harmless.
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingPopupView.dismiss();
                }
            });
        }
    }
}
