/*
 * Wraps the sign-in, registration, start-up and home-data services as single mApiService calls
 * that return the Observable unchanged. Most calls pass HttpConstant.tokenStr. loginWithToken
 * passes its own token instead. loginWithWechat, forgetPwd, loginIos and boundMobile send no token
 * at all. Several methods reuse one service name with different fillers: the three logins share
 * one, and register and registerIos share another. The empty-string slots therefore decide which
 * kind of request the server sees.
 */
package com.symevia.yys.mvp.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.module.base.BaseResp;
import com.symevia.yys.mvp.contract.PassportContract;

import io.reactivex.Observable;

import java.util.List;

/**
 * description 登录、注册、启动数据
 */
public class PassportModel implements PassportContract.PassportModel {
    @Override
    public Observable<BaseResp<JSONArray>> getRegisterModule() {
        // The answer stays an untyped JSONArray, and the caller reads it.
        return mApiService.getRegisterModule("App.Passport_Passport.GetRegisterModule", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<List<PositionMsgOV>>> getJobInterest() {
        return mApiService.getJobInterest("App.User_User.GetJobInterest", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<String>> updateUserInterest(String positionId, String tagIds) {
        // positionId and tagIds are forwarded as plain strings, in whatever joined form the caller
        // built.
        return mApiService.updateUserInterest("App.User_User.SetJobInterest", HttpConstant.tokenStr, positionId, tagIds);
    }

    /**
     * The three log-ins share one service, told apart by type: 1 password, 2 check code, 3 token.
     * The answer is the user as a JSON string.
     */
    @Override
    public Observable<BaseResp<String>> loginWithPwd(String mobile, String password) {
        // The password fills the fourth slot, and the check-code slot is "".
        // HttpConstant.registrationId goes with each of the three logins.
        return mApiService.login("App.Passport_Passport.Login", HttpConstant.tokenStr, mobile, password, "", HttpConstant.registrationId, 1);
    }

    @Override
    public Observable<BaseResp<JSONObject>> loginWithWechat(String openId) {
        // Only openId is sent, with no token. The answer is a JSONObject rather than the String
        // the other logins return.
        return mApiService.loginWithWechat("App.Passport_Passport.LoginWechat", openId);
    }

    @Override
    public Observable<BaseResp<String>> loginWithCode(String mobile, String verCode) {
        // The mirror of loginWithPwd: the password slot is "" and verCode fills the check-code
        // slot.
        return mApiService.login("App.Passport_Passport.Login", HttpConstant.tokenStr, mobile, "", verCode, HttpConstant.registrationId, 2);
    }

    @Override
    public Observable<BaseResp<String>> loginWithToken(String token) {
        // The given token replaces HttpConstant.tokenStr, and mobile, password and check code are
        // all "".
        return mApiService.login("App.Passport_Passport.Login", token, "", "", "", HttpConstant.registrationId, 3);
    }

    @Override
    public Observable<BaseResp<String>> logout() {
        return mApiService.logout("App.Passport_Passport.Logout", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<String>> register(String mobile, String verCode, String openId, String registerMsg) {
        // openId is the WeChat open id when registering after a WeChat log-in, else "".
        return mApiService.register("App.Passport_Passport.Register", HttpConstant.tokenStr, mobile, verCode, openId, "", registerMsg);
    }

    @Override
    public Observable<BaseResp<String>> getCheckCode(String mobile, int type) {
        // type is forwarded unchanged and tells the server what the code is for.
        return mApiService.getCheckCode("App.Passport_Passport.GetCheckCode", HttpConstant.tokenStr, mobile, type);
    }

    @Override
    public Observable<BaseResp<String>> forgetPwd(String mobile, String verCode, String password) {
        // No token is sent; the request carries only mobile, verCode and the new password.
        return mApiService.forgetPwd("App.Passport_Passport.ForgetPassword", mobile, verCode, password);
    }

    @Override
    public Observable<BaseResp<JSONArray>> getHomeData(int userId, String moduleIds) {
        // The same service as MineModel.getHomeData.
        return mApiService.getHomeData("App.Home_Home.GetHomeData", HttpConstant.tokenStr, userId, moduleIds);
    }

    @Override
    public Observable<BaseResp<JSONArray>> queryClassesFiltrateCondition() {
        return mApiService.queryClassesFiltrateCondition("App.Class_Class.GetFiltrateCondition", HttpConstant.tokenStr);
    }

    @Override
    public Observable<BaseResp<JSONObject>> getMainModule(int roleType) {
        return mApiService.getMainModule("App.Home_Home.GetMainModule", HttpConstant.tokenStr, roleType);
    }

    @Override
    public Observable<BaseResp<List<VodOV>>> queryRecordDetail(String videoId) {
        // The same service as LiveModel.queryRecordDetail.
        return mApiService.queryRecordDetail("App.Live_Live.GetRecordDetail", HttpConstant.tokenStr, videoId);
    }

    @Override
    public Observable<BaseResp<String>> registerIos(String appleUserId, String registerMsg) {
        // Same service as register, but mobile, verCode and openId are "". appleUserId goes into
        // the sixth slot, which register always leaves "".
        return mApiService.register("App.Passport_Passport.Register", HttpConstant.tokenStr, "", "", "", appleUserId, registerMsg);
    }

    @Override
    public Observable<BaseResp<JSONObject>> loginIos(String appleUserId) {
        return mApiService.loginIos("App.Passport_Passport.LoginIos", appleUserId);
    }

    @Override
    public Observable<BaseResp<JSONObject>> boundMobile(String openId, String mobile, String verCode) {
        // Sends no token. openId, mobile and verCode are the only inputs.
        return mApiService.boundMobile("App.Passport_Passport.BoundMobile", openId, mobile, verCode);
    }
}
