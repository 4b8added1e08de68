/*
 * Represents one shared post with its author's profile, its comments and the users who liked it,
 * as a Serializable bean with plain accessors. Counts and lists are stored side by side and set
 * independently.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ShareOV implements Serializable {
    private int id;
    private int user_id;
    private String share_content;
    private String share_file;
    private Date createtime;

    private String nickname;
    private String mobile;
    private String head_img;

    /**
     * Null until set. Its size need not equal comment_num, which is set on its own.
     */
    private List<CommentOV> commentlist;
    /**
     * Not derived from thumbs_userlist. The class keeps no link between this count, thumbs_status
     * and the list of users who liked the post, so callers changing one must update the others
     * themselves.
     */
    private int like_number; //点赞数量
    private int comment_num;//  评论总数量
    /**
     * An unset value reads 0, the not-liked code.
     */
    private int thumbs_status; //点赞状态  0未点赞  1已点赞
    private List<MemberOV> thumbs_userlist;//点赞用户

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_file() {
        return share_file;
    }

    public void setShare_file(String share_file) {
        this.share_file = share_file;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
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

    public List<CommentOV> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<CommentOV> commentlist) {
        this.commentlist = commentlist;
    }

    public int getLike_number() {
        return like_number;
    }

    public void setLike_number(int like_number) {
        this.like_number = like_number;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getThumbs_status() {
        return thumbs_status;
    }

    public void setThumbs_status(int thumbs_status) {
        this.thumbs_status = thumbs_status;
    }

    public List<MemberOV> getThumbs_userlist() {
        return thumbs_userlist;
    }

    public void setThumbs_userlist(List<MemberOV> thumbs_userlist) {
        this.thumbs_userlist = thumbs_userlist;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
