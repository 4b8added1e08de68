/*
 * Handles image compression, upload, download, opening files in another app and picking images,
 * all through one instance. compressBitmap checks size on the thread pool, may write a smaller
 * copy, then hands the bean to uploadFile. uploadFile posts the file with OkHttpUtil and, on a ret
 * of 200, stores the returned url in the bean and the form view. Results go to
 * OnHttpLoadingListener with 888 for compression, 887 for upload and 886 for download. openFile
 * and choosePic work through the given activity.
 */
package com.symevia.yys.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.FileInfoBean;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.listener.OnHttpLoadingListener;
import com.symevia.yys.utils.BitmapUtil;
import com.symevia.yys.utils.FileUtil;
import com.symevia.yys.utils.ImageUtil;
import com.symevia.yys.utils.OkHttpUtil;
import com.symevia.yys.utils.ThreadPool;
import com.symevia.yys.widgets.form.FormCoursewareFileView;
import com.symevia.yys.widgets.form.FormFileView;
import com.symevia.yys.widgets.form.FormPictureView;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;

public class FileManager {

    private static Context mContext;
    private NotificationManager mNotificationManager;

    /**
     * The holder class creates the instance on first use, which the JVM does once under class
     * initialisation locking.
     */
    public static FileManager getInstance(Context context) {
        mContext = context;
        return UploadFileManagerHolder.mInstance;
    }

    private static class UploadFileManagerHolder {

        private static final FileManager mInstance = new FileManager();
    }

