/*
 * Shows a single-picture form field with a title, a thumbnail and a clear button. It keeps two
 * sources: mFileUrl, which comes from the form data or setFileUrl, and mFilePath, a locally chosen
 * image set through setFilePath, which also sets needUpload. setMode wires the clear button and
 * decides, per mode, what the thumbnail shows and what tapping it does. The clear button's
 * visibility doubles as the record of whether a picture is present. getContent and
 * getUploadDoneContent write the local path or the URL back into the form JSON.
 */
package com.symevia.yys.widgets.form;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.manager.FileManager;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.video.util.FastClickUtil;
import com.symevia.yys.widgets.BaseLinearLayout;

import java.io.File;

/**
 * 单张图片上传的视图
 */

public class FormPictureView extends BaseLinearLayout<JSONObject> {

    private ConstraintLayout mLayout;
    private TextView mTvTitle;
    private ImageView mIvImage;
    private ImageView mIvClear;
    private ImageUtil mImageUtil;
    private String mFileUrl;
    private String mFilePath;
    /**
     * Request code passed to FileManager.choosePic when the empty thumbnail is tapped in edit
     * mode.
     */
    private int codeChooseImage;
    /**
     * Created on the first preview and reused afterwards; its source is updated before each show.
     */
    private ImageViewerPopupView mImageViewerPopupView;
    /**
     * Becomes true when a local image is set through setFilePath, and false by default or after
     * clearing.
     */
    private boolean needUpload = false;
    private FileInfoBean mFileInfoBean;

    /**
     * The activity and request code are stored before setData, since setData calls setMode(0),
     * which wires the picker using both.
     */
    public FormPictureView(Activity activity, int codeChooseImage, JSONObject data) {
        super(activity);
        setActivity(activity);
        this.codeChooseImage = codeChooseImage;
        setData(data);
    }

    public FormPictureView(Context context) {
        super(context);
    }

    public FormPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCodeChooseImage(int codeChooseImage) {
        this.codeChooseImage = codeChooseImage;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLayout = view.findViewById(R.id.layout_view_picture);
        mTvTitle = view.findViewById(R.id.tv_title);
        mIvImage = view.findViewById(R.id.iv_image);
        mIvClear = view.findViewById(R.id.iv_clear);
    }

    @Override
    public void initData() {
        super.initData();
        mImageUtil = ImageUtil.getInstance(mContext);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);

