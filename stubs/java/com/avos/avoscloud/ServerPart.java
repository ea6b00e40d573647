// The server's part: what LeanCloud's cloud functions and server did for this app (rows the app
// reads but never writes) is done here, in-process, after the app's own saves:
// - a new OriginalNotice becomes a Notice and one Receiver row per recipient (its users plus the
//   people of its departments in the organisation's contacts classes), and the sender's own copy;
// - a confirmed Receiver gets its confirmTime and the Notice its confirmTotal;
// - a new OriginalNoticeSMS gets one SmsReceiver row per person, marked sent a moment later (no
//   SMS is really sent; a number that is no mobile number fails);
// - a new UserGroup with a "member" list (a local notice group) gets one UserGroupMember row per
//   member, owned by its creator, which is where the contacts sync reads group members from.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServerPart {
    private static final String[] NOTICE_FIELDS = {"title", "content", "orgId", "orgName", "appId", "userId",
            "username", "gender", "phoneNumber", "departmentId", "departmentName", "departmentPath",
            "noticeTags", "files", "isReceipt"};

    // Called after every successful save with a copy of the stored row.
    static void afterSave(String className, JSONObject row, boolean created) {
        try {
            if (created && className.equals("OriginalNotice")) {
                sendNotice(row);
            } else if (!created && className.equals("Receiver") && row.optBoolean("isConfirm")
                    && !row.has("confirmTime")) {
                confirmed(row);
            } else if (created && className.equals("OriginalNoticeSMS")) {
                sendSms(row);
            } else if (created && className.equals("UserGroup") && row.has("member")) {
                groupMembers(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendNotice(JSONObject original) throws Exception {
        JSONObject notice = new JSONObject();
        for (String k : NOTICE_FIELDS) {
            if (original.has(k)) notice.put(k, original.get(k));
        }
        notice.put("originalNotice", pointer("OriginalNotice", original.getString("objectId")));
        notice.put("receiptTotal", 0).put("confirmTotal", 0).put("isComplete", false);
        notice = Store.save("Notice", null, notice);
        String sender = original.optString("userId");
        Map<String, JSONObject> people = people(original.optString("orgId"), original.optJSONObject("receiver"));
        if (!people.containsKey(sender)) {
            people.put(sender, new JSONObject().put("userId", sender).put("username", original.optString("username"))
                    .put("gender", original.optString("gender")).put("phoneNumber", original.optString("phoneNumber"))
                    .put("departmentPath", original.optString("departmentPath")));
        }
        for (JSONObject p : people.values()) {
            boolean own = p.getString("userId").equals(sender);
            p.put("notice", pointer("Notice", notice.getString("objectId"))).put("orgId", notice.optString("orgId"))
                    .put("isConfirm", false).put("isRead", own);
            Store.save("Receiver", null, p);
        }
        Store.save("Notice", notice.getString("objectId"), new JSONObject()
                .put("receiptTotal", people.size() - 1).put("isComplete", true));
    }

    // The recipients by userId: {"users":[Users...], "departments":[{id, departmentPath}...]}, the
    // departments' people (and their sub-departments') from ContactsDepartmentPerson of the org.
    private static Map<String, JSONObject> people(String orgId, JSONObject receiver) throws Exception {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        JSONArray users = receiver == null ? null : receiver.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            String name = u.optString("realName", u.optString("name"));
            add(out, u.optString("username"), name, u.optString("gender"), u.optString("phoneNumber"),
                    u.optString("departmentPath"), u.optString("departmentId"));
        }
        JSONArray departments = receiver == null ? null : receiver.optJSONArray("departments");
        String sfx = contactsSuffix(orgId);
        JSONArray links = Store.rows("ContactsDepartmentPerson" + sfx);
        for (int i = 0; departments != null && i < departments.length(); i++) {
            String path = departments.getJSONObject(i).optString("departmentPath");
            String id = departments.getJSONObject(i).optString("id");
            for (int j = 0; j < links.length(); j++) {
                JSONObject l = links.getJSONObject(j);
                String p = l.optString("departmentPath");
                if (!orgId.equals(l.optString("orgId")) || !(id.equals(l.optString("departmentId"))
                        || !path.isEmpty() && (p.equals(path) || p.startsWith(path + "-")))) continue;
                JSONObject ref = l.optJSONObject("contactsPerson" + sfx);
                JSONObject person = ref == null ? null : Store.get("ContactsPerson" + sfx, ref.optString("objectId"));
                person = person == null ? new JSONObject() : person;
                add(out, l.optString("username"), person.optString("name", l.optString("name")),
                        person.optString("gender", l.optString("gender")), l.optString("phoneNumber"), p,
                        l.optString("departmentId"));
            }
        }
        return out;
    }

    private static void add(Map<String, JSONObject> out, String userId, String name, String gender, String phone,
                            String departmentPath, String departmentId) throws Exception {
        if (userId.isEmpty() || out.containsKey(userId)) return;
        out.put(userId, new JSONObject().put("userId", userId).put("username", name).put("gender", gender)
                .put("phoneNumber", phone).put("departmentPath", departmentPath).put("departmentId", departmentId));
    }

    // The contacts classes an organisation uses: OrgConfig.currentContacts TXL1 -> "", TXL2 -> "2".
    private static String contactsSuffix(String orgId) throws Exception {
        JSONArray configs = Store.rows("OrgConfig");
        for (int i = 0; i < configs.length(); i++) {
            JSONObject c = configs.getJSONObject(i);
            if (orgId.equals(c.optString("orgId")) && c.optString("currentContacts").contains("TXL2")) return "2";
        }
        return "";
    }

    private static void confirmed(JSONObject receiver) throws Exception {
        Store.save("Receiver", receiver.getString("objectId"), new JSONObject().put("confirmTime", AVObject.encode(new Date())));
        String noticeId = receiver.getJSONObject("notice").getString("objectId");
        JSONObject notice = Store.get("Notice", noticeId);
        int confirmed = 0;
        JSONArray rows = Store.rows("Receiver");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (noticeId.equals(r.getJSONObject("notice").optString("objectId")) && r.optBoolean("isConfirm")
                    && !r.optString("userId").equals(notice.optString("userId"))) confirmed++;
        }
        Store.save("Notice", noticeId, new JSONObject().put("confirmTotal", confirmed));
    }

    // receiver: [{phoneNumber, userId, username}] (reminder) or receiver2: {"users", "departments"}
    // (sent with a notice, user names in name/username).
    private static void sendSms(JSONObject sms) throws Exception {
        List<JSONObject> to = new ArrayList<>();
        JSONArray list = sms.optJSONArray("receiver");
        for (int i = 0; list != null && i < list.length(); i++) to.add(list.getJSONObject(i));
        if (sms.has("receiver2")) {
            to.addAll(people(sms.optString("orgId"), sms.getJSONObject("receiver2")).values());
        }
        for (JSONObject p : to) {
            final String phone = p.optString("phoneNumber");
            final JSONObject row = Store.save("SmsReceiver", null, new JSONObject().put("noticeId", sms.optString("noticeId"))
                    .put("username", p.optString("userId")).put("phoneNumber", phone).put("isSend", false));
            AVLiveQuery.saved("SmsReceiver", row, true, new ArrayList<>());
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    JSONObject result = phone.matches("1\\d{10}") ? new JSONObject().put("isSend", true)
                            : new JSONObject().put("error", "手机号码不正确");
                    List<String> keys = new ArrayList<>();
                    keys.add(result.keys().next());
                    AVLiveQuery.saved("SmsReceiver", Store.save("SmsReceiver", row.getString("objectId"), result), false, keys);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, 1000);
        }
    }

    private static void groupMembers(JSONObject group) throws Exception {
        JSONArray members = group.getJSONArray("member");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = new JSONObject().put("username", members.getJSONObject(i).optString("username"))
                    .put("ownerId", group.optString("username")).put("groupId", group.getString("objectId"))
                    .put("userGroup", pointer("UserGroup", group.getString("objectId")));
            for (String k : new String[]{"orgId", "orgName", "appId", "appName"}) m.put(k, group.opt(k));
            Store.save("UserGroupMember", null, m);
        }
    }

    private static JSONObject pointer(String className, String objectId) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }
}
