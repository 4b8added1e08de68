/*
 * Gathers the app's shared values in one class: string keys, integer codes for themes, views,
 * actions, answers and audio states, Android request codes, permission groups and storage folders.
 * Beside the finals sit non-final static fields (track list, live and video strings, search
 * keyword, unread counters, package names, ad and message keys, permission arrays) that act as
 * process-wide state: any class may assign them and every later reader sees the last value, so
 * they must be set before they are read. The folder paths are built once, when the class is first
 * initialized, by appending to PathUtils.getExternalStoragePath().
 */
package com.symevia.yys.contant;

import android.Manifest;

import com.blankj.utilcode.util.PathUtils;
import com.symevia.yys.bean.VodOV;

import java.util.List;

/**
 * Every member is static and is read through the class name. Final String and int fields set from
 * literals are compile-time constants and are copied into the classes that use them, so a changed
 * value reaches those classes only after they are recompiled.
 */
public class CommonConstant {

    //用户信息
    public static final String about = "about";
    /**
     * In this group each field's value is its own name. The string value, not the field name, is
     * what gets compared, so a field can be renamed freely, but changing its text breaks lookups
     * made with the old text.
     */
    public static final String component = "component";
    public static final String registerModule = "registerModule";
    public static final String positionIds = "positionIds";
    public static final String trialTime = "trialTime";
    public static final String trial = "trial";
    public static final String userAgreement = "userAgreement";
    public static final String open = "open";
    public static final String code = "code";
    public static final String data = "data";
    public static final String roleId = "roleId";
    public static final String canAgain = "canAgain";
    public static final String value = "value";
    public static final String themeType = "themeType";
    public static final String departmentId = "departmentId";
    /**
     * Four theme codes run from 0 to 3 with no gaps, so a new theme needs a value none of the
     * others uses. These codes also overlap the int groups below that start at 0, so they must not
     * be mixed with them.
     */
    public static final int THEME_BLUE = 0;
    public static final int THEME_WHITE = 1;
    public static final int THEME_RED = 2;
    public static final int THEME_GREEN = 3;
    public static final String change = "change";
    public static final String name = "name";
    public static final String mobile = "mobile";
    public static final String pwd = "pwd";
    /**
     * Password length limits, which are consistent only while PWD_MIN_LENGTH (6) is no greater
     * than PWD_MAX_LENGTH (18).
     */
    public static final int PWD_MIN_LENGTH = 6;
    public static final int PWD_MAX_LENGTH = 18;
    public static final String login = "login";
    public static final String guide = "guide";
    public static final String ad = "ad";
    public static final String banner = "banner";
    public static final String id = "id";
    public static final String userId = "userId";
    public static final String score = "score";
    public static final String title = "title";
    public static final String content = "content";
    public static final String range = "range";
    public static final String percent = "percent";
    public static final String testStatus = "testStatus";
    public static final String taskStatus = "taskStatus";
    public static final String count = "count";
    public static final String allShare = "allShare";
    public static final String personalShare = "personalShare";
    public static final String cacheShare = "cacheShare";
    public static final String isSel = "isSel";
    public static final String unlock = "unlock";
    public static final String unreadNum = "unreadNum";
    public static final String testNum = "testNum";
    public static final String trainNum = "trainNum";
    public static final String eventNum = "eventNum";
    public static final String url = "url";
    public static final String duration = "duration";
    public static final String placeholder = "placeholder";
    /**
     * Field and value differ here: missionNum holds "missionNumData" and shortCut holds
     * "shortCutData". Searching for the field name's text will therefore not match entries stored
     * under these keys.
     */
    public static final String missionNum = "missionNumData";
    public static final String shortCut = "shortCutData";
    public static final String add = "add";
    public static final String edit = "edit";
    public static final String type = "type";
    public static final String typeId = "typeId";
    public static final String from = "from";
    public static final String chapter = "chapter";

