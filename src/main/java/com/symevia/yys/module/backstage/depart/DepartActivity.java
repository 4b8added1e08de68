/*
 * Shows the organisation's departments as a nested tree and, in a second mode, lets the user pick
 * one and add a department or edit one. The "from" extra picks the mode: "watch" gives a
 * refreshable read-only tree with a button that opens this same screen in "edit" mode for a
 * result. Any other value shows the option buttons and selection icons. getData clears the lists
 * and asks MinePresenter for departments. onSuccess fills the flat list mAll, builds the tree from
 * the server list and posts NOTIFY_ADAPTER so MyHandler hands the tree to the adapter. Add and
 * edit go through a DepartOptPopupView whose listener calls the presenter; a 1037 or 1038 success
 * reloads everything.
 */
package com.symevia.yys.module.backstage.depart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ThemeUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.DepartOptPopupView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepartActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;

    private LinearLayout mLayoutNoData,mLayoutOpt;

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;
    private DepartAdapter mAdapter;
    /**
     * Root nodes of the tree shown by mAdapter, each holding its children; onSuccess replaces this
     * reference with a new list, so the adapter only sees it after MyHandler calls setData.
     */
    private List<DepartmentOV> mData = new ArrayList<>();
    /**
     * Flat list of every department plus a placeholder at index 0, used as the parent choices
     * passed to the add popup and as the lookup table for isDescendantOf.
     */
    private List<DepartmentOV> mAll = new ArrayList<>();
    /**
     * Working copy of mAll for the edit popup, with the edited department and its descendants
     * taken out.
     */
    private List<DepartmentOV> mEditAll = new ArrayList<>();

    /**
     * Screen mode read from the "from" extra; "watch" and "edit" are the values this class tests
     * or sends.
     */
    private String from;

    private Bundle mBundle;

    private Button mBtnAdd,mBtnOptAdd,mBtnOptEdit,mBtnOptDel;

    /**
     * Tracks whether mBtnAdd is showing, so the slide animation runs once per direction change and
     * not on every scroll event.
     */
    private boolean isShow = true;

    /**
     * Replaced with a new popup on each add or edit click; onSuccess dismisses the latest one.
     */
    private DepartOptPopupView mDepartOptPopupView;

    /**
     * Request code for the "edit" screen opened from "watch" mode; a RESULT_OK reply triggers a
     * reload.
     */
    private final int REQUEST_CODE_ADD = 101;

    private final int NOTIFY_ADAPTER = 1;

    /**
     * Created when the activity is constructed, so its messages run on that thread's looper.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    /**
     * Id of the department chosen in edit mode; 0 means nothing is chosen, which is also the id of
     * the placeholder entry.
     */
    private int chooseId = 0;

    /**
     * Sends the popup's result to the presenter: an add passes name and parent id, an edit also
     * passes the department's own id.
     */
    private DepartOptPopupView.OnDepartmentEditListener mOnDepartmentEditListener = new DepartOptPopupView.OnDepartmentEditListener() {
        @Override
        public void departmentEditFinish(DepartmentOV bean, boolean isAdd) {
            LogUtils.d(bean.toString());
            if (isAdd) {
                mPresenter.addDepart(bean.getDepartment_name(),bean.getPid());
            }
            else {
                mPresenter.editDepart(bean.getDepartment_name(),bean.getId(),bean.getPid());
            }
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_department;
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutNoData = findViewById(R.id.layout_no_data);
        mBtnAdd = findViewById(R.id.btn_add);
        mLayoutOpt = findViewById(R.id.layout_opt);
        mBtnOptAdd = findViewById(R.id.btn_opt_add);
        mBtnOptEdit = findViewById(R.id.btn_opt_edit);
        mBtnOptDel = findViewById(R.id.btn_opt_del);
    }

    @Override
    protected void initData() {
        // A missing extras bundle ends the screen after a toast, but the rest of this method still
        // runs before finish takes effect.
        mBundle = getIntent().getExtras();
        mCustomToolBar.setTitleString(TextUtil.getText(ModuleConstant.mOrgTitle,""));
        if (mBundle!=null) {
            from = mBundle.getString("from");
            // "watch" reuses mBtnAdd as an edit button that opens the edit screen; any other value
            // hides it and shows the add/edit/delete row.
            if (from.equals("watch")) {
                mBtnAdd.setText(R.string.title_edit);
                mBtnAdd.setVisibility(View.VISIBLE);
                mLayoutOpt.setVisibility(View.GONE);
            }
            else {
                mBtnAdd.setVisibility(View.GONE);
                mLayoutOpt.setVisibility(View.VISIBLE);
            }
        }
        else {
            showToast(R.string.error_unknow);
            finish();
        }

        mAdapter = new DepartAdapter(mContext,mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Issues the first department query; the rows appear only after onSuccess posts
        // NOTIFY_ADAPTER.
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Pull-to-refresh and the hide-on-scroll button exist only in watch mode; edit mode turns
        // refresh off.
        if (from.equals("watch")) {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    getData();
                }
            });
            mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // A positive delta means the list moved down, so the button slides out; a
                    // negative delta brings it back. For example 120 minus 80 is 40, which hides
                    // it while isShow is true.
                    int distance = scrollY - oldScrollY;
                    if (distance > 0 && isShow) {
                        isShow = false;
                        mBtnAdd.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_out));
                        mBtnAdd.setVisibility(View.GONE);
                    } else if (distance < 0 && !isShow) {
                        isShow = true;
                        mBtnAdd.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_bottom_in));
                        mBtnAdd.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        else {
            mRefreshLayout.setEnableRefresh(false);
        }
        // Turned off here, but onSuccess may turn load-more back on depending on the list size.
        mRefreshLayout.setEnableLoadMore(false);
        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button here and in the rows drops a click that FastClickUtil reports as a
                // fast double click.
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                // Opens a new instance of this activity in edit mode; its back handling returns
                // RESULT_OK, so onActivityResult reloads this list.
                Intent mIntent = new Intent(mContext,DepartActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("from","edit");
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent,REQUEST_CODE_ADD);
            }
        });

        mBtnOptAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                // With an empty tree there is nothing to choose, so the popup opens with no parent
                // data for a first department.
                if (mData==null||mData.isEmpty()) {
                    mDepartOptPopupView = new DepartOptPopupView(mContext);
                    mDepartOptPopupView.setTitle(getString(R.string.title_add));
                    mDepartOptPopupView.setAdd(true);
                    mDepartOptPopupView.setData(null);
                    mDepartOptPopupView.setOnDepartmentEditListener(mOnDepartmentEditListener);

                    new XPopup.Builder(mContext)
                            .asCustom(mDepartOptPopupView)
                            .show();
                }
                else {
                    // With departments present, adding needs a chosen department; chooseId stays 0
                    // until a row is clicked.
                    if (chooseId>0) {
                        mDepartOptPopupView = new DepartOptPopupView(mContext);
                        mDepartOptPopupView.setTitle(getString(R.string.title_add));
                        mDepartOptPopupView.setAdd(true);
                        // Passes mAll itself, placeholder included, as the parent choices.
                        mDepartOptPopupView.setData(mAll);
                        mDepartOptPopupView.setOnDepartmentEditListener(mOnDepartmentEditListener);

                        new XPopup.Builder(mContext)
                                .asCustom(mDepartOptPopupView)
                                .show();
                    }
                    else {
                        showToast("请选择一个目标");
                    }
                }
            }
        });

        mBtnOptEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isFastDoubleClick()){
                    return;
                }
                // Editing also needs a chosen department; the popup gets the bean to edit via
                // setBean and the trimmed parent list via setData.
                if (chooseId>0) {
                    mDepartOptPopupView = new DepartOptPopupView(mContext);
                    mDepartOptPopupView.setTitle(getString(R.string.title_edit));
                    mDepartOptPopupView.setAdd(false);
                    // Copies mAll and takes out the chosen department. The removed bean becomes
                    // the one being edited, and it is kept out of the parent choices so it cannot
                    // be its own parent. Its own descendants are kept out as well.
                    mEditAll.clear();
                    mEditAll.addAll(mAll);
                    if (mEditAll!=null&&!mEditAll.isEmpty()) {
                        for (Iterator<DepartmentOV> iterator = mEditAll.iterator();iterator.hasNext();) {
                            DepartmentOV bean = iterator.next();
                            if (bean.getId()==chooseId) {
                                mDepartOptPopupView.setBean(bean);
                                iterator.remove();
                            } else if (isDescendantOf(bean, chooseId)) {
                                iterator.remove();
                            }
                        }
                    }
                    mDepartOptPopupView.setOnDepartmentEditListener(mOnDepartmentEditListener);
                    mDepartOptPopupView.setData(mEditAll);
                    new XPopup.Builder(mContext)
                            .asCustom(mDepartOptPopupView)
                            .show();
                }
                else {
                    showToast("请选择一个目标");
                }
            }
        });
    }

    /**
     * Tells whether ancestorId lies on bean's parent chain by repeatedly replacing pid with the
     * parent's own pid taken from mAll. Example: D(id 4, pid 3) and C(id 3, pid 1) with ancestorId
     * 1: pid 3 is not 1, C gives pid 1, and the next pass returns true.
     */
    private boolean isDescendantOf(DepartmentOV bean, int ancestorId) {
        int pid = bean.getPid();
        // The walk stops at pid 0, the top level, and runs at most mAll.size() steps, so a parent
        // loop in the data cannot make it spin forever.
        for (int i = 0; i < mAll.size() && pid != 0; i++) {
            if (pid == ancestorId) {
                return true;
            }
            // If no department has the id pid, next stays 0 and the walk ends with false.
            int next = 0;
            for (DepartmentOV d : mAll) {
                if (d.getId() == pid) {
                    next = d.getPid();
                    break;
                }
            }
            pid = next;
        }
        return false;
    }

    /**
     * Clearing and notifying before the query empties the rows at once, and the clears keep
     * onSuccess from appending a second copy to mAll and mEditAll.
     */
    private void getData() {
        //获取所有部门
        mData.clear();
        mAll.clear();
        mEditAll.clear();
        mAdapter.notifyDataSetChanged();
        mPresenter.queryDepartment();
    }

    @Override
    public void onSuccess(int code, Object data) {
        super.onSuccess(code,data);
        //获取部门成功
        if (code==1027) {
            // Code 1027 carries the department list; the cast assumes the presenter sends a List
            // of DepartmentOV for this code.
            List<DepartmentOV> list = (List<DepartmentOV>) data;
            if (list!=null)
                mAll.addAll(list);
            // Placeholder entry with id and pid 0, the same pid that marks top-level departments
            // in getTreeList; it goes into mAll only, not into the tree.
            DepartmentOV parent = new DepartmentOV();
            parent.setDepartment_name("无");
            parent.setPid(0);
            parent.setId(0);
            mAll.add(0,parent);

            mEditAll.addAll(mAll);
            // The tree is built from the server list, so the placeholder never appears as a row.
            if (list!=null&&!list.isEmpty()) {
                //组成树形数据
                mData = getTreeList(0,list);
                // Load-more is enabled only when exactly 10 departments come back.
                mRefreshLayout.setEnableLoadMore(list.size()==10);
            }
            else {
                mRefreshLayout.setEnableLoadMore(false);
            }
            // The adapter is updated through MyHandler, not directly, so the new mData reaches it
            // in a later message.
            mMyHandler.sendEmptyMessage(NOTIFY_ADAPTER);
        }
        else if (code==1037||code==1038) {
            // Codes 1037 and 1038 close the open popup and reload the whole tree; if no popup was
            // ever opened, mDepartOptPopupView is still null here.
            mDepartOptPopupView.dismiss();
            getData();
        }
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        super.setRefreshing(isRefresh);
        // true ends a pull-to-refresh, false ends a load-more.
        if (isRefresh)
            mRefreshLayout.finishRefresh();
        else
            mRefreshLayout.finishLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the edit screen opened by mBtnAdd reports RESULT_OK.
        if (resultCode==RESULT_OK&&requestCode==REQUEST_CODE_ADD) {
            getData();
        }
    }

    /**
     * Returns the departments whose pid equals id, each with its children set by getSubList. For
     * A(1,0), B(2,1), C(3,1) and id 0 it returns [A] with A's children [B, C]. Unlike getSubList,
     * it returns an empty list, not null, when nothing matches.
     */
    public static List<DepartmentOV> getTreeList(int id, List<DepartmentOV> allDepartment) {
        List<DepartmentOV> result = new ArrayList<>();
        Iterator<DepartmentOV> it = allDepartment.iterator();
        while (it.hasNext()) {
            DepartmentOV n = it.next();
            // Scans the whole flat list on each level, so every call costs one pass per node.
            if (id == n.getPid()) {
                result.add(n);
            }
        }
        // 递归，在每个子节点下套上子节点，若该节点下无子节点，则为null
        for (DepartmentOV node : result) {
            // The beans in allDepartment are changed in place, so the tree and the flat list share
            // the same objects.
            node.setChlids( getSubList(node.getId(), allDepartment));
        }
        return result;
    }
    /**
     * Same matching as getTreeList, one level down, recursing through every child.
     */
    private static List<DepartmentOV> getSubList(int id, List<DepartmentOV> allDepartment) {
        List<DepartmentOV> result = new ArrayList<>();
        Iterator<DepartmentOV> it = allDepartment.iterator();
        while (it.hasNext()) {
            DepartmentOV n = (DepartmentOV) it.next();
            if (id == n.getPid()) {
                result.add(n);
            }
        }
        // 递归，在每个子节点下套上子节点，若该节点下无子节点，则为null
        for (DepartmentOV node : result) {
            node.setChlids( getSubList(node.getId(), allDepartment));
        }
        //若该节点下无子节点，将该List置为空
        if (result.size() == 0) {
            // A leaf gets null as its children; the adapter and resetChild check for null before
            // using them.
            return null;
        } else {
            return result;
        }
    }

    /**
     * Shows one row per department, and each row holds its own RecyclerView with a new
     * DepartAdapter for that department's children, so the tree is drawn by nesting adapters.
     */
    public class DepartAdapter extends MultiItemTypeAdapter<DepartmentOV> {

        public DepartAdapter(Context context, List<DepartmentOV> datas) {
            super(context, datas);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<DepartmentOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_department;
            }

            @Override
            public boolean isForViewType(DepartmentOV bean, int position) {
                // There is a single row type, so every item uses this delegate.
                return true;
            }

            @Override
            public void convert(IViewHolder holder, final DepartmentOV bean, final int position) {
                holder.setText(R.id.tv_name, bean.getDepartment_name());

                final ImageView mIvMore = holder.getView(R.id.iv_more);
                ImageView ivSel = holder.getView(R.id.iv_sel);
                // The expand arrow shows only for departments that have children.
                mIvMore.setVisibility(bean.getChlids()!=null&&!bean.getChlids().isEmpty()?View.VISIBLE:View.GONE);

                // Selection icons appear only in edit mode; the tint and icon are set in both
                // branches because rows are reused.
                ivSel.setVisibility(from.equals("edit")?View.VISIBLE:View.GONE);
                if (bean.isSel()) {
                    ivSel.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                    ivSel.setImageResource(R.mipmap.icon_xz_s);
                }
                else {
                    ivSel.setImageResource(R.mipmap.icon_xz_n);
                    ivSel.clearColorFilter();
                }

                final RecyclerView recyclerView = holder.getView(R.id.recyclerView);

                // A fresh child adapter is made on every bind, so a rebind after resetAll shows
                // the new selection state of nested rows.
                DepartAdapter mAdapter = new DepartAdapter(mContext, bean.getChlids());
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                recyclerView.setAdapter(mAdapter);

                // In watch mode a row tap expands or collapses the children; in edit mode the
                // arrow does that and a row tap selects.
                if (from.equals("watch")) {
                    holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(FastClickUtil.isFastDoubleClick()){
                                return;
                            }
                            if (bean.getChlids()!=null&&!bean.getChlids().isEmpty()) {
                                if (recyclerView.getVisibility() == View.GONE) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    mIvMore.setImageResource(R.mipmap.icon_sl_01);
                                } else if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.setVisibility(View.GONE);
                                    mIvMore.setImageResource(R.mipmap.icon_xl_01);
                                }
                            }
                        }
                    });
                }
                else {
                    // Expanding toggles between GONE and VISIBLE and swaps the arrow icon to
                    // match.
                    holder.setOnClickListener(R.id.iv_more, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(FastClickUtil.isFastDoubleClick()){
                                return;
                            }
                            if (bean.getChlids()!=null&&!bean.getChlids().isEmpty()) {
                                if (recyclerView.getVisibility() == View.GONE) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    mIvMore.setImageResource(R.mipmap.icon_sl_01);
                                } else if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.setVisibility(View.GONE);
                                    mIvMore.setImageResource(R.mipmap.icon_xl_01);
                                }
                            }
                        }
                    });
                    holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(FastClickUtil.isFastDoubleClick()){
                                return;
                            }
                            // Reads the item from this adapter's own list, which is the child list
                            // for nested rows, so the id chosen is the tapped department at any
                            // depth.
                            chooseId = DepartAdapter.this.mData.get(position).getId();
                            LogUtils.d(chooseId);
                            resetAll();
                        }
                    });
                }
            }
        }
    }

    /**
     * Marks only the department whose id equals chooseId as selected, walking the roots and then
     * every child list, and refreshes the top adapter so rows rebind.
     */
    private void resetAll() {
        for (DepartmentOV mDepart:mData) {
            if (chooseId==mDepart.getId()) {
                mDepart.setSel(true);
            }
            else {
                mDepart.setSel(false);
            }
            // Recurses so selection also clears at deeper levels; at most one department stays
            // selected if ids are unique.
            resetChild(mDepart.getChlids());
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Same marking as resetAll, applied to one child list and its descendants; null or empty lists
     * end the recursion.
     */
    private void resetChild(List<DepartmentOV> mList) {
        if (mList!=null&&!mList.isEmpty()) {
            for (DepartmentOV mDepart:mList) {
                if (chooseId==mDepart.getId()) {
                    mDepart.setSel(true);
                }
                else {
                    mDepart.setSel(false);
                }
                resetChild(mDepart.getChlids());
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key and onBackPressed both go through onBackClick so the result code
        // is set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * In edit mode the screen always returns RESULT_OK on back, which tells the watch screen to
     * reload.
     */
    private void onBackClick() {
        if (from.equals("edit"))
            setResult(RESULT_OK);
        finish();
    }

    /**
     * Applies a finished load to the adapter; it holds the activity through a WeakReference and
     * does nothing once that reference is cleared.
     */
    private class MyHandler extends Handler {

        WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get()!=null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        // Hands the tree built in onSuccess to the adapter, then shows the
                        // empty-state layout when there are no root departments.
                        mAdapter.setData(mData);
                        if (mData!=null&&!mData.isEmpty()) {
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                        else {
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