        // An is_requisite value of 1 wraps the title in the required-field format string, rendered
        // as HTML.
        if (mData.containsKey("is_requisite") && mData.getIntValue("is_requisite") == 1) {
            mTvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.is_required), TextUtil.getText(mData.getString("title")))));
        } else {
            mTvTitle.setText(TextUtil.getText(mData.getString("title")));
        }
        // A missing or empty value leaves an empty URL, so edit mode shows the add icon.
        if (!TextUtils.isEmpty(mData.getString("value"))) {
            mFileUrl = mData.getString("value");
        } else {
            mFileUrl = "";
        }
        setMode(0);

        LogUtils.e(mData);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Rebound on every mode change; clearing drops both sources, restores the tinted add icon
        // and resets needUpload.
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) return;
                mFilePath = "";
                mFileUrl = "";
                mIvImage.setImageResource(R.mipmap.qyxx_tjtp);
                mIvImage.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
                mIvImage.setVisibility(View.VISIBLE);
                mIvClear.setVisibility(View.GONE);
                needUpload = false;
            }
        });
        switch (mode) {
            // Read-only display: no clear button, the thumbnail is hidden when there is no URL,
            // and tapping it opens the preview.
            case 2:
                mIvClear.setVisibility(View.GONE);
                //有就加载，没有则隐藏
                if (!TextUtils.isEmpty(mFileUrl)) {
                    mIvImage.clearColorFilter();
                    mIvImage.setVisibility(View.VISIBLE);
                    mImageUtil.load(mFileUrl, mIvImage);
                } else {
                    mIvImage.setVisibility(View.GONE);
                }
                mIvImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) return;
                        showImageDialog();
                    }
                });
                break;
            case 1:
                // With a URL, the picture and the clear button are shown and tapping opens the
                // preview; without one, the thumbnail is hidden.
                if (!TextUtils.isEmpty(mFileUrl)) {
                    mIvImage.clearColorFilter();
                    mImageUtil.load(mFileUrl, mIvImage);
                    mIvClear.setVisibility(View.VISIBLE);
                    mIvImage.setVisibility(View.VISIBLE);
                    mIvImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FastClickUtil.isFastDoubleClick()) return;
                            showImageDialog();
                        }
                    });
                    mLayout.setOnClickListener(null);
                } else {
                    mIvImage.setVisibility(View.GONE);
                    mIvImage.setOnClickListener(null);
                }
                break;
            case 0:
                // Edit mode prefers the URL, then a local file that still exists on disk, and
                // otherwise shows the tinted add icon with no clear button.
                if (!TextUtils.isEmpty(mFileUrl)) {
                    mIvImage.clearColorFilter();
                    mImageUtil.load(mFileUrl, mIvImage);
                    mIvClear.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists()) {
                    //本地有图片则加载本地的
                    mImageUtil.loadFileCrop(mFilePath, mIvImage);
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvImage.setImageResource(R.mipmap.qyxx_tjtp);
                    mIvImage.setColorFilter(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorBackground));
                    mIvClear.setVisibility(View.GONE);
                }
                mIvImage.setVisibility(View.VISIBLE);
                mIvImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastDoubleClick()) return;
                        //选择图片
                        if (mIvClear.getVisibility() == View.GONE) {
                            FileManager.getInstance(mContext).choosePic(mActivity, codeChooseImage, 1);
                            if (mOnCustomViewClickListener != null) {
                                mOnCustomViewClickListener.onItemClick(FormPictureView.this, null);
                            }
                        } else if (mIvClear.getVisibility() == View.VISIBLE) {
                            showImageDialog();
                        }
                    }
                });
                break;
        }
    }

    public JSONObject getContent() {
        // Writes into mData in place and returns it, so the caller gets the same object the field
        // holds.
        mData.put("value", mFilePath);
        return mData;
    }

    public JSONObject getUploadDoneContent() {
        // Like getContent, but stores the remote URL instead of the local path.
        mData.put("value", mFileUrl);
        return mData;
    }

    public FileInfoBean getFileInfo() {
        // A single bean is reused across calls; only its file path is refreshed each time.
        if (mFileInfoBean == null) {
            mFileInfoBean = new FileInfoBean();
        }
        mFileInfoBean.setFilePath(mFilePath);
        return mFileInfoBean;
    }

    public void setFileUrl(String fileUrl) {
        // Only records the URL; the thumbnail changes on the next setMode call.
        this.mFileUrl = fileUrl;
    }

    public void setFilePath(String mFilePath) {
        // Shows the chosen local file cropped, with the clear button, and marks the field as
        // needing upload.
        this.mFilePath = mFilePath;
        mIvImage.clearColorFilter();
        mImageUtil.loadFileCrop(mFilePath, mIvImage);
        mIvImage.setVisibility(View.VISIBLE);
        mIvClear.setVisibility(View.VISIBLE);
        needUpload = true;
    }

    private void showImageDialog() {
        KeyboardUtils.hideSoftInput(this);
        // The source given at creation only matters for the first show; the posted task resets it
        // before every show to the local path if set, otherwise to the URL from ImageUtil.getUrl.
        if (mImageViewerPopupView == null) {
            mImageViewerPopupView = new XPopup.Builder(getContext())
                    .asImageViewer(mIvImage, TextUtils.isEmpty(mFilePath) ? ImageUtil.getUrl(mFileUrl, true, 0) : mFilePath, new ImageUtil.ImageLoader());
        }
        post(new Runnable() {
            @Override
            public void run() {
                mImageViewerPopupView.setSingleSrcView(mIvImage, TextUtils.isEmpty(mFilePath) ? ImageUtil.getUrl(mFileUrl, true, 0) : mFilePath);
                mImageViewerPopupView.show();
            }
        });
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_picture;
    }
}
