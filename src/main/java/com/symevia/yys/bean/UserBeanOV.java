/*
 * Holds the signed-in user's profile as plain fields, each with one getter and one setter, and has
 * no logic of its own. The accessor names keep the underscores of the field names. So whether a
 * JSON mapper goes through the fields or through the accessors, keys such as role_id and head_img
 * map one to one. Nothing here checks or derives a value: each setter stores what it is given, and
 * each getter returns it unchanged.
 */
package com.symevia.yys.bean;

/**
 * 登录的用户,以 JSON 缓存在 "userBean"
 */
public class UserBeanOV {
    /**
     * The int fields read 0 when never set, and the String fields stay null. A user built from
     * JSON that lacks a key therefore reports 0 or null, and a 0 that was sent cannot be told
     * apart from one that was missing.
     */
    private int id;
    private String token;
    private int role_id;
    private String nickname;
    private String mobile;
    private String head_img;
    private String company_name;
    private int lecturer_status;
    private int identity_status;
    private int member_display_status;
    private int complete_course;
    private int study_duration;
    private String user_msg; //用户信息(JSON)
    /**
     * Like the other int fields, this is stored as given with no range check, so any number the
     * JSON carries ends up here.
     */
    private int select_position_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getLecturer_status() {
        return lecturer_status;
    }

    public void setLecturer_status(int lecturer_status) {
        this.lecturer_status = lecturer_status;
    }

    public int getIdentity_status() {
        return identity_status;
    }

    public void setIdentity_status(int identity_status) {
        this.identity_status = identity_status;
    }

    public int getMember_display_status() {
        return member_display_status;
    }

    public void setMember_display_status(int member_display_status) {
        this.member_display_status = member_display_status;
    }

    public int getComplete_course() {
        return complete_course;
    }

    public void setComplete_course(int complete_course) {
        this.complete_course = complete_course;
    }

    public int getStudy_duration() {
        return study_duration;
    }

    public void setStudy_duration(int study_duration) {
        this.study_duration = study_duration;
    }

    public String getUser_msg() {
        return user_msg;
    }

    public void setUser_msg(String user_msg) {
        this.user_msg = user_msg;
    }

    public int getSelect_position_type() {
        return select_position_type;
    }

    public void setSelect_position_type(int select_position_type) {
        this.select_position_type = select_position_type;
    }
}
