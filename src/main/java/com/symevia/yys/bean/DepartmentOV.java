/*
 * Holds one department as a node of a tree: id and pid link it to its parent, chlids holds the
 * child nodes once built, and sel carries selection state for the UI. toString prints only id, pid
 * and name and leaves out the children, so printing a node does not walk its whole subtree.
 */
package com.symevia.yys.bean;

import java.util.List;

/**
 * 部门;chlids 由客户端生成树时填写,sel 是界面状态
 */
public class DepartmentOV {
    private int id;
    private int pid;
    private String department_name;
    private List<DepartmentOV> chlids;
    private boolean sel;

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

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public List<DepartmentOV> getChlids() {
        return chlids;
    }

    public void setChlids(List<DepartmentOV> chlids) {
        this.chlids = chlids;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    @Override
    public String toString() {
        return "DepartmentOV{id=" + id + ", pid=" + pid + ", department_name='" + department_name + "'}";
    }
}
