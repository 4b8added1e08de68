package com.symevia.yys.context;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * The application (manifest android:name) and the app-wide state of the WeChat log-in and the
 * course screen.
 */
public class AppContext extends Application {

    /**
     * Open id and nickname of the WeChat account last signed in, set by WXEntryActivity.
     */
    private static String weixinOpenid;

    private static String wxNickName;

    /**
     * Index of the chapter last played in ClassDetailActivity.
     */
    public static int position;

    @Override
    public void onCreate() {
        super.onCreate();
        // utilcode's own start-up provider is not in the manifest, so it is started here
        // (ActivityUtils, AppUtils ... need it).
        Utils.init(this);
    }

    public static String getWeixinOpenid() {
        return weixinOpenid;
    }

    public static void setWeixinOpenid(String openid) {
        weixinOpenid = openid;
    }

    public static void setWxNickName(String nickName) {
        wxNickName = nickName;
    }
}
