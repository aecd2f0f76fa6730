/*
 * Thin wrapper over org.json's optString for reading string fields.
 */
package com.garrodex.searchtopic.util;

import org.json.JSONObject;

public class JSONUtils {

    //没有该字段时返回""
    public static String getString(JSONObject jsonObject, String key) {
        return jsonObject.optString(key);
    }
}
