package com.nortevan.network.utils;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

public class GsonUtils {
    /**
     * 共享的Gson实例
     */
    public static final Gson GSON = new Gson();

    /**
     * 工具类构造函数私有化使其不可被实例化
     */
    private GsonUtils() {
        // empty
    }

    /*
     * Object转换成Map<String, Object>
     * @param obj obj
     * @return Map<String, Object> map对象
     */
    public static Map<String, Object> Object2Map(Object obj) {
        // Round-trips through JSON, so numbers come back as Double and nested objects as maps. A
        // null input gives an immutable empty map.
        return obj == null
                ? Collections.emptyMap()
                : GSON.fromJson(GSON.toJson(obj), Map.class);
    }
    /*
     * Object转换成Map<String, String>
     * @param obj obj
     * @return Map<String, String> map对象
     */
    public static Map<String, String> Object2MapString(Object obj) {
        // The cast is unchecked; non-string JSON values still appear as Double, Boolean or maps
        // despite the String type.
        return obj == null
                ? Collections.emptyMap()
                : GSON.fromJson(GSON.toJson(obj), Map.class);
    }
}
