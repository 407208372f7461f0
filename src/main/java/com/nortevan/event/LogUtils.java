/*
 * Builds the JSON payloads for SDK logs. generateLogEntity fills the common parameters into the
 * given BaseReq body and wraps it with the event name and a timestamp. Both generateLogEntityList
 * variants serialize that entity as a one-element JSON array, and one of them first merges extra
 * key-value pairs into the body.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.utils.MetaData;
import com.nortevan.network.http.BaseReq;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUtils {

    /**
     * Mutates the body passed in: its channel ids, game id, platform and SDK version are
     * overwritten before it is wrapped.
     */
    public <T extends BaseReq> LogEntity<T> generateLogEntity(Context context, String eventName, T body) {
        MetaData metaData = MetaData.getInstance(context);
        // 渠道参数未获取到时使用"0"
        String cid = ChannelInfo.get(ChannelInfo.Info.GOAT_CID);
        // A missing channel id falls back to the string "0", so cid, aid and oid are never empty
        // in the log.
        if (TextUtils.isEmpty(cid)) {
            cid = "0";
        }
        body.setCid(cid);
        String aid = ChannelInfo.get(ChannelInfo.Info.GOAT_AID);
        if (TextUtils.isEmpty(aid)) {
            aid = "0";
        }
        body.setAid(aid);

        String oid = ChannelInfo.get(ChannelInfo.Info.GOAT_OID);
        if (TextUtils.isEmpty(oid)) {
            oid = "0";
        }
        body.setOid(oid);
        body.setGameId(metaData.getValue(MetaData.MetaDataKey.GOAT_GAME_ID));
        body.setPlatform(metaData.getPlatform());
        // The SDK version sent is this literal, not a value read at runtime.
        body.setSdkVersion("3.2.45");

        // 时间戳
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // The timestamp is in seconds since the epoch, truncated to int; for example,
        // 1700000000123 ms becomes 1700000000.
        return new LogEntity<>(eventName, timestamp, body);
    }

    /**
     * 生成log entity列表的json数据
     *
     * @param eventName 埋点名称
     * @param body      公参
     * @param <T>       公参类型
     * @return log entity列表json，序列化失败时为null
     */
    public <T extends BaseReq> String generateLogEntityList(Context context, String eventName, T body) {
        LogEntity<T> logEntity = generateLogEntity(context, eventName, body);

        List<LogEntity<T>> logEntityList = new ArrayList<>();
        logEntityList.add(logEntity);
        String logEntityListJson = null;
        // Any serialization exception is swallowed and null is returned, and uploadLogs drops a
        // null payload.
        try {
            logEntityListJson = new Gson().toJson(logEntityList);
        } catch (Exception e) {
            // 解析异常
        }
        return logEntityListJson;
    }

    /**
     * 生成log entity列表的json数据
     *
     * @param eventName   埋点名称
     * @param body        公参
     * @param customParam 特有参数
     * @param <T>         公参类型
     * @return log entity列表json
     */
    public <T extends BaseReq> String generateLogEntityList(Context context, String eventName, T body, HashMap<String, String> customParam) {

        // 公参与时间戳
        LogEntity<T> logEntity = generateLogEntity(context, eventName, body);
        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(logEntity);
        JsonObject jsonObject = element.getAsJsonObject();
        // With a null or empty map, the entity is serialized unchanged.
        if (customParam != null && !customParam.isEmpty()) {
            // Relies on the serialized LogEntity holding the body under the key "value". Custom
            // entries are added to that object beside the common parameters, and
            // JsonObject.addProperty overwrites any existing key with the same name.
            JsonObject valueJO = jsonObject.get("value").getAsJsonObject();
            for (Map.Entry<String, String> entry : customParam.entrySet()) {
                valueJO.addProperty(entry.getKey(), entry.getValue());
            }
        }

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        // Unlike the other variant, this one lets Gson exceptions propagate instead of returning
        // null.
        return jsonArray.toString();
    }
}
