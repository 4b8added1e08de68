/*
 * Shows a paged list of backstage classes with pull-to-refresh, load-more and an add button that
 * hides while scrolling. getData(0) clears the list and asks MinePresenter for the first page, and
 * load-more passes the id of the last loaded item as the cursor. Pages arrive in onSuccess under
 * command 1031 and are appended to mData. A handler message then rebinds the adapter and toggles
 * the empty-state layout. The add button and each row open AddClassActivity for a result, and an
 * OK result reloads from the first page.
 */
package com.symevia.yys.module.backstage.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassActivity extends BaseMvpActivity<MinePresenter> {

    private ClassAdapter mAdapter;
    private CustomToolBar mCustomToolBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutNoData;
    private Button mBtnAdd;

    /**
     * The adapter is built with this same list and the handler passes it to setData again, so
     * every append or clear here is what the list shows once notified.
     */
    private List<ClassOV> mData = new ArrayList<>();
    /**
     * Tracks whether the add button is currently shown, so the slide animation runs only when the
     * scroll direction flips rather than on every scroll event.
     */
    private boolean isShow = true;
    private final int REQUEST_CODE_ADD = 101;
    private final int REQUEST_CODE_EDIT = 102;
    private final int NOTIFY_ADAPTER = 1;
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main
     * looper; each NOTIFY_ADAPTER message it handles refreshes the rows and the no-data view.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_department;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
        mBtnAdd = findViewById(R.id.btn_add);
    }

    @Override
    protected void initData() {
        mCustomToolBar.setTitleString(TextUtil.getText(ModuleConstant.mClassTitle, ""));
        mBtnAdd.setText(R.string.publish_btn);

        //初始化适配器
        mAdapter = new ClassAdapter(mContext, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
        // 去除刷新item闪烁
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Initial load, using the same fresh-start path as pull-to-refresh.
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
                // Paging is cursor based: if the loaded items end with id 21, the next request is
                // getData(21). With nothing loaded there is no cursor, so the footer is closed at
                // once instead of waiting for a response.
                if (!mData.isEmpty()) {
                    getData(mData.get(mData.size() - 1).getId());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
        //RecycleView滑动监听
        mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //监听RecycleView的滑动方向
                int distance = scrollY - oldScrollY;
                if (distance > 0) {
                    if (isShow) {
                        //用户手指往上滑动
                        isShow = false;
                        // The animation is attached before the visibility change so it plays as
                        // the button goes away.
                        mBtnAdd.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_out));
                        mBtnAdd.setVisibility(View.GONE);
                    }
                } else if (distance < 0) {
                    if (!isShow) {
                        //用户手指往下滑动
                        isShow = true;
                        mBtnAdd.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_in));
                        mBtnAdd.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the debounce window are dropped so only one screen is
                // opened.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, AddClassActivity.class);
                Bundle bundle = new Bundle();
                // The "from" extra marks this launch as "add"; the row click sends "edit" together
                // with the item.
                bundle.putString("from", "add");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
    }

    /**
     * A lastId of 0 means a fresh load: the list is cleared and notified right away so stale rows
     * vanish before the reply; any other id keeps the current rows and the reply is appended.
     */
    private void getData(int lastId) {
        if (lastId == 0) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.queryBackstageClasses(lastId);
    }

    @Override
    public void onSuccess(int command, Object o) {
        super.onSuccess(command, o);
        if (command == 1031) {
            // Unchecked cast: for this command the presenter must deliver a List of ClassOV, or
            // this throws ClassCastException.
            List<ClassOV> data = (List<ClassOV>) o;
            // A null or empty page turns load-more off; otherwise rows are appended and load-more
            // stays on only for a full page of 10, so a reply of 10 allows another request and a
            // reply of 7 ends paging.
            if (data == null || data.isEmpty()) {
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mData.addAll(data);
                //只有整页返回时才允许继续加载
                mRefreshLayout.setEnableLoadMore(data.size() == 10);
            }
            // The handler message is sent even for an empty page, so the no-data view still gets
            // updated.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
    }

    @Override
    public void setRefreshing(boolean Refreshing) {
        super.setRefreshing(Refreshing);
        // true closes the pull-to-refresh header and false closes the load-more footer.
        if (Refreshing) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result triggers a reload, so backing out of the add screen leaves the list as
        // it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_EDIT) {
                getData(0);
            }
        }
    }

    class ClassAdapter extends MultiItemTypeAdapter<ClassOV> {

        public ClassAdapter(Context context, List<ClassOV> datas) {
            super(context, datas);
            // One delegate is registered and it accepts every item, so all rows share one layout.
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<ClassOV> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_home_hot_class;
            }

            @Override
            public boolean isForViewType(ClassOV item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, ClassOV bean, int position) {
                ImageView img = holder.getView(R.id.iv_image);
                holder.setText(R.id.tv_title, TextUtil.getText(bean.getCourse_name()));
                // Only one URL is taken from the course image field and loaded with corner radius
                // 20.
                ImageUtil.getInstance(mContext).loadRadius(TextUtil.getOneUrlFromList(bean.getCourse_img()), img, 20, true);
                ConstraintLayout layout = holder.getView(R.id.layout);
                TextView tvName = holder.getView(R.id.tv_name);
                // The rank is turned into a string by concatenation, so a numeric rank is shown as
                // its digits.
                holder.setText(R.id.tv_rank, TextUtil.getText("" + bean.getRank()));
                tvName.setText(DateUtil.formatDateNoSecond(bean.getCreatetime()));
                // Color, size and background are reset on every bind because row views are
                // recycled between positions.
                tvName.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.textSize_24px));
                layout.setBackgroundResource(R.drawable.shape_search_radius);

                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        Intent intent = new Intent(mContext, AddClassActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "edit");
                        // The bean goes into the bundle as Serializable, so ClassOV must implement
                        // Serializable or putting it in the intent fails.
                        bundle.putSerializable("data", bean);
                        intent.putExtras(bundle);
                        // The result comes back to onActivityResult, where an OK result reloads
                        // the list from the first page.
                        startActivityForResult(intent, REQUEST_CODE_ADD);
                    }
                });

                // Counts go through TextUtil.formatNum before display.
                holder.setText(R.id.tv_view, TextUtil.formatNum(bean.getPlayback_volume()));
                holder.setText(R.id.tv_like, TextUtil.formatNum(bean.getLike_number()));
                holder.setText(R.id.tv_comment, TextUtil.formatNum(bean.getComment_num()));
            }
        }
    }

    private class MyHandler extends Handler {

        /**
         * Holds the activity only weakly; handleMessage checks it before touching any view.
         */
        private WeakReference<Activity> mReference;

        private MyHandler(Activity act) {
            this.mReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            //判断此Activity或Service或Fragment还存在，在做ui操作防止内存泄露
            if (mReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    // Passes the shared list back in so the adapter redraws with the rows appended
                    // in onSuccess.
                    mAdapter.setData(mData);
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
