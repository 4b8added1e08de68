/*
 * Declares the client side of one remote endpoint. Each method is a Retrofit POST to the relative
 * path "?" and sends every argument as a URL query parameter. The "service" value, not the path,
 * chooses the server operation. Each call returns an RxJava Observable of BaseResp. Its payload is
 * a plain String, an untyped fastjson JSONObject or JSONArray, or a bean or list of beans. Most
 * calls pass the session "token". Paged lists take a cursor "current_id" and a page size "number",
 * while the search methods use "course_current_id" and "course_number" instead.
 */
package com.symevia.yys.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.BookOV;
import com.symevia.yys.bean.CertificateOV;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.ClassCommentOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.CommentOV;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.EventOV;
import com.symevia.yys.bean.GoodsOV;
import com.symevia.yys.bean.GrowPlanItemOV;
import com.symevia.yys.bean.GrowPlanOV;
import com.symevia.yys.bean.LiveOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.MessageOV;
import com.symevia.yys.bean.OrderOV;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.QuestionnaireOV;
import com.symevia.yys.bean.RoleOV;
import com.symevia.yys.bean.ServiceOV;
import com.symevia.yys.bean.ShareOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.bean.TrainOV;
import com.symevia.yys.bean.VipInfoOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /*注册*/
    @POST("?")
    Observable<BaseResp<String>> register(@Query("service") String service,
                                          @Query("token") String token,
                                          @Query("account") String account,
                                          @Query("ver_code") String ver_code,
                                          @Query("open_id") String open_id,
                                          @Query("apple_userid") String apple_userid,
                                          @Query("register_msg") String register_msg
    );
    /*更新用户信息*/
    @POST("?")
    Observable<BaseResp<String>> updateUserInfo(@Query("service") String service,
                                                @Query("token") String token,
                                                @Query("register_msg") String register_msg
    );
    /*用户登录*/
    @POST("?")
    Observable<BaseResp<String>> login(@Query("service") String service,
                                       @Query("token") String token,
                                       @Query("mobile") String mobile,
                                       @Query("password") String password,
                                       @Query("ver_code") String ver_code,
                                       @Query("regist_id") String regist_id,
                                       @Query("type") int type
    );
    /*用户使用open_id登录*/
    @POST("?")
    Observable<BaseResp<JSONObject>> loginWithWechat(@Query("service") String service,
                                       @Query("open_id") String open_id
    );
    /*用户使用apple_userid登录*/
    @POST("?")
    Observable<BaseResp<JSONObject>> loginIos(@Query("service") String service,
                                                     @Query("apple_userid") String apple_userid
    );
    /*获取主页模块*/
    @POST("?")
    Observable<BaseResp<JSONObject>> getMainModule(@Query("service") String service,
                                              @Query("token") String token,
                                              @Query("role_type") int role_type
    );
    /*保存用户选择的本月关注岗位信息*/
    @POST("?")
    Observable<BaseResp<String>> updateUserInterest(@Query("service") String service,
                                                    @Query("token") String token,
                                                    @Query("position_id") String position_id,
                                                    @Query("tag_ids") String tag_ids
    );
    /*用户退出*/
    @POST("?")
    Observable<BaseResp<String>> logout(@Query("service") String service,
                                        @Query("token") String token
    );
    /*获取注册时的选择模块*/
    @POST("?")
    Observable<BaseResp<JSONArray>> getRegisterModule(@Query("service") String service,
                                          @Query("token") String token);

    /*查询所有有关注岗位的信息*/
    @POST("?")
    Observable<BaseResp<List<PositionMsgOV>>> getJobInterest(@Query("service") String service,
                                        @Query("token") String token);

    /*查询所有岗位的信息*/
    @POST("?")
    Observable<BaseResp<List<PositionMsgOV>>> queryAllPosition(@Query("service") String service,
                                        @Query("token") String token);

    /* 修改用户头像 */
    @POST("?")
    Observable<BaseResp<String>> updateUserHead(@Query("service") String service,
                                        @Query("token") String token,
                                        @Query("img_url") String img_url);

    /* 修改密码 */
    @POST("?")
    Observable<BaseResp<String>> changePwd(@Query("service") String service,
                                                @Query("token") String token,
                                                @Query("old_password") String old_password,
                                                @Query("new_password") String new_password);

    /*获取验证码*/
    @POST("?")
    Observable<BaseResp<String>> getCheckCode(@Query("service") String service,
                                       @Query("token") String token,
                                       @Query("account") String account,
                                              @Query("type") int type);

    /*获取考试记录*/
    @POST("?")
    Observable<BaseResp<List<TestPaperOV>>> queryMineTest(@Query("service") String service,
                                       @Query("token") String token,
                                       @Query("current_id") int current_id,
                                       @Query("number") int number);
    /*热点信息*/
    @POST("?")
    Observable<BaseResp<JSONObject>> queryHotInfo(@Query("service") String service,
                                          @Query("token") String token);
    /*查询我有关注的培训记录*/
    @POST("?")
    Observable<BaseResp<JSONArray>> queryMineTrain(@Query("service") String service,
                                             @Query("token") String token,
                                                   @Query("current_id") int current_id,
                                                   @Query("number") int number);
    /*查询培训详情*/
    @POST("?")
    Observable<BaseResp<TrainOV>> queryTrainDetail(@Query("service") String service,
                                                   @Query("token") String token,
                                                   @Query("trin_id") int trin_id);
    /*找回密码*/
    @POST("?")
    Observable<BaseResp<String>> forgetPwd(@Query("service") String service,
                                                   @Query("account") String account,
                                                   @Query("ver_code") String ver_code,
                                                   @Query("password") String password);

    /*绑定手机*/
    @POST("?")
    Observable<BaseResp<JSONObject>> boundMobile(@Query("service") String service,
                                           @Query("open_id") String open_id,
                                           @Query("mobile") String mobile,
                                             @Query("ver_code") String ver_code);

    /*查询我的任务列表*/
    @POST("?")
    Observable<BaseResp<JSONArray>> queryMission(@Query("service") String service,
                                       @Query("token") String token,
                                       @Query("task_type") int task_type,
                                                 @Query("task_status") String task_status,
                                                     @Query("keyword") String keyword,
                                                 @Query("current_id") int current_id,
                                                 @Query("number") int number);
    /*查询我的分享列表*/
    @POST("?")
    Observable<BaseResp<JSONArray>> queryShare(@Query("service") String service,
                                                 @Query("token") String token,
                                                 @Query("current_id") int current_id,
                                                 @Query("number") int number);
    /*查询个人的分享列表*/
    @POST("?")
    Observable<BaseResp<List<ShareOV>>> queryPersonalShare(@Query("service") String service,
                                               @Query("token") String token,
                                               @Query("user_id") int user_id,
                                                           @Query("current_id") int current_id,
                                                           @Query("number") int number);

    /*查询我的已报名项目列表*/
    @POST("?")
    Observable<BaseResp<JSONArray>> queryMineEvent(@Query("service") String service,
                                               @Query("token") String token,
                                                   @Query("current_id") int current_id,
                                                   @Query("number") int number);
    /*查询我的收藏课程*/
    @POST("?")
    Observable<BaseResp<List<ClassOV>>> queryMineStarClass(@Query("service") String service,
                                           @Query("token") String token,
                                           @Query("collection_type") int collection_type,
                                                   @Query("current_id") int current_id,
                                                   @Query("number") int number);
    /*查询我参与的课程*/
    @POST("?")
    Observable<BaseResp<JSONArray>> queryMineClass(@Query("service") String service,
                                           @Query("token") String token,
                                                   @Query("current_id") int current_id,
                                                   @Query("number") int number);
    /*查询我的收藏导师*/
    @POST("?")
    Observable<BaseResp<List<TeacherOV>>> queryMineStarTeacher(@Query("service") String service,
                                               @Query("token") String token,
                                               @Query("collection_type") int collection_type,
                                                       @Query("current_id") int current_id,
                                                       @Query("number") int number);
    /*查询课程的章节信息*/
    @POST("?")
    Observable<BaseResp<List<ChapterOV>>> queryMyClassLibrary(@Query("service") String service,
                                               @Query("token") String token,
                                               @Query("current_id") int current_id,
                                                              @Query("number") int number);
    /*导师申请*/
    @POST("?")
    Observable<BaseResp<String>> applyTeacher(@Query("service") String service,
                                              @Query("token") String token,
                                              @Query("img") String img,
                                              @Query("introduction") String introduction,
                                              @Query("type") int type,
                                              @Query("approval_file") String approval_file);
    /*查询成长计划*/
    @POST("?")
    Observable<BaseResp<List<GrowPlanOV>>> queryGrowPlan(@Query("service") String service,
                                            @Query("token") String token);

    /*查询成长计划详情*/
    @POST("?")
    Observable<BaseResp<GrowPlanItemOV>> queryGrowPlanDetail(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("growth_id") int growth_id);

    /*查询可选的服务*/
    @POST("?")
    Observable<BaseResp<List<ServiceOV>>> queryServices(@Query("service") String service,
                                              @Query("token") String token);

    /*课程筛选条件*/
    @POST("?")
    Observable<BaseResp<JSONArray>> queryClassesFiltrateCondition(@Query("service") String service,
                                              @Query("token") String token);

    /*获取课程列表*/
    @POST("?")
    Observable<BaseResp<List<ClassOV>>> queryClasses(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("status") int status,
                                                     @Query("sort") int sort,
                                                     @Query("tag_ids") String tag_ids,
                                                     @Query("year") int year,
                                                     @Query("brand") int brand,
                                                             @Query("current_id") int current_id,
                                                             @Query("number") int number);
    /*课程详情*/
    @POST("?")
    Observable<BaseResp<ClassOV>> queryClassDetail(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("course_id") int course_id);
    /*获取导师列表*/
    @POST("?")
    Observable<BaseResp<List<TeacherOV>>> queryTeachers(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("status") int status,
                                                     @Query("tag_ids") String tag_ids,
                                                        @Query("type") int type,
                                                     @Query("current_id") int current_id,
                                                     @Query("number") int number);
    /*导师详情*/
    @POST("?")
    Observable<BaseResp<TeacherOV>> queryTeacherDetail(@Query("service") String service,
                                                        @Query("token") String token,
                                                        @Query("leater_id") int leater_id);

    /*获取资料库列表*/
    @POST("?")
    Observable<BaseResp<List<BookOV>>> queryLibrary(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("keyword") String keyword,
                                                     @Query("file_type") String file_type,
                                                        @Query("current_id") int current_id,
                                                     @Query("number") int number);

    /*查询正在观看的用户*/
    @POST("?")
    Observable<BaseResp<List<MemberOV>>> queryIsWatching(@Query("service") String service,
                                                            @Query("token") String token,
                                                         @Query("course_id") int course_id);
    /*直播列表*/
    @POST("?")
    Observable<BaseResp<List<LiveOV>>> queryLive(@Query("service") String service,
                                                         @Query("token") String token,
                                                         @Query("current_id") int current_id,
                                                         @Query("number") int number);


    /*直播虚拟价格列表*/
    @POST("?")
    Observable<BaseResp<List<GoodsOV>>> queryLivePrices(@Query("service") String service,
                                                @Query("token") String token,
                                                @Query("platform") int platform);
    /*会员虚拟价格列表*/
    @POST("?")
    Observable<BaseResp<JSONObject>> queryVipPrices(@Query("service") String service,
                                                        @Query("token") String token,
                                                        @Query("platform") int platform);
    /*兑换价格列表*/
    @POST("?")
    Observable<BaseResp<JSONObject>> queryConversionPrices(@Query("service") String service,
                                                    @Query("token") String token,
                                                    @Query("platform") int platform);
    /*直播回放列表*/
    @POST("?")
    Observable<BaseResp<List<LiveOV>>> queryLiveRecord(@Query("service") String service,
                                                         @Query("token") String token,
                                                         @Query("current_id") int current_id,
                                                         @Query("number") int number);
    /*直播详情*/
    @POST("?")
    Observable<BaseResp<LiveOV>> queryLiveDetail(@Query("service") String service,
                                                 @Query("token") String token,
                                                 @Query("live_id") int live_id);
    /*查询会员信息*/
    @POST("?")
    Observable<BaseResp<VipInfoOV>> queryVipInfo(@Query("service") String service,
                                                 @Query("token") String token);
    /*更新会员信息*/
    @POST("?")
    Observable<BaseResp<VipInfoOV>> updateUserVipInfo(@Query("service") String service,
                                                 @Query("token") String token,
                                                      @Query("user_id") int user_id);
    /*获取支付信息*/
    @POST("?")
    Observable<BaseResp<JSONObject>> getPayInfo(@Query("service") String service,
                                                @Query("token") String token,
                                                @Query("pay_type") int pay_type,
                                                @Query("order_id") int order_id);
    /*创建订单*/
    @POST("?")
    Observable<BaseResp<OrderOV>> createOrder(@Query("service") String service,
                                                 @Query("token") String token,
                                              @Query("goods_id") int goods_id,
                                              @Query("goods_num") int goods_num,
                                              @Query("order_type") int order_type,
                                              @Query("note") String note);
    /*查询个人证书*/
    @POST("?")
    Observable<BaseResp<List<CertificateOV>>> queryCertificate(@Query("service") String service,
                                              @Query("token") String token);

    /*订单详情*/
    @POST("?")
    Observable<BaseResp<OrderOV>> queryOrderInfo(@Query("service") String service,
                                              @Query("token") String token,
                                              @Query("order_id") int order_id);
    /*订单列表*/
    @POST("?")
    Observable<BaseResp<List<OrderOV>>> queryOrder(@Query("service") String service,
                                                 @Query("token") String token,
                                                 @Query("current_id") int current_id,
                                                 @Query("number") int number);
    /*取消订单*/
    @POST("?")
    Observable<BaseResp<String>> cancelOrder(@Query("service") String service,
                                @Query("token") String token,
                                   @Query("order_id") int order_id);
    /*点赞课程评论*/
    @POST("?")
    Observable<BaseResp<String>> likeClassComment(@Query("service") String service,
                                                @Query("token") String token,
                                                @Query("comment_id") int comment_id);
    /*评论课程*/
    @POST("?")
    Observable<BaseResp<ClassCommentOV>> commentClass(@Query("service") String service,
                                                @Query("token") String token,
                                                @Query("course_id") int course_id,
                                                @Query("reply_comment_id") int reply_comment_id,
                                                @Query("share_content") String share_content);
    /*评论课程下的评论*/
    @POST("?")
    Observable<BaseResp<CommentOV>> commentClassComment(@Query("service") String service,
                                                  @Query("token") String token,
                                                  @Query("course_id") int course_id,
                                                  @Query("reply_comment_id") int reply_comment_id,
                                                  @Query("share_content") String share_content);
    /*获取课程评论更多*/
    @POST("?")
    Observable<BaseResp<List<ClassCommentOV>>> queryClassMoreComment(@Query("service") String service,
                                                        @Query("token") String token,
                                                  @Query("course_id") int course_id,
                                                        @Query("current_id") int current_id,
                                                        @Query("number") int number);
    /*关注课程*/
    @POST("?")
    Observable<BaseResp<String>> toStarClass(@Query("service") String service,
                                             @Query("token") String token,
                                             @Query("course_id") int course_id);
    /*赞课程*/
    @POST("?")
    Observable<BaseResp<String>> toLikeClass(@Query("service") String service,
                                             @Query("token") String token,
                                             @Query("course_id") int course_id);
    /*关注导师*/
    @POST("?")
    Observable<BaseResp<String>> toStarTeacher(@Query("service") String service,
                                             @Query("token") String token,
                                             @Query("leater_id") int leater_id);
    /*提交课件测验答案*/
    @POST("?")
    Observable<BaseResp<String>> postCoursewareTestAnswer(@Query("service") String service,
                                               @Query("token") String token,
                                               @Query("examination_id") int examination_id,
                                               @Query("courseware_msg") String courseware_msg);  ;
    /*发布课程*/
    @POST("?")
    Observable<BaseResp<String>> addClass(@Query("service") String service,
                                          @Query("token") String token,
                                          @Query("name") String name,
                                          @Query("img") String img,
                                          @Query("introduce") String introduce,
                                          @Query("tag") String tag,
                                          @Query("brand_id") String brand_id,
                                          @Query("chapter_msg") String chapter_msg);
    /*查询考试详情*/
    @POST("?")
    Observable<BaseResp<TestPaperOV>> queryCoursewareTestDetail(@Query("service") String service,
                                                    @Query("token") String token,
                                                                @Query("examination_id") int examination_id);  ;
    /*查询考试答案*/
    @POST("?")
    Observable<BaseResp<TestPaperOV>> queryTestAnswer(@Query("service") String service,
                                                                  @Query("token") String token,
                                                                  @Query("examination_id") int examination_id);  ;
    /*提交线上测验答案*/
    @POST("?")
    Observable<BaseResp<String>> postOnlineTestAnswer(@Query("service") String service,
                                                          @Query("token") String token,
                                                          @Query("examination_id") int examination_id,
                               @Query("answer_sheet_msg") String answer_sheet_msg);  ;
    /*添加组织结构*/
    @POST("?")
    Observable<BaseResp<String>> addDepart(@Query("service") String service,
                                               @Query("token") String token,
                                               @Query("name") String name,
                                               @Query("pid") int pid);
    /*编辑组织结构*/
    @POST("?")
    Observable<BaseResp<String>> editDepart(@Query("service") String service,
                                           @Query("token") String token,
                                           @Query("department_name") String department_name,
                                           @Query("depart_id") int depart_id,
                                           @Query("pid") int pid);
    /*获取组织结构*/
    @POST("?")
    Observable<BaseResp<List<DepartmentOV>>> queryDepartment(@Query("service") String service,
                                            @Query("token") String token);
    /*获取角色*/
    @POST("?")
    Observable<BaseResp<List<RoleOV>>> queryRole(@Query("service") String service,
                                                             @Query("token") String token);
    /*查询有效用户*/
    @POST("?")
    Observable<BaseResp<List<MemberOV>>> queryUsers(@Query("service") String service,
                                                  @Query("token") String token,
                                                    @Query("current_id") int current_id,
                                                    @Query("department_id") String department_id,
                                                    @Query("position_id") String position_id,
                                     @Query("number") int number);
    /*添加用户*/
    @POST("?")
    Observable<BaseResp<String>> addUser(@Query("service") String service,
                                                    @Query("token") String token,
                                                    @Query("mobile") String mobile,
                                                    @Query("nickname") String nickname,
                                                    @Query("role_id") int role_id,
                                                    @Query("gender") int gender,
                                                    @Query("position_id") String position_id,
                                                    @Query("department_id") int department_id,
                                                    @Query("trial_status") int trial_status,
                                                    @Query("trial_date") String trial_date);
    /*编辑用户*/
    @POST("?")
    Observable<BaseResp<String>> editUser(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("user_id") int user_id,
                                                     @Query("nickname") String nickname,
                                                     @Query("role_id") int role_id,
                                                     @Query("gender") int gender,
                                                     @Query("department_id") int department_id,
                                                     @Query("trial_status") int trial_status,
                                                     @Query("trial_date") String trial_date);
    /*发布分享*/
    @POST("?")
    Observable<BaseResp<String>> addShare(@Query("service") String service,
                                          @Query("token") String token,
                                          @Query("share_content") String share_content,
                                          @Query("share_file") String share_file);

    /*后台编辑课程*/
    @POST("?")
    Observable<BaseResp<String>> editClass(@Query("service") String service,
                                          @Query("token") String token,
                                           @Query("course_id") int course_id,
                                          @Query("name") String name,
                                          @Query("img") String img,
                                          @Query("introduce") String introduce,
                                          @Query("tag") String tag,
                                          @Query("brand_id") String brand_id,
                                          @Query("chapter_msg") String chapter_msg);
    /*后台课程列表*/
    @POST("?")
    Observable<BaseResp<List<ClassOV>>> queryBackstageClasses(@Query("service") String service,
                                          @Query("token") String token,
                                           @Query("current_id") int current_id,
                                                              @Query("number") int number);
    /*获取活动详情*/
    @POST("?")
    Observable<BaseResp<EventOV>> queryEventDetail(@Query("service") String service,
                                                               @Query("token") String token,
                                                               @Query("activity_id") int activity_id);
    /*获取消息列表*/
    @POST("?")
    Observable<BaseResp<List<MessageOV>>> queryMessageList(@Query("service") String service,
                                                           @Query("token") String token,
                                                           @Query("type") int type,
                                                     @Query("current_id") int current_id,
                                                     @Query("number") int number);
    /*分享搜索查询*/
    @POST("?")
    Observable<BaseResp<List<ShareOV>>> querySearchShare(@Query("service") String service,
                                                         @Query("token") String token,
                                                         @Query("keyword") String keyword,
                                                         @Query("type") int type,
                                                         @Query("course_current_id") int course_current_id,
                                                         @Query("course_number") int course_number);
    /*导师搜索查询*/
    @POST("?")
    Observable<BaseResp<List<TeacherOV>>> querySearchTeacher(@Query("service") String service,
                                                         @Query("token") String token,
                                                         @Query("keyword") String keyword,
                                                         @Query("type") int type,
                                                         @Query("course_current_id") int course_current_id,
                                                         @Query("course_number") int course_number);
    /*课程搜索查询*/
    @POST("?")
    Observable<BaseResp<List<ClassOV>>> querySearchClass(@Query("service") String service,
                                                         @Query("token") String token,
                                                         @Query("keyword") String keyword,
                                                         @Query("type") int type,
                                                         @Query("course_current_id") int course_current_id,
                                                         @Query("course_number") int course_number);

    /*报名项目加入*/
    @POST("?")
    Observable<BaseResp<String>> joinInEvent(@Query("service") String service,
                                             @Query("token") String token,
                                             @Query("activity_id") int activity_id,
                                             @Query("join_msg") String join_msg);
    /*添加分享评论*/
    @POST("?")
    Observable<BaseResp<CommentOV>> commentShare(@Query("service") String service,
                                             @Query("token") String token,
                                             @Query("share_id") int share_id,
                                             @Query("reply_user_id") int reply_user_id,
                                             @Query("content") String content);
    /*点赞分享*/
    @POST("?")
    Observable<BaseResp<List<MemberOV>>> likeShare(@Query("service") String service,
                                             @Query("token") String token,
                                             @Query("share_id") int share_id);
    /*课程视频时间信息提交*/
    @POST("?")
    Observable<BaseResp<String>> postChapterTimeInfo(@Query("service") String service,
                                               @Query("token") String token,
                                               @Query("chapter_id") int chapter_id,
                                               @Query("node_time") int node_time,
                                               @Query("watch_time") int watch_time);
    /*查询个人用户数据、站内信通知追加*/
    @POST("?")
    Observable<BaseResp<String>> queryMineInfo(@Query("service") String service,
                                                     @Query("token") String token);
    /*查询排行榜数据*/
    @POST("?")
    Observable<BaseResp<List<MemberOV>>> queryRankTime(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("type") int type,
                                                     @Query("begin_date") String begin_date,
                                                     @Query("end_date") String end_date);
    /*查询排行榜数据*/
    @POST("?")
    Observable<BaseResp<List<ClassOV>>> queryRankClass(@Query("service") String service,
                                                     @Query("token") String token,
                                                     @Query("type") int type,
                                                     @Query("begin_date") String begin_date,
                                                     @Query("end_date") String end_date);
    /*查询问卷实体集合*/
    @POST("?")
    Observable<BaseResp<List<QuestionnaireOV>>> queryQuestionnaireList(@Query("service") String service,
                                                       @Query("token") String token,
                                                       @Query("type") int type,
                                                       @Query("current_id") int current_id,
                                                       @Query("number") int number);

    /*主页数据下载*/
    @POST("?")
    Observable<BaseResp<JSONArray>> getHomeData(@Query("service") String service,
                                                @Query("token") String token,
                                                @Query("user_id") int user_id,
                                                @Query("module_ids") String module_ids);


    /*录像明细查询*/
    @POST("?")
    Observable<BaseResp<List<VodOV>>> queryRecordDetail(@Query("service") String service,
                                                      @Query("token") String token,
                                                      @Query("video_id") String video_id);
}
