/*
 * Loads images through Glide into ImageViews from server paths, resource ids or local files.
 * Server paths go through getUrl first. getInstance stores the context in a static field used by
 * every instance method, so a load uses whichever context was passed last. Rounded variants share
 * radiusTransform. The nested ImageLoader is separate: it loads with the ImageView itself and
 * takes the uri as given.
 */
package com.symevia.yys.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.symevia.yys.contant.HttpConstant;

import java.io.File;

/**
 * 用 Glide 显示图片。服务器给的地址可以是完整的 url,也可以是服务器上的相对路径(由 getUrl 补全)。
 */
public class ImageUtil {
    private static Context mContext;

    /**
     * 每次调用都换成传入的 context,图片按它的生命周期加载
     */
    public static ImageUtil getInstance(Context context) {
        // The field is static and shared. Each call replaces it for all later loads until the next
        // getInstance.
        mContext = context;
        return ImageUtilHolder.mInstance;
    }

    /**
     * The holder class is initialized on the first getInstance, and the JVM runs that
     * initialization once.
     */
    private static class ImageUtilHolder {
        private static final ImageUtil mInstance = new ImageUtil();
    }

    /**
     * 服务器文件的完整地址:已经是 http(s) 地址的原样返回,相对路径接在服务器地址后面,空的返回 ""。
     * isImage/sizeType(0 原图,1、2 缩略图)说明调用处要的是图片和哪种尺寸;服务器每个文件只有
     * 一种尺寸,缩放由 Glide 按 ImageView 的大小完成,所以地址相同。
     */
    public static String getUrl(String path, boolean isImage, int sizeType) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // A leading "/" is dropped before joining, so "/img/a.png" and "img/a.png" give the same
        // address.
        return HttpConstant.baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    public void load(String url, ImageView iv) {
        // Goes through getUrl, so relative paths are completed and a null or empty url becomes "".
        Glide.with(mContext).load(getUrl(url, true, 0)).into(iv);
    }

    public void load(int resId, ImageView iv) {
        Glide.with(mContext).load(resId).into(iv);
    }

    /**
     * centerCrop: true 裁剪填满, false 按 ImageView 的 scaleType 显示整张图
     */
    public void load(String url, ImageView iv, boolean centerCrop) {
        if (centerCrop) {
            Glide.with(mContext).load(getUrl(url, true, 0)).centerCrop().into(iv);
        } else {
            Glide.with(mContext).load(getUrl(url, true, 0)).into(iv);
        }
    }

    /**
     * 圆角图片,radius 单位 px
     */
    public void loadRadius(String url, ImageView iv, int radius, boolean centerCrop) {
        // Both overloads apply the same transformations and differ only in the source.
        Glide.with(mContext).load(getUrl(url, true, 0)).transform(radiusTransform(radius, centerCrop)).into(iv);
    }

    public void loadRadius(int resId, ImageView iv, int radius, boolean centerCrop) {
        Glide.with(mContext).load(resId).transform(radiusTransform(radius, centerCrop)).into(iv);
    }

    /**
     * 圆角封面,ImageView 的高度按图片的宽高比随宽度调整(瀑布流)
     */
    public void loadCoverRadius(String url, ImageView iv, int radius, boolean centerCrop) {
        // asBitmap is needed because the target receives a Bitmap.
        Glide.with(mContext).asBitmap().load(getUrl(url, true, 0)).transform(radiusTransform(radius, centerCrop))
                .into(new BitmapUtil.TransformationUtils(iv));
    }

    /**
     * 本地图片
     */
    public void loadFile(String localPath, ImageView iv) {
        // The local path goes straight to Glide as a File, not through getUrl.
        Glide.with(mContext).load(new File(localPath)).into(iv);
    }

    /**
     * 本地图片,裁剪填满
     */
    public void loadFileCrop(String localPath, ImageView iv) {
        Glide.with(mContext).load(new File(localPath)).centerCrop().into(iv);
    }

    /**
     * 圆形头像
     */
    public void loadHead(String url, ImageView iv) {
        // GlideCircleWithBorder is built with the current mContext on each call.
        Glide.with(mContext).load(getUrl(url, true, 0)).transform(new BitmapUtil.GlideCircleWithBorder(mContext)).into(iv);
    }

    /**
     * 本地图片作圆形头像
     */
    public void loadHeadFile(String localPath, ImageView iv) {
        Glide.with(mContext).load(new File(localPath)).transform(new BitmapUtil.GlideCircleWithBorder(mContext)).into(iv);
    }

    /**
     * image 是应用里的图片名称(mipmap 或 drawable)时显示该图片,否则当作服务器图片地址加载
     */
    public void getImageRes(ImageView iv, String image) {
        int resId = 0;
        if (!TextUtils.isEmpty(image)) {
            // getIdentifier returns 0 when the name is not found. mipmap is checked first, so a
            // name present in both folders uses the mipmap.
            resId = mContext.getResources().getIdentifier(image, "mipmap", mContext.getPackageName());
            if (resId == 0) {
                resId = mContext.getResources().getIdentifier(image, "drawable", mContext.getPackageName());
            }
        }
        if (resId != 0) {
            load(resId, iv);
        } else {
            // An empty or unknown name falls through to load(String). For an empty name getUrl
            // returns "".
            load(image, iv);
        }
    }

    @SuppressWarnings("unchecked")
    private static Transformation<Bitmap>[] radiusTransform(int radius, boolean centerCrop) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap. The
        // generic array creation is why the unchecked warning is suppressed.
        if (centerCrop) {
            return new Transformation[]{new CenterCrop(), new RoundedCorners(radius)};
        }
        return new Transformation[]{new RoundedCorners(radius)};
    }

    /**
     * XPopup 大图浏览的图片加载:uri 是完整的图片地址或本地路径
     */
    public static class ImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(int position, Object uri, ImageView imageView) {
            // Glide is bound to the ImageView, so this works even if getInstance was never called.
            Glide.with(imageView).load(uri).into(imageView);
        }
    }
}
