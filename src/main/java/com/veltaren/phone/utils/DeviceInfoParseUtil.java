/*
 * Maps one top-level object of DeviceControlData.json, chosen by key, onto the given class with
 * Gson. The file text and its parsed root stay cached in static fields between calls.
 */
package com.veltaren.phone.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class DeviceInfoParseUtil {
    private static String jsonDataStr;
    private static JsonObject jsonObject;


    public static <T> T parseData(Context context, String key, Class<T> classOfT) {
        if (jsonDataStr == null)
            jsonDataStr = new GetJsonDataUtil().getJson(context, "DeviceControlData.json");
        if (jsonObject == null) jsonObject = JsonParser.parseString(jsonDataStr).getAsJsonObject();

        // An absent key makes get return null, so the chained call throws; a value that is not a
        // JSON object fails too.
        JsonObject json = jsonObject.get(key).getAsJsonObject();
        Gson gson = new Gson();
        T bingo = gson.fromJson(json, classOfT);
        return bingo;
    }


    public static void clearData() {
        jsonDataStr = null;
    }
}
