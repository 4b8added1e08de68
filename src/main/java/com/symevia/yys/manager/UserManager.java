/*
 * Keeps the signed-in user's info and id in memory in a singleton and mirrors the info as JSON
 * under the cache key "userBean". setUserInfo sets both fields and can also write the cache, and
 * updateCacheUserInfo rewrites it from memory. haveUserInfoCache checks that the cached JSON holds
 * a non-empty mobile. clearUser empties memory and removes both the "userBean" and "cacheShare"
 * keys.
 */
package com.symevia.yys.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.symevia.yys.bean.UserBeanOV;
import com.symevia.yys.utils.CacheUtil;

public class UserManager {
    private static Context mContext;
    private Integer mUserId;
    private UserBeanOV mUserInfo;

    public static UserManager getInstance(Context context) {
        // The application context is stored, and each call replaces it. The holder class builds
        // the instance on first access, and the JVM makes that class initialisation thread-safe.
        mContext = context.getApplicationContext();
        return UserManagerHolder.mInstance;
    }

    public UserBeanOV getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserBeanOV pUserInfo, boolean updateCache) {
        mUserInfo = pUserInfo;
        // pUserInfo must not be null, since getId is called on it right away.
        mUserId = pUserInfo.getId();
        if (updateCache) {
            String jsonString = JSONObject.toJSONString(pUserInfo);
            LogUtils.d("setUserBean: " + jsonString);
            CacheUtil.getInstance(mContext).write("userBean", jsonString);
        }
    }

    public void updateCacheUserInfo() {
        String jsonString = JSONObject.toJSONString(mUserInfo);
        CacheUtil.getInstance(mContext).write("userBean", jsonString);
    }

    public boolean haveUserInfoCache() {
        JSONObject json = CacheUtil.getInstance(mContext).readJSONObject("userBean");
        boolean result = true;
        // && short-circuits, so once json is null, containsKey and getString are never evaluated.
        result = result && json != null;
        result = result && json.containsKey("mobile");
        result = result && !TextUtils.isEmpty(json.getString("mobile"));
        return result;
    }

    public int getUserId() {
        // Call only after setUserInfo; a null mUserId is unboxed here and throws
        // NullPointerException.
        return mUserId;
    }

    public void clearUser() {
        mUserId = null;
        mUserInfo = null;
        CacheUtil.getInstance(mContext).removeKey("userBean");
        CacheUtil.getInstance(mContext).removeKey("cacheShare");
    }

    private static class UserManagerHolder {
        private static final UserManager mInstance = new UserManager();
    }
}
