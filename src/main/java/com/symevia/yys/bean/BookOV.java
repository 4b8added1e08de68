/*
 * Holds one library book entry as id, title, cover image and the file location in content; the
 * accessors only get and set fields, so a missing value stays null and an unset id stays 0.
 */
package com.symevia.yys.bean;

/**
 * 图书馆的一本书(文件)
 */
public class BookOV {
    private int id;
    private String title;
    private String img; //封面
    private String content; //文件地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
