package com.symevia.yys.contant;

/**
 * Server addresses and the session values sent with every request. The server is the one named by
 * the system property "yys.server" (default http://127.0.0.1:8360/, ending with "/").
 */
public class HttpConstant {

    /**
     * The API entry point, Retrofit's base URL: every call is a POST to it with a "service" query.
     */
    public static String baseUrl;

    /**
     * Upload endpoint for files (OkHttpUtil.upLoadFile), answered as {"ret":200,"data":"{\"url\":...}"}.
     */
    public static String baseFileUrl;

    /**
     * Web page of a content item; callers append "token=...&table=..&id=..".
     */
    public static String baseWebViewUrl;

    /**
     * The admin web pages; callers append the page name, e.g. "questionnaire?token=...".
     */
    public static String baseWebViewAdminUrl;

    /**
     * WeChat's API, which turns a sign-in's code into an access token and user info: the system property
     * "yys.wechat" (default https://api.weixin.qq.com/).
     */
    public static String wechatApiUrl;

    /**
     * The service StartActivity asks for the latest app version: the system property "yys.version"
     * (default https://api.bq04.com/).
     */
    public static String versionUrl;

    /**
     * The logged-in user's token, set after each log-in.
     */
    public static String tokenStr = "";

    /**
     * The push registration id sent at log-in.
     */
    public static String registrationId = "";

    /**
     * Platform id sent with price queries: 1 = Android.
     */
    public static int pricePlatform = 1;

    static {
        // This runs on the first use of the class. The system properties must therefore be set
        // before anything reads these fields.
        init(0);
    }

    /**
     * Fills the addresses; env 0 is the only environment: the server named by "yys.server".
     */
    public static void init(int env) {
        String server = System.getProperty("yys.server", "http://127.0.0.1:8360/");
        baseUrl = server;
        baseFileUrl = server + "upload";
        baseWebViewUrl = server + "web/detail?";
        baseWebViewAdminUrl = server + "admin/";
        // These two addresses do not depend on the server property and come only from their own
        // properties.
        wechatApiUrl = System.getProperty("yys.wechat", "https://api.weixin.qq.com/");
        versionUrl = System.getProperty("yys.version", "https://api.bq04.com/");
    }
}
