/*
 * Prepares image files and shapes loaded bitmaps for Glide. compressBitmap chains the private
 * steps: a downsampled decode, a rotation taken from the EXIF data, and then a JPEG quality loop
 * whose bytes are written to the save path. The nested classes plug into Glide. One crops to a
 * circle with an optional ring and keys Glide's caches on ring colour and width. The other sets
 * its ImageView's height from the loaded bitmap's aspect ratio.
 */
package com.symevia.yys.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BitmapUtil {

    private static String TAG = "image test";

    /**
     * 分辨率压缩、按需旋转、质量压缩后保存到文件
     */
    public static boolean compressBitmap(String filePath, int targetSize, String saveFilePath, int width, int height) {
        LogUtils.d(TAG, "图片处理开始..");
        // 1.分辨率压缩
        Bitmap bm = compressByResolution(filePath, width, height);
        if (bm == null) {
            LogUtils.d(TAG, "bitmap 为空");
            return false;
        }
        // 1.1 判断照片需不需要旋转
        int degree = readPictureDegree(filePath);
        if (degree != 0) {
            bm = rotateBitmap(bm, degree);
        }
        //2.质量压缩
        int maxSize = targetSize;
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        LogUtils.d(TAG, "图片分辨率压缩后：" + baos.toByteArray().length / 1024 + "KB");
        // targetSize is in KB, so 200 allows 204800 bytes. Quality drops by 10 per pass from 100.
        // Once it reaches 10 the loop breaks, so an image still too large at quality 10 is saved
        // anyway.
        while (baos.toByteArray().length > maxSize * 1024) {
            if (options > 10) {
                options = options - 10;
            } else {
                break;
            }
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtils.d(TAG, "图片压缩后：" + baos.toByteArray().length / 1024 + "KB");
        }
        LogUtils.d(TAG, "图片处理完成!" + baos.toByteArray().length / 1024 + "KB");
        //3.保存图片文件
        try {
            FileOutputStream fos;
            fos = new FileOutputStream(new File(saveFilePath));
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write still releases the bitmap before returning false. The
            // FileOutputStream may already have created or truncated the file at saveFilePath.
            bm.recycle();
            return false;
        }
        if (bm != null) {
            bm.recycle();
        }
        return true;
    }

    //分辨率压缩bitmap大小
    private static Bitmap compressByResolution(String filePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. The flag is cleared below before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
//        代表源图是压缩大小的几分之一——scale：
        int scaleWidth = imgWidth / width;
        int scaleHeight = imgHeight / height;
        int scale = (scaleWidth >= scaleHeight) ? scaleHeight : scaleWidth;
        if (scale < 1) {
            scale = 1;
        }
        LogUtils.d(TAG, "图片分辨率压缩比例：" + scale);
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        // A null result here, as for an undecodable file, makes compressBitmap return false.
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        return bm;
    }

    //读取图片属性：旋转的角度
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees. Normal, mirrored and unknown
            // orientations, and an unreadable file, all yield 0, so no rotation is done.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    //旋转图片
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // A null bitmap passes straight through. Otherwise a new rotated bitmap is returned, and
        // 90 or 270 degrees swap its width and height.
        if (bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                .getHeight(), m, true);
    }

    //圆形图片工具类
    public static class GlideCircleWithBorder extends BitmapTransformation {
        private Context context;
        /**
         * With the one-argument constructor this paint stays null and the width stays 0, so
         * circleCrop never reaches the border branch.
         */
        Paint mBorderPaint;
        private int mBorderWidth;
        private int mBorderColor;

        public GlideCircleWithBorder(Context context, int borderColor, int borderWidth) {
            this.context = context;
            mBorderWidth = borderWidth;
            mBorderColor = borderColor;

            mBorderPaint = new Paint();
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        public GlideCircleWithBorder(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            // The square's side leaves room for the border on each side of the shorter edge. A
            // 200x150 source with border 5 gives size min(190, 140) = 140, with x = 30 and y = 5
            // centring that square in the source.
            final int size = Math.min(source.getWidth() - (mBorderWidth * 2), source.getHeight() - (mBorderWidth * 2));
            final int x = (source.getWidth() - size) / 2;
            final int y = (source.getHeight() - size) / 2;

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Shifting the shader by -x, -y makes the canvas origin sample the centred square, so
            // the circle shows the middle of the source rather than its top-left corner.
            if (x != 0 || y != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            //画边框
            if (mBorderWidth > 0) {
                // The stroke straddles its radius, so pulling the radius in by half the width
                // keeps the ring inside the bitmap. For size 140 and width 5 the radius is (140 -
                // 5) / 2 = 67, and the stroke spans 64.5 to 69.5, within the edge at 70.
                canvas.drawCircle(r, r, (size - mBorderWidth) / 2, mBorderPaint);
            }
            return result;
        }

        /**
         * These are set per instance at construction even though they sit after the methods.
         * CHARSET comes from Glide's Key interface.
         */
        private String ID = this.getClass().getName();

        private byte[] ID_BYTES = ID.getBytes(CHARSET);

        @Override
        public boolean equals(Object obj) {
            // Equality ignores the context. Two instances with the same colour and width therefore
            // count as one transformation for Glide's caches, and hashCode and updateDiskCacheKey
            // use those same values plus the class name.
            if (obj instanceof GlideCircleWithBorder) {
                GlideCircleWithBorder o = (GlideCircleWithBorder) obj;
                return mBorderColor == o.mBorderColor && mBorderWidth == o.mBorderWidth;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Util.hashCode(ID.hashCode(), Util.hashCode(Util.hashCode(mBorderWidth), Util.hashCode(mBorderColor)));
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);

            byte[] data = ByteBuffer.allocate(4).putInt(mBorderColor).array();
            messageDigest.update(data);
            data = ByteBuffer.allocate(4).putInt(mBorderWidth).array();
            messageDigest.update(data);
        }
    }

    //根据图片宽度自适应imageView的高度
    public static class TransformationUtils extends ImageViewTarget<Bitmap> {

        private ImageView target;

        public TransformationUtils(ImageView view) {
            super(view);
            target = view;
        }

        @Override
        protected void setResource(Bitmap resource) {
            view.setImageBitmap(resource);
            // Glide clears the target with a null resource when a load starts.
            if (resource == null) {
                return;
            }

            int w = resource.getWidth();
            int h = resource.getHeight();

            // The 0.1 factors cancel, leaving view width divided by bitmap width. A 1080-wide view
            // showing a 540x300 bitmap gives 2.0 and a height of 600. Before layout the view width
            // is 0, so the height becomes 0.
            float newHeight = (float) (target.getWidth() * 0.1) / (float) (w * 0.1);
            int lastHeight = (int) (h * newHeight);

            ViewGroup.LayoutParams params = target.getLayoutParams();
            params.height = lastHeight;
            target.setLayoutParams(params);
        }
    }
}
