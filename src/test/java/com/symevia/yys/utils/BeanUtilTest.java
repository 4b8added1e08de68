/*
 * Checks that BeanUtil.coverClassInfo maps a course record's server keys to the keys the class
 * lists read. id and user_id come out readable as strings, and course_name and course_img as title
 * and image. playback_volume and like_number become counts, with like_number arriving as a string.
 */
package com.symevia.yys.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class BeanUtilTest {

    @Test
    public void courseRecordIsMappedToTheKeysTheClassListsRead() {
        JSONObject course = JSONObject.parseObject("{\"id\":7,\"user_id\":3,\"course_name\":\"安全培训\","
                + "\"course_img\":\"a.png\",\"playback_volume\":12,\"like_number\":\"4\"}");

        JSONObject info = BeanUtil.coverClassInfo(course);

        assertEquals("7", info.getString("id"));
        assertEquals("3", info.getString("userId"));
        assertEquals("安全培训", info.getString("title"));
        assertEquals("a.png", info.getString("image"));
        assertEquals(12, info.getIntValue("viewNum"));
        assertEquals(4, info.getIntValue("likeNum"));
        // fastjson's getIntValue also gives 0 for a missing key, so this only shows that no
        // nonzero comment count appears, and upName stays null.
        assertEquals(0, info.getIntValue("commentNum"));
        assertNull(info.getString("upName"));
    }
}
