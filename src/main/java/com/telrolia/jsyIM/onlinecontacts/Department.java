/*
 * Department record parsed by Gson from ContactsDepartment columns. Equality is by id, and the
 * level is derived from the dash-separated path.
 */
package com.telrolia.jsyIM.onlinecontacts;

import java.io.Serializable;

/**
 * 通讯录部门，字段名与LeanCloud的ContactsDepartment列名一致（由Gson解析）
 */
public class Department implements ContactEntry, Serializable {
    private String id;
    private String orgId;
    private String appId;
    private String departmentName;
    private String departmentPath;
    private String parentId;
    private int personTotal;
    /**
     * Filled by initLevel from departmentPath.
     */
    private int level;

    public String getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getAppId() {
        return appId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }

    public String getParentId() {
        return parentId;
    }

    public int getPersonTotal() {
        return personTotal;
    }

    public int getLevel() {
        return level;
    }

    /**
     * 层级即部门路径（以"-"分隔）的段数
     */
    public void initLevel() {
        // Example: the path "a-b-c" gives 3; a null or empty path gives 0.
        level = departmentPath == null || departmentPath.isEmpty() ? 0 : departmentPath.split("-").length;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both ids match and are non-null; a department with a null id equals
        // nothing, not even itself.
        return o instanceof Department && id != null && id.equals(((Department) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "Department{id=" + id + ", departmentName=" + departmentName + ", departmentPath=" + departmentPath + ", level=" + level + "}";
    }
}
