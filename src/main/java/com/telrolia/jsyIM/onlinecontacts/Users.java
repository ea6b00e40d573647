/*
 * Gson-serialized member record for notices and groups, set once through the constructor.
 */
package com.telrolia.jsyIM.onlinecontacts;

/**
 * 保存在通知和群组中的成员，字段名即保存的JSON键（Gson读写）
 */
public class Users {
    private String departmentId;
    private String name;
    private String phoneNumber;
    private String username;
    private String gender;
    private String departmentPath;
    private String objectName;
    private String realName;

    public Users(String departmentId, String name, String phoneNumber, String username, String gender,
                 String departmentPath, String objectName, String realName) {
        this.departmentId = departmentId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.username = username;
        this.gender = gender;
        this.departmentPath = departmentPath;
        this.objectName = objectName;
        this.realName = realName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    /** 即 username */
    public String getUserId() {
        // Returns username, so getUserId and getUsername always give the same value.
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getGender() {
        return gender;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }
}
