/*
 * Serializable record for one course chapter: its video, completion and watch times, and the
 * linked exam's id, node time, length, question count and retake flag. getWatch_time ties the two
 * times together by capping watch time at the completion time. All other members are plain getters
 * and setters, plus a selection flag.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 每个章节的对象实体
 */
public class ChapterOV implements Serializable {

    /**
     * 视频ID
     */
    private int id;
    /**
     * 视频所属专题ID
     */
    private int course_id;
    /**
     * 视频名称
     */
    private String title;
    /**
     * 视频内容
     */
    private String content;
    /**
     * 观看完成时间
     */
    private int chapter_complete_time;
    /**
     * 观看进度
     */
    private int watch_time;
    /**
     * 关联考试试题id
     **/
    private int examination_id;
    /**
     * 测试时间 ：节点时间
     **/
    private int node_time;
    /** 考试时长 **/
    private int test_duration;
    /** 试题数量 **/
    private int question_count;
    /**
     * 是否重考
     **/
    private int is_reexam;
    /** 考试标题 **/
    private String examination_title;
    /**
     * Video id as a String, separate from the int id above.
     */
    private String video_id;
    /**
     * Related video entries; the list reference is stored and returned as given.
     */
    private List<VideoMsgOV> video_msg;

    /**
     * The ware_name accessors come before the field itself, which Java allows.
     */
    public String getWare_name() {
        return ware_name;
    }

    public void setWare_name(String ware_name) {
        this.ware_name = ware_name;
    }

    private String ware_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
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

    public int getChapter_complete_time() {
        return chapter_complete_time;
    }

    public void setChapter_complete_time(int chapter_complete_time) {
        this.chapter_complete_time = chapter_complete_time;
    }

    public int getExamination_id() {
        return examination_id;
    }

    public void setExamination_id(int examination_id) {
        this.examination_id = examination_id;
    }

    public int getNode_time() {
        return node_time;
    }

    public void setNode_time(int node_time) {
        this.node_time = node_time;
    }

    /**
     * Caps the watch time at the completion time and writes the cap back into the field, so later
     * reads and serialization see the capped value. For example, watch_time 150 with
     * chapter_complete_time 120 returns and stores 120, while 90 stays 90. If
     * chapter_complete_time is 0, any positive watch time becomes 0.
     */
    public int getWatch_time() {
        if (watch_time > chapter_complete_time) {
            watch_time = chapter_complete_time;
        }
        return watch_time;
    }

    /**
     * Stores the value uncapped; the cap applies only on the next getWatch_time call.
     */
    public void setWatch_time(int watch_time) {
        this.watch_time = watch_time;
    }

    public int getTest_duration() {
        return test_duration;
    }

    public void setTest_duration(int test_duration) {
        this.test_duration = test_duration;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public int getIs_reexam() {
        return is_reexam;
    }

    public void setIs_reexam(int is_reexam) {
        this.is_reexam = is_reexam;
    }

    /**
     * Selection flag; it is not transient, so it is serialized with the chapter data.
     */
    private boolean isSel;

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getExamination_title() {
        return examination_title;
    }

    public void setExamination_title(String examination_title) {
        this.examination_title = examination_title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public List<VideoMsgOV> getVideo_msg() {
        return video_msg;
    }

    public void setVideo_msg(List<VideoMsgOV> video_msg) {
        this.video_msg = video_msg;
    }
}
