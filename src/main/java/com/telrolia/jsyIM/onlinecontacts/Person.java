/*
 * Serializable online directory entry for one person, combining the person's own details with the
 * department they belong to. It is filled in full through the constructor, and identity is by
 * userId.
 */
package com.telrolia.jsyIM.onlinecontacts;

import java.io.Serializable;

/**
 * 在线通讯录中的人员（ContactsDepartmentPerson 及其关联的人员和部门）
 */
public class Person implements Serializable {
    private String appId;
    private String userId;
    private int sort;
    private String pinyinFirst;
    private boolean showPhoneNumber;
    private String phoneNumber;
    private String pinyinAll;
    private String orgId;
    private String objectId;
    private String name;
    private String gender;
    private String duties;
    private String departmentPath;
    private String departmentId;
    private int type;
    private String departmentName;

    /**
     * Takes sixteen positional arguments, many of them adjacent Strings, so callers must keep the
     * exact parameter order; swapping two Strings still compiles.
     */
    public Person(String appId, String userId, int sort, String pinyinFirst, boolean showPhoneNumber, String phoneNumber,
                  String pinyinAll, String orgId, String objectId, String name, String gender, String duties,
                  String departmentPath, String departmentId, int type, String departmentName) {
        this.appId = appId;
        this.userId = userId;
        this.sort = sort;
        this.pinyinFirst = pinyinFirst;
        this.showPhoneNumber = showPhoneNumber;
        this.phoneNumber = phoneNumber;
        this.pinyinAll = pinyinAll;
        this.orgId = orgId;
        this.objectId = objectId;
        this.name = name;
        this.gender = gender;
        this.duties = duties;
        this.departmentPath = departmentPath;
        this.departmentId = departmentId;
        this.type = type;
        this.departmentName = departmentName;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getShowPhoneNumber() {
        return showPhoneNumber;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDuties() {
        return duties;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public String getPinyinAll() {
        return pinyinAll;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is userId alone, so the same person listed under two departments counts as one
        // entry in sets and contains checks; a null userId equals nothing.
        return o instanceof Person && userId != null && userId.equals(((Person) o).userId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null userId hashes to 0.
        return userId == null ? 0 : userId.hashCode();
    }
}
