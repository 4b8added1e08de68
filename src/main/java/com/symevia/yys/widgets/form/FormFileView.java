/*
 * A form row that holds one file field, taking title, requirement flag, remote value, name and
 * size from a JSON object and letting the user pick a local file, open it, download the remote one
 * or clear it. setData copies the JSON into fields and ends with setMode(0), and setMode then sets
 * visibility and rebinds the tap handlers for the chosen mode. The handlers share mFilePath for
 * the local copy, mFileUrl for the remote file, mFileName, mFileSize and needUpload. getContent
 * reports the local path and getUploadDoneContent reports the remote URL, and both write into the
 * same mData object. initView must bind the views and initData must create mFileManager before any
 * tap arrives.
 */
package com.symevia.yys.widgets.form;

import android.app.FragmentTransaction;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;
import com.symevia.yys.widgets.fileselector.FileSelectorDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class FormFileView extends BaseLinearLayout<JSONObject> {
    /**
     * Single bean reused by getFileInfo; it is created on first use and overwritten on each later
     * call.
     */
    private FileInfoBean mFileInfoBean;
    private TextView mTvTitle;
    TextView mTvFileName;
    private Button mBtn;
    ImageView mIvClear;
    private ConstraintLayout mLayout;
    private FileManager mFileManager;
    /**
     * Local path of the chosen or downloaded file; while empty, a tap on the name downloads from
     * mFileUrl instead of opening a file.
     */
    String mFilePath;
    String mFileName;
    String mFileSize;
    /**
     * Becomes true only after a selected file is found on disk and false again on clear, so
     * isNeedUpload reports whether a new local file is waiting to be sent.
     */
    boolean needUpload = false;
    // 文件存在远程的链接,下载的时候拼装域名
    String mFileUrl;

    public FormFileView(Context context) {
        super(context);
    }

    public FormFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_file;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        // 文件选择
        mBtn = view.findViewById(R.id.btn_file);
        // 文件名
        mTvFileName = view.findViewById(R.id.tv_file_name);
        // 文件显示状态或者是否删除
        mIvClear = view.findViewById(R.id.iv_clear);
        mLayout = view.findViewById(R.id.layout);
    }

    @Override
    public void initData() {
        super.initData();
        // setMode replaces this listener in modes 0 and 1 and removes it in mode 1 when there is
        // no file, so this binding only lasts until setMode runs.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                selectFile();
            }
        });
        // Both download and open go through this manager, so it must exist before the file name
        // can be tapped.
        mFileManager = FileManager.getInstance(mContext);

    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // The title is marked required only when is_requisite is present and equals 1; it is then
        // placed into the is_required string template and rendered as HTML.
        if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {
            mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
        } else {
            mTvTitle.setText(TextUtil.getText(mData.getString("title")));
        }

        // A missing or empty value becomes "", so later TextUtils.isEmpty checks treat both cases
        // alike.
        if (!TextUtils.isEmpty(mData.getString("value"))) {
            mFileUrl = mData.getString("value");
        } else {
            mFileUrl = "";
        }
        // mFilePath is not reset here, so a path chosen before setData runs again is kept.
        mFileName = TextUtil.getText(mData.getString("file_name"));
        mFileSize = TextUtil.getText(mData.getString("file_size"));
        // setData always leaves the row in mode 0; callers switch mode by calling setMode
        // afterwards.
        setMode(0);
        LogUtils.e(mData);
    }

    /**
     * Every call resets the name text and rebinds the name and clear handlers, then adjusts the
     * button and clear icon for mode 0, 1 or 2; any other value leaves their visibility as it was.
     */
    public void setMode(int mode) {
        this.mode = mode;
        LogUtils.e("setMode: " + mode);
        mTvFileName.setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTextNormalBlack));
        // Name and size are joined with three spaces, e.g. "a.pdf" and "1.2MB" give "a.pdf
        // 1.2MB".
        if (!TextUtils.isEmpty(mFileName)) {
            mTvFileName.setText(mFileName + "   " + mFileSize);
        } else {
            mTvFileName.setText(R.string.not_choose_file);
        }
        // 下载
        mTvFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (TextUtils.isEmpty(mFilePath)) {
                    if (TextUtils.isEmpty(mFileUrl)) {
                        LogUtils.e("文件信息不全,无法下载");
                    } else {
                        FileInfoBean fileInfoBean = new FileInfoBean();
                        // The stored value goes through ImageUtil.getUrl to form the download
                        // address, in line with the note that the domain is added at download
                        // time.
                        fileInfoBean.setFileUrl(ImageUtil.getUrl(mFileUrl, false, 0));
                        fileInfoBean.setFileName(mFileName);
                        fileInfoBean.setFilePath(getDownloadPath());
                        mFileManager.downloadFile(fileInfoBean, mOnHttpLoadingListener);
                    }
                } else {
                    // The local copy may have been removed since it was chosen or downloaded, so
                    // its existence is checked before opening it.
                    File file = new File(mFilePath);
                    if (file.exists()) {
                        mFileManager.openFile(mActivity, mFilePath);
                    } else {
                        // 文件被删除
                        FileInfoBean fileInfoBean = new FileInfoBean();
                        fileInfoBean.setFileUrl(ImageUtil.getUrl(mFileUrl, false, 0));
                        fileInfoBean.setFileName(mFileName);
                        fileInfoBean.setFilePath(getDownloadPath());
                        mFileManager.downloadFile(fileInfoBean, mOnHttpLoadingListener);
                    }

                }
            }
        });
        // 清除文件
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // All four file fields and needUpload are reset, so getContent afterwards writes
                // empty strings rather than stale data.
                mTvFileName.setText(R.string.not_choose_file);
                mFileName = "";
                mFileSize = "";
                mFilePath = "";
                mFileUrl = "";
                mIvClear.setVisibility(GONE);
                needUpload = false;
            }
        });

        switch (mode) {
            case 1:
                // With a file, mode 1 behaves like mode 0; without one, the button stays visible
                // but gets a fixed label and no listener, so it does nothing.
                if (!TextUtils.isEmpty(mFileName)) {
                    mIvClear.setVisibility(VISIBLE);
                    mBtn.setVisibility(VISIBLE);
                    mBtn.setText(R.string.title_choose_file);
                    mBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastDoubleClick()) {
                                return;
                            }
                            selectFile();
                        }
                    });
                } else {
                    mIvClear.setVisibility(GONE);
                    mBtn.setVisibility(VISIBLE);
                    mBtn.setText("不可操作");
                    mBtn.setOnClickListener(null);
                }
                break;
            case 2:
                // Only the button and clear icon are hidden; the name tap bound above stays
                // active, so the file can still be opened or downloaded.
                mBtn.setVisibility(GONE);
                mIvClear.setVisibility(GONE);
                break;
            case 0:
                mBtn.setVisibility(VISIBLE);
                mBtn.setText(R.string.title_choose_file);
                if (!TextUtils.isEmpty(mFileName)) {
                    mIvClear.setVisibility(VISIBLE);

                } else {
                    mIvClear.setVisibility(GONE);

                }
                mBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        selectFile();
                    }
                });
                break;
        }

    }

    /**
     * 下载文件的本地路径,只取文件名部分
     */
    private String getDownloadPath() {
        // For example, mFileName "docs/a.pdf" gives CommonConstant.filePath + "a.pdf".
        return CommonConstant.filePath + new File(mFileName).getName();
    }

    /**
     * 文件选择 获取文件路径
     */
    private void selectFile() {
        // The keyboard is hidden before the permission check and the dialog.
        hideSoftInput();
        // When the file permission is granted the selector dialog opens; when it is denied a short
        // toast is shown and nothing changes.
        AndPermission.with(mContext).runtime().
                permission(CommonConstant.permissionFile).
                onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                        FileSelectorDialog fileSelectorDialog = FileSelectorDialog
                                .newInstance(0,
                                        0, -1, -1);
                        fileSelectorDialog.setOnSelectorDialogListener(
                                new FileSelectorDialog.OnSelectorDialogListener() {
                                    @Override
                                    public void onSelectCancel() {

                                    }

                                    @Override
                                    public void onSelectFinish(String filename) {
                                        // A chosen path counts only if it exists; mFileUrl is then
                                        // cleared, so the field now refers to the local file and
                                        // is flagged for upload.
                                        File file = new File(filename);
                                        if (file.exists()) {
                                            mFilePath = filename;
                                            mFileName = file.getName();
                                            mFileSize = FileUtil.getFileSize(filename);
                                            mFileUrl = "";
                                            mTvFileName.setText(mFileName + "   " + mFileSize);
                                            mIvClear.setVisibility(VISIBLE);
                                            needUpload = true;
                                        } else {
                                            showToast(R.string.error_file);
                                        }
                                    }
                                });
                        // The dialog is shown through the android.app fragment manager of
                        // mActivity with a fade transition, so mActivity must be set by then.
                        FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().
                                beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fileSelectorDialog.show(fragmentTransaction, mContext.getString(R.string.file_selector_file));
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                Toast.makeText(mContext, R.string.error_system_permission, Toast.LENGTH_SHORT).show();
            }
        }).start();
    }


    /**
     * 文件下载的回调
     */
    private OnHttpLoadingListener mOnHttpLoadingListener = new OnHttpLoadingListener() {
        @Override
        public void onSuccess(int requestCode, FileInfoBean t, Object ignored) {
            // Only request code 886 is handled; the downloaded path is stored so the next tap
            // opens the local copy instead of downloading again.
            if (requestCode == 886) {
                mFilePath = t.getFilePath();
                mFileManager.openFile(mActivity, t.getFilePath());
            }
        }

        @Override
        public void onError(int requestCode, int error, int stringRes) {
            // Only error -196 shows its message; all other errors are ignored.
            if (error == -196) {
                showToast(stringRes);
            }
        }

        @Override
        public void onProgress(int requestCode, FileInfoBean t, int progress, boolean done) {

        }
    };


    /**
     * Writes the local path, name and size into mData and returns that same object, so callers
     * share the mutated map.
     */
    public JSONObject getContent() {
        mData.put("value", mFilePath);
        mData.put("file_name", mFileName);
        mData.put("file_size", mFileSize);
        return mData;
    }

    // 获取已经上传文件的内容
    public JSONObject getUploadDoneContent() {
        mData.put("value", mFileUrl);
        mData.put("file_name", mFileName);
        mData.put("file_size", mFileSize);
        return mData;
    }

    /**
     * Returns the shared bean refreshed from current fields with duration -1, so a reference kept
     * from an earlier call also sees the new values.
     */
    public FileInfoBean getFileInfo() {
        if (mFileInfoBean == null) {
            mFileInfoBean = new FileInfoBean();

        }
        mFileInfoBean.setFilePath(mFilePath);
        mFileInfoBean.setDuration(-1);
        mFileInfoBean.setFileName(mFileName);
        mFileInfoBean.setFileSize(mFileSize);
        return mFileInfoBean;
    }

    /**
     * Only the field changes; the display and needUpload are left as they are.
     */
    public void setFileUrl(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void hideUnderLine(boolean hideUnderLine) {
        // true paints a plain theme background over the row; false restores the underline
        // drawable.
        if (hideUnderLine) {
            mLayout.setBackgroundColor(ThemeUtils.getThemeAttrColor(mContext,
                    R.attr.colorBackgroundWhite));
        } else {
            mLayout.setBackgroundResource(R.drawable.shape_table_under_line_bg);
        }
    }

    public ConstraintLayout getLayout() {
        return mLayout;
    }
}