    //筛选模块
    public static final String classDetail = "classDetail";
    public static final String oneShareDetail = "oneShareDetail";
    public static final String sex = "sex";
    public static final String intro = "intro";
    public static final String rank = "rank";

    //我的订单
    public static final String newOrder = "newOrder";
    public static final String orderList = "orderList";
    public static final String beginTime = "beginTime";
    public static final String endTime = "endTime";
    public static final String status = "status";
    public static final String price = "price";

    //课程详情
    public static final String commentNum = "commentNum";
    public static final String likeNum = "likeNum";
    public static final String classNum = "classNum";
    public static final String viewNum = "viewNum";
    public static final String havaPostShortAnswer = "havaPostShortAnswer";
    public static final String havaShortAnswer = "havaShortAnswer";

    //成长计划
    public static final String growPlan = "growPlan";
    public static final String viewType = "viewType";
    public static final String growPlanNum = "growPlanNum";
    public static final String position = "position";
    public static final String upName = "upName";
    public static final String upImg = "upImg";
    public static final String teacherList = "teacherList";
    //pay
    public static final String LE_COST_APP_SECRET = "LE_COST_APP_SECRET_PLACEHOLDER";
    public static final String LE_COST_APP_ID = "LE_COST_APP_ID_PLACEHOLDER";
    public static final String Wechat_AppSecret = "WECHAT_APP_SECRET_PLACEHOLDER";
    public static final String Wechat_Partnerid = "WECHAT_PARTNER_ID_PLACEHOLDER";
    public static final String Wechat_Appid = "WECHAT_APP_ID_PLACEHOLDER";

    //播放文档类型
    public static final String image = "image";

    //线上直播
    public static final String live = "live";
    public static final String record = "record";

    //分页相关
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_START_INDEX = 0;

    //view类型
    public static final int VIEW_TYPE_MISSION_TRAIN = 0;
    public static final int VIEW_TYPE_MISSION_CLASS = 1;
    public static final int VIEW_TYPE_MISSION_TEST = 2;
    public static final int VIEW_TYPE_MISSION_EVENT = 3;

