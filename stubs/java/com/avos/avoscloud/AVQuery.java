// Stands in for the LeanCloud SDK's AVQuery: conditions are tested against the rows of the
// stand-in store (Store) in their REST form; order, skip, limit (100 unless set, at most 1000),
// count, include and get by id as the server does them. There is no query cache.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Queries run synchronously on the calling thread against the in-process Store, and only the
 * callback is posted to the main looper, whereas the SDK sends the query to the server in the
 * background.
 */
public class AVQuery<T extends AVObject> {
    public enum CachePolicy { CACHE_ELSE_NETWORK, CACHE_THEN_NETWORK, NETWORK_ELSE_CACHE }

    final String className;
    private final List<Predicate<JSONObject>> conditions = new ArrayList<>();
    private final List<String> orders = new ArrayList<>(); // "-key" for descending
    private final List<String> includes = new ArrayList<>();
    private int skip, limit = 100;

    public AVQuery(String className) {
        this.className = className;
    }

    private AVQuery<T> where(String key, Predicate<Object> test) {
        conditions.add(row -> test.test(field(row, key)));
        return this;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        Object q = AVObject.encode(value);
        return where(key, v -> equal(v, q));
    }

    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        Object q = AVObject.encode(value);
        return where(key, v -> !equal(v, q));
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        List<Object> qs = new ArrayList<>();
        for (Object x : values) qs.add(AVObject.encode(x));
        return where(key, v -> {
            for (Object q : qs) if (equal(v, q)) return true;
            return false;
        });
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        Object q = AVObject.encode(value);
        return where(key, v -> compare(v, q) != null && compare(v, q) > 0);
    }

    public AVQuery<T> whereLessThanOrEqualTo(String key, Object value) {
        Object q = AVObject.encode(value);
        return where(key, v -> compare(v, q) != null && compare(v, q) <= 0);
    }

    public AVQuery<T> whereContains(String key, String substring) {
        return whereMatches(key, Pattern.quote(substring));
    }

    public AVQuery<T> whereMatches(String key, String regex) {
        Pattern p = Pattern.compile(regex);
        return where(key, v -> {
            if (v instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) v).length(); i++) {
                    if (((JSONArray) v).opt(i) instanceof String && p.matcher(((JSONArray) v).optString(i)).find()) return true;
                }
            }
            return v instanceof String && p.matcher((String) v).find();
        });
    }

    public AVQuery<T> whereExists(String key) {
        return where(key, v -> v != null && v != JSONObject.NULL);
    }

    public AVQuery<T> whereDoesNotExist(String key) {
        return where(key, v -> v == null || v == JSONObject.NULL);
    }

    public AVQuery<T> whereSizeEqual(String key, int size) {
        return where(key, v -> v instanceof JSONArray && ((JSONArray) v).length() == size);
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.conditions.add(row -> {
            for (AVQuery<T> s : queries) if (s.matches(row)) return true;
            return false;
        });
        return q;
    }

    public static <T extends AVObject> AVQuery<T> and(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        for (AVQuery<T> s : queries) q.conditions.add(s::matches);
        return q;
    }

    public AVQuery<T> orderByAscending(String key) {
        orders.clear();
        orders.add(key);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orders.clear();
        return addDescendingOrder(key);
    }

    public AVQuery<T> addDescendingOrder(String key) {
        orders.add("-" + key);
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    /**
     * The policy is ignored in this stub, whereas the SDK reads from and fills its local query
     * cache according to it.
     */
    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        return this;
    }

    public AVQuery<T> setMaxCacheAge(long maxCacheAge) {
        return this;
    }

    /**
     * Always false in this stub, so code that checks for a cached result takes the path for having
     * none; the SDK reports whether a cached result exists for the query.
     */
    public boolean hasCachedResult() {
        return false;
    }

    public static void clearAllCachedResults() {
    }

    public void findInBackground(final FindCallback<T> callback) {
        List<T> list = null;
        AVException err = null;
        try {
            list = find();
        } catch (Exception e) {
            err = new AVException(1, e.toString());
        }
        final List<T> l = list;
        final AVException e = err;
        AVOSCloud.post(() -> callback.done(l, e));
    }

    public void countInBackground(final CountCallback callback) {
        int n = 0;
        AVException err = null;
        try {
            n = matching().size();
        } catch (Exception e) {
            err = new AVException(1, e.toString());
        }
        final int count = n;
        final AVException e = err;
        AVOSCloud.post(() -> callback.done(count, e));
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        T o = null;
        AVException err = null;
        try {
            JSONObject row = Store.get(className, objectId);
            if (row == null) err = new AVException(101, "Object is not found.");
            else o = load(row);
        } catch (Exception e) {
            err = new AVException(1, e.toString());
        }
        final T obj = o;
        final AVException e = err;
        AVOSCloud.post(() -> callback.done(obj, e));
    }

    boolean matches(JSONObject row) {
        for (Predicate<JSONObject> c : conditions) if (!c.test(row)) return false;
        return true;
    }

    private List<JSONObject> matching() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (Store.class) {
            JSONArray rows = Store.rows(className);
            for (int i = 0; i < rows.length(); i++) if (matches(rows.getJSONObject(i))) out.add(rows.getJSONObject(i));
        }
        return out;
    }

    private List<T> find() throws Exception {
        List<T> out = new ArrayList<>();
        synchronized (Store.class) {
            List<JSONObject> rows = matching();
            rows.sort((a, b) -> {
                for (String o : orders) {
                    String k = o.startsWith("-") ? o.substring(1) : o;
                    Object x = field(a, k), y = field(b, k);
                    Integer c = compare(x, y);
                    int r = c != null ? c : Boolean.compare(x != null && x != JSONObject.NULL, y != null && y != JSONObject.NULL);
                    if (r != 0) return o.startsWith("-") ? -r : r;
                }
                return 0;
            });
            int end = Math.min(rows.size(), skip + Math.min(limit, 1000));
            for (int i = skip; i < end; i++) out.add(load(rows.get(i)));
        }
        return out;
    }

    // The row as an object, with the included pointers fetched whole.
    @SuppressWarnings("unchecked")
    private T load(JSONObject row) throws Exception {
        AVObject o = AVObject.fromRow(className, row);
        for (String k : includes) {
            AVObject p = o.getAVObject(k);
            JSONObject target = p == null ? null : Store.get(p.className, p.getObjectId());
            if (target != null) o.data.put(k, AVObject.fromRow(p.className, target));
        }
        return (T) o;
    }

    private static Object field(JSONObject row, String key) {
        Object v = row.opt(key);
        if (v instanceof String && (key.equals("createdAt") || key.equals("updatedAt"))) {
            return AVObject.encode(AVObject.parse((String) v));
        }
        return v;
    }

    // Equality as the server tests it: pointers by class and objectId, an array field matches
    // when it holds the value, a null value matches a missing field.
    private static boolean equal(Object v, Object q) {
        if (q == JSONObject.NULL) return v == null || v == JSONObject.NULL;
        if (v instanceof JSONArray && !(q instanceof JSONArray)) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) if (equal(((JSONArray) v).opt(i), q)) return true;
            return false;
        }
        if (v instanceof JSONObject && q instanceof JSONObject && ((JSONObject) q).has("objectId")) {
            return ((JSONObject) q).optString("objectId").equals(((JSONObject) v).optString("objectId"))
                    && ((JSONObject) q).optString("className").equals(((JSONObject) v).optString("className"));
        }
        Integer c = compare(v, q);
        if (c != null) return c == 0;
        return v != null && String.valueOf(v).equals(String.valueOf(q));
    }

    // Numbers, strings, booleans and dates; null when the two do not compare.
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        Long x = time(a), y = time(b);
        return x != null && y != null ? Long.compare(x, y) : null;
    }

    private static Long time(Object o) {
        if (!(o instanceof JSONObject) || !"Date".equals(((JSONObject) o).optString("__type"))) return null;
        java.util.Date d = AVObject.parse(((JSONObject) o).optString("iso"));
        return d == null ? null : d.getTime();
    }
}
