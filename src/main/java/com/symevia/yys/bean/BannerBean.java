/*
 * Banner entry built either empty, for setters, or from a fastjson JSONObject whose snake_case
 * keys map onto the camelCase fields.
 */
package com.symevia.yys.bean;

import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.utils.TextUtil;

/**
 * 轮播图实体类
 */
public class BannerBean {
    private int id;//轮播ID
    private String image;//轮播图图片
    private String title;//轮播图标题
    private int type;//轮播图类型
    private int typeId;//轮播图关联ID
    private int urlType;//链接类型
    private String contentUrl;//链接URL

    public BannerBean() {
    }

    /**
     * The jsonObject must not be null, since the first step calls containsKey on it. Only keys
     * that are present are read, so a missing key leaves its field at 0 or null. Image and title
     * go through TextUtil.getText, while content_url is stored as getString returns it. For the
     * int keys, getIntValue turns a present but null value into 0, so {"id":null,"type":2} gives
     * id 0 and type 2.
     */
    public BannerBean(JSONObject jsonObject) {
        if (jsonObject.containsKey("banner_img")) {
            this.image = TextUtil.getText(jsonObject.getString("banner_img"));
        }
        if (jsonObject.containsKey("banner_title")) {
            this.title = TextUtil.getText(jsonObject.getString("banner_title"));
        }
        if (jsonObject.containsKey("id")) {
            this.id = jsonObject.getIntValue("id");
        }
        if (jsonObject.containsKey("type")) {
            this.type = jsonObject.getIntValue("type");
        }
        if (jsonObject.containsKey("type_id")) {
            this.typeId = jsonObject.getIntValue("type_id");
        }
        if (jsonObject.containsKey("url_type")) {
            this.urlType = jsonObject.getIntValue("url_type");
        }
        if (jsonObject.containsKey("content_url")) {
            this.contentUrl = jsonObject.getString("content_url");
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
