/*
 * Holds one user message as a mutable bean with a getter and setter for each field and no other
 * logic. The fields fall into three groups: the message itself (id, title, content, read flag,
 * creation time), details of a comment, and details of a like. Nothing in the class links these
 * groups or checks their codes, so callers decide which group to fill and which to read.
 */
package com.symevia.yys.bean;

import java.util.Date;

public class MessageOV {
    private int id;
    private String title;
    private String content;
    /**
     * Int fields start at 0, so a message whose read flag was never set reads as unread.
     */
    private int read_status; //0：未读；1：已读
    /**
     * Null until set. The setter stores the given Date object itself, so later changes to that
     * object show through the getter.
     */
    private Date createtime;

    /**
     * An unset value stays 0, which is outside the listed codes.
     */
    private int comment_type; //1问题，2分享3评论
    private int comment_type_id;// 评论来源id
    private String comment_user_nickname; //评论者昵称
    private String comment_user_headimg; //评论者头像
    private String content_img_msg; //上传图片
    /**
     * An unset value reads 0, which is the text code.
     */
    private int message_content_type; //0文字，1图片
    private String content_msg; //分享内容或回复问题内容
    /**
     * Stored apart from comment_type_id, and nothing here relates the two ids.
     */
    private int comment_content_id; //相关id
    /**
     * Here 0 is a real code, so a message with no like data cannot be told apart by this field
     * from a like on a comment. Read it only when the like fields were filled.
     */
    private int thumbs_type; //0评论收到的赞，1问题收到的赞，2分享收到的赞
    private int thumbs_content_id; //被赞内容id
    private String thumbs_user_nickname;
    private String thumbs_user_headimg;

    /**
     * The content_msg and comment_content_id accessors sit apart from the rest but work the same
     * way: a plain read and write with no checks.
     */
    public String getContent_msg() {
        return content_msg;
    }

    public void setContent_msg(String content_msg) {
        this.content_msg = content_msg;
    }

    public int getComment_content_id() {
        return comment_content_id;
    }

    public void setComment_content_id(int comment_content_id) {
        this.comment_content_id = comment_content_id;
    }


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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    public int getComment_type_id() {
        return comment_type_id;
    }

    public void setComment_type_id(int comment_type_id) {
        this.comment_type_id = comment_type_id;
    }

    public String getComment_user_nickname() {
        return comment_user_nickname;
    }

    public void setComment_user_nickname(String comment_user_nickname) {
        this.comment_user_nickname = comment_user_nickname;
    }

    public String getComment_user_headimg() {
        return comment_user_headimg;
    }

    public void setComment_user_headimg(String comment_user_headimg) {
        this.comment_user_headimg = comment_user_headimg;
    }

    public String getContent_img_msg() {
        return content_img_msg;
    }

    public void setContent_img_msg(String content_img_msg) {
        this.content_img_msg = content_img_msg;
    }

    public int getMessage_content_type() {
        return message_content_type;
    }

    public void setMessage_content_type(int message_content_type) {
        this.message_content_type = message_content_type;
    }

    public int getThumbs_type() {
        return thumbs_type;
    }

    public void setThumbs_type(int thumbs_type) {
        this.thumbs_type = thumbs_type;
    }

    public int getThumbs_content_id() {
        return thumbs_content_id;
    }

    public void setThumbs_content_id(int thumbs_content_id) {
        this.thumbs_content_id = thumbs_content_id;
    }

    public String getThumbs_user_nickname() {
        return thumbs_user_nickname;
    }

    public void setThumbs_user_nickname(String thumbs_user_nickname) {
        this.thumbs_user_nickname = thumbs_user_nickname;
    }

    public String getThumbs_user_headimg() {
        return thumbs_user_headimg;
    }

    public void setThumbs_user_headimg(String thumbs_user_headimg) {
        this.thumbs_user_headimg = thumbs_user_headimg;
    }
}
