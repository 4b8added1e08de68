/*
 * Holds the growth plan for one position: the position's name and its list of plan items as
 * received, which stays null if never set.
 */
package com.symevia.yys.bean;

import java.util.List;

/**
 * 一个职位的成长计划
 */
public class GrowPlanOV {
    private String position_name;
    private List<GrowPlanItemOV> growth_msg;

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public List<GrowPlanItemOV> getGrowth_msg() {
        return growth_msg;
    }

    public void setGrowth_msg(List<GrowPlanItemOV> growth_msg) {
        this.growth_msg = growth_msg;
    }
}
