/*
 * Holds numeric ids for admin, function, home and bottom-tab modules and for classification types.
 * It also has static fields that are filled at runtime, some with module lists as fastjson
 * JSONArray and some with bean objects for positions, roles, brands, VIP info, departments, titles
 * and configuration. These object fields start as null and nothing in this class assigns them, so
 * code that reads them must run after they are set.
 */
package com.symevia.yys.contant;

import com.alibaba.fastjson.JSONArray;
import com.symevia.yys.bean.BrandOV;
import com.symevia.yys.bean.ConfigOV;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.RoleOV;
import com.symevia.yys.bean.TitleOV;
import com.symevia.yys.bean.VipInfoOV;

import java.util.List;

public class ModuleConstant {

    //组织管理
    public static final int MANAGE_ORG = 97003;
    //用户管理
    public static final int MANAGE_USER = 97001;
    //班次管理
    public static final int MANAGE_CLASS = 97004;


    //职业培训
    public static final int FUNCTION_GROW_PLAN = 98001;
    //成果排名
    public static final int FUNCTION_RANK = 98002;
    //专家分享
    public static final int FUNCTION_SHARE = 98003;
    //直播
    public static final int FUNCTION_LIVE = 98004;
    //素材库
    public static final int FUNCTION_LIBRARY = 98005;
    //视频会议
    public static final int FUNCTION_MEETING = 98006;

    //首页
    public static final int HOME_SEARCH = 0;
    public static final int HOME_ADS = 10000;
    public static final int HOME_BANNER = 10001;
    public static final int HOME_ICONS = 10002;

    public static final int HOME_NEW_CLASS = 10003;
    public static final int HOME_HOT_CLASS = 10004;
    public static final int HOME_HOT_TEACHER = 10005;
    public static final int HOME_LIVE = 10006;
    public static final int HOME_SHARE = 10007;
    /**
     * HOME_LIVE_RECORD sits outside the 10000 to 10007 home sequence, and HOME_SEARCH at 0 also
     * stands apart from it.
     */
    public static final int HOME_LIVE_RECORD = 99999;

    //底栏
    public static final int TAB_HOME = 99001;
    public static final int TAB_CLASS = 99002;
    public static final int TAB_MISSION = 99003;
    public static final int TAB_GROW_PLAN = 99004;
    public static final int TAB_MINE = 99005;
    public static final int TAB_STATISTICS = 99006;


    //课程分类类型
    public static final int CLASS_SORT = 1;//课程类型分类
    public static final int CLASS_YEAR = 2;//课程年份分类
    public static final int CLASS_OTHER = 3;//其他分类
    public static final int CLASS_BRAND = 4;//品牌

    //讲师分类类型
    public static final int TEACHER_SORT = 1;//讲师类型分类
    public static final int TEACHER_TYPE = 2;//讲师分类
    public static final int TEACHER_OTHER = 3;//其他分类

    //模块列表
    public static JSONArray adminModule;
    public static JSONArray functionModule;
    public static JSONArray homeModule;
    public static JSONArray tabbarModule;

    public static JSONArray registerModule;
    public static JSONArray classFiltrateCondition;
    public static JSONArray teacherFiltrateCondition;
    public static JSONArray sphyModule;

    public static JSONArray reportModule;

    //岗位
    public static List<PositionMsgOV> positions;
    //所有角色
    public static List<RoleOV> roles;
    //所有品牌
    public static List<BrandOV> brands;
    //vip信息
    public static VipInfoOV vipInfoOV;
    //所有机构
    public static List<DepartmentOV> departments;
    //自定义模块显示名称
    public static TitleOV titleOV;
    //项目配置
    public static ConfigOV configs;



    //模块显示名称
    //管理员端
    public static String mOrgTitle = "";
    /**
     * Admin-side display titles are non-final and stay empty strings until some code assigns them.
     */
    public static String mUserTitle = "";
    public static String mClassTitle = "";

}
