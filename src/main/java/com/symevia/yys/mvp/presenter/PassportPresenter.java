/*
 * Runs the sign-in, registration and start-up data flows, sitting between a BaseView screen and a
 * PassportModel that makes the network calls. Most public methods check their input, call the
 * matching model method, wrap it with RxTransformer.transformWithLoading and report through one
 * BaseObserver, which ends in getView().onSuccess or onError tagged with a numeric request code
 * the screen uses to tell the results apart. Login methods run their checks on ThreadPool and
 * share the isLogin flag so only one login is in flight; a successful login ends in saveUserinfo.
 * Results are also kept in static fields of HttpConstant, ModuleConstant and CommonConstant and in
 * CacheUtil, so order matters: getMainModule fills ModuleConstant.homeModule and titleOV, which
 * getHomeData and queryAllFiltrateCondition read later.
 */
package com.symevia.yys.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.BrandOV;
import com.symevia.yys.bean.ConfigOV;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.RoleOV;
import com.symevia.yys.bean.TagOV;
import com.symevia.yys.bean.TitleOV;
import com.symevia.yys.bean.UserBeanOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.context.AppContext;
import com.symevia.yys.manager.GetCodeTimerManager;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.module.main.MainActivity;
import com.symevia.yys.mvp.contract.PassportContract;
import com.symevia.yys.mvp.model.PassportModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;
import com.symevia.yys.utils.BeanUtil;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.ThreadPool;

import java.util.Calendar;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Presenter whose model and view come from BasePresenter; mModel and getView() used throughout are
 * supplied by that base class.
 */
public class PassportPresenter extends BasePresenter<BaseView, PassportContract.PassportModel> {
    /**
     * Kept for string resources, CacheUtil, UserManager, the push registration lookup and the
     * badge call; the presenter holds it for its whole life.
     */
    private Context mContext;
    private UserManager mUserManager;
    /**
     * Set true just before a login request is sent and cleared on that request's error or by
     * saveUserinfo, so a second tap while a request is pending is dropped by the isLogin checks.
     */
    private boolean isLogin = false;

    /**
     * Builds its own PassportModel rather than taking one in, so every instance talks to a new
     * model; the UserManager is looked up once here and reused.
     */
    public PassportPresenter(BaseView view, Context context) {
        super(new PassportModel(), view);
        this.mContext = context;
        mUserManager = UserManager.getInstance(mContext);
    }

