/*
 * Holds one questionnaire's id, title and image as plain fields with no checks; unset strings stay
 * null and the id stays 0.
 */
package com.symevia.yys.bean;

/**
 * 问卷
 */
public class QuestionnaireOV {
    private int id;
    private String title;
    private String img;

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
}
