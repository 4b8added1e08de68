/*
 * Builds a sign-up form from a JSON module list passed in the extras, uploads any picked images,
 * then submits the field values for the event id. updateFormView adds one form item per module
 * through ViewUtil into postViewList. submit checks the required fields, then postUploadData
 * uploads each FormPictureView that needs it. postData runs once the upload-success count reaches
 * the number of uploads started. Success code 3013 returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.symevia.yys.module.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnCustomViewClickListener;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MissionPresenter;
import com.symevia.yys.utils.ViewUtil;
import com.symevia.yys.widgets.form.FormPictureView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventJoinInActivity extends BaseMvpActivity<MissionPresenter> {

    private LinearLayout mLayoutView;
    /**
     * modules is the parsed form definition; postArray holds the values last read for posting and
     * is handed to the required-field check.
     */
    private JSONArray modules, postArray;
    private List<LinearLayout> postViewList = new ArrayList<>(), uploadViews = new ArrayList<>();
    private FormPictureView mFormPictureView;
    /**
     * needUploadFileCount and successCount work as a pair: postData runs when the second reaches
     * the first.
     */
    private int id, needUploadFileCount = 0, successCount = 0;
    private Bundle mBundle;


    @Override
    protected MissionPresenter createPresenter() {
        return new MissionPresenter(this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_event_join_in;
    }

    @Override
    protected void initView() {

        mLayoutView = findViewById(R.id.layoutView);

    }


    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getInt("id");
            String data = mBundle.getString("data");
            modules = JSONArray.parseArray(data);

            LogUtils.d(modules);

        } else {
            showToast(R.string.error_unknow);
            finish();
        }

        updateFormView();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }


    private void updateFormView() {
        mLayoutView.removeAllViews();
        postViewList.clear();
        // With no modules there is nothing to fill in, so submit runs at once against an empty
        // postViewList.
        if (modules == null || modules.isEmpty()) {
            submit(null);
            return;
        }
        for (int i = 0; i < modules.size(); i++) {
            ViewUtil.setTypeItem(this, modules.getJSONObject(i), 0, mLayoutView, postViewList, CommonConstant.REQUEST_CODE_CHOOSE_IMAGE, mOnCustomViewClickListener);
        }
    }


    public void submit(View view) {
        hideSoftInput();
        // Posting only starts once ViewUtil.allRequireIsDone accepts the current items.
        if (ViewUtil.allRequireIsDone(postViewList, postArray, mContext)) {
            postUploadData();
        }
    }

    private void postUploadData() {
        // Both counters and uploadViews are reset so a retry after a failed upload counts from
        // zero.
        needUploadFileCount = 0;
        successCount = 0;
        uploadViews.clear();
        showLoading(true, getString(R.string.toast_posting));
//        检测需要上传的图片数量
        for (int i = 0; i < postViewList.size(); i++) {
            if (postViewList.get(i) instanceof FormPictureView) {
                FormPictureView imageItemViewView = (FormPictureView) postViewList.get(i);
                if (imageItemViewView.isNeedUpload()) {
                    needUploadFileCount++;
                    uploadViews.add((FormPictureView) postViewList.get(i));
                }
            }
        }

        // Each picture is compressed and uploaded by FileManager with the shared listener, and the
        // results come back in mOnHttpLoadingListener. With no pictures to upload, the form is
        // posted at once.
        if (needUploadFileCount > 0 && uploadViews != null && !uploadViews.isEmpty()) {
            for (int i = 0; i < uploadViews.size(); i++) {
                if (uploadViews.get(i) instanceof FormPictureView) {
                    FileInfoBean fileInfo = ((FormPictureView) uploadViews.get(i)).getFileInfo();
                    FileManager.getInstance(mContext).compressBitmap(fileInfo, uploadViews.get(i), mOnHttpLoadingListener);
                }
            }

        } else {
            postData();
        }
    }


    private void postData() {
        // The form values are read only at this point, after every pending upload has reported
        // success.
        postArray = ViewUtil.getViewData(postViewList,true);
        mPresenter.joinInEvent(id, postArray);
    }

    @Override
    public void onSuccess(int errorCode, Object result) {
        super.onSuccess(errorCode, result);
        switch (errorCode) {
            case 3013:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matisse returns file paths. Each one is announced to the media scanner and passed in
        // turn to the picture item clicked last.
        if (resultCode == RESULT_OK && requestCode == CommonConstant.REQUEST_CODE_CHOOSE_IMAGE && data != null) {
            List<String> mList = Matisse.obtainPathResult(data);
            if (mList != null && mList.size() > 0) {
                for (String url : mList) {
                    //通知图库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(url);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    if (mFormPictureView != null) {
                        mFormPictureView.setFilePath(file.getPath());
                    }
                }
            }
        }
    }

    private OnCustomViewClickListener mOnCustomViewClickListener = new OnCustomViewClickListener() {

        @Override
        public void onItemClick(LinearLayout v, Object bean) {
            // Records the clicked item as the target for the next image pick; the cast assumes
            // only picture items report clicks here.
            mFormPictureView = (FormPictureView) v;
        }
    };

    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int fromCode, FileInfoBean fileInfo, Object result) {
            // Only fromCode 887 counts as a finished upload. With 2 uploads started, the second
            // success makes successCount equal 2, and postData runs once.
            if (fromCode == 887) {
                successCount++;
                if (successCount == needUploadFileCount) {
                    postData();
                }
            }
        }

        @Override
        public void onError(int fromCode, int errorCode, int resMsgId) {
            // Any upload error hides the loading dialog, but a message is shown only for errorCode
            // -197.
            hideLoading();
            if (errorCode == -197) {
                showToast(resMsgId);
            }
        }

        @Override
        public void onProgress(int fromCode, FileInfoBean fileInfo, int currentBytes, boolean completed) {

        }
    };
}
