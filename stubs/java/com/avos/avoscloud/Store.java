// Stands in for the LeanCloud server's storage: one JSON file, {"ClassName": [rows...]}, at the
// system property leancloud.data, else leancloud.json in the files dir of AVOSCloud's Context.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

class Store {
    private static JSONObject data;
    private static String path;
    private static long time, length;

    static File file() {
        String p = System.getProperty("leancloud.data");
        if (p != null && !p.isEmpty()) return new File(p);
        return new File(AVOSCloud.context.getFilesDir(), "leancloud.json");
    }

    // The rows of a class; the file is read again when its path or modification time changed.
    static synchronized JSONArray rows(String className) throws Exception {
        File f = file();
        if (data == null || !f.getPath().equals(path) || f.lastModified() != time || f.length() != length) {
            data = f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
            path = f.getPath();
            time = f.lastModified();
            length = f.length();
        }
        JSONArray a = data.optJSONArray(className);
        if (a == null) {
            a = new JSONArray();
            data.put(className, a);
        }
        return a;
    }

    static synchronized JSONObject get(String className, String objectId) throws Exception {
        JSONArray a = rows(className);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString("objectId").equals(objectId)) return a.getJSONObject(i);
        }
        return null;
    }

    // Creates (objectId null) or updates a row with the changed keys; answers a copy of the row,
    // or null when the row to update is not there.
    static synchronized JSONObject save(String className, String objectId, JSONObject changes) throws Exception {
        JSONObject row = objectId == null ? null : get(className, objectId);
        if (objectId != null && row == null) return null;
        Object now = AVObject.encode(new Date());
        if (row == null) {
            row = new JSONObject();
            row.put("objectId", newId());
            row.put("createdAt", now);
            rows(className).put(row);
        }
        for (java.util.Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String k = it.next();
            row.put(k, changes.get(k));
        }
        row.put("updatedAt", now);
        write();
        return new JSONObject(row.toString());
    }

    static synchronized void delete(String className, String objectId) throws Exception {
        JSONArray a = rows(className);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString("objectId").equals(objectId)) {
                a.remove(i);
                write();
                return;
            }
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static void write() throws Exception {
        File f = file();
        if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data.toString(1).getBytes(StandardCharsets.UTF_8));
        }
        time = f.lastModified();
        length = f.length();
    }
}
