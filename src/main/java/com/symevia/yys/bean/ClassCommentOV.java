/*
 * Holds one course comment as shown in a list: author nickname and avatar, encoded text, creation
 * time, like and reply counts, the viewer's like state, and its replies as CommentOV items. Java
 * serialization of it also writes the children. This works because CommentOV implements
 * Serializable and Date is serializable, but the List held in children must be serializable too.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 课程的一条评论,children 是对它的回复
 */
public class ClassCommentOV implements Serializable {
    private int id;
    private String nickname;
    private String head_img;
    private String content; //经 TextUtil.encode 编码的内容
    private Date createtime;
    private int like_number; //点赞数
    /**
     * Taken as given; nothing here keeps comment_num equal to the size of children.
     */
    private int comment_num; //回复数
    private int thumbs_status; //点赞状态  0未点赞  1已点赞
    /**
     * Stays null until set, so check it before iterating.
     */
    private List<CommentOV> children; //回复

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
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

    public List<CommentOV> getChildren() {
        return children;
    }

    public void setChildren(List<CommentOV> children) {
        this.children = children;
    }
}
