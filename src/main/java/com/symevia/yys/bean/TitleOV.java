/*
 * Holds five section labels with built-in defaults, each of which its setter can replace. The
 * empty constructor keeps the field initializers, so a new instance already returns the default
 * labels.
 */
package com.symevia.yys.bean;

public class TitleOV {
    /**
     * Setters accept any value, null included, and nothing restores the default afterwards.
     */
    private String training_title="培训";
    private String courses_title="课程";
    private String exams_title="考试";
    private String activities_title="活动";
    private String lecturer_title="讲师";

    public TitleOV(){
    }

    public String getTraining_title() {
        return training_title;
    }

    public void setTraining_title(String training_title) {
        this.training_title = training_title;
    }

    public String getCourses_title() {
        return courses_title;
    }

    public void setCourses_title(String courses_title) {
        this.courses_title = courses_title;
    }

    public String getExams_title() {
        return exams_title;
    }

    public void setExams_title(String exams_title) {
        this.exams_title = exams_title;
    }

    public String getActivities_title() {
        return activities_title;
    }

    public void setActivities_title(String activities_title) {
        this.activities_title = activities_title;
    }

    public String getLecturer_title() {
        return lecturer_title;
    }

    public void setLecturer_title(String lecturer_title) {
        this.lecturer_title = lecturer_title;
    }
}
