package com.telrolia.jsyIM;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StubServer;

/** Seeds the LeanCloud stand-in's store for a test, reads back what the app stored, starts the stand-in server. */
public class Backend {

    /** Rows by class name, e.g. {"_User":[...]} */
    public static void seed(String json) {
        try {
            File f = File.createTempFile("leancloud", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("leancloud.data", f.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONArray rows(String className) {
        try {
            String s = new String(Files.readAllBytes(new File(System.getProperty("leancloud.data")).toPath()), StandardCharsets.UTF_8);
            JSONArray rows = new JSONObject(s).optJSONArray(className);
            return rows == null ? new JSONArray() : rows;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void server() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