    //选中事件action
    public static final int ACTION_CLASS_INDEX = 0;//进入对应分类课程列表
    public static final int ACTION_SPINNER_SEL = 1;//开始筛选
    public static final int ACTION_MISSION_FILTRATE = 2;
    public static final int ACTION_MISSION_FILTRATE_RESET = 3;
    public static final int ACTION_TEST_TIME_FINISH = 4;//考试时间结束
    public static final int ACTION_NEXT_CHAPTER = 5;//下一章节
    public static final int ACTION_CLASS_TEST_YOURSELF = 6;//课程测试自己
    public static final int ACTION_PLAY_QUESTION = 7;//播放题目
    public static final int ACTION_AUDIO_START_PLAY = 8;//开始语音播放
    public static final int ACTION_AUDIO_STOP_PLAY = 9;//结束语音播放
    public static final int ACTION_AUDIO_START_RECORD = 10;//开始录音
    public static final int ACTION_AUDIO_STOP_RECORD = 11;//结束录音(取消/上传)
    public static final int ACTION_CLASS_EXIT = 12;//课程详情退出
    public static final int ACTION_CLASS_CHOOSE_CHAPTER = 13;//选择章节
    public static final int ACTION_CLASS_FLOAT_START = 14;//开始课程详情悬浮窗
    public static final int ACTION_SHARE_STOP = 15;//结束分享播放音频
    public static final int ACTION_SHARE_LIKE = 16;//点赞动态
    public static final int ACTION_SHARE_COMMENT = 17;//回复动态评论
    public static final int ACTION_SHARE_REPLY = 18;//回复评论/评论动态
    public static final int ACTION_SHARE_SEND_COMMENT = 19;//发送评论
    public static final int ACTION_SHARE_PLAY = 20;//点击分享上的语音播放
    public static final int ACTION_SHARE_PERSONAL = 21;//点击分享头像/进入个人中心
    public static final int ACTION_CLASS_COMMENT_LIKE = 22;//精彩评论点赞
    public static final int ACTION_CLASS_COMMENT = 23;//课程评论
    public static final int ACTION_UPDATE_CLASS = 24;//继续学习更新详情数据
    public static final int ACTION_CHOOSE_COURSE = 25;//选择课程返回
    public static final int ACTION_EDIT_CHAPTER = 26;//章节编辑
    public static final int ACTION_DELETE_CHAPTER = 27;//删除章节
    public static final int ACTION_ORDER_PAY = 28;//支付
    public static final int ACTION_ORDER_CANCEL = 29;//取消订单
    public static final int ACTION_LIVE = 30;//点击线上直播跳转播放界面
    public static final int ACTION_LIVE_RECORD = 31;//点击录播跳转播放界面
    public static final int ACTION_GROW_PLAN_CLASS = 32;//成长计划点击课程
    public static final int ACTION_ORDER_BILL_APPLY = 33;//点击开始申请开具发票
    public static final int ACTION_ORDER_BILL_CHECK = 34;//点击查看开具发票信息
    public static final int ACTION_ORDER_CONTRACT_APPLY = 35;//点击开始申请合同
    public static final int ACTION_ORDER_CONTRACT_CHECK = 36;//点击查看合同信息
    public static final int ACTION_COSTING_EXIT = 37;//报价退出
    public static final int ACTION_CHANGE_RATE = 38;//改变进度倍率
    public static final int ACTION_FILE_FILTRATE = 39;//点击文档筛选
    public static final int ACTION_FILE_FILTRATE_RESET = 40;//点击文档筛选重置
    public static final int ACTION_GROW_PLAN_SEL = 41;//成长计划选择事件


    //课评种类
    public static final int CLASS_COMMENT_VIEW_TYPE_NORMAL = 0;
    public static final int CLASS_COMMENT_VIEW_TYPE_MORE = 1;

    //答案详情种类
    public static final int ANSWER_DETAIL_TYPE_ALL = 0;
    public static final int ANSWER_DETAIL_TYPE_RIGHT = 1;
    public static final int ANSWER_DETAIL_TYPE_WRONG = 2;

    //答题卡种类
    public static final int ANSWER_SHEET_TYPE_TIME_UP = 0;
    public static final int ANSWER_SHEET_TYPE_RETURN = 1;

    //音频播放状态
    public static final int AUDIO_PLAY_STATUS_START = 0;
    public static final int AUDIO_PLAY_STATUS_END = 1;
    public static final int AUDIO_PLAY_STATUS_FAILED = 2;

    //通用
    public static final int normal_view_pager_scroller_speed = 1000;

    //video模型
    public static List<VodOV> trackinfos;

    /**
     * A single comma used as a separator. In String.split the comma has no special regex meaning,
     * so it splits literally.
     */
    public static final String SYMBOL_COMMA = ",";
    /**
     * request code
     */
    public static final int REQUEST_CODE_PERMISSION = 999;        //权限
    /**
     * Request codes run from 994 to 999 and are all distinct, so each result can be matched to the
     * request that caused it. Android's FragmentActivity rejects codes that do not fit in the
     * lower 16 bits when a fragment starts the request, and these values fit well inside that
     * limit.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 998;        //上传图片
    public static final int REQUEST_CODE_CROP = 995;        //裁剪图片
    public static final int REQUEST_CODE_CAMERA = 996;        //相机
    public static final int REQUEST_CODE_ALBUM = 997;        //相册
    public static final int REQUEST_CODE_CHOOSE_VIDEO = 994;        //上传视频


    //笔记搜索
    public static String keywordString = "";
    //直播界面播放连接
    public static String liveUrl = "";
    /**
     * videoId, videoTitle and DLNA_URL are non-final, like liveUrl and keywordString. One screen
     * can write them and another can read them later, and each value stays until it is overwritten
     * or the process ends.
     */
    public static String videoId = "";
    public static String videoTitle = "";
    public static String DLNA_URL = "";


