/*
 * Drives the photo flow through system activities, keeping results in static fields between launch
 * and result. For the camera, getImageFromCamera2 chooses the file and stores its uri before
 * launching. For the album, the caller passes the returned Intent to setAlbumImageUri. Either way
 * getImageFileUri then gives the picture. Next, cropImage or cropImage2 stores a new output file
 * and its uri before launching the crop; these are read after the result. All fields are static,
 * so only the latest pick and the latest crop are remembered.
 */
package com.symevia.yys.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.symevia.yys.contant.CommonConstant;

import java.io.File;

/**
 * 从相册选图(结果 997)或拍照(结果 996),再交给系统裁剪(结果 995)。
 * 选到的图片用 getImageFileUri 取,裁剪结果用 getUritempFile / getmTargetPath 取。
 */
public class ImageTool {

    /**
     * 选到或拍到的图片
     */
    private static Uri imageFileUri;
    /**
     * 裁剪结果
     */
    private static Uri uritempFile;
    /**
     * File path of the crop output; it points at the same file as uritempFile.
     */
    private static String mTargetPath;

    public static void getImageFromAlbum(Activity activity) {
        // Only images are offered. The chosen uri comes back in the result Intent, not here.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, CommonConstant.REQUEST_CODE_ALBUM);
    }

    /**
     * 拍照,照片保存在 CommonConstant.imagePath 下,通过 FileProvider 交给相机
     */
    public static void getImageFromCamera2(Activity activity) {
        NormalUtil.createFolder(CommonConstant.imagePath);
        // The file is named by the current time in milliseconds, so repeated shots do not
        // overwrite each other.
        File file = new File(CommonConstant.imagePath + System.currentTimeMillis() + ".jpg");
        // The authority packageName + ".provider" must match the FileProvider declared for the
        // app, or getUriForFile throws.
        imageFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // The grant flags let the camera app write into the content uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CommonConstant.REQUEST_CODE_CAMERA);
    }

    /**
     * 记下相册返回的图片
     */
    public static void setAlbumImageUri(Activity activity, Intent data) {
        // data must not be null; its uri replaces any earlier camera uri.
        imageFileUri = data.getData();
    }

    public static Uri getImageFileUri() {
        return imageFileUri;
    }

    /**
     * 裁剪为正方形(头像)
     */
    public static void cropImage(Activity activity, Uri uri) {
        crop(activity, uri, 1, 1, 300, 300);
    }

    /**
     * 裁剪为 16:9(课程封面)
     */
    public static void cropImage2(Activity activity, Uri uri) {
        // 16:9 with an 800×450 output; cropImage uses 1:1 at 300×300.
        crop(activity, uri, 16, 9, 800, 450);
    }

    private static void crop(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        NormalUtil.createFolder(CommonConstant.imageCropPath);
        File file = new File(CommonConstant.imageCropPath + System.currentTimeMillis() + ".jpg");
        // Both fields are set before the crop starts, so they are ready when the result arrives. A
        // later crop overwrites them.
        mTargetPath = file.getPath();
        uritempFile = Uri.fromFile(file);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the cropped image goes to the EXTRA_OUTPUT file rather than back
        // in the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, CommonConstant.REQUEST_CODE_CROP);
    }

    public static Uri getUritempFile() {
        return uritempFile;
    }

    public static String getmTargetPath() {
        return mTargetPath;
    }
}
