/*
 * Holds one user as listed for likes, rankings and user management: identity and contact fields,
 * department, position, role and trial data, accumulated study time, a rank the client fills in,
 * and the user's position entries. It implements Serializable, so it can be written with Java
 * serialization as long as the position_msg list and its PositionMsgOV elements are serializable
 * too.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 列表里的一个用户(点赞、排行、后台用户管理)
 */
public class MemberOV implements Serializable {
    private int id;
    private String nickname;
    private String head_img;
    private String mobile;
    private int gender;
    private int department_id;
    /**
     * Kept as a string, unlike department_id and role_id, so compare it as text rather than as a
     * number.
     */
    private String position_id;
    private int role_id;
    private int trial_status;
    private Date trial_date;
    /**
     * A long, so large totals do not overflow an int; its unit is not fixed by this class.
     */
    private long study_time; //学习时长
    /**
     * Stays 0 until set, so an unranked member reads as rank 0.
     */
    private int rank; //排名,由客户端设置
    private List<PositionMsgOV> position_msg;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public int getTrial_status() {
        return trial_status;
    }

    public void setTrial_status(int trial_status) {
        this.trial_status = trial_status;
    }

    public Date getTrial_date() {
        return trial_date;
    }

    public void setTrial_date(Date trial_date) {
        this.trial_date = trial_date;
    }

    public long getStudy_time() {
        return study_time;
    }

    public void setStudy_time(long study_time) {
        this.study_time = study_time;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<PositionMsgOV> getPosition_msg() {
        return position_msg;
    }

    public void setPosition_msg(List<PositionMsgOV> position_msg) {
        this.position_msg = position_msg;
    }
}