    /**
     * Logs in with a mobile number and SMS code, reporting request code 1000; on success the user
     * is stored by saveUserinfo and the view gets onSuccess(1000, null).
     */
    public void loginWithCode(String mobile, String code, boolean isShowLoading) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Drop the call while another login is pending; checked on the pool thread, after
                // the tap has already returned.
                if (isLogin) return;
                // Empty input returns with no message at all, unlike an invalid number, which
                // shows error_mobile.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) return;
                if (!RegexUtils.isMobileSimple(mobile)) {
                    getView().onError(R.string.error_mobile);
                    return;
                }
                // Login only goes ahead once a push registration ID is known, either the cached
                // HttpConstant value or the one JPush reports now; with neither, the view gets
                // error_regId and isLogin stays false.
                if (!TextUtils.isEmpty(HttpConstant.registrationId) || !TextUtils.isEmpty(JPushInterface.getRegistrationID(mContext))) {
                    // Set before the request so a repeat call in the meantime hits the guard at
                    // the top.
                    isLogin = true;

                    if (isShowLoading)
                        getView().showLoading(false, mContext.getString(R.string.toast_login));
                    mModel.loginWithCode(mobile, code)
                            .compose(RxTransformer.<String>transformWithLoading(getView()))
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                protected void onSuccessResponse(String response) {
                                    // Flags the local cache so ads may show after any successful
                                    // login; every login path writes the same flag.
                                    CacheUtil.getInstance(mContext).write(CommonConstant.localShowAds, true);
                                    // Must run before onSuccess so the token and user are in place
                                    // when the view reacts to code 1000; it also clears isLogin.
                                    saveUserinfo(response);
                                    getView().hideLoading();
                                    getView().onSuccess(1000, null);
                                }

                                @Override
                                protected void onErrorResponse(int errCode, String errorMessage) {
                                    // Clear the guard so the user can retry after a failure.
                                    isLogin = false;
                                    getView().hideLoading();
                                    getView().onError(1000, errCode, errorMessage);
                                }
                            });
                } else {
                    getView().onError(R.string.error_regId);
                }
            }
        });
    }

    /**
     * Password login, reporting code 1000 like loginWithCode; unlike that method, empty or
     * malformed input reports onError(1000, 0, "") instead of returning silently or showing
     * error_mobile.
     */
    public void loginWithPwd(String mobile, String pwd, boolean isEncrypt, boolean isShowLoading) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isLogin) return;
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
                    getView().onError(1000, 0, "");
                    return;
                }
                if (!RegexUtils.isMobileSimple(mobile)) {
                    getView().onError(1000, 0, "");
                    return;
                }
                if (!TextUtils.isEmpty(HttpConstant.registrationId) || !TextUtils.isEmpty(JPushInterface.getRegistrationID(mContext))) {
                    isLogin = true;

                    if (isShowLoading)
                        getView().showLoading(false, mContext.getString(R.string.toast_login));
                    // When isEncrypt is true the password is sent as its MD5 hex digest, as
                    // forgetPwd does for a new password; when false the text passed in is sent
                    // unchanged, for callers that already hold a digest.
                    String password = pwd;
                    if (isEncrypt)
                        password = EncryptUtils.encryptMD5ToString(pwd);

                    mModel.loginWithPwd(mobile, password)
                            .compose(RxTransformer.<String>transformWithLoading(getView()))
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                protected void onSuccessResponse(String response) {
                                    CacheUtil.getInstance(mContext).write(CommonConstant.localShowAds, true);
                                    saveUserinfo(response);
                                    getView().hideLoading();
                                    getView().onSuccess(1000, null);
                                }

                                @Override
                                protected void onErrorResponse(int errCode, String errorMessage) {
                                    isLogin = false;
                                    getView().hideLoading();
                                    getView().onError(1000, errCode, errorMessage);
                                }
                            });
                } else {
                    getView().onError(R.string.error_regId);
                }
            }
        });
    }

    /**
     * Logs in with a code from a WeChat sign-in; unlike the other login methods it neither checks
     * nor sets isLogin and shows no loading dialog of its own, though its error path still clears
     * the flag.
     */
    public void loginWithToken(String wxCode) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Same push registration requirement as the other logins, written as the negated
                // form: fail only when both IDs are empty.
                if (TextUtils.isEmpty(HttpConstant.registrationId) && TextUtils.isEmpty(JPushInterface.getRegistrationID(mContext))) {
                    getView().onError(R.string.error_regId);
                    return;
                }

                mModel.loginWithToken(wxCode)
                        .compose(RxTransformer.<String>transformWithLoading(getView()))
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            protected void onSuccessResponse(String response) {
                                CacheUtil.getInstance(mContext).write(CommonConstant.localShowAds, true);
                                saveUserinfo(response);
                                getView().onSuccess(1000, null);
                            }

                            @Override
                            protected void onErrorResponse(int errCode, String errorMessage) {
                                isLogin = false;
                                getView().onError(1000, errCode, errorMessage);
                            }
                        });
            }
        });
    }

    /**
     * Logs in by WeChat id; success reports onSuccess(1000, registered), where registered tells
     * the view whether the server already knows this user.
     */
    public void loginWithWechat(String wxid, boolean isShowLoading) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isLogin) return;
                if (TextUtils.isEmpty(wxid)) return;
                if (TextUtils.isEmpty(HttpConstant.registrationId) && TextUtils.isEmpty(JPushInterface.getRegistrationID(mContext))) {
                    getView().onError(R.string.error_regId);
                    return;
                }
                // Set only after every check passes, so an early return leaves the flag false.
                isLogin = true;

                // Passes an empty message where the other logins use toast_login.
                if (isShowLoading)
                    getView().showLoading(false, "");

                mModel.loginWithWechat(wxid)
                        .compose(RxTransformer.<JSONObject>transformWithLoading(getView()))
                        .subscribe(new BaseObserver<JSONObject>() {
                            @Override
                            protected void onSuccessResponse(JSONObject response) {
                                CacheUtil.getInstance(mContext).write(CommonConstant.localShowAds, true);
                                // user_register equal to 1 means a known user whose profile
                                // arrives in user_msg; any other value, or a missing key read as
                                // 0, skips saving and the view receives false.
                                int isLogined = response.getIntValue("user_register");
                                if (isLogined == 1) {
                                    String userinfo = response.getString("user_msg");
                                    saveUserinfo(userinfo);
                                }
                                getView().hideLoading();
                                getView().onSuccess(1000, isLogined == 1);
                                // Needed here because saveUserinfo, which also clears the flag,
                                // runs only for registered users.
                                isLogin = false;
                            }

                            @Override
                            protected void onErrorResponse(int errCode, String errorMessage) {
                                isLogin = false;
                                getView().hideLoading();
                                getView().onError(1000, errCode, errorMessage);
                            }
                        });
            }
        });
    }

    /**
     * Returns true when the stored user's select_position_type is 0; reads the user held by
     * UserManager and makes no request.
     */
    public boolean checkJobInterest() {
        int isSetting = mUserManager.getUserInfo().getSelect_position_type();
        return isSetting == 0;
    }

    /**
     * Asks for an SMS check code, reporting code 1001; type is passed to the model unchanged. Runs
     * on the caller's thread, unlike the logins.
     */
    public void getCheckCode(Button button, String mobile, int type) {
        if (TextUtils.isEmpty(mobile)) {
            getView().onError(mContext.getString(R.string.hint_input_mobile));
            return;
        }
        if (!RegexUtils.isMobileSimple(mobile)) {
            getView().onError(mContext.getString(R.string.error_mobile));
            return;
        }

        // The countdown starts on the button before the request is sent, and before any reply.
        GetCodeTimerManager.getInstance(mContext).startCount(button, true);
        // The request goes out only when the timer manager reports isReset() after startCount, so
        // the timer decides whether this tap sends a code.
        if (GetCodeTimerManager.getInstance(mContext).isReset()) {
            mModel.getCheckCode(mobile, type)
                    .compose(RxTransformer.<String>transformWithLoading(getView()))
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        protected void onSuccessResponse(String response) {
                            getView().onSuccess(1001, null);
                        }

                        @Override
                        protected void onErrorResponse(int errCode, String errorMessage) {
                            getView().onError(1001, errCode, errorMessage);
                        }
                    });
        }
    }

    /**
     * Resets a password with an SMS code, reporting code 1002; checks run in order and stop at the
     * first failure, each with its own message.
     */
    public void forgetPwd(String mobile, String code, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(mobile) || !RegexUtils.isMobileSimple(mobile)) {
            getView().onError(mContext.getString(R.string.error_mobile));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            getView().onError(mContext.getString(R.string.hint_input_code));
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            getView().onError(mContext.getString(R.string.hint_input_new_pwd));
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            getView().onError(mContext.getString(R.string.hint_input_confirm_new_pwd));
            return;
        }

        // Length must be 6 to 18 characters inclusive: 5 is rejected, 6 and 18 pass, 19 is
        // rejected. Only newPwd is measured, as confirmPwd must match it next.
        if (newPwd.length() < 6 || newPwd.length() > 18) {
            getView().onError(mContext.getString(R.string.error_pwd_length));
            return;
        }

        if (!newPwd.equals(confirmPwd)) {
            getView().onError(mContext.getString(R.string.error_input_pwd_different));
            return;
        }

        // Only the MD5 hex digest of the new password is sent, never the plain text.
        mModel.forgetPwd(mobile, code, EncryptUtils.encryptMD5ToString(newPwd))
                .compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1002, null);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(1002, errCode, errorMessage);
                    }
                });
    }

    /**
     * Links a mobile number to the WeChat openid held by AppContext, reporting code 1003 with a
     * boolean result.
     */
    public void boundMobile(String mobile, String code) {
        if (TextUtils.isEmpty(mobile) || !RegexUtils.isMobileSimple(mobile)) {
            getView().onError(mContext.getString(R.string.error_mobile));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            getView().onError(mContext.getString(R.string.hint_input_code));
            return;
        }

        mModel.boundMobile(AppContext.getWeixinOpenid(), mobile, code)
                .compose(RxTransformer.<JSONObject>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSuccessResponse(JSONObject response) {
                        // mobile_isset_status equal to 1 means the server returned a profile to
                        // sign in with; any other value leaves the local user unchanged and the
                        // view gets false.
                        int status = response.getIntValue("mobile_isset_status");
                        if (status == 1) {
                            // The profile is nested one level deeper here than in the WeChat login
                            // reply: user_msg is an object whose own user_msg field holds the
                            // profile JSON text.
                            String userinfo = response.getJSONObject("user_msg").getString("user_msg");
                            saveUserinfo(userinfo);
                        }
                        getView().onSuccess(1003, status == 1);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(1003, errCode, errorMessage);
                    }
                });
    }

    /**
     * 保存用户信息
     *
     * @param jsonStr
     */
    private void saveUserinfo(String jsonStr) {
        // Parses the profile JSON, publishes its token in the static HttpConstant.tokenStr for
        // later requests and stores the user through UserManager; it is called only from success
        // callbacks.
        UserBeanOV userBean = JSONObject.parseObject(jsonStr, UserBeanOV.class);
        HttpConstant.tokenStr = userBean.getToken();
        mUserManager.setUserInfo(userBean, true);
        // Ends the login guard, so any login path that saves a user frees the next login.
        isLogin = false;
    }

    /**
     * Registers a new user, reporting code 1006; the industry choice and module array go up as one
     * JSON string, and no user is saved locally on success.
     */
    public void register(int id, String industryName, String mobile, String code, String token, JSONArray registerModule) {
        if (TextUtils.isEmpty(mobile) || !RegexUtils.isMobileSimple(mobile)) {
            getView().onError(mContext.getString(R.string.error_mobile));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            getView().onError(mContext.getString(R.string.hint_input_code));
            return;
        }

        // Builds {"id": id, "industry_name": industryName, "register_module": registerModule};
        // e.g. id 3 and name "X" with an empty array serialize as
        // {"id":3,"industry_name":"X","register_module":[]}.
        JSONObject industry = new JSONObject();
        industry.put("id", id);
        industry.put("industry_name", industryName);
        industry.put("register_module", registerModule);

        mModel.register(mobile, code, token, industry.toJSONString())
                .compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().hideLoading();
                        getView().onSuccess(1006, null);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().hideLoading();
                        getView().onError(1006, errCode, errorMessage);
                    }
                });
    }

    /**
     * Fetches the module list for registration, reporting code 1005; the result is held in
     * ModuleConstant.registerModule and written to the cache as JSON text under "registerModule".
     */
    public void getRegisterModule() {
        mModel.getRegisterModule()
                .compose(RxTransformer.<JSONArray>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    protected void onSuccessResponse(JSONArray response) {
                        ModuleConstant.registerModule = response;
                        CacheUtil.getInstance(mContext).write("registerModule", ModuleConstant.registerModule.toString());
                        getView().onSuccess(1005, null);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(1005, errCode, errorMessage);
                    }
                });
    }

    /**
     * Loads the module layout and reference lists for one industry, reporting code 1004, and puts
     * them into ModuleConstant for other screens to read.
     */
    public void getMainModule(int industryId) {
        mModel.getMainModule(industryId)
                .compose(RxTransformer.<JSONObject>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSuccessResponse(JSONObject response) {
                        // home_module, tabbar_module and function_module must all be present; if
                        // any is missing nothing is stored and the view gets error -200 with an
                        // empty message.
                        if (response.getJSONArray("home_module") == null || response.getJSONArray("tabbar_module") == null || response.getJSONArray("function_module") == null) {
                            getView().onError(1004, -200, "");
                            return;
                        }

                        ModuleConstant.homeModule = response.getJSONArray("home_module");
                        ModuleConstant.tabbarModule = response.getJSONArray("tabbar_module");
                        ModuleConstant.functionModule = response.getJSONArray("function_module");
                        // These three arrays are not checked above and may be stored as null; only
                        // the three checked arrays are written to the cache below.
                        ModuleConstant.adminModule = response.getJSONArray("admin_module");
                        ModuleConstant.reportModule = response.getJSONArray("report_module");
                        ModuleConstant.sphyModule = response.getJSONArray("sphy_module");

                        LogUtils.d(ModuleConstant.reportModule.toString());

                        CacheUtil.getInstance(mContext).write("home_module", ModuleConstant.homeModule.toString());
                        CacheUtil.getInstance(mContext).write("tabbar_module", ModuleConstant.tabbarModule.toString());
                        CacheUtil.getInstance(mContext).write("function_module", ModuleConstant.functionModule.toString());

                        // Each position's raw tag_list is parsed again into TagOV objects and
                        // attached with setTags; positions with no tags are left without them.
                        ModuleConstant.positions = JSONArray.parseArray(response.getString("position_list"), PositionMsgOV.class);
                        if (ModuleConstant.positions != null && !ModuleConstant.positions.isEmpty()) {
                            for (PositionMsgOV position : ModuleConstant.positions) {
                                if (position.getTag_list() == null || position.getTag_list().isEmpty()) continue;
                                position.setTags(JSONArray.parseArray(position.getTag_list().toString(), TagOV.class));
                            }
                        }

                        // Each list is parsed from its field's JSON text; a missing field makes
                        // getString return null, and the matching ModuleConstant field is assigned
                        // whatever the parser returns for that.
                        ModuleConstant.brands = JSONArray.parseArray(response.getString("brand_list"), BrandOV.class);
                        ModuleConstant.departments = JSONArray.parseArray(response.getString("department_list"), DepartmentOV.class);
                        ModuleConstant.roles = JSONArray.parseArray(response.getString("role_list"), RoleOV.class);
                        ModuleConstant.configs = JSONObject.parseObject(response.getString("config_msg"), ConfigOV.class);
                        ModuleConstant.titleOV = JSONObject.parseObject(response.getString("android_title"), TitleOV.class);
                        getView().onSuccess(1004, null);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(1004, errCode, errorMessage);
                    }
                });
    }

    /**
     * Turns the raw home-page reply into one object per module holding its component code, title
     * and a data field shaped for that code; it also writes ad, unread-message and badge state as
     * a side effect. Returns an empty array for null or empty input.
     */
    public JSONArray formatHomeData(JSONArray source) {
        JSONArray result = new JSONArray();

        if (source == null || source.isEmpty()) return result;

        // The double cast lets the loop treat each element as a JSONObject; an element of another
        // type would fail with ClassCastException.
        for (JSONObject origin : (Iterable<JSONObject>) (Iterable) source) {
            JSONObject target = new JSONObject();
            // A missing component reads as 0, which matches no case, so that module is still added
            // with only component and title.
            int component = origin.getIntValue("component");
            JSONObject content = origin.getJSONObject("content");
            target.put("component", component);
            target.put("title", origin.getString("title"));
            switch (component) {
                // Ad module: nothing goes into data; the ad status (true only when
                // advertisement_status is 1) and the ad list are saved to the cache instead.
                case 10000:
                    CacheUtil.getInstance(mContext).write(CommonConstant.haveAds, content.getIntValue("advertisement_status") == 1);
                    CacheUtil.getInstance(mContext).write(CommonConstant.adsData, content.getJSONArray("advertise_list"));
                    break;
                case 10001:
                    target.put("data", content.getJSONArray("banner_list"));
                    break;
                // Shortcut module: builds shortCutData from function_list with image, title and
                // component only, plus the counters and unread state below.
                case 10002:
                    JSONArray shortCuts = new JSONArray();
                    JSONArray functions = content.getJSONArray("function_list");
                    if (functions != null && !functions.isEmpty()) {
                        for (JSONObject function : (Iterable<JSONObject>) (Iterable) functions) {
                            JSONObject shortCut = new JSONObject();
                            shortCut.put("image", function.getString("image"));
                            shortCut.put("title", function.getString("title"));
                            shortCut.put("component", function.getIntValue("component"));
                            shortCuts.add(shortCut);
                        }
                    }
                    target.put("shortCutData", shortCuts);

                    // An unread_msg count above 0 sets the new-message flag; 0, negative or
                    // missing clears it and also removes the launcher badge count.
                    if (content.getIntValue("unread_msg") > 0) {
                        CacheUtil.getInstance(mContext).write(CommonConstant.haveNewMessage, true);
                    } else {
                        CacheUtil.getInstance(mContext).write(CommonConstant.haveNewMessage, false);
                        ShortcutBadger.removeCount(mContext);
                    }

                    // Counters are copied as strings under new names, e.g. content train "2"
                    // becomes trainNum "2"; a missing counter is stored as null.
                    JSONObject missionNum = new JSONObject();
                    missionNum.put("trainNum", content.getString("train"));
                    missionNum.put("classNum", content.getString("course"));
                    missionNum.put("testNum", content.getString("exam"));
                    missionNum.put("eventNum", content.getString("activity"));
                    missionNum.put("growPlanNum", content.getString("post_fun"));
                    missionNum.put("unreadNum", content.getString("unread_msg"));
                    target.put("missionNumData", missionNum);

                    // The four unread counts are kept in static CommonConstant fields for other
                    // screens; with no unread_msg_list all four are reset to 0 so old counts do
                    // not linger.
                    JSONObject unreadMsgList = content.getJSONObject("unread_msg_list");
                    if (unreadMsgList != null) {
                        CommonConstant.unreadReceivedComments = unreadMsgList.getIntValue("received_comments");
                        CommonConstant.unreadSentComments = unreadMsgList.getIntValue("sent_comments");
                        CommonConstant.unreadReceivedLikes = unreadMsgList.getIntValue("received_likes");
                        CommonConstant.unreadSystemMessages = unreadMsgList.getIntValue("system_message");
                    } else {
                        CommonConstant.unreadReceivedComments = 0;
                        CommonConstant.unreadSentComments = 0;
                        CommonConstant.unreadReceivedLikes = 0;
                        CommonConstant.unreadSystemMessages = 0;
                    }
                    break;
                // Course module: each course is converted by BeanUtil.coverClassInfo before being
                // put under data.
                case 10003:
                    JSONArray finalCourseList = new JSONArray();
                    JSONArray courseList = content.getJSONArray("course_list");
                    if (courseList != null && !courseList.isEmpty()) {
                        for (JSONObject course : (Iterable<JSONObject>) (Iterable) courseList) {
                            finalCourseList.add(BeanUtil.coverClassInfo(course));
                        }
                    }
                    target.put("data", finalCourseList);
                    break;
                case 10004:
                    // For this code the course list is stored as its JSON text, not as an array,
                    // unlike 10003.
                    target.put("data", content.getString("course_list"));
                    break;
                case 10005:
                    target.put("data", content.getJSONArray("teacher_list"));
                    break;
                case 10006:
                    target.put("data", content.getJSONArray("live_list"));
                    break;
                case 10007:
                    target.put("data", content.getJSONArray("share_list"));
                    break;
                // Reads live_list just as 10006 does, so both codes carry the same shape of data.
                case 99999:
                    target.put("data", content.getJSONArray("live_list"));
                    break;
            }
            result.add(target);
        }

        return result;
    }

    /**
     * Requests the home page for the current user, reporting code 1019; the component codes of
     * ModuleConstant.homeModule, set by getMainModule, are sent as one comma-separated string.
     */
    public void getHomeData() {
        StringBuilder mStr = new StringBuilder();

        if (ModuleConstant.homeModule != null && !ModuleConstant.homeModule.isEmpty()) {
            // E.g. modules with components 10001 and 10002 build "10001,10002," and the trailing
            // comma is cut off below, giving "10001,10002".
            for (JSONObject module : (Iterable<JSONObject>) (Iterable) ModuleConstant.homeModule) {
                mStr.append(module.getString("component")).append(",");
            }
            // Runs only when at least one module was appended, so the string is never empty here;
            // with no modules an empty string is sent.
            mStr = new StringBuilder(mStr.substring(0, mStr.length() - 1));
        }

        mModel.getHomeData(mUserManager.getUserId(), mStr.toString())
                .compose(RxTransformer.<JSONArray>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {
                               @Override
                               protected void onSuccessResponse(JSONArray response) {
                                   // The raw reply is cached before formatting, so the cache keeps
                                   // the server's shape, not the formatted one.
                                   CacheUtil.getInstance(mContext).write("homeCache", response);
                                   // formatHomeData runs while the argument is built, so its cache
                                   // writes, such as the new-message flag, are done before the
                                   // view and the haveNewMessage call below read them.
                                   getView().onSuccess(1019, formatHomeData(response));
                                   getView().setRefreshing(true);
                                   // Calls through a static MainActivity field, so MainActivity
                                   // must already be set up when this reply arrives.
                                   MainActivity.mActivity.haveNewMessage();
                               }

                               @Override
                               protected void onErrorResponse(int errCode, String errorMessage) {
                                   getView().onError(1019, errCode, errorMessage);
                                   getView().setRefreshing(true);
                               }
                           }

                );
    }

    /**
     * Fetches the position choices, reporting code 1007 and handing the parsed list to the view
     * unchanged.
     */
    public void getJobInterest() {
        mModel.getJobInterest()
                .compose(RxTransformer.<List<PositionMsgOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<PositionMsgOV>>() {
                    @Override
                    protected void onSuccessResponse(List<PositionMsgOV> response) {
                        getView().onSuccess(1007, response);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(1007, errCode, errorMessage);
                    }
                });
    }

    /**
     * Saves the chosen position and tags as passed, reporting code 1008 with the server's reply
     * text.
     */
    public void updateUserInterest(String position, String tags) {
        mModel.updateUserInterest(position, tags)
                .compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1008, response);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(1008, errCode, errorMessage);
                    }
                });
    }

    /**
     * Fetches tag groups and builds two filter lists, rebuilt from scratch on every success: one
     * for classes and one for teachers, each a list of {component, range} objects where range
     * holds {id, title} choices. Reports code 3002.
     */
    public void queryAllFiltrateCondition() {
        mModel.queryClassesFiltrateCondition()
                .compose(RxTransformer.<JSONArray>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    protected void onSuccessResponse(JSONArray response) {
                        // New arrays replace the old ones so repeated calls do not pile up
                        // duplicate conditions.
                        ModuleConstant.classFiltrateCondition = new JSONArray();
                        ModuleConstant.teacherFiltrateCondition = new JSONArray();

                        // First class condition, component 1: five fixed sort choices with ids 0
                        // to 4, in that order.
                        JSONObject sortCondition = new JSONObject();
                        JSONArray sortCondRange = new JSONArray();
                        sortCondition.put("component", 1);
                        JSONObject sort1 = new JSONObject();
                        sort1.put("title", "综合排序");
                        sort1.put("id", 0);
                        sortCondRange.add(sort1);
                        JSONObject sort2 = new JSONObject();
                        sort2.put("title", "最多观看");
                        sort2.put("id", 1);
                        sortCondRange.add(sort2);
                        JSONObject sort3 = new JSONObject();
                        sort3.put("title", "最多评论");
                        sort3.put("id", 2);
                        sortCondRange.add(sort3);
                        JSONObject sort4 = new JSONObject();
                        sort4.put("title", "最多点赞");
                        sort4.put("id", 3);
                        sortCondRange.add(sort4);
                        JSONObject sort5 = new JSONObject();
                        sort5.put("title", "最多收藏");
                        sort5.put("id", 4);
                        sortCondRange.add(sort5);
                        sortCondition.put("range", sortCondRange);
                        ModuleConstant.classFiltrateCondition.add(sortCondition);

                        // One class condition per tag group, placed after the sort condition and
                        // before the year condition.
                        if (response != null && !response.isEmpty()) {
                            for (JSONObject origin : (Iterable<JSONObject>) (Iterable) response) {
                                JSONObject temp = new JSONObject();
                                JSONArray tags = origin.getJSONArray("content");
                                JSONArray tagRange = new JSONArray();

                                if (tags != null && !tags.isEmpty()) {
                                    for (int i = 0; i < tags.size(); i++) {
                                        JSONObject tag = new JSONObject();
                                        // Tag ids are copied as strings while the "all" entry
                                        // added below uses the number 0.
                                        tag.put("id", tags.getJSONObject(i).getString("id"));
                                        tag.put("title", tags.getJSONObject(i).getString("tag_name"));
                                        tagRange.add(tag);
                                    }

                                    JSONObject all = new JSONObject();
                                    all.put("id", 0);
                                    all.put("title", "全部" + origin.getString("type_value"));
                                    // An "all" entry with id 0 is put first, only when the group
                                    // has tags; e.g. tags with ids 5 and 7 give ranges [0, "5",
                                    // "7"]. A group with no tags gets an empty range.
                                    tagRange.add(0, all);
                                }

                                temp.put("range", tagRange);
                                // The group with id 3 gets component 4; every other group gets
                                // component 3.
                                if (origin.getIntValue("id") == 3) {
                                    temp.put("component", 4);
                                } else temp.put("component", 3);
                                ModuleConstant.classFiltrateCondition.add(temp);
                            }
                        }

                        // Year condition, component 2: an "all years" entry with id 0, then one
                        // entry per year from 2020 to the current year, with title and id both the
                        // year number.
                        JSONObject yearCondition = new JSONObject();
                        JSONArray yearRange = new JSONArray();
                        yearCondition.put("component", 2);
                        JSONObject allYear = new JSONObject();
                        allYear.put("title", "全部年限");
                        allYear.put("id", 0);
                        yearRange.add(allYear);
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        // The loop runs currentYear - 2019 times, so in 2020 it adds just 2020,
                        // and each later year adds one more entry; before 2020 it adds none.
                        for (int i = 0; i < currentYear - 2019; i++) {
                            JSONObject year = new JSONObject();
                            year.put("title", 2020 + i);
                            year.put("id", 2020 + i);
                            yearRange.add(year);
                        }
                        yearCondition.put("range", yearRange);
                        ModuleConstant.classFiltrateCondition.add(yearCondition);

                        // First teacher condition, component 1: three fixed sort choices with ids
                        // 0 to 2.
                        JSONObject sortTeacherCondition = new JSONObject();
                        JSONArray sortTeacherCondRange = new JSONArray();
                        sortTeacherCondition.put("component", 1);
                        JSONObject sort7 = new JSONObject();
                        sort7.put("title", "综合排序");
                        sort7.put("id", 0);
                        sortTeacherCondRange.add(sort7);
                        JSONObject sort8 = new JSONObject();
                        sort8.put("title", "最多观看");
                        sort8.put("id", 1);
                        sortTeacherCondRange.add(sort8);
                        JSONObject sort9 = new JSONObject();
                        sort9.put("title", "最多收藏");
                        sort9.put("id", 2);
                        sortTeacherCondRange.add(sort9);
                        sortTeacherCondition.put("range", sortTeacherCondRange);
                        ModuleConstant.teacherFiltrateCondition.add(sortTeacherCondition);

                        if (response != null && !response.isEmpty()) {
                            for (JSONObject origin : (Iterable<JSONObject>) (Iterable) response) {
                                JSONObject temp = new JSONObject();
                                JSONArray tags = origin.getJSONArray("content");
                                JSONArray tagRange = new JSONArray();

                                if (tags != null && !tags.isEmpty()) {
                                    for (int i = 0; i < tags.size(); i++) {
                                        JSONObject tag = new JSONObject();
                                        tag.put("id", tags.getJSONObject(i).getString("id"));
                                        tag.put("title", tags.getJSONObject(i).getString("tag_name"));
                                        tagRange.add(tag);
                                    }

                                    JSONObject all = new JSONObject();
                                    all.put("id", 0);
                                    all.put("title", "全部" + origin.getString("type_value"));
                                    tagRange.add(0, all);
                                }

                                temp.put("component", 3);
                                temp.put("range", tagRange);
                                // Same tag ranges as for classes, but all use component 3 and the
                                // group with id 3 is left out of the teacher list.
                                if (origin.getIntValue("id") != 3) {
                                    ModuleConstant.teacherFiltrateCondition.add(temp);
                                }
                            }
                        }

                        // Last teacher condition, component 2: all, internal and external choices
                        // with ids 0, 1 and 2.
                        JSONObject typeCondition = new JSONObject();
                        JSONArray typeRange = new JSONArray();
                        typeCondition.put("component", 2);
                        JSONObject allType = new JSONObject();
                        // Reads ModuleConstant.titleOV, so getMainModule must have stored it
                        // before this reply arrives.
                        allType.put("title", "全部" + ModuleConstant.titleOV.getLecturer_title());
                        allType.put("id", 0);
                        typeRange.add(allType);
                        JSONObject in = new JSONObject();
                        in.put("title", "内部" + ModuleConstant.titleOV.getLecturer_title());
                        in.put("id", 1);
                        typeRange.add(in);
                        JSONObject out = new JSONObject();
                        out.put("title", "外部" + ModuleConstant.titleOV.getLecturer_title());
                        out.put("id", 2);
                        typeRange.add(out);
                        typeCondition.put("range", typeRange);
                        ModuleConstant.teacherFiltrateCondition.add(typeCondition);

                        getView().onSuccess(3002, null);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(3002, errCode, errorMessage);
                    }
                });
    }

    /**
     * Sends the logout request, reporting code 1042 with the reply text; local user data and the
     * token are not cleared here.
     */
    public void logout() {
        mModel.logout()
                .compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1042, response);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(1042, errCode, errorMessage);
                    }
                });
    }

    /**
     * Logs in through the model's loginIos path with a fixed argument, reporting code 3035; the
     * reply is handled like the WeChat login, including the user_register check.
     */
    public void loginIos() {
        mModel.loginIos("12345")
                .compose(RxTransformer.<JSONObject>transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSuccessResponse(JSONObject response) {
                        CacheUtil.getInstance(mContext).write(CommonConstant.localShowAds, true);
                        // user_register equal to 1 saves the user_msg profile; otherwise nothing
                        // is saved and the view gets false.
                        int isLogined = response.getIntValue("user_register");
                        if (isLogined == 1) {
                            String userinfo = response.getString("user_msg");
                            saveUserinfo(userinfo);
                        }
                        getView().hideLoading();
                        getView().onSuccess(3035, isLogined == 1);
                        isLogin = false;
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        isLogin = false;
                        getView().hideLoading();
                        getView().onError(3035, errCode, errorMessage);
                    }
                });
    }

    /**
     * Registers through the model's registerIos path with the same fixed argument as loginIos and
     * the same industry JSON as register; it reports code 1006, the same code as register.
     */
    public void registerIos(int id, String industryName, JSONArray registerModule) {
        JSONObject industry = new JSONObject();
        industry.put("id", id);
        industry.put("industry_name", industryName);
        industry.put("register_module", registerModule);

        mModel.registerIos("12345", industry.toJSONString())
                .compose(RxTransformer.<String>transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().hideLoading();
                        getView().onSuccess(1006, null);
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().hideLoading();
                        getView().onError(1006, errCode, errorMessage);
                    }
                });
    }

    /**
     * Loads the playback tracks for one recorded video, reporting code 3034; shows a loading
     * dialog itself and shares the id, track list and first play URL through static CommonConstant
     * fields.
     */
    public void queryRecordDetail(String videoId) {
        // The id is stored before the request, so it holds even if the request fails.
        CommonConstant.videoId = videoId;
        getView().showLoading(true, "");
        mModel.queryRecordDetail(videoId)
                .compose(RxTransformer.<List<VodOV>>transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<VodOV>>() {
                    @Override
                    protected void onSuccessResponse(List<VodOV> response) {
                        // Cleared first so an empty reply does not leave the previous video's URL
                        // in place; the track list is stored even when empty.
                        CommonConstant.liveUrl = "";
                        CommonConstant.trackinfos = response;

                        if (response != null && !response.isEmpty()) {
                            // The first track's play URL becomes the one to play, e.g. for tracks
                            // [A, B] it is A's URL.
                            CommonConstant.liveUrl = response.get(0).getPlayURL();
                            // new Handler() binds to the looper of the thread running this
                            // callback; success is reported 800 ms later, after the loading dialog
                            // closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getView().hideLoading();
                                    getView().onSuccess(3034, response);
                                }
                            }, 800);
                        } else {
                            // An empty or null track list is reported as error -200 with a fixed
                            // message instead of success.
                            getView().onError(3034, -200, "获取回放数据失败");
                            getView().hideLoading();
                        }
                    }

                    @Override
                    protected void onErrorResponse(int errCode, String errorMessage) {
                        getView().onError(3034, errCode, errorMessage);
                        getView().hideLoading();
                    }
                });
    }
}
