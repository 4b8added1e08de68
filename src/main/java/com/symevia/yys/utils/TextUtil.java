/*
 * Small string helpers: null-to-default text, renaming built-in module names to configured ones,
 * compact counts, an escape scheme for characters outside the basic plane, and comma-list
 * trimming. formatTitle depends on the shared ModuleConstant.titleOV holding the custom names,
 * while encode and decode form a pair whose output must be read back with each other.
 */
package com.symevia.yys.utils;

import android.text.TextUtils;

import com.symevia.yys.bean.TitleOV;
import com.symevia.yys.contant.ModuleConstant;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * 内置的模块名称,formatTitle 把它们换成 ModuleConstant.titleOV 里自定义的名称
     */
    private static final TitleOV defaultTitle = new TitleOV();

    /**
     * Matches a literal backslash, a u and exactly four hex digits, the form encode writes; group
     * 1 is the hex code.
     */
    private static final Pattern unicodePattern = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * null 时返回 ""
     */
    public static String getText(String text) {
        return text == null ? "" : text;
    }

    /**
     * null 或空串时返回 defaultValue
     */
    public static String getText(String text, String defaultValue) {
        return TextUtils.isEmpty(text) ? defaultValue : text;
    }

    /**
     * 把文字里内置的模块名称换成自定义的名称。
     * type: 1培训 2课程 3考试 4活动 5讲师;例如自定义课程名称为"微课"时,
     * formatTitle(2, "热门课程") 返回 "热门微课"。
     */
    public static String formatTitle(int type, String text) {
        TitleOV title = ModuleConstant.titleOV;
        switch (type) {
            case 1:
                // String.replace swaps every occurrence, not just the first.
                return text.replace(defaultTitle.getTraining_title(), title.getTraining_title());
            case 2:
                return text.replace(defaultTitle.getCourses_title(), title.getCourses_title());
            case 3:
                return text.replace(defaultTitle.getExams_title(), title.getExams_title());
            case 4:
                return text.replace(defaultTitle.getActivities_title(), title.getActivities_title());
            case 5:
                return text.replace(defaultTitle.getLecturer_title(), title.getLecturer_title());
            default:
                return text;
        }
    }

    /**
     * 点赞、评论、播放等数量:一万以下原样显示,一万及以上显示为 "1.2w"
     */
    public static String formatNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Worked example: 12345 gives 1.2345, printed as 1.2w; 99999 rounds to 10.0w. Locale.US
        // keeps a dot as the decimal separator.
        return String.format(Locale.US, "%.1fw", num / 10000.0);
    }

    /**
     * 用户输入的文字(分享、评论)提交前编码:emoji 等 BMP 以外的字符(代理对)和反斜杠
     * 写成 \\uXXXX,其余字符不变,服务器只需保存普通文字。decode 是它的逆过程。
     */
    public static String encode(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each half of a surrogate pair is written separately, so one emoji becomes two
            // escapes; the backslash is escaped as well, so user text that already looks like an
            // escape decodes back to itself rather than to a character.
            if (Character.isSurrogate(c) || c == '\\') {
                // %04x pads to four lowercase hex digits; a char never exceeds ffff, so four
                // always suffice.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 把 encode 写成的 \\uXXXX 还原为字符
     */
    public static String decode(String text) {
        Matcher matcher = unicodePattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Four hex digits always fit in a char; surrogate halves decoded one by one rejoin
            // into the original character in the output.
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a decoded backslash or dollar sign would
            // otherwise be read by appendReplacement as an escape or group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        // Copies the text after the last escape; with no matches this is the whole input.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 去掉末尾的一个逗号,例如 "1,2," 变为 "1,2"
     */
    public static String removeEndComma(String text) {
        if (text != null && text.endsWith(",")) {
            // Only one trailing comma is removed: "1,2,," becomes "1,2,".
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * 逗号分隔的多个地址中的第一个
     */
    public static String getOneUrlFromList(String urls) {
        if (TextUtils.isEmpty(urls)) {
            return "";
        }
        // Example: "a.jpg,b.jpg" gives "a.jpg"; text without commas is returned whole.
        return urls.split(",")[0];
    }
}
