/*
 * Holds one home-page banner ad: its id, image and link, where url_type tells the caller how to
 * treat content_url; every accessor reads or writes its field with no checks or defaults.
 */
package com.symevia.yys.bean;

/**
 * 首页广告条的一条广告
 */
public class AdOV {
    private int id;
    private String img; //广告图片
    private int url_type; //链接类型 2外部链接
    private String content_url; //链接URL

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}
