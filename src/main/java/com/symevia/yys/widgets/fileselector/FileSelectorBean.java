package com.symevia.yys.widgets.fileselector;

/**
 * One entry of the file selector's list: its name, its full path and its type
 * (10: the parent directory, 20: a directory, 30: a file).
 */
public class FileSelectorBean {

    private String name;
    private String path;
    /**
     * The values must match TYPE_PARENT, TYPE_DIR and TYPE_FILE in FileSelectorUtils.
     */
    private int type;

    public FileSelectorBean(String name, String path, int type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
