/*
 * Gathers the requests behind the user's own pages and the backstage management screens, each a
 * direct mApiService call with a fixed service name and HttpConstant.tokenStr. Paged lists take
 * currentId with a page size of 10. The department, position, role and certificate lists are
 * fetched whole. Structured input is serialized here: chapter arrays and the user info object go
 * out as JSON strings through fastjson's toJSONString. Several lists come back as raw JSONArray,
 * leaving item parsing to the caller.
 */
package com.symevia.yys.mvp.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.CertificateOV;
import com.symevia.yys.bean.ChapterOV;
import com.symevia.yys.bean.ClassOV;
import com.symevia.yys.bean.DepartmentOV;
import com.symevia.yys.bean.MemberOV;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.QuestionnaireOV;
import com.symevia.yys.bean.RoleOV;
import com.symevia.yys.bean.TeacherOV;
import com.symevia.yys.bean.TestPaperOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.MineContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 我的、后台管理
 */
public class MineModel implements MineContract.MineModel {
    @Override
    public Observable<BaseResp<JSONArray>> getHomeData(int userId, String moduleIds) {
        // moduleIds is sent as one string. The reply is a raw JSONArray, so the home page decides
        // how to read each module.
        return mApiService.getHomeData("App.Home_Home.GetHomeData", HttpConstant.tokenStr, userId, moduleIds);
    }

