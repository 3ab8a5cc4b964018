/*
 * Checks mainland phone numbers against a fixed pattern and masks them at fixed offsets.
 */
package com.veltaren.phone.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串相关的工具类
 */
public class StringUtil {

    /**
     * 中国大陆手机号：1 开头，第二位 3～9，共 11 位数字
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为合法的中国大陆手机号
     */
    public static boolean isPhoneLegal(String value) {
        // matches needs the whole string to fit, so "12800000001" fails on its second digit and a
        // twelve-digit string fails on its length.
        return value != null && PHONE_PATTERN.matcher(value).matches();
    }

    /**
     * 隐藏手机号中间四位，例如 13800000001 → 138****0001；不是 11 位时原样返回
     */
    public static String replacePhoneNum2Star(String value) {
        if (TextUtils.isEmpty(value) || value.length() != 11) {
            return value;
        }
        // e.g. "12345678901" becomes "123****8901": characters 3 to 6 are replaced.
        return value.substring(0, 3) + "****" + value.substring(7);
    }
}
