/*
 * Holds a user's verification and membership state, a playback token, a company name and member
 * seat counts, as a bean with plain accessors and no checks.
 */
package com.symevia.yys.bean;

import java.util.Date;

public class VipInfoOV {
    private int id;
    private String token; //腾讯云播放凭证
    /**
     * Unset int fields read 0, so an unset identity or member status reads as unverified or
     * non-member.
     */
    private int identity_status; //认证状态 0未认证  1已认证
    private int member_status;//会员状态 0 非会员 1会员
    private int member_display_status; // 会员通道状态 0关闭 1开通
    private int live_time;//直播时长
    private String company_name;//公司名称
    private Date member_begin_time;//会员开通时间
    /**
     * Both dates are null until set and never compared here, and nothing changes member_status
     * when member_end_time passes.
     */
    private Date member_end_time;//会员过期时间
    /**
     * Seats left equal member_num minus member_usenum, so 10 minus 3 leaves 7. The class neither
     * computes this nor stops member_usenum from exceeding member_num.
     */
    private int member_num;//会员可开通数量
    private int member_usenum;//会员已经开通数量

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLive_time() {
        return live_time;
    }

    public void setLive_time(int live_time) {
        this.live_time = live_time;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getMember_status() {
        return member_status;
    }

    public void setMember_status(int member_status) {
        this.member_status = member_status;
    }

    public Date getMember_begin_time() {
        return member_begin_time;
    }

    public void setMember_begin_time(Date member_begin_time) {
        this.member_begin_time = member_begin_time;
    }

    public Date getMember_end_time() {
        return member_end_time;
    }

    public void setMember_end_time(Date member_end_time) {
        this.member_end_time = member_end_time;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getMember_usenum() {
        return member_usenum;
    }

    public void setMember_usenum(int member_usenum) {
        this.member_usenum = member_usenum;
    }
}
