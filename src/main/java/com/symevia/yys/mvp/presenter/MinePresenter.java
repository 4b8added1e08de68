/*
 * Backs the personal-centre screens by validating form input, calling the matching MineModel
 * request and passing each result to the view through onSuccess or onError with an integer request
 * code, such as 1016 for a password change. Every request goes through
 * RxTransformer.transformWithLoading and a BaseObserver, and most list queries also call
 * setRefreshing(currentId == 0), so the first page and later pages are told apart. Some results
 * are also kept in shared state: the cached user in UserManager, HttpConstant.tokenStr,
 * ModuleConstant.departments and roles, the CommonConstant unread counts and a CacheUtil flag.
 * addUser and editUser turn department and role names into ids using the lists that
 * queryDepartment and queryRole stored earlier. start must run before queryAllMyClass, because the
 * two share the currentId, all and isDone fields to load every page in turn.
 */
package com.symevia.yys.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.symevia.yys.R;
import com.symevia.yys.bean.CertificateOV;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.QuestionnaireOV;
import com.symevia.yys.bean.RoleOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.bean.UserBeanOV;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.manager.UserManager;
import com.symevia.yys.module.base.BasePresenter;
import com.symevia.yys.module.base.BaseView;
import com.symevia.yys.mvp.contract.MineContract;
import com.symevia.yys.mvp.model.MineModel;
import com.symevia.yys.net.BaseObserver;
import com.symevia.yys.net.RxTransformer;
import com.symevia.yys.utils.BeanUtil;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人模块 - 界面处理器
 */
public class MinePresenter extends BasePresenter<BaseView, MineContract.MineModel> {
    /**
     * Used only to resolve string resources for validation messages and to reach CacheUtil in
     * getHomeData.
     */
    private Context mContext;
    /**
     * Holds the cached user record, which password, profile and info requests read and write back.
     */
    private UserManager mUserManager;
    /**
     * Paging cursor for queryAllMyClass only: 0 asks for the first page, and later it holds the id
     * of the last chapter received. Methods that take a currentId parameter shadow this field and
     * never change it.
     */
    int currentId = 0;
    /**
     * Collects chapters across pages in queryAllMyClass; start creates a new list, so
     * queryAllMyClass must not run before start.
     */
    private List<ChapterOV> all;
    /**
     * Becomes true when queryAllMyClass gets a short or empty page, which means no more pages
     * follow.
     */
    boolean isDone;

    /**
     * Builds its own MineModel and takes the shared UserManager instance for the given context.
     */
    public MinePresenter(BaseView view, Context context) {
        super(new MineModel(), view);
        mUserManager = UserManager.getInstance(context);
        this.mContext = context;
    }