    /**
     * app message park
     */
    public static final String CHANNEL_ID = "ChannelId";
    public static final String CHANNEL_NAME = "ChannelName";

    /**
     * 第三方包名
     */
    public static String packNameTencent = "com.tencent.wemeet.app";
    /**
     * Package names of two external apps, held in non-final fields that any code could reassign. A
     * package name must match the installed app exactly for a lookup by that name to find it.
     */
    public static String packNameDing = "com.alibaba.android.rimet";


    /**
     * 屏幕适配小圆角
     */
    public static final int SMALL_RADIUS = 20;

    /**
     * 以下是用到的一些字段
     */
    public static final String tiktok = "tiktok";//抖音
    public static final String watch = "watch";//看电视
    public static final String testPaper = "testPaper";//试卷
    public static final String questionnaire = "questionnaire";//问卷
    public static final String mineOnlineTest = "mineOnlineTest";//个人中心线上考试
    public static final String mineCoursewareTest = "mineCoursewareTest";//个人中心课件测试
    public static final String missionOnlineTest = "missionOnlineTest";//任务广场线上考试
    public static final String missionCoursewareTest = "missionCoursewareTest";//任务广场课件测试
    public static final String mineTest = "mineTest";//个人中心所有考试
    public static final String missionTest = "missionTest";//任务广场所有考试

    /**
     * Sharepreference key
     */
    //是否登录过
    public static final String haveLoginOnce = "haveLoginOnce";
    //是否是手势锁
    public static final String ISGESTURELOCK_KEY = "isgesturelock_key";
    //手势密码的key
    public static final String GESTURELOCK_KEY = "gesturelock_key";
    //是否是指纹解锁
    public static final String ISFINGERPRINT_KEY = "fingerprint_key";
    //用于判断是否是后台返回
    public static final String isFlotBack= "isFlotBack";

    //广告推送开关
    public static String haveAds = "showAds";
    /**
     * haveAds holds "showAds" rather than its own name. Like the other keys here, these fields are
     * non-final, so reassigning one at runtime changes the key that every later read uses.
     */
    public static String localShowAds = "localShowAds";
    public static String adsData = "adsData";

    //消息相关
    public static String haveNewMessage = "haveNewMessage";
    /**
     * The message count key sits beside four unread counters below. These are non-final ints that
     * start at 0 and are shared by every class that reads them, and nothing here bounds or resets
     * them.
     */
    public static String haveNewMessageCount = "haveNewMessageCount";
    //未读的 详情页评论
    public static int unreadReceivedComments = 0;
    //动态信息 评论
    public static int unreadSentComments = 0;
    //动态信息 点赞
    public static int unreadReceivedLikes = 0;
    //系统消息
    public static int unreadSystemMessages = 0;





    /*存储权限组*/
    public static String [] permissionCamera = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The permission arrays are non-final and mutable, so changing an element or reassigning a
     * field affects every later caller. permissionAudio and permissionCamera add RECORD_AUDIO or
     * CAMERA to the two storage permissions that permissionFile holds alone.
     */
    public static String [] permissionAudio = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String [] permissionFile = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 路径地址
     */
    public static final String basePath = PathUtils.getExternalStoragePath() + "/YiYuSchool/";
    //头像等小图片
    public static final String imagePath = basePath + "Image/";
    //裁剪图片的保存路径
    public static final String imageCropPath = basePath + "Crop/";
    //文件的保存路径
    public static final String filePath = basePath + "File/";
    //录音保存路径
    public static final String recordPath = basePath + "Record/";
    //动态中图片和音频的保存路径
    public static final String sharePath = basePath + "Share/";
}
