/*
 * Model contract for sign-up, login and app startup: password, check-code, token and WeChat
 * logins, registration, password reset, interest setup, and home-page and module data, each
 * returned as a BaseResp inside an Observable.
 */
package com.symevia.yys.mvp.contract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symevia.yys.bean.PositionMsgOV;
import com.symevia.yys.bean.VodOV;
import com.symevia.yys.module.base.BaseModel;
import com.symevia.yys.module.base.BaseResp;

import io.reactivex.Observable;

import java.util.List;

public interface PassportContract {
    interface PassportModel extends BaseModel {

        Observable<BaseResp<JSONArray>> getRegisterModule();

        Observable<BaseResp<List<PositionMsgOV>>> getJobInterest();

        Observable<BaseResp<String>> updateUserInterest(String positions, String interests);

        Observable<BaseResp<String>> loginWithPwd(String account, String password);

        /**
         * Returns a JSONObject payload, as loginIos and boundMobile do, unlike the String the
         * other logins return.
         */
        Observable<BaseResp<JSONObject>> loginWithWechat(String code);

        Observable<BaseResp<String>> loginWithCode(String mobile, String authCode);

        Observable<BaseResp<String>> loginWithToken(String token);

        Observable<BaseResp<String>> logout();

        Observable<BaseResp<String>> register(String account, String applyPosition, String energyCoinsStr, String dedication);

        /**
         * Requests a check code for phone; loginWithCode, forgetPwd and boundMobile each take such
         * a code back.
         */
        Observable<BaseResp<String>> getCheckCode(String phone,int type);

        Observable<BaseResp<String>> forgetPwd(String phone,String authCode,String pwd);

        Observable<BaseResp<JSONArray>> getHomeData(int moduleId, String type);

        Observable<BaseResp<JSONArray>> queryClassesFiltrateCondition();

        Observable<BaseResp<JSONObject>> getMainModule(int id);

        /**
         * Same signature as queryRecordDetail in LiveContract.
         */
        Observable<BaseResp<List<VodOV>>> queryRecordDetail(String id);

        /**
         * registerIos takes only an account and password, and loginIos only an account, with no
         * check code.
         */
        Observable<BaseResp<String>> registerIos(String account,String pwd);

        Observable<BaseResp<JSONObject>> loginIos(String account);

        /**
         * Binds a mobile number to the WeChat account identified by openId, checked against the
         * sent check code.
         */
        Observable<BaseResp<JSONObject>> boundMobile(String openId,String mobile,String checkCode);

    }
}
