/*
 * Creates, renames, reads, rewrites the members of and deletes LeanCloud "UserGroup" rows, and
 * each call reports to a BaseTribeCallBack once its background request finishes. Methods that act
 * on an existing group build a reference from its objectId with createWithoutData rather than
 * fetching the row first. removeTribe and createTribe turn a mixed list of Person and Department
 * objects into Users and Departments entries and store them under "member2" as a map with "users"
 * and "departments" keys. Outcomes reach the caller as Sussess with a string code or as Error with
 * an empty message and an int code, and only getTribe delivers a row through SetData.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Departments;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.onlinecontacts.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseLeanCloudTribe {
    /**
     * Built when the class loads, but the constructor is public, so other instances can still be
     * created.
     */
    private static BaseLeanCloudTribe instance = new BaseLeanCloudTribe();

    public BaseLeanCloudTribe() {
    }

    public static BaseLeanCloudTribe getInstance() {
        if (instance == null)
            return new BaseLeanCloudTribe();
        return instance;
    }

    /**
     * 根据云端的objid修改云端群聊名称
     *
     * @param objectId
     * @param tname
     */
    public void amendTribeName(String objectId, String tname, final BaseTribeCallBack baseTribeCallBack) {
        // A reference to the existing row by id, without a fetch; only groupName is put on it
        // before saving.
        AVObject todo = AVObject.createWithoutData("UserGroup", objectId);
        todo.put("groupName", tname);
        todo.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                // Success is reported as "200" and any save failure as code 202, with no detail
                // from the exception.
                if (e == null) {
                    baseTribeCallBack.Sussess("200");
                } else {
                    baseTribeCallBack.Error("", 202);

                }
            }
        });
    }


    /**
     * 根据云端objectId查询群聊，查询到后通过回调返回
     */
    public void getTribe(String userid, Context context,final BaseTribeCallBack baseTribeCallBack) {
        //先到 云端查询数据
        AVQuery<AVObject> query = new AVQuery<>("UserGroup");
        // The parameter is matched against objectId, not against a user field; if several rows
        // came back, the descending createdAt order makes get(0) the newest.
        query.whereEqualTo("objectId", userid);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    // An empty result and a failed query both report 404, so the caller cannot
                    // tell them apart.
                    if (avObjects != null && avObjects.size() > 0) {
                        baseTribeCallBack.SetData(avObjects.get(0));
                    } else {
                        baseTribeCallBack.Error("", 404);
                    }
                } else {
                    baseTribeCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 删除群聊人员
     *
     * @param objectId     群聊id
     * @param tribeMembers 人员集合
     */
    public void removeTribe(String objectId, List<Object> tribeMembers, final BaseTribeCallBack baseTribeCallBack) {

        HashMap<String, Object> map2 = new HashMap<>();
        List<Users> users = new ArrayList<>();
        List<Departments> departments = new ArrayList<>();
        // Elements that are neither Person nor Department are skipped without any error.
        for (Object object : tribeMembers) {

            if (object instanceof Person) {
                Person person = (Person) object;
                // The user id fills two arguments, and the seventh argument is the user id plus a
                // fixed suffix, whereas createTribe uses "_" plus the appId there.
                users.add(new Users(person.getDepartmentId(), person.getUserId(), person.getPhoneNumber(), person.getUserId(), person.getGender(), person.getDepartmentPath(), person.getUserId() + "_cp2017025", person.getName()));
            } else if (object instanceof Department) {
                Department department = (Department) object;
                departments.add(new Departments(department.getId(), department.getDepartmentPath()));
            }
        }
        map2.put("users", users);
        map2.put("departments", departments);

        //先修改 云端群聊成员
        AVObject aVObject = AVObject.createWithoutData("UserGroup", objectId);
        // The whole member2 value is replaced, so the passed list becomes the group's complete
        // membership and anyone missing from it is dropped.
        aVObject.put("member2", map2);
        aVObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    baseTribeCallBack.Sussess("200");

                    //移出该人员成功
                } else {
                    // A failed save leaves the old member2 on the server and reports code 202.
                    baseTribeCallBack.Error("", 202);
                }
            }
        });

    }

    /**
     * 通过云端ID，删除群聊
     *
     * @param objectId 云端群聊ID
     */
    public void removeGroup(String objectId, final BaseTribeCallBack baseTribeCallBack) {
        AVObject aVObject = AVObject.createWithoutData("UserGroup", objectId);

        aVObject.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // Deletion success uses "300" rather than the "200" of the other writes, and a
                    // failure reports 201.
                    baseTribeCallBack.Sussess("300");

                } else {
                    baseTribeCallBack.Error("", 201);
                }
            }
        });
    }

    /**
     * 创建群聊
     *
     * @param orgId         组织ID
     * @param orgName       组织名称
     * @param appId         应用ID
     * @param appName       应用名称
     * @param userId        用户ID
     * @param tribeName     群聊名称
     * @param tribeMembers  群聊成员
     */
    public void createTribe(String orgId, String orgName, String appId, String appName, String userId, String tribeName, List<Object> tribeMembers,final BaseTribeCallBack baseTribeCallBack) {
        HashMap<String, Object> map2 = new HashMap<>();
        List<Users> users = new ArrayList<>();
        List<Departments> departments = new ArrayList<>();
        // Same Person and Department conversion as removeTribe, except for how the seventh Users
        // argument is formed.
        for (Object object : tribeMembers) {
            if (object instanceof Person) {
                Person person = (Person) object;
                users.add(new Users(person.getDepartmentId(), person.getUserId(), person.getPhoneNumber(), person.getUserId(), person.getGender(), person.getDepartmentPath(), person.getUserId() + "_" + appId, person.getName()));
            } else if (object instanceof Department) {
                Department department = (Department) object;
                departments.add(new Departments(department.getId(), department.getDepartmentPath()));
            }
        }
        map2.put("users", users);
        map2.put("departments", departments);
        // A new row, so the server assigns its objectId when the save succeeds.
        AVObject aVObject = new AVObject("UserGroup");
        aVObject.put("orgId", orgId);
        aVObject.put("orgName", orgName);
        aVObject.put("appId", appId);
        aVObject.put("appName", appName);
        aVObject.put("username", userId);
        // Links the row to the LeanCloud user who is logged in, alongside the plain userId stored
        // as username.
        aVObject.put("user", AVUser.getCurrentUser());
        aVObject.put("groupName", tribeName);
        // Every group created here gets groupType "notice" and isComplete true.
        aVObject.put("groupType", "notice");
        aVObject.put("isComplete",true);
        aVObject.put("member2", map2);
        aVObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                Log.d("isok", "111");
                if (e == null) {
                    baseTribeCallBack.Sussess("200");
                } else if (e.getCode() == 137) {
                    baseTribeCallBack.Error("", 137);
                } else {
                    baseTribeCallBack.Error("", 730);
                }
            }
        });
    }
}
