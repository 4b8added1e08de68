/*
 * Lets the user take a courseware test and submit it. After the id from the extras is queried,
 * reply 3016 builds one form view per courseware_module entry, passing postViewList along. submit
 * checks required fields; postUploadData then uploads pending files from type 4 and non-web type 5
 * file views, counting successes in shared counters. It calls postData once every upload has
 * succeeded, or at once when none are needed. postData gathers the form values and posts them;
 * reply 3017 opens TestResultActivity with the same extras and closes this screen.
 */
package com.symevia.yys.module.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.ViewUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.form.FormCoursewareFileView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 课件测试
 */

public class CoursewareTestDetailActivity extends BaseMvpActivity<MissionPresenter> {

    private CustomToolBar mCustomToolBar;
    private TextView mTvIntro;
    private LinearLayout mLayoutView;

    private TestPaperOV bean;

    private Bundle mBundle;
    private int id;
    /**
     * Holds the last gathered answer array; it is filled only in postData, before the presenter
     * call.
     */
    private JSONArray postArray;
    /**
     * Form views built in updateData, later checked for required fields and read for answers.
     */
    private List<LinearLayout> postViewList = new ArrayList<>();
    /**
     * Upload bookkeeping for one submit round: the views waiting for upload, how many there are
     * and how many have succeeded; postUploadData resets all three first.
     */
    private List<LinearLayout> uploadViews = new ArrayList<>();
    private int needUploadFileCount = 0;
    private int successCount = 0;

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
        mLayoutView = findViewById(R.id.layoutView);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getInt("id");
            mPresenter.queryCoursewareTestDetail(id);
        } else {
            showToast(R.string.error_unknow);
            finish();
        }
    }

    @Override
    public void onSuccess(int code, Object obj) {
        super.onSuccess(code, obj);
        switch (code) {
            // 3016 is the test detail reply; views are built through the handler.
            case 3016: {
                bean = (TestPaperOV) obj;
                mMyHandler.sendEmptyMessage(UPDATE_DATA);
            }
            break;
            // 3017 follows a posted answer: the result screen gets the same extras, and so the
            // same id, and this screen finishes.
            case 3017: {
                Intent intent = new Intent(mContext, TestResultActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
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
        JSONArray moduleArray = JSONArray.parseArray(bean.getCourseware_module());
        if (moduleArray != null && !moduleArray.isEmpty()) {
            for (Object item : moduleArray) {
                JSONObject obj = (JSONObject) item;
                // postViewList is passed in here and is the list submit later checks and reads.
                ViewUtil.setTypeItem(CoursewareTestDetailActivity.this, obj, 0, mLayoutView, postViewList, CommonConstant.REQUEST_CODE_CHOOSE_IMAGE, null);
            }
        }
    }

    /**
     * Hides the keyboard, then uploads and posts only when every required field passes the check.
     */
    public void submit(View view) {
        hideSoftInput();
        if (ViewUtil.allRequireIsDone(postViewList, postArray, mContext)) {
            postUploadData();
        }
    }

    //提交前上传文件
    private void postUploadData() {
        needUploadFileCount = 0;
        successCount = 0;
        uploadViews.clear();
        showLoading(true, getString(R.string.toast_posting));
        for (int i = 0; i < postViewList.size(); i++) {
            // Only file views count: type 4 uploads whenever the view needs it, type 5 only when
            // isWeb() is also false. E.g. three views needing upload, of type 4, type 5 web and
            // type 5 local, give a count of 2.
            if (postViewList.get(i) instanceof FormCoursewareFileView) {
                FormCoursewareFileView formFileUrlView = (FormCoursewareFileView) postViewList.get(i);
                if (formFileUrlView.getData().getIntValue("type") == 4) {
                    if (formFileUrlView.isNeedUpload()) {
                        needUploadFileCount++;
                        uploadViews.add(formFileUrlView);
                    }
                } else if (formFileUrlView.getData().getIntValue("type") == 5) {
                    if (!formFileUrlView.isWeb()) {
                        if (formFileUrlView.isNeedUpload()) {
                            needUploadFileCount++;
                            uploadViews.add(formFileUrlView);
                        }
                    }
                }
            }
        }
        // All uploads start together and the listener posts the answers once the success count
        // reaches the needed count; with nothing to upload, answers are posted at once.
        if (needUploadFileCount > 0) {
            if (uploadViews != null && !uploadViews.isEmpty()) {
                for (int i = 0; i < uploadViews.size(); i++) {
                    if (uploadViews.get(i) instanceof FormCoursewareFileView) {
                        FileManager.getInstance(mContext).uploadFile(((FormCoursewareFileView) uploadViews.get(i)).getFileInfo(), uploadViews.get(i), mOnHttpLoadingListener);
                    }
                }
            }
        } else {
            postData();
        }
    }

    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onProgress(int tag, FileInfoBean info, int progress, boolean needShowProgress) {

        }

        @Override
        public void onSuccess(int tag, FileInfoBean info, Object obj) {
            switch (tag) {
                // 887 is the upload success tag; answers go out only on the success that makes the
                // count equal needUploadFileCount, e.g. with 2 uploads the second success triggers
                // postData.
                case 887: {
                    successCount++;
                    if (successCount == needUploadFileCount) {
                        postData();
                    }
                }
            }
        }

        @Override
        public void onError(int tag, int httpErrorCode, int messageId) {
            // Any failure closes the loading view; a message is shown only for error code -197.
            hideLoading();
            if (httpErrorCode == -197) {
                showToast(messageId);
            }
        }
    };

    //提交课件测试答案
    private void postData() {
        // Gathers the views' values after uploads finish and keeps the array in postArray.
        postArray = ViewUtil.getViewData(postViewList, true);
        LogUtils.d(postArray.toString());
        mPresenter.postCoursewareTestAnswer(id, postArray);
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
                // Builds the form views only while the activity is still referenced.
                updateData();
            }
        }
    }

}
