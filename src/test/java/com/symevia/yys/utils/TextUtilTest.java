/*
 * Checks TextUtil's list labels and number shortening, and that the encode and decode pair used
 * for sent text round-trips emoji and backslashes.
 */
package com.symevia.yys.utils;

import static org.junit.Assert.assertEquals;

import com.symevia.yys.bean.TitleOV;
import com.symevia.yys.contant.ModuleConstant;

import org.junit.Test;

/** The labels and numbers the lists show, and what a share or comment is sent as. */
public class TextUtilTest {

    @Test
    public void sectionWordsFollowTheServersTitlesAndBigCountsShrink() {
        // formatTitle reads the static ModuleConstant.titleOV, so it is set first and stays set
        // for later tests. With type 2 the course word is replaced by courses_title; with type 1
        // the text comes back unchanged.
        ModuleConstant.titleOV = new TitleOV();
        ModuleConstant.titleOV.setCourses_title("微课");
        assertEquals("热门微课", TextUtil.formatTitle(2, "热门课程"));
        assertEquals("热门课程", TextUtil.formatTitle(1, "热门课程"));

        // 9999 is printed as is while 12345 becomes 1.2w, so shortening starts somewhere between
        // them and keeps one decimal.
        assertEquals("9999", TextUtil.formatNum(9999));
        assertEquals("1.2w", TextUtil.formatNum(12345));
    }

    @Test
    public void emojiAndBackslashesAreEscapedAndComeBackWhole() {
        String text = "赞👍 a\\b";
        String sent = TextUtil.encode(text);
        // The emoji must not appear in the encoded form, yet decode must give back the original
        // string, backslash included.
        assertEquals(-1, sent.indexOf("👍"));
        assertEquals(text, TextUtil.decode(sent));
    }
}
