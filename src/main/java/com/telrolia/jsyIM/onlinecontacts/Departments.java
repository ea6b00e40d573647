/*
 * Gson-serialized department reference holding only an id and its path, both set in the
 * constructor.
 */
package com.telrolia.jsyIM.onlinecontacts;

/**
 * 保存在通知和群组中的部门，字段名即保存的JSON键（Gson读写）
 */
public class Departments {
    private String id;
    private String departmentPath;

    public Departments(String id, String departmentPath) {
        this.id = id;
        this.departmentPath = departmentPath;
    }
}
