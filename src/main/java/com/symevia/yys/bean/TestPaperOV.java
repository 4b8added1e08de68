/*
 * Describes one exam paper: its ids, duration, questions and total score, the user's last result
 * and status, courseware text fields and a selection flag. It is a Serializable bean whose
 * accessors only read and write. The field comments mark some fields as filled only by the
 * question-list or exam-detail responses, and those fields keep their defaults otherwise.
 */
package com.symevia.yys.bean;

import java.io.Serializable;
import java.util.List;

public class TestPaperOV implements Serializable {
    /**
     * id, test_paper_id and examination_id are three separate values, and no code here relates
     * them.
     */
    private int id;
    private String title;
    private String img;
    private int test_paper_id;
    /**
     * 0 is a real code, so an unset field reads as a mock exam.
     */
    private int examination_type; //0模拟 1认证 2培训 3随机

    /**
     * Counted in minutes, so a millisecond timer needs test_duration * 60000: 90 minutes gives
     * 5,400,000 ms.
     */
    private int test_duration; //考试时间  分钟
    /**
     * Stored on its own, so it need not equal the size of question_content or the number of ids in
     * question_ids.
     */
    private int question_count; //题目数量
    /**
     * The paper's total, separate from get_scores below, which holds the last result.
     */
    private int scores; //总分 考题列表返回
    private String question_ids; //题目id数组 考题列表返回
    /**
     * Null until set. The list is kept as given, so a caller's later edits to it show through the
     * getter.
     */
    private List<QuestionContentOV> question_content;//题目内容  考题列表返回
    /**
     * An unset value reads 0, meaning no retake is allowed.
     */
    private int is_reexam; //是否允许重考 0不允许 1允许

    private int get_scores; //最后一次成绩
    /**
     * An unset value reads 0, the not-yet-taken code.
     */
    private int test_status; //0未考 1正在考试 2已考完（考试详情返回）
    /**
     * rank and accuracy are held as text, and nothing here parses them into numbers.
     */
    private String rank; //断层（考试详情返回）
    private String accuracy;//正确率（考试详情返回）

    private int examination_id;
    private String courseware_arr;
    private String courseware_introduce;
    private String courseware_module;
    /**
     * Starts false. The accessors isSel and setSel expose it as the bean property sel.
     */
    private boolean isSel;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTest_paper_id() {
        return test_paper_id;
    }

    public void setTest_paper_id(int test_paper_id) {
        this.test_paper_id = test_paper_id;
    }

    public int getExamination_type() {
        return examination_type;
    }

    public void setExamination_type(int examination_type) {
        this.examination_type = examination_type;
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

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public String getQuestion_ids() {
        return question_ids;
    }

    public void setQuestion_ids(String question_ids) {
        this.question_ids = question_ids;
    }

    public List<QuestionContentOV> getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(List<QuestionContentOV> question_content) {
        this.question_content = question_content;
    }

    public int getIs_reexam() {
        return is_reexam;
    }

    public void setIs_reexam(int is_reexam) {
        this.is_reexam = is_reexam;
    }

    public int getGet_scores() {
        return get_scores;
    }

    public void setGet_scores(int get_scores) {
        this.get_scores = get_scores;
    }

    public int getTest_status() {
        return test_status;
    }

    public void setTest_status(int test_status) {
        this.test_status = test_status;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public int getExamination_id() {
        return examination_id;
    }

    public void setExamination_id(int examination_id) {
        this.examination_id = examination_id;
    }

    public String getCourseware_arr() {
        return courseware_arr;
    }

    public void setCourseware_arr(String courseware_arr) {
        this.courseware_arr = courseware_arr;
    }

    public String getCourseware_introduce() {
        return courseware_introduce;
    }

    public void setCourseware_introduce(String courseware_introduce) {
        this.courseware_introduce = courseware_introduce;
    }

    public String getCourseware_module() {
        return courseware_module;
    }

    public void setCourseware_module(String courseware_module) {
        this.courseware_module = courseware_module;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
