/*
 * Builds the personal-info form at run time from the "register_module" array inside the stored
 * user's user_msg JSON, with ViewUtil creating one view per entry and recording it in
 * postViewList. On submit, the required fields are checked first. Each FormPictureView with a new
 * image is then compressed and uploaded through FileManager, and mOnHttpLoadingListener counts
 * successes. Once every upload has succeeded, or when none was needed, postData collects the form
 * values and calls postUpdateUserInfo. A 1015 reply returns RESULT_OK to the caller. Picking an
 * image relies on the click listener remembering which picture view was tapped, so
 * onActivityResult knows where to put the chosen path.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.utils.ViewUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.form.FormPictureView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends BaseMvpActivity<MinePresenter> {
    private CustomToolBar mCustomToolBar;    //ToolBar
    private LinearLayout mLayoutView;    //整个view
    private Button mBtnSubmit;    //提交

    private UserManager mUserManager;
    /**
     * Filled by postData with the collected form values and passed to the required-field check on
     * each submit.
     */
    private JSONArray postArray;
    /**
     * Every field view made by updateFormView, in form order; both validation and value collection
     * read from this list.
     */
    private List<LinearLayout> postViewList = new ArrayList<>();
    /**
     * Set by mOnCustomViewClickListener when a picture field is tapped; onActivityResult writes
     * the picked image path into this view.
     */
    private FormPictureView mFormPictureView;        //辅助记录当前PictureView

    /**
     * Rebuilt on each submit with the picture views whose images still need uploading.
     */
    private List<LinearLayout> uploadViews = new ArrayList<>();        //需上传文件的View列表
    /**
     * Number of uploads started for the current submit; postData runs once successCount reaches
     * it.
     */
    private int needUploadFileCount = 0;
    private int successCount = 0;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected void initView() {
        mLayoutView = findViewById(R.id.layoutView);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mCustomToolBar = findViewById(R.id.customToolBar);
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString(R.string.title_personal_info);

        updateFormView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                if (ViewUtil.allRequireIsDone(postViewList, postArray, mContext)) {
                    postUploadData();
                }
            }
        });
    }

    /**
     * 根据表单模块动态生成view
     */
    private void updateFormView() {
        // Both the layout and the list are reset, so rebuilding the form never leaves duplicate
        // fields behind.
        mLayoutView.removeAllViews();
        postViewList.clear();

        mUserManager = UserManager.getInstance(mContext);
        // The form layout comes from the cached user record, not from a network request.
        JSONObject json = JSONObject.parseObject(mUserManager.getUserInfo().getUser_msg());
        JSONArray array = json.getJSONArray("register_module");
        LogUtils.d(String.valueOf(array));
        // If the array is null or empty, no fields are built and the form stays blank.
        if (array != null && !array.isEmpty()) {
            for (int i = 0; i < array.size(); i++) {
                int size = 0;
                String description = TextUtil.getText(array.getJSONObject(i).getString("description"));
                // Only the entry whose description is company_name is passed size 2; every other
                // entry gets 0.
                if (description.equals("company_name")) {
                    size = 2;
                }

                // Each field gets the image request code and the shared click listener, so image
                // picks from any picture field come back through onActivityResult.
                ViewUtil.setTypeItem(this, array.getJSONObject(i), size, mLayoutView, postViewList,
                        CommonConstant.REQUEST_CODE_CHOOSE_IMAGE, mOnCustomViewClickListener);
            }
        }
    }

    /**
     * 监听点击
     */
    private OnCustomViewClickListener mOnCustomViewClickListener = new OnCustomViewClickListener() {
        @Override
        public void onItemClick(LinearLayout layout, Object object) {
            // The cast assumes only picture fields fire this listener; the view is remembered
            // until the pick result arrives.
            mFormPictureView = (FormPictureView) layout;
        }
    };

    /**
     * 提交数据
     */
    private void postUploadData() {
        // Counters and the upload list are reset so a retried submit does not carry counts over
        // from an earlier one.
        needUploadFileCount = 0;
        successCount = 0;
        uploadViews.clear();
        showLoading(true, getString(R.string.toast_posting));        //显示loading

        for (int i = 0; i < postViewList.size(); i++) {
            if (postViewList.get(i) instanceof FormPictureView) {
                FormPictureView pictureView = (FormPictureView) postViewList.get(i);
                if (pictureView.isNeedUpload()) {
                    needUploadFileCount++;
                    uploadViews.add(pictureView);
                }
            }
        }

        // Each upload reports back through mOnHttpLoadingListener. With three picture views
        // needing upload, needUploadFileCount is 3, and postData waits for the third success.
        if (needUploadFileCount > 0 && uploadViews != null && !uploadViews.isEmpty()) {
            for (int i = 0; i < uploadViews.size(); i++) {
                //压缩图片
                if (uploadViews.get(i) instanceof FormPictureView) {
                    //上传文件
                    FileManager.getInstance(mContext)
                            .compressBitmap(((FormPictureView) uploadViews.get(i)).getFileInfo(), uploadViews.get(i), mOnHttpLoadingListener);
                }
            }
        } else {
            // With no new images there is nothing to wait for, so the form is posted at once.
            postData();
        }
    }

    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int requestCode, FileInfoBean fileInfoBean, Object object) {
            // Only request code 887 counts toward the upload total.
            if (requestCode == 887) {
                successCount++;
                // postData runs only when the counts are exactly equal, so if any upload of the
                // batch fails the form is not posted for that submit.
                if (successCount == needUploadFileCount) {
                    postData();
                }
            }
        }

        @Override
        public void onProgress(int requestCode, FileInfoBean fileInfoBean, int progress, boolean allProgressDone) {

        }

        @Override
        public void onError(int requestCode, int errorCode, int errorMessageRes) {
            // Any upload error hides the loading dialog; a toast is shown only for error code
            // -197.
            hideLoading();
            if (errorCode == -197) {
                showToast(errorMessageRes);
            }
        }
    };

    /**
     * 提交数据
     */
    private void postData() {
        // The collected values are kept in postArray and also sent as the update request.
        postArray = ViewUtil.getViewData(postViewList, true);
        //更新个人信息
        mPresenter.postUpdateUserInfo(postArray);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        super.onSuccess(requestCode, data);
        // Request code 1015 is the successful update; RESULT_OK lets the calling screen react to
        // the change.
        if (requestCode == 1015) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the image chooser are handled; cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == CommonConstant.REQUEST_CODE_CHOOSE_IMAGE) {
            if (data != null) {
                List<String> list = Matisse.obtainPathResult(data);
                if (list != null && list.size() > 0) {
                    for (String path : list) {
                        // Each picked file is sent to the media scanner by broadcast so it appears
                        // in the device gallery.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(path);
                        Uri contentUri = Uri.fromFile(f);
                        scanIntent.setData(contentUri);
                        sendBroadcast(scanIntent);

                        // Every path is written into the same remembered view, so when several
                        // images are picked the last path is the one that remains.
                        if (mFormPictureView != null) {
                            mFormPictureView.setFilePath(f.getPath());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_personal_info;
    }
}
