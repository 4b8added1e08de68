/*
 * Builds an industry-specific registration form and submits only the industry and the form data,
 * with no mobile or code fields of its own. initData asks the presenter for the registration
 * templates. onSuccess with code 1005 adds an industry spinner and builds the chosen industry's
 * fields through updateFormView, and toRegister checks the fields before postUploadData uploads
 * pending pictures. postData calls registerIos once every upload has succeeded. On code 1006 it
 * closes both this screen and the screen held in BoundMobileActivity.mActivity.
 */
package com.symevia.yys.module.passport;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.utils.ViewUtil;
import com.symevia.yys.widgets.form.FormPictureView;
import com.symevia.yys.widgets.form.FormSpinnerView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 注册
 */
public class RegisterIosActivity extends BaseMvpActivity<PassportPresenter> {
    /**
     * Form container. Child 0 is the industry spinner, and updateFormView replaces every child
     * after it.
     */
    private LinearLayout mLayoutView;
    /**
     * Picture field clicked last, and the target of the next picked image; null until a picture
     * field is clicked.
     */
    private FormPictureView mFormPictureView;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_register_wechat;
    }

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mLayoutView = findViewById(R.id.layoutView);
    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.d("Trio------------");
        // Field views are built only when this reply arrives as request code 1005.
        mPresenter.getRegisterModule();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        if (requestCode == 1005) {//获取注册模板
            if (ModuleConstant.registerModule != null && !ModuleConstant.registerModule.isEmpty()) {
                // Element 0 is preselected, so its fields appear before any spinner choice is
                // made.
                mIndustryId = ModuleConstant.registerModule.getJSONObject(0).getIntValue("id");
                mIndustryName = ModuleConstant.registerModule.getJSONObject(0).getString("industry_name");
                JSONArray mArray = new JSONArray();
                // Labels keep the order of registerModule, so the spinner position passed to
                // onItemClick indexes the same template.
                for (JSONObject mJSONObject : (Iterable<JSONObject>) (Iterable) ModuleConstant.registerModule) {
                    mArray.add(mJSONObject.getString("industry_name"));
                }
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("title", "行业");
                mJSONObject.put("content", mArray);
                FormSpinnerView mFormSpinnerView = new FormSpinnerView(RegisterIosActivity.this, mJSONObject);
                mFormSpinnerView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, int tag) {
                        // Example: position 1 selects registerModule element 1, and updateFormView
                        // then shows that template's fields instead of the old ones.
                        mIndustryId = ModuleConstant.registerModule.getJSONObject(position).getIntValue("id");
                        mIndustryName = ModuleConstant.registerModule.getJSONObject(position).getString("industry_name");
                        updateFormView();
                    }
                });
                // Added ahead of any field view, so removeViews starting at index 1 never removes
                // it.
                mLayoutView.addView(mFormSpinnerView);
                updateFormView();
            }
        } else if (requestCode == 1006) {//注册
            finish();
            // mActivity is a static reference, so the earlier BoundMobileActivity is closed too,
            // but only while one is set.
            if (BoundMobileActivity.mActivity != null) {
                BoundMobileActivity.mActivity.finish();
            }
        }
    }

    //当前选择的行业
    private int mIndustryId;
    private String mIndustryName;

    /**
     * Current industry's field views, shared by validation, upload counting and getViewData;
     * rebuilt on every industry change.
     */
    private List<LinearLayout> postViewList = new ArrayList<>();

    //1、更新行业选择
    private void updateFormView() {
        //移除除行业选择外的所有View
        mLayoutView.removeViews(1, mLayoutView.getChildCount() - 1);
        // Example: with the spinner plus three fields, removeViews(1, 3) above leaves only the
        // spinner. The list is emptied to match the layout.
        postViewList.clear();
        //根据id获取对应行业JSONObject
        if (ModuleConstant.registerModule != null && !ModuleConstant.registerModule.isEmpty()) {
            for (int i = 0; i < ModuleConstant.registerModule.size(); i++) {
                JSONObject mJSONObject = ModuleConstant.registerModule.getJSONObject(i);
                // The first template whose id equals mIndustryId is used; the break stops the
                // search there.
                if (mJSONObject.getIntValue("id") == mIndustryId) {
                    //将JSONObject中获取的JSONArray填入View中显示
                    JSONArray mJSONArray = mJSONObject.getJSONArray("register_module");
                    if (mJSONArray != null && !mJSONArray.isEmpty()) {
                        for (JSONObject mObject : (Iterable<JSONObject>) (Iterable) mJSONArray) {
                            // Each entry appends one field view and records it in postViewList.
                            // Picture fields are wired to the request code and listener that
                            // onActivityResult and mFormPictureView depend on.
                            ViewUtil.setTypeItem(this, mObject, 0, mLayoutView, postViewList,
                                    CommonConstant.REQUEST_CODE_CHOOSE_IMAGE, mOnCustomViewClickListener);
                        }
                    }
                    break;
                }
            }
        }
    }

    //记录当前点击的图片表单项
    private OnCustomViewClickListener mOnCustomViewClickListener = new OnCustomViewClickListener() {
        @Override
        public void onItemClick(LinearLayout layout, Object result) {
            // The layout must be a FormPictureView, or the cast throws.
            mFormPictureView = (FormPictureView) layout;
        }
    };

    //相册选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a null intent leaves the form unchanged.
        if (resultCode == RESULT_OK && requestCode == CommonConstant.REQUEST_CODE_CHOOSE_IMAGE && data != null) {
            List<String> files = Matisse.obtainPathResult(data);
            if (files != null && files.size() > 0) {
                for (String path : files) {
                    //通知图库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(path);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    // Lets the media scanner index the picked file so that the gallery shows it.
                    sendBroadcast(mediaScanIntent);
                    if (mFormPictureView != null) {
                        // Each path is written to the one field clicked last; with several paths,
                        // each call follows the previous one on that view.
                        mFormPictureView.setFilePath(file.getPath());
                    }
                }
            }
        }
    }

    //2、提交数据
    public void toRegister(View view) {
        //校验
        hideSoftInput();
        // postArray is null until postData has run once. Nothing is uploaded or sent unless every
        // required field passes.
        if (ViewUtil.allRequireIsDone(postViewList, postArray, mContext)) {
            //文件上传
            postUploadData();
        }
    }

    //文件上传
    private List<LinearLayout> uploadViews = new ArrayList<>();
    /**
     * Reset at the start of each submission, so counts from an earlier attempt never carry over.
     */
    private int needUploadFileCount = 0, successCount = 0;

    private void postUploadData() {
        //上传文件时：展示正在提交数据
        needUploadFileCount = 0;
        successCount = 0;
        uploadViews.clear();
        // Stays visible until onError hides it or a later screen change happens.
        showLoading(true, getString(R.string.toast_posting));
        //获取需要上传的文件数量
        for (int i = 0; i < postViewList.size(); i++) {
            // Counts only picture fields that report a pending upload.
            if (postViewList.get(i) instanceof FormPictureView) {
                FormPictureView mFormPictureView = (FormPictureView) postViewList.get(i);
                if (mFormPictureView.isNeedUpload()) {
                    needUploadFileCount++;
                    uploadViews.add(mFormPictureView);
                }
            }
        }
        //文件上传请求
        if (needUploadFileCount > 0 && uploadViews != null && !uploadViews.isEmpty()) {
            for (int i = 0; i < uploadViews.size(); i++) {
                if (uploadViews.get(i) instanceof FormPictureView) {
                    // Every pending picture is handed to FileManager at once; completion is
                    // tracked by counting callbacks, not by order.
                    FileManager.getInstance(mContext).compressBitmap(((FormPictureView) uploadViews.get(i)).getFileInfo(), uploadViews.get(i), mOnHttpLoadingListener);
                }
            }
        } else {
            //注册
            postData();
        }
    }

    //文件上传回调
    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onProgress(int requestCode, FileInfoBean fileInfo, int position, boolean isError) {

        }

        @Override
        public void onSuccess(int requestCode, FileInfoBean fileInfo, Object result) {
            if (requestCode == 887) {
                // Example: two pending pictures need two successes with code 887 before postData
                // runs; a success with any other code is not counted.
                successCount++;
                //全部上传完成后注册
                if (successCount == needUploadFileCount) {
                    postData();
                }
            }
        }

        @Override
        public void onError(int requestCode, int errorType, int errorCode) {
            // An upload error hides the loading indicator; a toast appears only for errorType
            // -197.
            hideLoading();
            if (errorType == -197) {
                showToast(errorCode);
            }
        }
    };

    /**
     * The form data last sent, which allRequireIsDone also receives on the next submit.
     */
    private JSONArray postArray;

    private void postData() {
        postArray = ViewUtil.getViewData(postViewList, true);
        // Sends the industry id, the industry name and the collected data; the reply arrives in
        // onSuccess as code 1006.
        mPresenter.registerIos(mIndustryId, mIndustryName, postArray);
    }
}
