/*
 * Holds one reply under a course comment: its id, pid, author nickname, the nickname it answers
 * and the encoded text. It is Serializable so it can be written along with ClassCommentOV's
 * children; per the class note, reply only carries meaning when pid is not 0.
 */
package com.symevia.yys.bean;

import java.io.Serializable;

/**
 * 一条回复;pid 不为0时 reply 是被回复人的昵称
 */
public class CommentOV implements Serializable {
    private int id;
    private int pid;
    private String nickname;
    private String reply; //被回复人
    private String content; //经 TextUtil.encode 编码的内容

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
