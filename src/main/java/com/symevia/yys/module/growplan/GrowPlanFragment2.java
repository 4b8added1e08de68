/*
 * Shows a growth plan screen: a position spinner picks one plan, a horizontal strip of numbers
 * picks one step in it, and the list below shows that step's courses with a button that opens its
 * tests. The presenter's plan query (api 1023) stores the plans, resets both indexes and posts
 * UPDATE_DATA. The handler then fills the spinner and the strip and requests the chosen step's
 * detail, whose reply (api 1052) is posted as UPDATE_GROW_PLAN_DATA to fill the course list. Taps
 * on the spinner or the strip only change setPositionIndex or selGrowPlanIndex and post
 * UPDATE_DATA again, so each redraw goes through the handler.
 */
package com.symevia.yys.module.growplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TrainClassAdapter;
import com.symevia.yys.adapter.base.IViewHolder;
import com.symevia.yys.adapter.base.ItemViewDelegate;
import com.symevia.yys.adapter.base.MultiItemTypeAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.GrowPlanItemOV;
import com.symevia.yys.bean.GrowPlanOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.module.classes.ClassDetailActivity;
import com.symevia.yys.module.train.TrainTestListActivity;
import com.symevia.yys.mvp.presenter.GrowPlanPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.GrowPlanSpinnerView;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class GrowPlanFragment2 extends BaseMvpFragment<GrowPlanPresenter> {

    private RecyclerView mRecyclerViewNum;
    private GrowPlanSpinnerView mSvPosition;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private Button mBtnSubmit;
    private LinearLayout mLayoutNoData;
    private SmartRefreshLayout mRefreshLayout;
    private NumAdapter mNumAdapter;
    private List<GrowPlanItemOV> mData;
    private TrainClassAdapter mAdapter;

    /**
     * Index into mData of the chosen step. NumAdapter's convert reads it to mark the selected
     * number, so it must be set before the strip is rebound.
     */
    private int selGrowPlanIndex = 0;
    /**
     * Index into mGrowPlans of the position picked in the spinner.
     */
    private int setPositionIndex;//岗位索引
    /**
     * Message codes for MyHandler: UPDATE_DATA rebuilds the spinner and strip, and
     * UPDATE_GROW_PLAN_DATA shows the step detail held in mGrowPlanItemOV.
     */
    private final int UPDATE_DATA = 1;
    private final int UPDATE_GROW_PLAN_DATA = 2;
    /**
     * Shared by the course detail and the test list, so an OK result from either one reloads the
     * plans.
     */
    private final int REQUEST_CODE_DETAIL = 101;

    /**
     * Built with the fragment's construction, so messages run on that thread's looper; the weak
     * reference is checked before each message is handled.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    /**
     * Plans per position, replaced as a whole on each 1023 reply.
     */
    private List<GrowPlanOV> mGrowPlans;

    @Override
    protected GrowPlanPresenter createPresenter() {
        return new GrowPlanPresenter(this);
    }

    @Override
    protected void initView(View view) {
        mRecyclerViewNum = view.findViewById(R.id.recyclerViewNum);
        mSvPosition = view.findViewById(R.id.sv_position);
        mTvTitle = view.findViewById(R.id.tv_title);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLayoutNoData = view.findViewById(R.id.layout_no_data);
        mBtnSubmit = view.findViewById(R.id.btn_submit);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        mBtnSubmit.setText(TextUtil.formatTitle(3, mContext.getString(R.string.title_start_test)));
        // Only pull-to-refresh is enabled, and each refresh re-runs the full plan query.
        mRefreshLayout.setEnableLoadMore(false);
        LinearLayoutManager numLayoutManager = new LinearLayoutManager(mContext);
        numLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerViewNum.setLayoutManager(numLayoutManager);
        mNumAdapter = new NumAdapter(mContext, null);
        mRecyclerViewNum.setAdapter(mNumAdapter);
        ((SimpleItemAnimator) mRecyclerViewNum.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mNumAdapter = new NumAdapter(mContext, null);
        mRecyclerViewNum.setAdapter(mNumAdapter);
        ((SimpleItemAnimator) mRecyclerViewNum.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new TrainClassAdapter(mContext, null);
        mAdapter.setGrowPlan(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources()
                .getDimensionPixelSize(R.dimen.normal_margin_left), HorizontalItemDecoration.TYPE.TEACHER_LIST));
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // First load; the reply arrives in onSuccess as api 1023.
        mPresenter.queryGrowPlan();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mNumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                switch (type) {
                    // 41 is the type NumAdapter reports when a number is tapped.
                    case 41://编号点击
                        selGrowPlanIndex = position;
                        mMyHandler.sendEmptyMessage(UPDATE_DATA);
                        break;
                }
            }
        });
        mSvPosition.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                switch (type) {
                    // A new position resets the step to 0, since the new position's step list may
                    // be shorter than the old index.
                    case 1:
                        setPositionIndex = position;
                        selGrowPlanIndex = 0;
                        mMyHandler.sendEmptyMessage(UPDATE_DATA);
                        break;
                }
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTestList();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                switch (type) {
                    // The position indexes the course list of the current step detail, which is
                    // the list mAdapter was given.
                    case 32:
                        Intent intent = new Intent(mContext, ClassDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", mGrowPlanItemOV.getCourse_list().get(position).getId());
                        bundle.putString("from", "growPlan");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_DETAIL);
                        break;
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.queryGrowPlan();
            }
        });
    }


    @Override
    public void onSuccess(int whichApi, Object object) {
        super.onSuccess(whichApi, object);
        // 1023 carries the plan list, 1052 the detail of one step.
        if (whichApi == 1023) {
            mGrowPlans = (List<GrowPlanOV>) object;
            // Each full reload returns to the first position and its first step.
            setPositionIndex = 0;
            selGrowPlanIndex = 0;
            mMyHandler.sendEmptyMessage(UPDATE_DATA);
        } else if (whichApi == 1052) {
            mGrowPlanItemOV = (GrowPlanItemOV) object;
            mMyHandler.sendEmptyMessage(UPDATE_GROW_PLAN_DATA);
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
     * Takes the steps of the chosen position, hands them to the strip, then requests the detail of
     * the chosen step. An empty plan list or step list sends no request, so the course list keeps
     * what it showed before. Example: setPositionIndex 1 and selGrowPlanIndex 2 query the id of
     * the third step of the second position.
     */
    private void updateData() {
        if(mGrowPlans!=null&&!mGrowPlans.isEmpty()){
            mData = mGrowPlans.get(setPositionIndex).getGrowth_msg();
            mNumAdapter.setData(mData);
            if (mData != null && !mData.isEmpty()) {
                mPresenter.queryGrowPlanDetail(mData.get(selGrowPlanIndex).getId());
            }
        }
    }


    /**
     * A step may be opened only when the step before it has complete_status 1; the first step is
     * always allowed. Example: index 2 with step 1 at status 0 shows a toast naming step 1's title
     * and returns false.
     */
    private boolean enableNext(int index) {
        boolean enable = true;
        if (index > 0) { //第一次点击是不判断的
            if (mData.get(index - 1).getComplete_status() != 1) {//前一次没有完成
                enable = false;
            }
        }
        if (!enable) {
            showToast(String.format(getString(R.string.toast_grow_plan_uncliekable), mData.get(index - 1).getTitle(), ModuleConstant.titleOV.getExams_title()));
        }
        return enable;
    }

    private GrowPlanItemOV mGrowPlanItemOV;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload resets both indexes in onSuccess, so the screen returns to the first position
        // and its first step.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DETAIL) {//返回自动刷新数据
            mPresenter.queryGrowPlan();
        }
    }


    /**
     * The spinner gets a JSON object with "content", the position names in list order, and
     * "value", the current name. The spinner's click reports an index, so the names must keep the
     * order of mGrowPlans.
     */
    private void setSpinnerData() {
        if(mGrowPlans==null||mGrowPlans.isEmpty()){
            mSvPosition.setVisibility(View.GONE);
        }else{
            mSvPosition.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for(int i=0;i<mGrowPlans.size();i++){
                jsonArray.add(mGrowPlans.get(i).getPosition_name());
            }

            jsonObject.put("content", jsonArray);
            jsonObject.put("value", mGrowPlans.get(setPositionIndex).getPosition_name());
            mSvPosition.setData(jsonObject);
        }

    }

    /**
     * Two checks guard the tests: the previous step must be complete, and when
     * exam_condition_status is 1 every course must be at completion 100. Example: courses at 100
     * and 80 stop at the 80 and show the hint toast. Any other exam_condition_status, or an empty
     * course list, opens the tests directly with the test paper list under "data".
     */
    public void toTestList() {
        if (!enableNext(selGrowPlanIndex)) {
            return;
        }
        boolean enable = true;
        if (mGrowPlanItemOV.getExam_condition_status() == 1 && mGrowPlanItemOV.getCourse_list() != null && !mGrowPlanItemOV.getCourse_list().isEmpty()) {
            for (ClassOV classOV : mGrowPlanItemOV.getCourse_list()) {
                if (classOV.getCompletion() < 100) {//完成进度小于100%就是不可点击
                    enable = false;
                    break;
                }
            }
        }
        if (!enable) {
            showToast(String.format(getString(R.string.hint_finish_all_class), ModuleConstant.titleOV.getCourses_title(), ModuleConstant.titleOV.getExams_title()));
        } else {
            Intent intent = new Intent(mContext, TrainTestListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) mGrowPlanItemOV.getTest_paper_list());
            bundle.putString("from", "growPlan");
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    /**
     * Draws one number per step with a single delegate that accepts every item.
     */
    class NumAdapter extends MultiItemTypeAdapter<GrowPlanItemOV> {

        public NumAdapter(Context context, List<GrowPlanItemOV> data) {
            super(context, data);
            addItemViewDelegate(new ItemDelegate());
        }

        class ItemDelegate implements ItemViewDelegate<GrowPlanItemOV> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_grow_plan_num;
            }

            @Override
            public boolean isForViewType(GrowPlanItemOV item, int position) {
                return true;
            }

            @Override
            public void convert(IViewHolder holder, GrowPlanItemOV item, int position) {
                ImageView dot = (ImageView) holder.getView(R.id.iv_dot);
                // The selection mark comes from selGrowPlanIndex at bind time, so the strip must
                // be rebound after the index changes to move it.
                if (selGrowPlanIndex == position) {
                    dot.setVisibility(View.VISIBLE);
                    holder.setBackgroundRes(R.id.tv_num, R.drawable.shape_dot_grow_plan_sel);
                } else {
                    dot.setVisibility(View.INVISIBLE);
                    holder.setBackgroundRes(R.id.tv_num, R.drawable.shape_dot_grow_plan_unsel);
                }
                // Labels are 1-based: position 0 shows "1".
                holder.setText(R.id.tv_num, "" + (position + 1));
                holder.setOnClickListener(R.id.tv_num, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Reports the tap to the fragment as type 41 with the item's position.
                            mOnItemClickListener.onItemClick(position, 41);
                        }
                    }
                });
            }
        }
    }

    private class MyHandler extends Handler {

        private WeakReference<Fragment> mReference;

        private MyHandler(Fragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is collected are dropped.
            if (mReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_DATA:
                    setSpinnerData();
                    updateData();
                    break;
                case UPDATE_GROW_PLAN_DATA:
                    // A step without courses hides the list and the test button and shows the
                    // no-data layout, so its tests cannot be opened from here.
                    List<ClassOV> courseList = mGrowPlanItemOV.getCourse_list();
                    mAdapter.setData(courseList);
                    mTvTitle.setText(mGrowPlanItemOV.getTitle());
                    if (courseList == null || courseList.isEmpty()) {
                        mBtnSubmit.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    } else {
                        mBtnSubmit.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mLayoutNoData.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Layout that holds every view looked up in initView.
     */
    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_grow_plan2;
    }
}
