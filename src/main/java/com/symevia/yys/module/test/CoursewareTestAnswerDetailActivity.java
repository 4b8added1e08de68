/*
 * Shows the answers of a courseware test with no way to submit. It reads an id from the intent
 * extras and asks MissionPresenter for the answer; reply 3012 stores the TestPaperOV and posts a
 * message to MyHandler. updateData then shows the introduction if present and parses
 * courseware_arr as a JSON array, building one form view per entry into mLayoutView through
 * ViewUtil.
 */
package com.symevia.yys.module.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.R;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.ViewUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.lang.ref.WeakReference;

/**
 * @description: 课件测试答案详情
 */

public class CoursewareTestAnswerDetailActivity extends BaseMvpActivity<MissionPresenter> {

    private CustomToolBar mCustomToolBar;
    private TextView mTvIntro;
    private TextView mTvBg;
    private LinearLayout mLayoutList;
    private LinearLayout mLayoutView;
    private Button mBtnSubmit;

    private TestPaperOV bean;

    private Bundle mBundle;
    private int id;

    //handler msg (what)
    private final int UPDATE_DATA = 1;
    private MyHandler mMyHandler = new MyHandler(this);

    @Override
    protected MissionPresenter createPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_courseware_test_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTvIntro = findViewById(R.id.tv_intro);
        mTvBg = findViewById(R.id.tv_bg);
        mLayoutList = findViewById(R.id.layout_list);
        mLayoutView = findViewById(R.id.layoutView);
        mBtnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        super.initData();
        // The layout is shared with the test-taking screen, so its submit button is hidden here.
        mBtnSubmit.setVisibility(View.GONE);
        mBundle = getIntent().getExtras();
        // Without extras there is no id to query, so a toast is shown and the screen closes.
        if (mBundle != null) {
            id = mBundle.getInt("id");
            mPresenter.queryTestAnswer(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        super.onSuccess(code, obj);
        switch (code) {
            // 3012 is the answer reply; the view work is deferred to the handler, which runs
            // updateData on the thread that created it.
            case 3012: {
                bean = (TestPaperOV) obj;
                mMyHandler.sendEmptyMessage(UPDATE_DATA);
            }
            break;
        }
    }

    public void updateData() {
        if (TextUtils.isEmpty(bean.getCourseware_introduce())) {
            mTvIntro.setVisibility(View.GONE);
        } else {
            mTvIntro.setVisibility(View.VISIBLE);
            mTvIntro.setText(bean.getCourseware_introduce());
        }
        // A missing or empty array adds no views.
        JSONArray moduleArray = JSONArray.parseArray(bean.getCourseware_arr());
        if (moduleArray != null && !moduleArray.isEmpty()) {
            for (Object item : moduleArray) {
                JSONObject obj = (JSONObject) item;
                // Unlike the test-taking screen, this passes 2 and a null view list, so no views
                // are gathered for submission.
                ViewUtil.setTypeItem(CoursewareTestAnswerDetailActivity.this, obj, 2, mLayoutView, null, CommonConstant.REQUEST_CODE_CHOOSE_IMAGE, null);
            }
        }
    }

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
            if (msg.what == UPDATE_DATA) {
                // Builds the views only while the activity is still referenced.
                updateData();
            }
        }
    }

}