    /**
     * Runs on the thread pool, so the size check, compression and the upload call all happen off
     * the calling thread.
     */
    public void compressBitmap(final FileInfoBean fileInfoBean, final LinearLayout layout, final OnHttpLoadingListener listener) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String newPath = null;
                String filePath = fileInfoBean.getFilePath();
                LogUtils.d("choose image path: " + fileInfoBean.getFilePath());
                double fileSize = 0.0;
                String fileSizeString = FileUtil.getFileSize(fileInfoBean.getFilePath());
                if (TextUtils.isEmpty(fileSizeString)) {
                    if (listener != null) {
                        listener.onError(888, -198, R.string.error_get_file_size);
                        return;
                    }
                }
                //超过2m则进行一次压缩
                if (fileSizeString.contains("MB")) {
                    // Only sizes reported in MB are parsed. For example, 3.5MB gives 3.5, which is
                    // above 2, so the image is compressed; 2MB or any KB size is uploaded as is.
                    fileSize = Double.valueOf(fileSizeString.substring(0, fileSizeString.lastIndexOf("MB")));
                    LogUtils.d("choose image fileSizeString: " + fileSizeString);
                    LogUtils.d("choose image fileSize: " + fileSize);
                    if (fileSize > 2) {
                        // The bitmap is decoded only for its width and height. The compressed copy
                        // goes to a timestamped jpg under CommonConstant.imagePath.
                        Bitmap bitmap = ImageUtils.getBitmap(fileInfoBean.getFilePath());
                        newPath = CommonConstant.imagePath + System.currentTimeMillis() + ".jpg";
                        if (bitmap == null || !BitmapUtil.compressBitmap(filePath, 2048, newPath, bitmap.getWidth(), bitmap.getHeight())) {
                            if (listener != null) {
                                listener.onError(888, -198, R.string.error_compress_image);
                            }
                            return;
                        } else {
                            // The bean now points at the compressed copy, so that file is the one
                            // uploaded.
                            fileInfoBean.setFilePath(newPath);
                        }
                    }
                }
                uploadFile(fileInfoBean, layout, listener);
            }
        });
    }

    /**
     * Every callback here reports code 887. Success needs ret 200 in the response, and the data
     * field is parsed again as its own JSON to read url.
     */
    public void uploadFile(final FileInfoBean fileInfoBean, final LinearLayout layout, final OnHttpLoadingListener listener) {
        File file = new File(fileInfoBean.getFilePath());
        OkHttpUtil.getInstance().upLoadFile(HttpConstant.baseFileUrl, file, new OkHttpUtil.XLoadingCallBack() {
            @Override
            public void onProgress(int progress, long current, long total, boolean done) {
                LogUtils.d("uploadFile onLoading progress: " + progress);
                if (listener != null) {
                    listener.onProgress(887, fileInfoBean, progress, done);
                }
            }

            @Override
            public void onSuccess(Object objData) {
                LogUtils.d("uploadFile onSuccess: " + objData.toString());
                JSONObject jsonObj = JSONObject.parseObject(objData.toString());
                if (jsonObj.getIntValue("ret") == 200) {
                    String fileUrl = JSONObject.parseObject(jsonObj.getString("data")).getString("url");
                    fileInfoBean.setFileUrl(fileUrl);
                    // The url is written into whichever of the three form views the layout is, and
                    // its need-upload flag is cleared.
                    if (layout != null) {
                        if (layout instanceof FormPictureView) {
                            ((FormPictureView) layout).setFileUrl(fileUrl);
                            ((FormPictureView) layout).setNeedUpload(false);
                        } else if (layout instanceof FormCoursewareFileView) {
                            ((FormCoursewareFileView) layout).setFileUrl(fileUrl);
                            ((FormCoursewareFileView) layout).setNeedUpload(false);
                        } else if (layout instanceof FormFileView) {
                            ((FormFileView) layout).setFileUrl(fileUrl);
                            ((FormFileView) layout).setNeedUpload(false);
                        }
                    }
                    if (listener != null) {
                        // objData is passed as null; the url travels in fileInfoBean.
                        listener.onSuccess(887, fileInfoBean, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(887, -197, R.string.error_upload_file);
                    }
                }
            }

            @Override
            public void onFail(String errorInfo) {
                LogUtils.d("uploadFile onFail ");
                if (listener != null) {
                    listener.onError(887, -197, R.string.error_upload_file);
                }
            }
        });
    }


    /**
     * An empty file URL fails at once with code 886 and sends no request. Otherwise the URL is
     * expanded with ImageUtil.getUrl and the file is saved to the bean's file path.
     */
    public void downloadFile(final FileInfoBean fileInfoBean, final OnHttpLoadingListener listener) {
        if (TextUtils.isEmpty(fileInfoBean.getFileUrl())) {
            if (listener != null) {
                listener.onError(886, -196, R.string.error_download_file);
            }
            return;
        }
        String url = ImageUtil.getUrl(fileInfoBean.getFileUrl(), false, 0);
        OkHttpUtil.getInstance().donwloadFile(url, fileInfoBean.getFilePath(), new OkHttpUtil.XLoadingCallBack() {
            @Override
            public void onProgress(int progress, long current, long total, boolean done) {
                LogUtils.d("downloadFile onLoading progress: " + progress);
                if (listener != null) {
                    listener.onProgress(886, fileInfoBean, progress, done);
                }
            }

            @Override
            public void onSuccess(Object objData) {
                LogUtils.d("downloadFile onSuccess: " + objData.toString());
                if (listener != null) {
                    listener.onSuccess(886, fileInfoBean, null);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                LogUtils.d("downloadFile onFail ");
                if (listener != null) {
                    listener.onError(886, -196, R.string.error_download_file);
                }
            }
        });
    }


    public void openFile(Activity activity, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(activity,
                        activity.getApplicationContext().getPackageName() + ".provider", file);
                LogUtils.d("file_open", " uri   " + uri.getPath());
                intent.setDataAndType(uri, FileUtil.getMIMEType(file));
            } else {
                intent.setDataAndType(Uri.fromFile(file), FileUtil.getMIMEType(file));
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        }
    }

    /**
     * Makes sure the crop folder exists, asks for the camera permission, then opens the Matisse
     * image picker. It allows up to maxCount images and camera capture through the same .provider
     * authority. The chosen images come back to the activity's onActivityResult under requestCode.
     */
    public void choosePic(final Activity activity, final int requestCode, final int maxCount) {
        File file = new File(CommonConstant.imageCropPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        AndPermission.with(activity)
                .runtime()
                .permission(CommonConstant.permissionCamera)
                .onGranted(permissions -> Matisse.from(activity)
                        .choose(MimeType.ofImage(), false)
                        .showSingleMediaType(true)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".provider"))
                        .theme(R.style.Matisse_Dracula)
                        .maxSelectable(maxCount)
                        .gridExpectedSize(400)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCode))
                .onDenied(permissions ->
                        Toast.makeText(activity, R.string.error_system_permission, Toast.LENGTH_SHORT).show())
                .start();
    }
}
