/*
 * Describes one position with its name, its tags in three forms and a selection flag, as a
 * Serializable bean with plain accessors.
 */
package com.symevia.yys.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

public class PositionMsgOV implements Serializable {
    private int id;
    private String position_name;
    /**
     * tag_ids, tag_list and tags are set separately, and nothing here derives one from another, so
     * they can disagree.
     */
    private String tag_ids;
    /**
     * Starts false. The accessors isSel and setSel give the bean property the name sel rather than
     * isSel.
     */
    private boolean isSel=false;
    private JSONArray tag_list;

    private List<TagOV> tags;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getTag_ids() {
        return tag_ids;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public JSONArray getTag_list() {
        return tag_list;
    }

    public void setTag_list(JSONArray tag_list) {
        this.tag_list = tag_list;
    }

    public List<TagOV> getTags() {
        return tags;
    }

    public void setTags(List<TagOV> tags) {
        this.tags = tags;
    }
}