    @Override
    public Observable<BaseResp<String>> queryMineInfo() {
        // User info comes back as a String rather than a bean, so parsing is left to the caller.
        return mApiService.queryMineInfo("App.User_User.GetUserInfo", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<List<ClassOV>>> queryMineStarClass(int currentId) {
        // collection_type 1: collected courses.
        return mApiService.queryMineStarClass("App.User_User.GetCollectionList", HttpConstant.tokenStr, 1, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<TeacherOV>>> queryMineStarTeacher(int currentId) {
        // collection_type 2: collected teachers.
        return mApiService.queryMineStarTeacher("App.User_User.GetCollectionList", HttpConstant.tokenStr, 2, currentId, 10);
    }

    @Override
    public Observable<BaseResp<JSONArray>> queryMineTrain(int currentId) {
        // The training, course and event lists below all return JSONArray rather than typed beans.
        return mApiService.queryMineTrain("App.Train_Train.GetUserTrainList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<JSONArray>> queryMineClass(int currentId) {
        return mApiService.queryMineClass("App.Class_Class.GetUserClassList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<JSONArray>> queryMineEvent(int currentId) {
        return mApiService.queryMineEvent("App.Event_Event.GetUserEventList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<CertificateOV>>> queryCertificate() {
        // Not paged; all certificates come in one response.
        return mApiService.queryCertificate("App.User_User.GetCertificateList", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<List<TestPaperOV>>> queryMyTest(int currentId) {
        // The tests a course can be built from (backstage), in the same shape as the user's test
        // records.
        return mApiService.queryMineTest("App.Backstage_Backstage.GetTestList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<TestPaperOV>>> queryMineTest(int currentId) {
        // Uses the same mApiService method as queryMyTest. Only the service name decides whether
        // the user's own test records or the backstage tests come back.
        return mApiService.queryMineTest("App.Test_Test.GetUserTestList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<ChapterOV>>> queryMyClassLibrary(int currentId) {
        return mApiService.queryMyClassLibrary("App.Backstage_Backstage.GetChapterList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<ClassOV>>> queryBackstageClasses(int currentId) {
        return mApiService.queryBackstageClasses("App.Backstage_Backstage.GetClassList", HttpConstant.tokenStr, currentId, 10);
    }

    @Override
    public Observable<BaseResp<List<MemberOV>>> queryUsers(int currentId, String departmentId, String positionId) {
        // The department and position filters are strings here, while editUser takes the
        // department as an int. The page size goes last, after the filters.
        return mApiService.queryUsers("App.Backstage_Backstage.GetUserList", HttpConstant.tokenStr, currentId, departmentId, positionId, 10);
    }

    @Override
    public Observable<BaseResp<List<DepartmentOV>>> queryDepartment() {
        return mApiService.queryDepartment("App.Backstage_Backstage.GetDepartmentList", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<List<PositionMsgOV>>> queryAllPosition() {
        return mApiService.queryAllPosition("App.Position_Position.GetPositionList", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<List<RoleOV>>> queryRole() {
        return mApiService.queryRole("App.Backstage_Backstage.GetRoleList", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<String>> addDepart(String name, int pid) {
        // The reply is a plain string; no new department object is returned.
        return mApiService.addDepart("App.Backstage_Backstage.AddDepartment", HttpConstant.tokenStr, name, pid);
    }

    @Override
    public Observable<BaseResp<String>> changePwd(String oldPwd, String newPwd) {
        // Both passwords go out exactly as given; nothing here checks that they differ.
        return mApiService.changePwd("App.User_User.ChangePassword", HttpConstant.tokenStr, oldPwd, newPwd);
    }

    @Override
    public Observable<BaseResp<String>> applyTeacher(String img, String introduction, int type, String approvalFile) {
        return mApiService.applyTeacher("App.Teacher_Teacher.ApplyTeacher", HttpConstant.tokenStr, img, introduction, type, approvalFile);
    }

    @Override
    public Observable<BaseResp<String>> editDepart(String name, int id, int pid) {
        return mApiService.editDepart("App.Backstage_Backstage.EditDepartment", HttpConstant.tokenStr, name, id, pid);
    }

    @Override
    public Observable<BaseResp<String>> editUser(int id, String nickname, int roleId, int gender, int departmentId, int trialStatus, String trialDate) {
        // editUser takes no mobile or positionId. addUser below takes both, with positionId as a
        // String.
        return mApiService.editUser("App.Backstage_Backstage.EditUser", HttpConstant.tokenStr, id, nickname, roleId, gender, departmentId, trialStatus, trialDate);
    }

    @Override
    public Observable<BaseResp<String>> addUser(String mobile, String nickname, int roleId, int gender, String positionId, int departmentId, int trialStatus, String trialDate) {
        return mApiService.addUser("App.Backstage_Backstage.AddUser", HttpConstant.tokenStr, mobile, nickname, roleId, gender, positionId, departmentId, trialStatus, trialDate);
    }

    @Override
    public Observable<BaseResp<String>> addClass(String name, String img, String introduce, String tag, String brandId, JSONArray chapters) {
        // chapters is serialized with toJSONString and sent as one string field. A null chapters
        // array throws a NullPointerException here, before any request is built.
        return mApiService.addClass("App.Backstage_Backstage.AddClass", HttpConstant.tokenStr, name, img, introduce, tag, brandId, chapters.toJSONString());
    }

    @Override
    public Observable<BaseResp<String>> editClass(int id, String name, String img, String introduce, String tag, String brandId, JSONArray chapters) {
        // Same fields as addClass, plus the course id first.
        return mApiService.editClass("App.Backstage_Backstage.EditClass", HttpConstant.tokenStr, id, name, img, introduce, tag, brandId, chapters.toJSONString());
    }

    @Override
    public Observable<BaseResp<String>> updateUserInfo(JSONObject parameters) {
        // The whole parameter object is serialized into one JSON string, so every key the caller
        // put in is sent.
        return mApiService.updateUserInfo("App.User_User.SetUserInfo", HttpConstant.tokenStr, parameters.toJSONString());
    }

    @Override
    public Observable<BaseResp<String>> updateUserHead(String imgUrl) {
        return mApiService.updateUserHead("App.User_User.SetUserHead", HttpConstant.tokenStr, imgUrl);
    }

    @Override
    public Observable<BaseResp<List<QuestionnaireOV>>> queryQuestionnaireList(int type, int currentId) {
        // type and currentId go through unchanged, with pages of 10.
        return mApiService.queryQuestionnaireList("App.Questionnaire_Questionnaire.GetQuestionnaireList", HttpConstant.tokenStr, type, currentId, 10);
    }
}
