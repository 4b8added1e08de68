/*
 * Converts one course record from snake_case JSON keys into a new JSONObject with camelCase keys.
 * Text fields are copied as strings and the three counters as ints, and the input object is only
 * read.
 */
package com.symevia.yys.utils;

import com.alibaba.fastjson.JSONObject;

public class BeanUtil {

    public static JSONObject coverClassInfo(JSONObject jsonObject) {
        JSONObject courseInfo = new JSONObject();
        courseInfo.put("id", jsonObject.getString("id"));
        courseInfo.put("userId", jsonObject.getString("user_id"));
        courseInfo.put("title", jsonObject.getString("course_name"));
        courseInfo.put("image", jsonObject.getString("course_img"));
        courseInfo.put("type", jsonObject.getString("course_type"));
        courseInfo.put("status", jsonObject.getString("course_status"));
        courseInfo.put("upName", jsonObject.getString("up_name"));
        courseInfo.put("upImg", jsonObject.getString("up_img"));
        // getIntValue turns a missing or null count into 0, while the getString calls above leave
        // a missing text field as null.
        courseInfo.put("viewNum", jsonObject.getIntValue("playback_volume"));
        courseInfo.put("likeNum", jsonObject.getIntValue("like_number"));
        courseInfo.put("commentNum", jsonObject.getIntValue("comment_num"));
        return courseInfo;
    }
}
