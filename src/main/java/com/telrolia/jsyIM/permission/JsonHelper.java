/*
 * Static lookups that scan a JSONArray for objects whose string field equals a given value.
 */
package com.telrolia.jsyIM.permission;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在JSON数组中按键值查找
 */
public class JsonHelper {

    /**
     * 第一个 key 等于 value 的对象，没有时返回null
     */
    public static JSONObject findJsonObjByKeyValue(JSONArray array, String key, String value) {
        JSONArray found = findJsonAryByKeyValue(array, key, value);
        // Builds the full match list first and then takes its first entry, so the whole array is
        // scanned even after a hit.
        return found.length() > 0 ? found.optJSONObject(0) : null;
    }

    /**
     * 所有 key 等于 value 的对象（可能为空数组）
     */
    public static JSONArray findJsonAryByKeyValue(JSONArray array, String key, String value) {
        JSONArray result = new JSONArray();
        // A null array gives an empty result instead of throwing.
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are skipped, a missing key or a null value never
            // matches, and optString turns a number such as 5 into "5" before comparing.
            if (obj != null && value != null && value.equals(obj.optString(key, null))) {
                result.put(obj);
            }
        }
        return result;
    }
}
