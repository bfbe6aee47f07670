/*
 * Parses JSON into any given Type through a lazily created single instance. A fresh Gson is built
 * on each call, and null is returned instead of an exception when parsing fails.
 */
package com.talmerix.cloudmall.common.utils;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 工具类
 */
public class GsonUtils {

    private static GsonUtils instance;

    private GsonUtils() {

    }

    public static GsonUtils getInstance() {
        if (instance == null)
            instance = new GsonUtils();
        return instance;
    }

    /**
     * 将json字符窜Gson成JavaBean，解析失败时返回null
     */
    @SuppressLint("NewApi")
    public <T> T fromJson(String json, Type type) {
        Gson gs = new Gson();
        T t = null;
        try {
            // A null or empty json string makes Gson return null without throwing.
            t = gs.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
