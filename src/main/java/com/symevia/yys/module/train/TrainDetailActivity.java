/*
 * Shows one training item: image, title, participant count, publisher, date range and its course
 * list. initData reads the id and calls queryTrainDetail. The 3010 result is stored in bean, and
 * the handler then calls updateDetail to fill the header and pass the courses to the adapter.
 * toTestList checks course completion when the item requires it. It then opens
 * TrainTestListActivity with the item's test papers.
 */
package com.symevia.yys.module.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.symevia.yys.R;
import com.symevia.yys.adapter.TrainClassAdapter;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.TrainOV;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.DateUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.HorizontalItemDecoration;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 生产实训详情页面
 */
public class TrainDetailActivity extends BaseMvpActivity<MissionPresenter> {

    private ImageView mIvImage;
    private TextView mTvTitle;
    private TextView mTvNum;
    private TextView mTvUpName;
    private TextView mTvDate;
    private RecyclerView mRecyclerView;
    private TextView mTvTitleClass;
    private Button mBtnSubmit;

    private Bundle mBundle;
    private int id;
    /**
     * Null until the 3010 result arrives; toTestList returns early while it is null.
     */
    private TrainOV bean;

    private TrainClassAdapter mAdapter;

    //handler
    private final int UPDATE_DETAIL = 1;
    /**
     * Moves the view updates from onSuccess to handleMessage on the looper the activity was built
     * on.
     */
    private MyHandler mMyHandler = new MyHandler(this);


    private class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        private MyHandler(Activity activity) {
            this.mReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Skips the update once the activity has been collected.
            if (mReference.get() == null)
                return;
            switch (msg.what) {
                case UPDATE_DETAIL:
                    updateDetail();
                    break;
            }

        }
    }

    @Override
    protected MissionPresenter createPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_train_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvImage = findViewById(R.id.iv_image);
        mTvTitle = findViewById(R.id.tv_title);
        mTvNum = findViewById(R.id.tv_num);
        mTvUpName = findViewById(R.id.tv_up_name);
        mTvDate = findViewById(R.id.tv_date);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTvTitleClass = findViewById(R.id.tv_title_class);
        mBtnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (null != mBundle) {
            id = mBundle.getInt("id");
            // The detail query runs only when extras exist; its result comes back as code 3010.
            mPresenter.queryTrainDetail(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        mBtnSubmit.setText(TextUtil.formatTitle(3, mContext.getString(R.string.title_train_start_test)));
        mTvTitleClass.setText(TextUtil.formatTitle(2, getString(R.string.title_train_class)));

        //initAdapter
        mAdapter = new TrainClassAdapter(mContext, null);
        mAdapter.setGrowPlan(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin_left),
                HorizontalItemDecoration.TYPE.CLASS_RECOMMEND));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(int method, Object obj) {
        super.onSuccess(method, obj);
        switch (method) {
            case 3010:
                // bean is stored before posting, so updateDetail sees the new result.
                bean = (TrainOV) obj;
                mMyHandler.sendEmptyMessage(UPDATE_DETAIL);
                break;
        }
    }

    public void toTestList(View view) {
        if (bean == null) {
            return;
        }
        boolean isFinish = true;
        // The completion check applies only when exam_condition_status is 1 and the course list is
        // non-empty; otherwise isFinish stays true and the test list opens.
        if (bean.getExam_condition_status() == 1 && bean.getCourse_list() != null && !bean.getCourse_list().isEmpty()) {
            for (ClassOV ov : bean.getCourse_list()) {
                // Any course below 100 blocks the exam: with completions 100, 80, 100 the loop
                // stops at the second course.
                if (ov.getCompletion() < 100) {
                    //必修课未完成，无法参加考试
                    isFinish = false;
                    break;
                }
            }
        }
        if (!isFinish) {
            // The message is built from titles in ModuleConstant.titleOV, which must be set before
            // this runs.
            showToast(String.format(getString(R.string.hint_finish_all_class),
                    ModuleConstant.titleOV.getCourses_title(), ModuleConstant.titleOV.getExams_title()));
            return;
        }
        Intent intent = new Intent(mContext, TrainTestListActivity.class);
        // The fresh bundle carries only "data", so TrainTestListActivity gets no "from" extra from
        // this path.
        Bundle bundle = new Bundle();
        // Bundle.putSerializable needs a Serializable, so the cast throws at runtime if the
        // returned list type is not one.
        bundle.putSerializable("data", (Serializable) bean.getTest_paper_list());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void updateDetail() {
        ImageUtil.getInstance(mContext).load(bean.getImg(), mIvImage);
        mTvTitle.setText(TextUtil.getText(bean.getTitle()));
        // The count is converted to a string, and the unit word comes from the training title in
        // ModuleConstant.titleOV.
        mTvNum.setText(String.format(getString(R.string.train_people_num),
                TextUtil.getText(String.valueOf(bean.getPeople_num()), "0"), ModuleConstant.titleOV.getTraining_title()));
        mTvUpName.setText(String.format(mContext.getString(R.string.publisher), TextUtil.getText(bean.getRelease_user())));
        // Both ends of the date range use DateUtil.patternDate and are placed into the
        // time_quantum string.
        mTvDate.setText(String.format(mContext.getString(R.string.time_quantum),
                DateUtil.formatDate(bean.getBegin_time(), DateUtil.patternDate),
                DateUtil.formatDate(bean.getEnd_time(), DateUtil.patternDate)));
        // The course list is passed as returned; this is the only place the adapter receives data.
        mAdapter.setData(bean.getCourse_list());
    }
}
