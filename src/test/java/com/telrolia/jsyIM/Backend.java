package com.telrolia.jsyIM;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Seeds the LeanCloud stand-in's store for a test, reads back what the app stored, starts the stand-in server. */
public class Backend {

    /** Two users of product cp2017025: 13800000001 (u1, org jg1) and 13800000002 (u2, orgs jg1 and jg2). */
    public static final String BASE = """
        {"_User": [
          {"objectId": "u1", "username": "13800000001", "name": "张三", "enable": true},
          {"objectId": "u2", "username": "13800000002", "name": "李四", "enable": true}],
         "OrgAppUser": [
          {"objectId": "a1", "user": {"__type": "Pointer", "className": "_User", "objectId": "u1"}, "orgId": "jg1", "orgName": "示范水库管理处", "appId": "cp2017025"},
          {"objectId": "a2", "user": {"__type": "Pointer", "className": "_User", "objectId": "u2"}, "orgId": "jg1", "orgName": "示范水库管理处", "appId": "cp2017025"},
          {"objectId": "a3", "user": {"__type": "Pointer", "className": "_User", "objectId": "u2"}, "orgId": "jg2", "orgName": "东湖水库管理所", "appId": "cp2017025"}],
         "OrgConfig": [
          {"objectId": "c1", "orgId": "jg1", "appId": "cp2017025", "currentContacts": "TXL1", "common_topBar_bgColor": "#FF387AC9", "orgToken": "tok1",
           "menuTitle": "应用", "menuUrl": "http://menu.example/api/menu?mobile=@mobile@"},
          {"objectId": "c2", "orgId": "jg2", "appId": "cp2017025", "currentContacts": "TXL2", "orgToken": "tok2"}]}
        """;

    /** Rows by class name, e.g. {"_User":[...]}; every row gets createdAt/updatedAt when it has none. */
    public static void seed(String json) {
        try {
            JSONObject data = new JSONObject(json);
            JSONObject date = new JSONObject().put("__type", "Date").put("iso", "2024-01-01T08:00:00.000Z");
            for (String cls : iterable(data.keys())) {
                JSONArray rows = data.getJSONArray(cls);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (!row.has("createdAt")) row.put("createdAt", date);
                    if (!row.has("updatedAt")) row.put("updatedAt", row.get("createdAt"));
                }
            }
            File f = File.createTempFile("leancloud", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("leancloud.data", f.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** BASE plus the given classes (rows of a class in both are joined). */
    public static void seedWith(String json) {
        try {
            JSONObject base = new JSONObject(BASE);
            JSONObject extra = new JSONObject(json);
            for (String cls : iterable(extra.keys())) {
                JSONArray rows = base.optJSONArray(cls) == null ? new JSONArray() : base.getJSONArray(cls);
                for (int i = 0; i < extra.getJSONArray(cls).length(); i++) rows.put(extra.getJSONArray(cls).get(i));
                base.put(cls, rows);
            }
            seed(base.toString());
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

    /**
     * The state a finished login leaves behind (what LoginBiz and ImHelper write), for tests of
     * screens behind the login: the current user and its account flags through the app's own
     * LoginBiz.queryAVUser, the login keys, the organisation list and the organisation's config.
     */
    public static void signIn(String userId, String phone, String orgId, String orgName) {
        new LoginBiz().queryAVUser(userId, null);
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setValue("openimaccountkey", phone);
        sp.setValue("rdpasswordkey", "secret");
        sp.setValue("cpnumber", "cp2017025");
        sp.setValue("jgname", orgName);
        sp.setValue("mechainsmid", orgId);
        sp.setValue("logininfo_180524", true);
        sp.setValue("is_agree_policy", true);
        Map<String, String> org = new HashMap<>();
        org.put("jgname", orgName);
        org.put("mechainsmid", orgId);
        org.put("cpnumber", "cp2017025");
        List<Map<String, String>> orgs = new ArrayList<>();
        orgs.add(org);
        ImHelper.getInstance().saveInfo(RuntimeEnvironment.getApplication(), orgs);
        new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", orgId).findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null && !list.isEmpty()) ImHelper.getInstance().saveConfig(list.get(0), RuntimeEnvironment.getApplication());
            }
        });
        Ui.wait(50);
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> it) {
        List<T> out = new ArrayList<>();
        while (it.hasNext()) out.add(it.next());
        return out;
    }
}
