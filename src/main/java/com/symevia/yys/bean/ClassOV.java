/*
 * Serializable record for a course. It holds ids, name and images, counters for likes, comments,
 * plays and favourites, the user's like and favourite states, a rating, and nested lists of
 * chapters, comments and recommended courses. Every method is a plain getter or setter with no
 * checks and no derived values. Serialization reaches into the nested lists, so their element
 * classes must be serializable as well.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 课程的实体
 */
public class ClassOV implements Serializable {
    /**
     * 专题id
     */
    private int id;
    /**
     * Held next to id; nothing here relates the two values.
     */
    private int course_id;
    private int user_id;
    /**
     * 专题名称
     */
    private String course_name;
    /**
     * 专题图片
     */
    private String course_img;

    /**
     * Kept apart from course_img; each image string has its own getter and setter.
     */
    private String up_img;

    private String up_name;
    /**
     * 点赞数
     */
    private int like_number;
    /**
     * 评论数
     */
    private int comment_num;
    /**
     * 课程类别
     */
    private int course_type;
    /**
     * 课程模式
     */
    private int course_status;

    /**
     * 专题内容
     */
    private String introduce;

    /**
     * 标签内容
     */
    private String tag;
    /**
     * 播放次数
     */
    private int playback_volume;
    /**
     * Creation time as a Date; the getter returns the same Date object, so changing it changes
     * this course.
     */
    private Date createtime;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    /**
     * 课程里面对应的章节实体
     */
    private List<ChapterOV> content;
    /**
     * 课程章节视频课时
     */
    private int video_num;
    /**
     * 课程完成度
     */
    private int completion;
    /**
     * 观看人数
     */
    private String watching_user;
    /**
     * 收藏量
     */
    private int collection_num;
    /**
     * 点赞状态
     */
    private int thumbs_status;
    /**
     * 收藏状态
     */
    private int collection_status;
    /**
     * 课程评分等级
     */
    private int rank;
    /**
     * 考试完成需要课程的次数
     **/
    private int allNeedStudy;
    /**
     * 评论列表
     **/
    private List<ClassCommentOV> comment_list;
    /**
     * 播放次数
     **/
    private int play_number;

    /**
     * A second comment count next to comment_num. The two are separate fields with no link between
     * them, so setting one leaves the other unchanged.
     */
    private int comment_number;

    /**
     * 推荐课程
     **/
    private List<ClassOV> recommend_course;


    /**
     * Brand string with a plain getter and setter; no other member reads it.
     */
    private String brand;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_img() {
        return course_img;
    }

    public void setCourse_img(String course_img) {
        this.course_img = course_img;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getCourse_status() {
        return course_status;
    }

    public void setCourse_status(int course_status) {
        this.course_status = course_status;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * playback_volume and play_number both carry the play-count comment. They are separate fields,
     * and neither getter falls back to the other.
     */
    public int getPlayback_volume() {
        return playback_volume;
    }

    public void setPlayback_volume(int playback_volume) {
        this.playback_volume = playback_volume;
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

    public String getUp_name() {
        return up_name;
    }

    public void setUp_name(String up_name) {
        this.up_name = up_name;
    }

    public String getUp_img() {
        return up_img;
    }

    public void setUp_img(String up_img) {
        this.up_img = up_img;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the chapter list itself, not a copy, so edits by the caller change this course; null
     * until set.
     */
    public List<ChapterOV> getContent() {
        return content;
    }

    public void setContent(List<ChapterOV> content) {
        this.content = content;
    }

    public int getVideo_num() {
        return video_num;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }

    /**
     * Completion is stored as given; nothing here derives it from the chapters' watch times.
     */
    public int getCompletion() {
        return completion;
    }

    public void setCompletion(int completion) {
        this.completion = completion;
    }

    /**
     * Returns the viewer count as a String, unlike the int counters, so callers must parse it
     * before doing arithmetic.
     */
    public String getWatching_user() {
        return watching_user;
    }

    public void setWatching_user(String watching_user) {
        this.watching_user = watching_user;
    }

    public int getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(int collection_num) {
        this.collection_num = collection_num;
    }

    /**
     * A plain count with no link to content or video_num; nothing here derives it.
     */
    public int getAllNeedStudy() {
        return allNeedStudy;
    }

    public void setAllNeedStudy(int allNeedStudy) {
        this.allNeedStudy = allNeedStudy;
    }

    public int getCollection_status() {
        return collection_status;
    }

    public void setCollection_status(int collection_status) {
        this.collection_status = collection_status;
    }

    /**
     * Like state as an int; the class defines no constants for its values.
     */
    public int getThumbs_status() {
        return thumbs_status;
    }

    public void setThumbs_status(int thumbs_status) {
        this.thumbs_status = thumbs_status;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * As with the chapters, the comment list reference is returned as stored.
     */
    public List<ClassCommentOV> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<ClassCommentOV> comment_list) {
        this.comment_list = comment_list;
    }

    public int getPlay_number() {
        return play_number;
    }

    public void setPlay_number(int play_number) {
        this.play_number = play_number;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    /**
     * Recommended courses are ClassOV objects themselves, so the structure can nest; each one may
     * hold its own recommend_course list.
     */
    public List<ClassOV> getRecommend_course() {
        return recommend_course;
    }

    public void setRecommend_course(List<ClassOV> recommend_course) {
        this.recommend_course = recommend_course;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
