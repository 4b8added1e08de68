/*
 * Holds dialog UI mode codes 0 to 3, a tag key string and a request identifier string for shared
 * use.
 */
package com.symevia.yys.contant;

public class ViewConstant {
    //弹窗UI等标识
    public static final int MODE_DEFAULT = 0;//默认
    public static final int MODE_EMPTY_CANT = 1;//空不可操作
    public static final int MODE_CANT = 2;//操作禁止
    public static final int MODE_JUST_PLAY = 3;//只可播放

    //Tag
    public static final String type = "type";

    //请求接口标识
    public static final String homeCache = "homeCache";

}
