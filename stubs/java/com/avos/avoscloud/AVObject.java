// Stands in for the LeanCloud SDK's AVObject: a row of a class in the stand-in store (Store).
// Values are kept as Java values (Date, AVObject for pointers, List, Map, ...) and stored in the
// REST form ({"__type":"Date"|"Pointer"}, plain arrays and objects).
package com.avos.avoscloud;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Saves run synchronously on the calling thread against the in-process Store, and only the
 * callbacks are posted to the main looper, unlike the SDK, which does the network work in the
 * background before calling back.
 */
public class AVObject {
    final String className;
    final Map<String, Object> data = new LinkedHashMap<>();
    private final Set<String> dirty = new LinkedHashSet<>();

    public AVObject(String className) {
        this.className = className;
    }

    static AVObject create(String className) {
        return "_User".equals(className) ? new AVUser() : new AVObject(className);
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = create(className);
        o.data.put("objectId", objectId);
        return o;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return (String) data.get("objectId");
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public Number getNumber(String key) {
        Object v = data.get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public int getInt(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.intValue();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public Date getDate(String key) {
        Object v = data.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public JSONArray getJSONArray(String key) {
        Object v = data.get(key);
        return v instanceof Collection || v instanceof JSONArray ? (JSONArray) encode(v) : null;
    }

    public JSONObject getJSONObject(String key) {
        Object v = data.get(key);
        return v instanceof Map || v instanceof JSONObject ? (JSONObject) encode(v) : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = data.get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    // The row in REST form; createdAt and updatedAt as ISO strings.
    public JSONObject toJSONObject() {
        JSONObject j = (JSONObject) encode(data);
        try {
            for (String k : new String[]{"createdAt", "updatedAt"}) {
                if (data.get(k) instanceof Date) j.put(k, iso((Date) data.get(k)));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        final AVException e = save();
        if (callback != null) AVOSCloud.post(() -> callback.done(e));
    }

    /**
     * Saves at once and drops any error, unlike the SDK, which keeps a failed change queued and
     * retries it when the network returns.
     */
    public void saveEventually() {
        save();
    }

    public void deleteInBackground(final DeleteCallback callback) {
        deleteAllInBackground(Arrays.asList(this), callback);
    }

    public static void deleteAllInBackground(Collection<? extends AVObject> objects, final DeleteCallback callback) {
        AVException err = null;
        try {
            for (AVObject o : objects) Store.delete(o.className, o.getObjectId());
        } catch (Exception e) {
            err = new AVException(1, e.toString());
        }
        final AVException e = err;
        if (callback != null) AVOSCloud.post(() -> callback.done(e));
    }

    // Saves the changed keys (a new row gets objectId and createdAt); null when it went well.
    AVException save() {
        JSONObject row;
        List<String> keys = new ArrayList<>(dirty);
        boolean created = getObjectId() == null;
        try {
            JSONObject changes = new JSONObject();
            for (String k : keys) changes.put(k, encode(data.get(k)));
            row = Store.save(className, getObjectId(), changes);
        } catch (Exception e) {
            return new AVException(1, e.toString());
        }
        if (row == null) return new AVException(101, "Object is not found.");
        dirty.clear();
        for (String k : new String[]{"objectId", "createdAt", "updatedAt"}) {
            data.put(k, decode(k, row.opt(k)));
        }
        ServerPart.afterSave(className, row, created);
        AVLiveQuery.saved(className, row, created, keys);
        return null;
    }

    // The stored form of a value; other objects (the app's beans) go through Gson.
    static Object encode(Object v) {
        try {
            if (v == null) return JSONObject.NULL;
            if (v instanceof String || v instanceof Number || v instanceof Boolean
                    || v instanceof JSONObject || v instanceof JSONArray) return v;
            if (v instanceof Date) return new JSONObject().put("__type", "Date").put("iso", iso((Date) v));
            if (v instanceof AVObject) return new JSONObject().put("__type", "Pointer")
                    .put("className", ((AVObject) v).className).put("objectId", ((AVObject) v).getObjectId());
            if (v instanceof Object[]) v = Arrays.asList((Object[]) v);
            if (v instanceof Collection) {
                JSONArray a = new JSONArray();
                for (Object x : (Collection<?>) v) a.put(encode(x));
                return a;
            }
            if (v instanceof Map) {
                JSONObject j = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.put(String.valueOf(e.getKey()), encode(e.getValue()));
                return j;
            }
            return new JSONTokener(new Gson().toJson(v)).nextValue();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object decode(String key, Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof String && ("createdAt".equals(key) || "updatedAt".equals(key))) return parse((String) v);
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) l.add(decode(null, ((JSONArray) v).opt(i)));
            return l;
        }
        if (v instanceof JSONObject) {
            JSONObject j = (JSONObject) v;
            String type = j.optString("__type");
            if ("Date".equals(type)) return parse(j.optString("iso"));
            if ("Pointer".equals(type) || "Object".equals(type)) return fromRow(j.optString("className"), j);
            Map<String, Object> m = new HashMap<>();
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, decode(null, j.opt(k)));
            }
            return m;
        }
        return v;
    }

    static AVObject fromRow(String className, JSONObject row) {
        AVObject o = create(className);
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("__type") && !k.equals("className")) o.data.put(k, decode(k, row.opt(k)));
        }
        return o;
    }

    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static Date parse(String iso) {
        SimpleDateFormat f = new SimpleDateFormat(iso.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(iso);
        } catch (Exception e) {
            return null;
        }
    }
}
