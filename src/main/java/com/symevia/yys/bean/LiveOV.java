/*
 * Holds one entry for a live stream or its recording: an id, the host's nickname and avatar,
 * separate title and cover fields for the live and the video form, a video id, the viewer count
 * and the URL the player pulls the stream from. Both the live_* and video_* pairs sit on the same
 * object, so the caller decides which pair to show, and any pair not set stays null.
 */
package com.symevia.yys.bean;

/**
 * 直播/直播回放
 */
public class LiveOV {
    private int id;
    private String nickname;
    private String head_img;
    private String live_title;
    private String live_img;
    private String video_title;
    private String video_img;
    /**
     * A string, so the id is kept exactly as sent in whatever format it has.
     */
    private String video_id;
    /**
     * An int, so counts above 2,147,483,647 cannot be held.
     */
    private int viewer_num; //观看人数
    private String playlive_url; //拉流地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getLive_title() {
        return live_title;
    }

    public void setLive_title(String live_title) {
        this.live_title = live_title;
    }

    public String getLive_img() {
        return live_img;
    }

    public void setLive_img(String live_img) {
        this.live_img = live_img;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public int getViewer_num() {
        return viewer_num;
    }

    public void setViewer_num(int viewer_num) {
        this.viewer_num = viewer_num;
    }

    public String getPlaylive_url() {
        return playlive_url;
    }

    public void setPlaylive_url(String playlive_url) {
        this.playlive_url = playlive_url;
    }
}
