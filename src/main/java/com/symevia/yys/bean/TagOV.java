/*
 * Holds one tag's id and name plus sel, a selection flag that starts false; it is Serializable so
 * it can be written with Java serialization.
 */
package com.symevia.yys.bean;

import java.io.Serializable;

/**
 * 标签
 */
public class TagOV implements Serializable {
    private int tag_id;
    private String tag_name;
    private boolean sel; //选中状态

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
