/*
 * Holds a lecturer's profile and turns its comma-separated position ids into display names.
 * setPosition_ids is the only method with logic: it stores the ids, looks each one up in the
 * shared list ModuleConstant.positions, and appends the matching names to positionNames. That list
 * must be filled before the setter runs, because names are resolved once at that moment and not
 * again when the list changes later.
 */
package com.symevia.yys.bean;

import android.text.TextUtils;

import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherOV {
    private int id;
    private String nickname;
    private String mobile;
    private String head_img;
    private String teacher_tag;
    private String img;

    private String introduction;//讲师简介
    private List<ClassOV> leather_course;//课程主讲
    private int collection_status; //   收藏状态 0未收藏 1已收藏

    private String position_ids; //职位id
    /**
     * Starts empty, not null, so getPositionNames returns "" when no id matched or the setter
     * never ran, unless setPositionNames stored null.
     */
    private String positionNames=""; //职位名称
    private int order_id;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getTeacher_tag() {
        return teacher_tag;
    }

    public void setTeacher_tag(String teacher_tag) {
        this.teacher_tag = teacher_tag;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<ClassOV> getLeather_course() {
        return leather_course;
    }

    public void setLeather_course(List<ClassOV> leather_course) {
        this.leather_course = leather_course;
    }

    public int getCollection_status() {
        return collection_status;
    }

    public void setCollection_status(int collection_status) {
        this.collection_status = collection_status;
    }

    public String getPosition_ids() {
        return position_ids;
    }

    public void setPosition_ids(String position_ids) {
        this.position_ids = position_ids;
        List<String> positionList=new ArrayList<>();
        // TextUtils.isEmpty covers both null and "". Those values and "0" all leave positionList
        // empty, so no lookup happens.
        if(!TextUtils.isEmpty(position_ids)&&!"0".equals(position_ids)){
            // split keeps each piece as written and drops trailing empty pieces. So "3,5," gives 3
            // and 5, while "3, 5" leaves " 5", which matches no position.
            if(position_ids.contains(",")){
                String[] positions=position_ids.split(",");
                Collections.addAll(positionList,positions);
            }else{
                positionList.add(position_ids);
            }
        }
        if (!positionList.isEmpty()) {
            // Skips the lookup when the shared list is null or empty, and positionNames then keeps
            // its earlier value.
            if(ModuleConstant.positions!=null&& !ModuleConstant.positions.isEmpty()){
                // Walks the shared list rather than the ids, so names come out in the list's
                // order. For example, ids "5,3" with positions 3 "A" then 5 "B" give "A,B,". A
                // duplicate id adds its name once, while a duplicate entry in the shared list adds
                // it twice.
                for(int i = 0; i< ModuleConstant.positions.size(); i++){
                    PositionMsgOV position= ModuleConstant.positions.get(i);
                    // Compares as strings: id 3 becomes "3", so an id written as "03" does not
                    // match.
                    if(positionList.contains(""+position.getId())){
                        // Appends to whatever positionNames already holds and never clears it
                        // first, so a second call to this setter adds its names after those of the
                        // first call.
                        String str=positionNames+position.getPosition_name()+",";
                        positionNames=str;
                    }
                }
            }
        }
        // Runs even when nothing matched, and hands the comma left at the end by the loop to
        // TextUtil.removeEndComma.
        positionNames= TextUtil.removeEndComma(positionNames);
    }

    public String getPositionNames() {
        return positionNames;
    }

    public void setPositionNames(String positionNames) {
        this.positionNames = positionNames;
    }
}
