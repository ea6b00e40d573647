/*
 * Test support that writes a JSON document of backend rows, keyed by class name, to a temporary
 * file and publishes its path in the system property leancloud.data. seed and seedWith create this
 * file, config edits it, rows reads it back, and offline points the property at an empty directory
 * instead. signIn and syncContacts drive the app's own classes under Robolectric to leave the
 * state that a login and a first contacts sync would leave. dutyRoom builds extra rows to pass to
 * seedWith. Each helper wraps checked exceptions in RuntimeException, so a bad JSON string fails
 * the test at once.
 */
package com.telrolia.jsyIM;

import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /**
     * Contacts directories as ContactCache reads them. jg1 (TXL1): 示范水库管理处 (id 100) with 办公室
     * (101: 张三 主任, 李四) and 工程科 (102: 王芳 科员 with her number hidden, 张三 again as 兼职), and 张三's groups 防汛值班组 (李四,
     * 王芳) and 工程例会组 (王芳);
     * jg2 (TXL2, classes and pointers suffixed "2"): 东湖水库管理所 (200) with 李四.
     */
    public static final String CONTACTS = """
        {"ContactsDepartment": [
          {"objectId": "cd0", "id": "100", "parentId": "-1", "departmentName": "示范水库管理处", "orgId": "jg1", "appId": "cp2017025", "sort": 0, "personTotal": 3, "pinyinFirst": "sfskglc", "pinyinAll": "shifanshuikuguanlichu"},
          {"objectId": "cd1", "id": "101", "parentId": "100", "departmentName": "办公室", "orgId": "jg1", "appId": "cp2017025", "sort": 1, "personTotal": 2, "pinyinFirst": "bgs", "pinyinAll": "bangongshi"},
          {"objectId": "cd2", "id": "102", "parentId": "100", "departmentName": "工程科", "orgId": "jg1", "appId": "cp2017025", "sort": 2, "personTotal": 2, "pinyinFirst": "gck", "pinyinAll": "gongchengke"}],
         "ContactsPerson": [
          {"objectId": "cp1", "loginName": "13800000001", "name": "张三", "gender": "男", "phoneNumber": "13800000001", "showPhoneNumber": true, "orgId": "jg1", "pinyinFirst": "zs", "pinyinAll": "zhangsan", "status": "1"},
          {"objectId": "cp2", "loginName": "13800000002", "name": "李四", "gender": "男", "phoneNumber": "13800000002", "showPhoneNumber": true, "orgId": "jg1", "pinyinFirst": "ls", "pinyinAll": "lisi", "status": "1"},
          {"objectId": "cp3", "loginName": "13800000003", "name": "王芳", "gender": "女", "phoneNumber": "13800000003", "showPhoneNumber": false, "orgId": "jg1", "pinyinFirst": "wf", "pinyinAll": "wangfang", "status": "1"}],
         "ContactsDepartmentPerson": [
          {"objectId": "l1", "contactsDepartment": {"__type": "Pointer", "className": "ContactsDepartment", "objectId": "cd1"}, "contactsPerson": {"__type": "Pointer", "className": "ContactsPerson", "objectId": "cp1"}, "duties": "主任", "sort": 1, "orgId": "jg1", "appId": "cp2017025"},
          {"objectId": "l2", "contactsDepartment": {"__type": "Pointer", "className": "ContactsDepartment", "objectId": "cd1"}, "contactsPerson": {"__type": "Pointer", "className": "ContactsPerson", "objectId": "cp2"}, "duties": "无职位", "sort": 2, "orgId": "jg1", "appId": "cp2017025"},
          {"objectId": "l3", "contactsDepartment": {"__type": "Pointer", "className": "ContactsDepartment", "objectId": "cd2"}, "contactsPerson": {"__type": "Pointer", "className": "ContactsPerson", "objectId": "cp3"}, "duties": "科员", "sort": 1, "orgId": "jg1", "appId": "cp2017025"},
          {"objectId": "l4", "contactsDepartment": {"__type": "Pointer", "className": "ContactsDepartment", "objectId": "cd2"}, "contactsPerson": {"__type": "Pointer", "className": "ContactsPerson", "objectId": "cp1"}, "duties": "兼职", "sort": 2, "orgId": "jg1", "appId": "cp2017025"}],
         "UserGroup": [
          {"objectId": "g1", "groupName": "防汛值班组", "username": "13800000001", "orgId": "jg1", "orgName": "示范水库管理处", "appId": "cp2017025", "appName": "水库云", "memberTotal": 2},
          {"objectId": "g2", "groupName": "工程例会组", "username": "13800000001", "orgId": "jg1", "orgName": "示范水库管理处", "appId": "cp2017025", "appName": "水库云", "memberTotal": 1}],
         "UserGroupMember": [
          {"objectId": "gm1", "groupId": "g1", "username": "13800000002", "ownerId": "13800000001", "orgId": "jg1", "orgName": "示范水库管理处", "appId": "cp2017025", "appName": "水库云"},
          {"objectId": "gm2", "groupId": "g1", "username": "13800000003", "ownerId": "13800000001", "orgId": "jg1", "orgName": "示范水库管理处", "appId": "cp2017025", "appName": "水库云"},
          {"objectId": "gm3", "groupId": "g2", "username": "13800000003", "ownerId": "13800000001", "orgId": "jg1", "orgName": "示范水库管理处", "appId": "cp2017025", "appName": "水库云"}],
         "ContactsDepartment2": [
          {"objectId": "ce0", "id": "200", "parentId": "-1", "departmentName": "东湖水库管理所", "orgId": "jg2", "appId": "cp2017025", "sort": 0, "personTotal": 1, "pinyinFirst": "dhskgls", "pinyinAll": "donghushuikuguanlisuo"}],
         "ContactsPerson2": [
          {"objectId": "cq2", "loginName": "13800000002", "name": "李四", "gender": "男", "phoneNumber": "13800000002", "showPhoneNumber": true, "orgId": "jg2", "pinyinFirst": "ls", "pinyinAll": "lisi", "status": "1"}],
         "ContactsDepartmentPerson2": [
          {"objectId": "m1", "contactsDepartment2": {"__type": "Pointer", "className": "ContactsDepartment2", "objectId": "ce0"}, "contactsPerson2": {"__type": "Pointer", "className": "ContactsPerson2", "objectId": "cq2"}, "duties": "所长", "sort": 1, "orgId": "jg2", "appId": "cp2017025"}]}
        """;

    /** Rows by class name, e.g. {"_User":[...]}; every row gets createdAt/updatedAt when it has none. */
    public static void seed(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // One fixed value in the backend's {"__type":"Date","iso":...} form, shared by every
            // row that lacks a creation time.
            JSONObject date = new JSONObject().put("__type", "Date").put("iso", "2024-01-01T08:00:00.000Z");
            for (String cls : iterable(data.keys())) {
                JSONArray rows = data.getJSONArray(cls);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (!row.has("createdAt")) row.put("createdAt", date);
                    // This runs after the line above, so createdAt always exists here and
                    // updatedAt defaults to the same value.
                    if (!row.has("updatedAt")) row.put("updatedAt", row.get("createdAt"));
                }
            }
            // Each call writes a fresh temp file, removed when the JVM exits.
            File f = File.createTempFile("leancloud", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            // rows, config and offline all go through this property, so a test sees whichever
            // store was set last.
            System.setProperty("leancloud.data", f.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** BASE plus the given classes (rows of a class in several are joined). */
    public static void seedWith(String... jsons) {
        try {
            // BASE is parsed afresh on each call, so the constant itself is never changed.
            JSONObject base = new JSONObject(BASE);
            for (String json : jsons) {
                JSONObject extra = new JSONObject(json);
                for (String cls : iterable(extra.keys())) {
                    // optJSONArray gives null for a class that BASE lacks, and that class then
                    // gets a new array. Extra rows are appended, never merged by objectId, so a
                    // repeated objectId yields two rows; for example, seedWith(CONTACTS,
                    // dutyRoom(2)) leaves four ContactsDepartment rows.
                    JSONArray rows = base.optJSONArray(cls) == null ? new JSONArray() : base.getJSONArray(cls);
                    for (int i = 0; i < extra.getJSONArray(cls).length(); i++) rows.put(extra.getJSONArray(cls).get(i));
                    // Putting the array back matters only for a new class, since an existing one
                    // was extended in place.
                    base.put(cls, rows);
                }
            }
            seed(base.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets fields of an organisation's OrgConfig row in the seeded store (call before signIn), e.g. config("jg1", "{\"ishavesend\": false}"). */
    public static void config(String orgId, String fields) {
        try {
            // Reads the file that the last seed wrote, so seed or seedWith must have run first.
            File f = new File(System.getProperty("leancloud.data"));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            JSONArray configs = data.getJSONArray("OrgConfig");
            JSONObject extra = new JSONObject(fields);
            for (int i = 0; i < configs.length(); i++) {
                // optString gives "" for a row with no orgId, so such rows never match. Every row
                // with this orgId is changed, and the given keys overwrite existing ones.
                if (!orgId.equals(configs.getJSONObject(i).optString("orgId"))) continue;
                for (String k : iterable(extra.keys())) configs.getJSONObject(i).put(k, extra.get(k));
            }
            // The whole store is written back even when no row matched.
            Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the rows currently stored for a class, parsed fresh from the file on each call, or
     * an empty array when the class is absent.
     */
    public static JSONArray rows(String className) {
        for (int i = 0; ; i++) {
            try {
                // Reading and parsing both sit inside the try, so a half-written file that fails
                // to parse is retried just like an unreadable one.
                String s = new String(Files.readAllBytes(new File(System.getProperty("leancloud.data")).toPath()), StandardCharsets.UTF_8);
                JSONArray rows = new JSONObject(s).optJSONArray(className);
                return rows == null ? new JSONArray() : rows;
            } catch (Exception e) {
                // a save on another thread (saveEventually) may be writing the file just now
                if (i == 20) {
                    // Up to 21 reads are tried, 10 ms apart, so a file that is still unreadable
                    // after about 200 ms fails the test with the last error.
                    throw new RuntimeException(e);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public static void server() {
        try {
            // Start failures become unchecked exceptions, so tests need not declare them.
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
        // Uses the same phone, organisation id and name that were passed in, so the stored login
        // and the organisation list below agree.
        sp.setValue("openimaccountkey", phone);
        sp.setValue("rdpasswordkey", "secret");
        // Matches the appId of every row in BASE and CONTACTS.
        sp.setValue("cpnumber", "cp2017025");
        sp.setValue("jgname", orgName);
        sp.setValue("mechainsmid", orgId);
        sp.setValue("logininfo_180524", true);
        sp.setValue("is_agree_policy", true);
        // One organisation entry, with the same three keys as the preferences, is handed to
        // ImHelper.saveInfo as the user's only organisation.
        Map<String, String> org = new HashMap<>();
        org.put("jgname", orgName);
        org.put("mechainsmid", orgId);
        org.put("cpnumber", "cp2017025");
        List<Map<String, String>> orgs = new ArrayList<>();
        orgs.add(org);
        ImHelper.getInstance().saveInfo(RuntimeEnvironment.getApplication(), orgs);
        // The query answers asynchronously. Only when it succeeds with at least one row is the
        // first OrgConfig row for orgId saved through ImHelper.saveConfig; otherwise nothing is
        // saved.
        new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", orgId).findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null && !list.isEmpty()) ImHelper.getInstance().saveConfig(list.get(0), RuntimeEnvironment.getApplication());
            }
        });
        Ui.wait(50);
    }

    /** The main screen as a login opens it ("loginSuccess"): it starts the contacts sync, run here to its end. */
    public static void syncContacts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentTabs.class).putExtra("loginSuccess", "loginSuccess");
        // setup() takes the activity through create, start and resume, as a real launch does.
        ActivityController<FragmentTabs> main = Robolectric.buildActivity(FragmentTabs.class, intent).setup();
        Ui.until(() -> Ui.services() == 0);
        // Destroying the activity ends its lifecycle before the test goes on.
        main.destroy();
    }

    /** A department 值班室 (103, under 100 in jg1) with n people 值班员0.. (numbers 139000000nn). */
    public static String dutyRoom(int n) {
        try {
            JSONArray people = new JSONArray(), links = new JSONArray();
            for (int i = 0; i < n; i++) {
                // Eight zero-padded digits follow 139, so i = 7 gives 13900000007, and n must stay
                // below 10^8 to keep eleven digits.
                String phone = String.format("139%08d", i);
                people.put(new JSONObject().put("objectId", "dp" + i).put("loginName", phone).put("name", "值班员" + i)
                        .put("gender", "男").put("phoneNumber", phone).put("showPhoneNumber", true).put("orgId", "jg1")
                        .put("pinyinFirst", "zby").put("pinyinAll", "zhibanyuan"));
                // Each link points at department cd3 and person dp i with sort i, in the pointer
                // form CONTACTS uses, so these rows join like the seeded ones.
                links.put(new JSONObject().put("objectId", "dl" + i).put("duties", "值班员").put("sort", i).put("orgId", "jg1").put("appId", "cp2017025")
                        .put("contactsDepartment", new JSONObject().put("__type", "Pointer").put("className", "ContactsDepartment").put("objectId", "cd3"))
                        .put("contactsPerson", new JSONObject().put("__type", "Pointer").put("className", "ContactsPerson").put("objectId", "dp" + i)));
            }
            // personTotal is n, matching the number of links; n = 0 yields the department with no
            // people.
            JSONObject dept = new JSONObject().put("objectId", "cd3").put("id", "103").put("parentId", "100").put("departmentName", "值班室")
                    .put("orgId", "jg1").put("appId", "cp2017025").put("sort", 3).put("personTotal", n).put("pinyinFirst", "zbs").put("pinyinAll", "zhibanshi");
            // The class names match those in CONTACTS, so seedWith appends these rows to any
            // classes already present.
            return new JSONObject().put("ContactsDepartment", new JSONArray().put(dept)).put("ContactsPerson", people)
                    .put("ContactsDepartmentPerson", links).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** No network: the device reports none and the LeanCloud store cannot be read. */
    public static void offline() {
        try {
            // The property then names a directory instead of a JSON file, so rows keeps failing
            // and throws once its retries run out.
            File dir = Files.createTempDirectory("offline").toFile();
            dir.deleteOnExit();
            System.setProperty("leancloud.data", dir.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow then reports no active network to the app's ConnectivityManager
        // queries.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Copies the iterator into a list so that JSONObject.keys() can drive a for-each loop; the
     * iterator is used up in the process.
     */
    private static <T> Iterable<T> iterable(java.util.Iterator<T> it) {
        List<T> out = new ArrayList<>();
        while (it.hasNext()) out.add(it.next());
        return out;
    }
}
