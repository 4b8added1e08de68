/*
 * Serializable record for one stage of a growth plan: position id, stage, completion and
 * exam-condition states, and certificate title and text, plus the plan's courses and test papers.
 * Course and exam ids are kept as single Strings, while course_list and test_paper_list hold the
 * full objects. Nothing here keeps the two forms in step.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.List;

public class GrowPlanItemOV implements Serializable {
    /**
     * 成长计划ID
     */
    private int id;
    /**
     * 职位ID
     */
    private int position_id;
    /**
     * 完成状态
     */
    private int complete_status;

    /**
     * 成长计划名称
     */
    private String title;
    /**
     * 课程专题ID
     */
    private String course_ids;

    /**
     * 考试试卷ID
     */
    private String examination_ids;

    /**
     * 阶段
     */
    private int stage;

    /**
     * 证书标题
     */
    private String certificate_title;

    /**
     * 证书内容
     */
    private String certificate_content;
    /**
     * 考试条件状态
     */
    private int exam_condition_status;


    /**
     * Courses of this plan item; as a Serializable field, its ClassOV elements are serialized with
     * it.
     */
    private List<ClassOV> course_list;

    /**
     * Test papers of this plan item, stored and returned as the same list reference.
     */
    private List<TestPaperOV> test_paper_list;

    /**
     * Exam-condition state as a plain int, declared last among the fields but given accessors
     * first; no checks limit its values.
     */
    public int getExam_condition_status() {
        return exam_condition_status;
    }

    public void setExam_condition_status(int exam_condition_status) {
        this.exam_condition_status = exam_condition_status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition_id() {
        return position_id;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the id string as stored; nothing here splits or parses it.
     */
    public String getCourse_ids() {
        return course_ids;
    }

    public void setCourse_ids(String course_ids) {
        this.course_ids = course_ids;
    }

    public String getExamination_ids() {
        return examination_ids;
    }

    public void setExamination_ids(String examination_ids) {
        this.examination_ids = examination_ids;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getCertificate_title() {
        return certificate_title;
    }

    public void setCertificate_title(String certificate_title) {
        this.certificate_title = certificate_title;
    }

    public String getCertificate_content() {
        return certificate_content;
    }

    public void setCertificate_content(String certificate_content) {
        this.certificate_content = certificate_content;
    }

    /**
     * Completion state as a plain int; the class defines no constants for its values.
     */
    public int getComplete_status() {
        return complete_status;
    }

    public void setComplete_status(int complete_status) {
        this.complete_status = complete_status;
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
