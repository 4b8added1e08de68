/*
 * Gives key-value storage on disk. get fixes the directory, file maps a key to a file in it, and
 * each put or get opens that one file. There are two formats: text written as UTF-8 bytes, and
 * objects written with ObjectOutputStream. A key must be read back with the getter of its own
 * format. Errors are printed and swallowed.
 */
package com.symevia.yys.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 简单的文件缓存:每个 key 一个文件,放在应用缓存目录的 ACache 目录下。
 * 文字(String、JSON)按 UTF-8 保存,其他对象用 Java 序列化保存。
 * 读不到(没有这个 key 或文件损坏)时返回 null。
 */
public class ACache {
    /**
     * Fixed when the instance is built. Every instance made by get uses the same directory, so all
     * of them see the same entries.
     */
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * Builds a new ACache on each call and creates the directory first if it is missing.
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File file(String key) {
        // The file name is the decimal key.hashCode(), e.g. key "a" gives file "97". A null key
        // throws NullPointerException here.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // FileOutputStream truncates, so a put replaces whatever the key held before, in either
        // format.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value.toJSONString());
    }

    public void put(String key, JSONArray value) {
        put(key, value.toJSONString());
    }

    /**
     * A String argument binds to the more specific put(String, String), so text is never
     * serialized through this method.
     */
    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The file length is read once. The loop repeats because read may return fewer bytes
            // than asked. It stops early at end of stream, and only the bytes actually read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String json = getAsString(key);
        // A missing key gives null. Text that is not valid JSON is not caught here, so the
        // fastjson parse error reaches the caller.
        return json == null ? null : JSONObject.parseObject(json);
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        return json == null ? null : JSONArray.parseArray(json);
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        // A file written by a text put is not an object stream, so readObject throws IOException
        // and null is returned.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }
}
