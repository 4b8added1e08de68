/*
 * Holder for three configuration texts: the department and position titles for an about page and a
 * share title.
 */
package com.symevia.yys.bean;

public class ConfigOV {
    /**
     * 关于我们->部门标题
     **/
    private String department_title;
    /**
     * 关于我们->职位标题
     **/
    private String position_title;
    /**
     * 分享标题
     **/
    private String share_title;


    /**
     * Each getter returns its string unchanged, so it is null until the matching setter runs.
     */
    public String getPosition_title() {
        return position_title;
    }

    public void setPosition_title(String position_title) {
        this.position_title = position_title;
    }

    public String getDepartment_title() {
        return department_title;
    }

    public void setDepartment_title(String department_title) {
        this.department_title = department_title;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }
}
