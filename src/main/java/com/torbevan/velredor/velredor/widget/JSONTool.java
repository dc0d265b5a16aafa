/*
 * Helpers for org.json arrays. combineJSONArray builds a fresh array by appending a and then b
 * through addArrayFromAnother, which mutates and returns its target; remove deletes in place.
 * decodeBase64 turns Base64 text into UTF-8 text.
 */
package com.torbevan.velredor.velredor.widget;

import android.util.Base64;

import org.json.JSONArray;

/**
 * JSON 数组工具：合并、追加、删除，及主机发来的 Base64 字符串解码
 */
public class JSONTool {
    private static final JSONTool ourInstance = new JSONTool();

    public static JSONTool getInstance() {
        return ourInstance;
    }

    /** 返回 a 后接 b 的新数组；任一为 null 时视为空 */
    public JSONArray combineJSONArray(JSONArray a, JSONArray b) {
        JSONArray result = new JSONArray();
        addArrayFromAnother(result, a);
        return addArrayFromAnother(result, b);
    }

    /** 把 from 的元素追加到 to 中并返回 to */
    public JSONArray addArrayFromAnother(JSONArray to, JSONArray from) {
        if (to == null) {
            to = new JSONArray();
        }
        if (from != null) {
            for (int i = 0; i < from.length(); i++) {
                to.put(from.opt(i));
            }
        }
        return to;
    }

    /** 删除 index 处的元素并返回同一数组 */
    public static JSONArray remove(int index, JSONArray array) {
        // A null array or an out-of-range index, such as 3 in a three-element array, leaves the
        // input untouched.
        if (array != null && index >= 0 && index < array.length()) {
            array.remove(index);
        }
        return array;
    }

    public static String decodeBase64(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            // Any decoding failure returns the input text unchanged.
            return text;
        }
    }
}
