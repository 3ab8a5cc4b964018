/*
 * Reads the text of CoorAddData.json through GetJsonDataUtil once and keeps it in a static cache.
 * Gson builds a new List<AddDeviceBean> from that text on each parseData call, until clearData
 * empties the cache.
 */
package com.veltaren.phone.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltaren.phone.bean.AddDeviceBean;

import java.util.List;

/**
 * description: 解析新增设备条例数据
 */
public class AddDeviceParseUtil {
    private static String jsonDataStr;

    public static List<AddDeviceBean> parseData(Context context) {
        if (jsonDataStr == null) jsonDataStr = new GetJsonDataUtil().getJson(context, "CoorAddData.json");
        Gson gson = new Gson();
        List<AddDeviceBean> addDeviceList = gson.fromJson(jsonDataStr, new TypeToken<List<AddDeviceBean>>() {
        }.getType());
        return addDeviceList;
    }

    public static void clearData() {
        jsonDataStr = null;
    }
}
