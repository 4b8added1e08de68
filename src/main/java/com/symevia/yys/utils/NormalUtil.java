/*
 * Ensures a directory path exists before files are written into it.
 */
package com.symevia.yys.utils;

import java.io.File;

public class NormalUtil {

    /**
     * 目录不存在时创建(包括上级目录)
     */
    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
