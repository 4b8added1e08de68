/*
 * Wraps ACache behind typed read and write calls on one lazily created instance. getInstance must
 * run before any other method, because it stores the ACache for the given context in the static
 * field that every call reads. Each later getInstance call replaces that field.
 */
package com.symevia.yys.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class CacheUtil {
    private static ACache mCache;

    public static CacheUtil getInstance(Context context) {
        mCache = ACache.get(context);
        return CacheUtilHolder.mInstance;
    }

    private static class CacheUtilHolder {
        private static final CacheUtil mInstance = new CacheUtil();
    }

    //写方法
    public void write(String key, JSONObject jsonObject) {
        mCache.put(key, jsonObject);
    }

    public void write(String key, JSONArray jsonArray) {
        mCache.put(key, jsonArray);
    }

    public void write(String key, String str) {
        mCache.put(key, str);
    }

    public void write(String key, Boolean bol) {
        mCache.put(key, bol);
    }

    public void write(String key, Integer num) {
        mCache.put(key, num);
    }

    public void write(String key, HashMap map) {
        mCache.put(key, map);
    }

    //读方法

    public JSONObject readJSONObject(String key) {
        return mCache.getAsJSONObject(key);
    }

    public JSONArray readJSONArray(String key) {
        return mCache.getAsJSONArray(key);
    }

    /**
     * A missing key returns defValue. When the key is present, the lookup runs twice.
     */
    public String readString(String key, String defValue) {
        return mCache.getAsString(key) == null ? defValue : mCache.getAsString(key);
    }

    /**
     * These casts throw ClassCastException when the stored object has another type, while a null
     * from getAsObject passes through the cast unchanged.
     */
    public Boolean readBoolen(String key) {
        return (Boolean) mCache.getAsObject(key);
    }

    public Boolean readBoolen(String key, boolean defValue) {
        return mCache.getAsObject(key) == null ? defValue : (Boolean) mCache.getAsObject(key);
    }

    public Integer readInt(String key) {
        return (Integer) mCache.getAsObject(key);
    }

    public HashMap readHashMap(String key) {
        return (HashMap) mCache.getAsObject(key);
    }

    //删方法
    public boolean removeKey(String key) {
        return mCache.remove(key);
    }
}