    /**
     * 修改密码
     *
     * @param oldPwd      旧密码
     * @param newPwd      新密码
     * @param againNewPwd 确认新密码
     */
    public void changePwd(String oldPwd, String newPwd, String againNewPwd) {
        // The checks run in order and the first one that fails reports its own message and stops,
        // so an empty old password is reported even if the other fields are also wrong.
        if (TextUtils.isEmpty(oldPwd)) {
            getView().onError(mContext.getString(R.string.hint_input_old_pwd));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            getView().onError(mContext.getString(R.string.hint_input_new_pwd));
            return;
        }
        if (TextUtils.isEmpty(againNewPwd)) {
            getView().onError(mContext.getString(R.string.hint_input_confirm_new_pwd));
            return;
        }
        // The allowed length is 6 to 18 characters inclusive: a 5-character password is rejected
        // and an 18-character one is accepted. This check comes before the match check, so a
        // too-short password that also differs from its confirmation reports the length message.
        if (newPwd.length() < 6 || newPwd.length() > 18) {
            getView().onError(mContext.getString(R.string.error_pwd_length));
            return;
        }
        if (!newPwd.equals(againNewPwd)) {
            getView().onError(mContext.getString(R.string.error_input_pwd_different));
            return;
        }

        // Both passwords are sent as MD5 hex strings from EncryptUtils, so the model never gets
        // the typed text.
        mModel.changePwd(EncryptUtils.encryptMD5ToString(oldPwd), EncryptUtils.encryptMD5ToString(newPwd))
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    // On success the cached user is read and stored again through setUserInfo, and
                    // then the view gets code 1016 with no payload.
                    @Override
                    protected void onSuccessResponse(String response) {
                        //修改本地用户数据
                        UserBeanOV userBeanOV = mUserManager.getUserInfo();
                        mUserManager.setUserInfo(userBeanOV, true);

                        getView().onSuccess(1016, null);
                    }

                    // The view gets the request code together with the server code and message, so
                    // it can tell which action failed.
                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1016, errorCode, msg);
                    }
                });
    }

    /**
     * 查询用户收藏的老师
     */
    public void queryMineStarTeacher(final int currentId) {
        // currentId is the paging cursor sent to the server. setRefreshing gets true only for
        // currentId 0, so a refresh passes true and a load-more such as currentId 25 passes false.
        // The same call runs on error too, so the refresh indicator settles either way.
        mModel.queryMineStarTeacher(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<TeacherOV>>() {
                    @Override
                    protected void onSuccessResponse(List<TeacherOV> response) {
                        getView().onSuccess(1014, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1014, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 查询用户收藏的课程
     */
    public void queryMineStarClass(final int currentId) {
        // Same paging and refresh rule as queryMineStarTeacher, reported under code 1010.
        mModel.queryMineStarClass(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ClassOV>>() {
                    @Override
                    protected void onSuccessResponse(List<ClassOV> response) {
                        getView().onSuccess(1010, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1010, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 查询用户的测试
     */
    public void queryMineTest(final int currentId) {
        // Same paging and refresh rule, reported under code 1011 with the test papers.
        mModel.queryMineTest(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<TestPaperOV>>() {
                    @Override
                    protected void onSuccessResponse(List<TestPaperOV> response) {
                        getView().onSuccess(1011, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1011, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 查询用户的培训
     */
    public void queryMineTrain(final int currentId) {
        // Rebuilds each raw training record as a display map with viewType 0 and renamed keys, for
        // example img becomes image and release_user becomes upName.
        mModel.queryMineTrain(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    protected void onSuccessResponse(JSONArray response) {
                        List<Object> allData = new ArrayList<>();

                        // A null or empty response still sends an empty list to the view, so a
                        // refresh can clear the old rows.
                        if (response != null && !response.isEmpty()) {
                            for (Object o : response) {
                                JSONObject jsonObject = new JSONObject();
                                // Each array element is cast to JSONObject, so the server must
                                // return an array of objects.
                                JSONObject temp = (JSONObject) o;

                                jsonObject.put("viewType", 0);
                                // getIntValue yields 0 when the id is absent.
                                jsonObject.put("id", temp.getIntValue("id"));
                                jsonObject.put("image", temp.getString("img"));
                                jsonObject.put("title", temp.getString("title"));
                                jsonObject.put("upName", temp.getString("release_user"));
                                // Here taskStatus is kept as a string, while queryMineEvent stores
                                // it as an int, so code that reads it must match the viewType.
                                jsonObject.put("taskStatus", temp.getString("task_status"));
                                jsonObject.put("beginTime", temp.getString("begin_time"));
                                jsonObject.put("endTime", temp.getString("end_time"));

                                allData.add(jsonObject);
                            }
                        }

                        getView().onSuccess(1012, allData);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1012, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 查询用户的活动
     */
    public void queryMineEvent(final int currentId) {
        mModel.queryMineEvent(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    protected void onSuccessResponse(JSONArray response) {
                        List<Object> allData = new ArrayList<>();

                        if (response != null && !response.isEmpty()) {
                            for (Object o : response) {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject temp = (JSONObject) o;

                                // Events use viewType 3, and the img field is reduced to one URL
                                // by TextUtil.getOneUrlFromList before it is shown.
                                jsonObject.put("viewType", 3);
                                jsonObject.put("id", temp.getIntValue("id"));
                                jsonObject.put("image", TextUtil.getOneUrlFromList(temp.getString("img")));
                                jsonObject.put("title", temp.getString("title"));
                                jsonObject.put("content", temp.getString("content"));
                                jsonObject.put("type", temp.getString("type"));
                                jsonObject.put("beginTime", temp.getString("begin_time"));
                                jsonObject.put("endTime", temp.getString("end_time"));
                                // task_status is read as an int here, so a missing value becomes
                                // 0.
                                jsonObject.put("taskStatus", temp.getIntValue("task_status"));

                                allData.add(jsonObject);
                            }
                        }

                        getView().onSuccess(1013, allData);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1013, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 修改用户信息
     */
    public void postUpdateUserInfo(final JSONArray postArray) {
        // Parses the cached user_msg JSON string into an object, replaces its register_module with
        // the posted array and sends the whole object as the update.
        final JSONObject userInfo = JSONObject.parseObject(mUserManager.getUserInfo().getUser_msg());

        userInfo.put("register_module", postArray);
        mModel.updateUserInfo(userInfo)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    // The local cache changes only after the server accepts the update, so a
                    // failed request leaves the cached nickname and user_msg as they were.
                    @Override
                    protected void onSuccessResponse(String response) {
                        //修改昵称
                        for (Object o : postArray) {
                            // Only the first entry whose description is "name" sets the nickname;
                            // break ends the loop there.
                            JSONObject temp = (JSONObject) o;
                            if (temp.getString("description").equals("name")) {
                                mUserManager.getUserInfo().setNickname(temp.getString("value"));
                                break;
                            }
                        }

                        //改变本地用户的缓存信息
                        mUserManager.getUserInfo().setUser_msg(userInfo.toString());
                        // Writes the updated user_msg string back into the cached user and
                        // persists it, so later reads of user_msg see the new register_module.
                        mUserManager.setUserInfo(mUserManager.getUserInfo(), true);

                        // The view hides its loading indicator before it gets code 1015; the error
                        // path does the same.
                        getView().hideLoading();
                        getView().onSuccess(1015, null);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().hideLoading();
                        getView().onError(1015, errorCode, msg);
                    }
                });
    }

    /**
     * 查询用户的班级
     */
    public void queryMineClass(final int currentId) {
        // BeanUtil.coverClassInfo turns each raw class into the display form, and viewType 1 and
        // the string task_status are added to that result.
        mModel.queryMineClass(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    protected void onSuccessResponse(JSONArray response) {
                        List<Object> allData = new ArrayList<>();

                        if (response != null && !response.isEmpty()) {
                            for (Object o : response) {
                                JSONObject temp = (JSONObject) o;
                                // The converted object, not the raw one, is what gets the extra
                                // keys and goes into the list.
                                JSONObject tempClass = BeanUtil.coverClassInfo(temp);

                                tempClass.put("viewType", 1);
                                tempClass.put("taskStatus", temp.getString("task_status"));
                                allData.add(tempClass);
                            }
                        }

                        getView().onSuccess(1017, allData);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1017, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 查询个人信息
     */
    public void queryMineInfo() {
        // Not paged, so setRefreshing always gets true; on success the returned user is cached
        // before the view gets code 1018 with no data.
        mModel.queryMineInfo()
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        saveUserinfo(response);

                        getView().onSuccess(1018, null);
                        getView().setRefreshing(true);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1018, errorCode, msg);
                        getView().setRefreshing(true);
                    }
                });
    }

    /**
     * 缓存用户信息
     */
    private void saveUserinfo(String info) {
        // Parses the response into UserBeanOV and copies its token into the static
        // HttpConstant.tokenStr before persisting, so the token in memory and the cached user
        // match.
        UserBeanOV userBeanOV = JSONObject.parseObject(info, UserBeanOV.class);
        HttpConstant.tokenStr = userBeanOV.getToken();
        mUserManager.setUserInfo(userBeanOV, true);
    }

    /**
     * 更换头像
     */
    public void updateUserHead(final String path) {
        // On success the view gets back the local path it passed in, not the server response, so
        // it can show the chosen image at once.
        mModel.updateUserHead(path)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1009, path);
                    }

                    /**
                     * 处理服务器异常信息
                     *
                     * @param errorCode 错误码
                     * @param msg       异常
                     */
                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1009, errorCode, msg);
                    }
                });
    }

    /**
     * 查询证书列表
     */
    public void queryCertificate() {
        // Certificates come in one request with no cursor, so setRefreshing gets true whatever the
        // outcome.
        mModel.queryCertificate()
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<CertificateOV>>() {
                    @Override
                    protected void onSuccessResponse(List<CertificateOV> response) {
                        getView().onSuccess(1024, response);
                        getView().setRefreshing(true);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1024, errorCode, msg);
                        getView().setRefreshing(true);
                    }
                });
    }

    /**
     * 查询所有用户
     */
    public void queryUsers(final int currentId, String userId, String nodeId) {
        // userId and nodeId go to the model unchanged; only currentId decides the refresh state.
        mModel.queryUsers(currentId, userId, nodeId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<MemberOV>>() {
                    @Override
                    protected void onSuccessResponse(List<MemberOV> response) {
                        getView().onSuccess(1025, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1025, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 查询部门
     */
    public void queryDepartment() {
        // Stores the departments in the static ModuleConstant.departments, which addUser and
        // editUser search to turn a department name into its id.
        mModel.queryDepartment()
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<DepartmentOV>>() {
                    @Override
                    protected void onSuccessResponse(List<DepartmentOV> response) {
                        ModuleConstant.departments = response;

                        getView().onSuccess(1027, response);
                        getView().setRefreshing(true);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1027, errorCode, msg);
                        getView().setRefreshing(true);
                    }
                });
    }

    /**
     * 查询角色
     */
    public void queryRole() {
        // Stores roles in ModuleConstant.roles and reports 1028 with no payload, because the
        // caller reads the shared list; no refresh state is set.
        mModel.queryRole()
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<RoleOV>>() {
                    @Override
                    protected void onSuccessResponse(List<RoleOV> response) {
                        ModuleConstant.roles = response;

                        getView().onSuccess(1028, null);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1028, errorCode, msg);
                    }
                });
    }

    /**
     * 添加用户
     *
     * @param nickname   用户昵称
     * @param phone      手机号
     * @param sex        性别
     * @param depart     部门
     * @param position   职务
     * @param role       角色
     * @param status     试用状态
     * @param tryTimeStr 试用时间
     */
    public void addUser(String nickname, String phone, String sex, String depart, String position, String role, String status, String tryTimeStr) {
        // Fields are checked in form order, and the first empty or invalid one reports its message
        // and stops the request.
        if (TextUtils.isEmpty(nickname)) {
            getView().onError(mContext.getString(R.string.error_nickname));
            return;
        }
        // The phone must be non-empty and pass RegexUtils.isMobileSimple.
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileSimple(phone)) {
            getView().onError(mContext.getString(R.string.error_mobile));
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            getView().onError(mContext.getString(R.string.error_sex));
            return;
        }
        if (TextUtils.isEmpty(depart)) {
            getView().onError(mContext.getString(R.string.error_depart));
            return;
        }
        if (TextUtils.isEmpty(position)) {
            getView().onError(mContext.getString(R.string.error_position));
            return;
        }
        if (TextUtils.isEmpty(role)) {
            getView().onError(mContext.getString(R.string.error_role));
            return;
        }
        if (TextUtils.isEmpty(status)) {
            getView().onError(mContext.getString(R.string.error_trial_status));
            return;
        }

        // Defaults for a member not on trial: try_process 0 and an empty try_time.
        int try_process = 0;
        String try_time = "";
        // Trial data is needed only when status equals the trial_true string. The trial time must
        // be non-empty and must differ from the hint_trial_time text, so an untouched placeholder
        // is rejected just like an empty value.
        if (status.equals(mContext.getString(R.string.trial_true))) {
            if (TextUtils.isEmpty(tryTimeStr)) {
                getView().onError(mContext.getString(R.string.error_trial_time));
                return;
            }

            if (tryTimeStr.equals(mContext.getString(R.string.hint_trial_time))) {
                getView().onError(mContext.getString(R.string.error_trial_time));
                return;
            }

            try_process = 1;
            try_time = tryTimeStr;
        }

        int departId = 0;
        int roleId = 0;
        // Exactly "男" gives 1; any other non-empty text gives 2.
        int sexId = sex.equals("男") ? 1 : 2;

        // Department names are matched exactly and the loop does not stop at a match, so when two
        // departments share a name the later one's id wins. With no match, or with the list not
        // yet loaded by queryDepartment, departId stays 0 and 0 is sent.
        if (null != ModuleConstant.departments && !ModuleConstant.departments.isEmpty()) {
            for (DepartmentOV departmentOV : ModuleConstant.departments) {
                if (depart.equals(departmentOV.getDepartment_name())) {
                    departId = departmentOV.getId();
                }
            }
        }
        // Roles resolve the same way: the last exact match wins, and roleId stays 0 when the name
        // is not found or roles were never loaded by queryRole.
        if (null != ModuleConstant.roles && !ModuleConstant.roles.isEmpty()) {
            for (RoleOV roleOV : ModuleConstant.roles) {
                if (role.equals(roleOV.getRole_name())) {
                    roleId = roleOV.getId();
                }
            }
        }
        // The model takes its arguments in this order: phone, nickname, roleId, sexId, position,
        // departId, try_process, try_time.
        mModel.addUser(phone, nickname, roleId, sexId, position, departId, try_process, try_time)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1029, response);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1029, errorCode, msg);
                    }
                });
    }

    /**
     * 编辑用户
     *
     * @param id         用户id
     * @param nickname   用户昵称
     * @param sex        性别
     * @param depart     部门
     * @param role       角色
     * @param status     试用状态
     * @param tryTimeStr 试用时间
     */
    public void editUser(int id, String nickname, String sex, String depart, String role, String status, String tryTimeStr) {
        // Follows addUser's rules without the phone and position checks; id names the user being
        // edited.
        if (TextUtils.isEmpty(nickname)) {
            getView().onError(mContext.getString(R.string.error_nickname));
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            getView().onError(mContext.getString(R.string.error_sex));
            return;
        }
        if (TextUtils.isEmpty(depart)) {
            getView().onError(mContext.getString(R.string.error_depart));
            return;
        }
        if (TextUtils.isEmpty(role)) {
            getView().onError(mContext.getString(R.string.error_role));
            return;
        }
        if (TextUtils.isEmpty(status)) {
            getView().onError(mContext.getString(R.string.error_trial_status));
            return;
        }

        int try_process = 0;
        String try_time = "";
        // The trial rules are the same as in addUser: a trial needs a real time, not empty and not
        // the hint text.
        if (status.equals(mContext.getString(R.string.trial_true))) {
            if (TextUtils.isEmpty(tryTimeStr)) {
                getView().onError(mContext.getString(R.string.error_trial_time));
                return;
            }

            if (tryTimeStr.equals(mContext.getString(R.string.hint_trial_time))) {
                getView().onError(mContext.getString(R.string.error_trial_time));
                return;
            }

            try_process = 1;
            try_time = tryTimeStr;
        }

        // Sex, department and role resolve as in addUser, so an unknown name or a list that was
        // never loaded sends 0.
        int departId = 0;
        int roleId = 0;
        int sexId = sex.equals("男") ? 1 : 2;

        if (null != ModuleConstant.departments && !ModuleConstant.departments.isEmpty()) {
            for (DepartmentOV departmentOV : ModuleConstant.departments) {
                if (depart.equals(departmentOV.getDepartment_name())) {
                    departId = departmentOV.getId();
                }
            }
        }
        if (null != ModuleConstant.roles && !ModuleConstant.roles.isEmpty()) {
            for (RoleOV roleOV : ModuleConstant.roles) {
                if (role.equals(roleOV.getRole_name())) {
                    roleId = roleOV.getId();
                }
            }
        }
        // Sends the resolved ids; the view gets code 1030 with the raw response.
        mModel.editUser(id, nickname, roleId, sexId, departId, try_process, try_time)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1030, response);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1030, errorCode, msg);
                    }
                });
    }

    /**
     * 后台管理班级列表
     */
    public void queryBackstageClasses(final int currentId) {
        // Paged like the other list queries and reported under 1031.
        mModel.queryBackstageClasses(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ClassOV>>() {
                    @Override
                    protected void onSuccessResponse(List<ClassOV> response) {
                        getView().onSuccess(1031, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1031, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 查询我的课程库
     */
    public void queryMyClassLibrary(final int currentId) {
        // Fetches one page of the course library under code 1033, the same code queryAllMyClass
        // uses for its full list.
        mModel.queryMyClassLibrary(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ChapterOV>>() {
                    @Override
                    protected void onSuccessResponse(List<ChapterOV> response) {
                        getView().onSuccess(1033, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1033, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * Resets the cursor and done flag and makes a new list before the first page, so a repeated
     * load does not append to an older result.
     */
    public void start() {
        currentId = 0;
        isDone = false;
        all = new ArrayList<>();
        queryAllMyClass();
    }

    /**
     * 逐页查询我的全部课程库
     */
    public void queryAllMyClass() {
        // Uses the currentId field as the cursor and calls itself once per page until a page has
        // fewer than 10 items.
        mModel.queryMyClassLibrary(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<ChapterOV>>() {
                    @Override
                    protected void onSuccessResponse(List<ChapterOV> response) {
                        if (null != response && !response.isEmpty()) {
                            // The cursor moves to the last chapter's id before the next request,
                            // so each page starts after the one before.
                            currentId = response.get(response.size() - 1).getId();
                            all.addAll(response);

                            // 满页时继续请求下一页
                            if (response.size() == 10) {
                                queryAllMyClass();
                            } else {
                                isDone = true;
                            }
                        } else {
                            isDone = true;
                        }

                        // The view is told only once, after the last page, and gets the whole list
                        // under code 1033.
                        if (isDone) {
                            LogUtils.d("queryAllMyClass: " + all.size());
                            getView().onSuccess(1033, all);
                        }
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        // On failure only isDone is cleared; the pages gathered so far stay in
                        // all, and this method sends no callback to the view.
                        isDone = false;
                    }
                });
    }

    /**
     * 查询我的测试
     */
    public void queryMyTest(final int currentId) {
        // Paged test list, reported under 1034 with the same refresh rule.
        mModel.queryMyTest(currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<TestPaperOV>>() {
                    @Override
                    protected void onSuccessResponse(List<TestPaperOV> response) {
                        getView().onSuccess(1034, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1034, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 添加班级
     */
    public void addClass(String className, String classAvatar, String classIntroduction, String classType, String labels, JSONArray teachers) {
        // All class fields and the teachers array go to the model unchanged; loading is hidden
        // before the view gets 1035.
        mModel.addClass(className, classAvatar, classIntroduction, classType, labels, teachers)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().hideLoading();
                        getView().onSuccess(1035, response);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().hideLoading();
                        getView().onError(1035, errorCode, msg);
                    }
                });
    }

    /**
     * 修改班级
     */
    public void editClass(int id, String className, String classAvatar, String classIntroduction, String classType, String labels, JSONArray teachers) {
        // Reports under 1035, the same code as addClass, so the view handles create and edit
        // results the same way.
        mModel.editClass(id, className, classAvatar, classIntroduction, classType, labels, teachers)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().hideLoading();
                        getView().onSuccess(1035, response);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().hideLoading();
                        getView().onError(1035, errorCode, msg);
                    }
                });
    }

    /**
     * 添加部门
     */
    public void addDepart(String s, int currentId) {
        // s and currentId go to the model unchanged; the result is reported under 1037.
        mModel.addDepart(s, currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1037, response);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1037, errorCode, msg);
                    }
                });
    }

    /**
     * 编辑部门
     */
    public void editDepart(String s, int currentId, int id) {
        // Like addDepart, plus the id of the department to edit; reported under 1038.
        mModel.editDepart(s, currentId, id)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1038, response);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1038, errorCode, msg);
                    }
                });
    }

    /**
     * 问卷模块
     *
     * @param type      类型
     * @param currentId 当前id
     */
    public void queryQuestionnaireList(final int type, final int currentId) {
        // type goes to the server with the cursor, and only currentId decides the refresh state.
        mModel.queryQuestionnaireList(type, currentId)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<List<QuestionnaireOV>>() {
                    @Override
                    protected void onSuccessResponse(List<QuestionnaireOV> response) {
                        getView().onSuccess(1039, response);
                        getView().setRefreshing(currentId == 0);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1039, errorCode, msg);
                        getView().setRefreshing(currentId == 0);
                    }
                });
    }

    /**
     * 申请成为老师
     *
     * @param realName    真实姓名
     * @param phoneNumber 手机号码
     */
    public void applyTeacher(String realName, String phoneNumber, int sex, String des) {
        // The applicant fields go to the model unchanged; the result is reported under 1040.
        mModel.applyTeacher(realName, phoneNumber, sex, des)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccessResponse(String response) {
                        getView().onSuccess(1040, response);
                    }

                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                        getView().onError(1040, errorCode, msg);
                    }
                });
    }

    /**
     * 查询未读消息状态
     */
    public void getHomeData() {
        // Asks for component "10002" for the current user, then keeps only items whose numeric
        // component is 10002.
        int userGuid = mUserManager.getUserId();
        String component = "10002";

        mModel.getHomeData(userGuid, component)
                .compose(RxTransformer.transformWithLoading(getView()))
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    protected void onSuccessResponse(JSONArray response) {
                        if (response != null && !response.isEmpty()) {
                            for (Object o : response) {
                                JSONObject temp = (JSONObject) o;

                                // Null entries and entries for other components are skipped.
                                if (temp != null && temp.getIntValue("component") == 10002) {
                                    JSONObject content = temp.getJSONObject("content");

                                    if (content != null) {
                                        // A missing unread_msg reads as 0, which stores false in
                                        // the haveNewMessage cache flag; any positive count stores
                                        // true.
                                        int unread = content.getIntValue("unread_msg");
                                        if (unread > 0) {
                                            CacheUtil.getInstance(mContext).write(CommonConstant.haveNewMessage, true);
                                        } else {
                                            CacheUtil.getInstance(mContext).write(CommonConstant.haveNewMessage, false);
                                        }

                                        // The four counts are copied into static CommonConstant
                                        // fields. When unread_msg_list is absent, all four are set
                                        // to 0 so old counts do not remain.
                                        JSONObject unreadMessageInfo = content.getJSONObject("unread_msg_list");
                                        if (unreadMessageInfo != null) {
                                            CommonConstant.unreadReceivedComments = unreadMessageInfo.getIntValue("received_comments");
                                            CommonConstant.unreadSentComments = unreadMessageInfo.getIntValue("sent_comments");
                                            CommonConstant.unreadReceivedLikes = unreadMessageInfo.getIntValue("received_likes");
                                            CommonConstant.unreadSystemMessages = unreadMessageInfo.getIntValue("system_message");
                                        } else {
                                            CommonConstant.unreadReceivedComments = 0;
                                            CommonConstant.unreadSentComments = 0;
                                            CommonConstant.unreadReceivedLikes = 0;
                                            CommonConstant.unreadSystemMessages = 0;
                                        }
                                    }
                                }
                            }
                        }

                        // Code 1051 is sent even when no matching component came back, so the view
                        // should read the shared counts rather than expect data.
                        getView().onSuccess(1051, null);
                    }

                    // Failures send no callback, so the cached flag and the counts keep their
                    // previous values.
                    @Override
                    protected void onErrorResponse(int errorCode, String msg) {
                    }
                });
    }
}
