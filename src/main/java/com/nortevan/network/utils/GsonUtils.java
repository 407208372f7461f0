package com.nortevan.network.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.LinkedHashMap;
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
        if (obj == null) {
            return Collections.emptyMap();
        }
        // Numbers and booleans keep their JSON text, nested values their JSON form.
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(obj).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
