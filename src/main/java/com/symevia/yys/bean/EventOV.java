/*
 * Holds the details of one event: title, images, start and end times, whether it runs online or
 * offline, where its page lives, whether the user has signed up, and the sign-up form. None of the
 * accessors parse or check anything, so splitting img on commas or parsing activity_module as JSON
 * is left to callers.
 */
package com.symevia.yys.bean;

import java.util.Date;

/**
 * 活动详情
 */
public class EventOV {
    private String title;
    /**
     * For example, "a.png,b.png" gives two images once the caller splits on the comma.
     */
    private String img; //图片,多张时用逗号分隔
    /**
     * begin_time and end_time are set independently; nothing here checks that the start comes
     * before the end.
     */
    private Date begin_time;
    private Date end_time;
    private int type; //1线上 2线下
    private int url_type; //1 本服务器的活动页面  其他 content_url
    private String content_url;
    private int join_type; //1已报名
    private String activity_module; //报名表单(JSON)

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Date getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(Date begin_time) {
        this.begin_time = begin_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getJoin_type() {
        return join_type;
    }

    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    public String getActivity_module() {
        return activity_module;
    }

    public void setActivity_module(String activity_module) {
        this.activity_module = activity_module;
    }
}
