/*
 * Holds one exam question together with the user's answer to it: text, score, type, a url, an
 * audio time limit, the choice options, and the answer, plus a flag. The answer is held as the
 * chosen options as strings, as images, or as one audio file. chooseAnswer starts as an empty
 * ArrayList so callers can add to it at once, while imageAnswer and audioAnswer stay null until an
 * answer of that kind is set. It implements Serializable, so the options, files and lists it holds
 * are written with it.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷里的一道题和答题状态
 */
public class Question implements Serializable {
    private int id;
    private String queName;
    private int score;
    private int type; //3 问答题
    private String url;
    private int audioLimitMinute;
    private List<QuestionOption> options;
    private List<String> chooseAnswer = new ArrayList<>(); //选中的选项
    private List<FileInfoBean> imageAnswer;
    private FileInfoBean audioAnswer;
    private boolean flag; //标记

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQueName() {
        return queName;
    }

    public void setQueName(String queName) {
        this.queName = queName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAudioLimitMinute() {
        return audioLimitMinute;
    }

    public void setAudioLimitMinute(int audioLimitMinute) {
        this.audioLimitMinute = audioLimitMinute;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }

    public List<String> getChooseAnswer() {
        return chooseAnswer;
    }

    /**
     * Passing null here makes getChooseAnswer return null, undoing the empty default.
     */
    public void setChooseAnswer(List<String> chooseAnswer) {
        this.chooseAnswer = chooseAnswer;
    }

    public List<FileInfoBean> getImageAnswer() {
        return imageAnswer;
    }

    public void setImageAnswer(List<FileInfoBean> imageAnswer) {
        this.imageAnswer = imageAnswer;
    }

    public FileInfoBean getAudioAnswer() {
        return audioAnswer;
    }

    public void setAudioAnswer(FileInfoBean audioAnswer) {
        this.audioAnswer = audioAnswer;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
