/*
 * Collects a teacher application and sends it through MinePresenter.applyTeacher: a list of
 * pictures, a free-text intro, and a courseware entry that is either a file or a web address.
 * submit validates the form, then starts a courseware upload when a local file needs one, plus one
 * compressBitmap call per picture. All of these report to one shared listener. That listener
 * counts successes with request code 887 against needUploadFileCount and calls postData once the
 * two match. When the presenter reports code 1040, the screen returns RESULT_OK and closes.
 */
package com.symevia.yys.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;
import com.symevia.yys.widgets.form.FormCoursewareFileView;
import com.symevia.yys.widgets.form.FormPictureListView;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BecomeTeacherActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;
    private EditText mEtContent;
    private FormPictureListView mFormPictureListView;
    private TextView mTvTitleIntro;
    private TextView mTvTitleImage;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_become_teacher;
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mFormPictureListView = findViewById(R.id.fplv);
        mEtContent = findViewById(R.id.et_content);
        mCoursewareFileView = findViewById(R.id.ffv);
        mTvTitleIntro = findViewById(R.id.tv_title_intro);
        mTvTitleImage = findViewById(R.id.tv_title_image);
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString(TextUtil.formatTitle(5, getString(R.string.title_become_teacher)));
        mTvTitleIntro.setText(TextUtil.formatTitle(5, getString(R.string.title_teacher_intro)));
        mTvTitleImage.setText(TextUtil.formatTitle(5, getString(R.string.title_teacher_images)));
        mEtContent.setSingleLine(false);
        mEtContent.setHorizontallyScrolling(false);

        JSONObject object = new JSONObject();
        mFormPictureListView.getLayout().setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext,R.attr.colorBackground));
        mFormPictureListView.setData(object);
        mFormPictureListView.hideUnderLine(true);
        mFormPictureListView.setActivity(this);
        // At most nine pictures can be chosen, and each chosen picture later adds one expected
        // success in submit.
        mFormPictureListView.setMaxSelectable(9);


        JSONObject object1 = new JSONObject();
        object1.put("title", getString(R.string.title_courseware));
        object1.put("type", 5);
        mCoursewareFileView.setData(object1);
        mCoursewareFileView.setActivity(this);
        mCoursewareFileView.invisibleVerticalLine();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    private FormCoursewareFileView mCoursewareFileView;
    /**
     * needUploadFileCount is how many 887 successes submit expects, and successCount is how many
     * have arrived. Both are reset on every submit, so a retry after a failure counts from zero
     * again.
     */
    private int needUploadFileCount = 0, successCount = 0;

    /**
     * Checks run in order: at least one picture, then a non-empty intro, then the courseware. The
     * first failing check shows an error and returns before any loading dialog or upload starts. A
     * file courseware passes with either a pending upload or an existing URL; a web courseware
     * needs a URL.
     */
    public void submit(View view) {
        needUploadFileCount = 0;
        successCount = 0;

        if (mFormPictureListView.getValue() == null || mFormPictureListView.getValue().isEmpty()) {
            onError(TextUtil.formatTitle(5, getString(R.string.hint_apply_teacher_image)));
            return;
        }

        if (mEtContent.getText().length() == 0) {
            onError(R.string.hint_apply_teacher_content);
            return;
        }

        if (!mCoursewareFileView.isWeb()) {
            if (!mCoursewareFileView.isNeedUpload() && TextUtils.isEmpty(mCoursewareFileView.getFileUrl())) {
                onError("请选择课件");
                return;
            }
        } else {
            if (TextUtils.isEmpty(mCoursewareFileView.getFileUrl())) {
                onError("请输入课件网址");
                return;
            }
        }

        showLoading(true, getString(R.string.toast_posting));
        // The expected total is fixed before any upload or compression begins, so no callback can
        // match a partial total. Example: three pictures plus a local courseware file that needs
        // upload gives 3 + 1 = 4, and postData runs on the fourth success.
        needUploadFileCount = mFormPictureListView.getValue().size();
        if (!mCoursewareFileView.isWeb() && mCoursewareFileView.isNeedUpload()) {
            needUploadFileCount += 1;
            FileManager.getInstance(mContext).uploadFile(mCoursewareFileView.getFileInfo(), mCoursewareFileView, mOnHttpLoadingListener);
        }

        List<FileInfoBean> values = mFormPictureListView.getValue();
        if (values != null && !values.isEmpty()) {
            for (int i = 0; i < values.size(); i++) {
                FileManager.getInstance(mContext).compressBitmap(values.get(i), null, mOnHttpLoadingListener);
            }
        }
    }

    /**
     * Shared by every upload and compression of one submit. Successes with any other request code
     * are ignored and do not advance the count.
     */
    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int requestCode, FileInfoBean bean, Object object) {
            if (requestCode == 887) {
                successCount++;
                if (successCount == needUploadFileCount) {
                    LogUtils.d("needUploadFileCount: " + needUploadFileCount);
                    postData();
                }
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, int msgInt) {
            hideLoading();
            if (errorCode == -197) {
                showToast(msgInt);
            }
        }

        @Override
        public void onProgress(int requestCode, FileInfoBean fileInfoBean, int counts, boolean isCompress) {
        }
    };

    @Override
    public void onSuccess(int code, Object value) {
        super.onSuccess(code, value);
        if (code == 1040) {
            hideLoading();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CommonConstant.REQUEST_CODE_CHOOSE_IMAGE:
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths != null && paths.size() > 0) {
                        //通知相册更新
                        for (String path : paths) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(path)));
                            this.sendBroadcast(intent);
                        }
                        List<FileInfoBean> fileInfoBeans = new ArrayList<>();

                        for (String p : paths) {
                            FileInfoBean fileInfoBean = new FileInfoBean();
                            fileInfoBean.setFilePath(p);
                            fileInfoBean.setFileName(new File(p).getName());
                            fileInfoBean.setFileSize(FileUtil.getFileSize(p));
                            fileInfoBean.setFileType(1);
                            fileInfoBeans.add(fileInfoBean);
                        }

                        mFormPictureListView.addData(fileInfoBeans);
                    }
                    break;
            }
        }
    }

    /**
     * Joins the pictures' uploaded URLs with commas: URLs a and b yield "a,b,", and
     * TextUtil.removeEndComma is applied before sending. The courseware is sent as type 2 when it
     * is a web address and type 1 otherwise.
     */
    private void postData() {
        String imageUrl = "";
        List<FileInfoBean> values = mFormPictureListView.getValue();
        if (values != null && !values.isEmpty()) {
            for (FileInfoBean bean : values) {
                imageUrl += bean.getFileUrl() + ",";
            }
        }
        LogUtils.d("图片地址: " + TextUtil.removeEndComma(imageUrl));
        LogUtils.d("图片地址: " + mEtContent.getText().toString());
        LogUtils.d("图片地址: " + mCoursewareFileView.getFileUrl());
        mPresenter.applyTeacher(TextUtil.removeEndComma(imageUrl), mEtContent.getText().toString(), mCoursewareFileView.isWeb() ? 2 : 1, mCoursewareFileView.getFileUrl());
    }
}
