package com.symevia.yys.widgets.fileselector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists a directory for the file selector.
 */
public class FileSelectorUtils {

    private static final int TYPE_PARENT = 10;
    private static final int TYPE_DIR = 20;
    private static final int TYPE_FILE = 30;

    /**
     * The entries of a directory: first the parent directory (when it can be read), then the
     * directories, then the files (left out in FileSelector.SELECT_MODE_DIR), each group sorted by
     * name. The callers only use filterMode 0, which keeps every file.
     *
     * @return null when the directory cannot be listed
     */
    public static ArrayList<FileSelectorBean> getFilesList(String dirPath, int selectMode, int filterMode) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read.
        if (files == null) {
            return null;
        }
        // Sorted once, ignoring case, before the split, so each group keeps name order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        ArrayList<FileSelectorBean> list = new ArrayList<>();
        File parent = dir.getParentFile();
        // The root has no parent, so its list starts with the directories.
        if (parent != null && parent.canRead()) {
            list.add(new FileSelectorBean(parent.getName(), parent.getPath(), TYPE_PARENT));
        }
        for (File file : files) {
            if (file.isDirectory()) {
                list.add(new FileSelectorBean(file.getName(), file.getPath(), TYPE_DIR));
            }
        }
        // Only SELECT_MODE_FILE adds files. Entries that are neither a directory nor a file are
        // never listed.
        if (selectMode == FileSelector.SELECT_MODE_FILE) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(new FileSelectorBean(file.getName(), file.getPath(), TYPE_FILE));
                }
            }
        }
        return list;
    }
}
