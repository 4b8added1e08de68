/*
 * Holds one training's details: title, image, publisher name, number of people, start and end
 * time, an exam condition status code, and the courses and exam papers that belong to it as
 * ClassOV and TestPaperOV lists. Both lists stay null if never set, so check them before
 * iterating.
 */
package com.symevia.yys.bean;

import java.util.Date;
import java.util.List;

/**
 * 培训详情
 */
public class TrainOV {
    private String title;
    private String img;
    private String release_user; //发布人
    private int people_num;
    private Date begin_time;
    /**
     * Begin and end are set separately; nothing here checks their order.
     */
    private Date end_time;
    private int exam_condition_status;
    private List<ClassOV> course_list;
    /**
     * Per TestPaper's class note, TestPaperOV entries like these are what TestPaper objects are
     * built from.
     */
    private List<TestPaperOV> test_paper_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRelease_user() {
        return release_user;
    }

    public void setRelease_user(String release_user) {
        this.release_user = release_user;
    }

    public int getPeople_num() {
        return people_num;
    }

    public void setPeople_num(int people_num) {
        this.people_num = people_num;
    }

    public Date getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(Date begin_time) {
        this.begin_time = begin_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public int getExam_condition_status() {
        return exam_condition_status;
    }

    public void setExam_condition_status(int exam_condition_status) {
        this.exam_condition_status = exam_condition_status;
    }

    public List<ClassOV> getCourse_list() {
        return course_list;
    }

    public void setCourse_list(List<ClassOV> course_list) {
        this.course_list = course_list;
    }

    public List<TestPaperOV> getTest_paper_list() {
        return test_paper_list;
    }

    public void setTest_paper_list(List<TestPaperOV> test_paper_list) {
        this.test_paper_list = test_paper_list;
    }
}
