/*
 * Formats file sizes with units and maps file names to MIME types. getFileSize and
 * kb2FitMemorySize both go through formatSize. getMIMEType is also used for upload bodies in
 * OkHttpUtil.
 */
package com.symevia.yys.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /**
     * 文件大小,带单位,例如 "512B"、"12.50KB"、"2.35MB"、"1.20GB"(数字与单位之间没有空格,
     * FileManager 按 "MB" 截取数字);文件不存在时返回 ""。
     */
    public static String getFileSize(String filePath) {
        File file = new File(filePath);
        // Directories as well as missing paths give "".
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        return formatSize(file.length());
    }

    /**
     * 以 KB 为单位的数值换算成合适的单位,例如 2048 -> "2.00MB"
     */
    public static String kb2FitMemorySize(long kb) {
        return formatSize(kb * 1024);
    }

    private static String formatSize(long bytes) {
        // Boundaries: 1023 gives "1023B", 1024 gives "1.00KB", and 1536 gives "1.50KB". The
        // 1024*1024*1024 limit fits in an int.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // Locale.US keeps '.' as the decimal separator whatever the device language.
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        } else {
            return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
        }
    }

    /**
     * 按扩展名取文件的 MIME 类型,用于打开文件;取不到时为任意类型
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }
}
