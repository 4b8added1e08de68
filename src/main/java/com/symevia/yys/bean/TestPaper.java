/*
 * Holds one exam paper for taking online: id, question count, time limit in minutes, image, total
 * score, retake setting, title, type and the list of Question objects. It is Serializable, and
 * writing it also writes every Question with its current answers. count and scores are stored
 * separately from questions, so nothing here keeps count equal to the list's size or scores equal
 * to the sum of the question scores.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 在线考试用的试卷,由 TestPaperOV 生成
 */
public class TestPaper implements Serializable {
    private int id;
    private int count; //题目数量
    private int duration; //考试时间  分钟
    private String image;
    private int scores; //总分
    private int canAgain; //是否可以重考
    private String title;
    private int type; //0模拟 1认证 2培训 3随机
    private List<Question> questions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public int getCanAgain() {
        return canAgain;
    }

    public void setCanAgain(int canAgain) {
        this.canAgain = canAgain;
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

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
