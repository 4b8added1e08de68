/*
 * Holds one role's id and name; the accessors set and return fields with no checks.
 */
package com.symevia.yys.bean;

/**
 * 角色
 */
public class RoleOV {
    private int id;
    private String role_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
