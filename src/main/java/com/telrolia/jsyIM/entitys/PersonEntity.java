/*
 * Row of the PersonEntity table. A person has one row per department, so several rows can share a
 * username. CachePersonEntity inherits every field, and its rows are copied here by INSERT ...
 * SELECT *, which pairs columns by position, so both tables share this field list. Renaming a
 * field also changes the JSON key the sync reads.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A person in a department of the local contacts directory (table PersonEntity, auto-increment
 * id). Field names are the column names; it travels in Bundles, so it is Serializable.
 */
public class PersonEntity extends BaseModel implements Serializable {
    private int id;
    /**
     * Together with org_id, this selects all of one person's rows in ContactsDetailActivity. It is
     * also compared with the saved account so users always see their own number.
     */
    private String username;
    private String name;
    /**
     * "女" shows the woman icon in the detail screen; any other value, null included, shows the man
     * icon.
     */
    private String sex;
    /**
     * An empty value or "无职位" leaves the post out of the department line.
     */
    private String posts;
    /**
     * Rows are ordered ascending by this value, and the first row supplies the name and phone the
     * detail screen shows.
     */
    private float sort;
    private String pyshortname;
    private String status;
    private String pyname;
    private String org_id;
    /**
     * Matches GroupEntity.id within the same organization.
     */
    private String group_id;
    private String test;
    private String phonenumber;
    /**
     * "0" masks the number for other users; any other value, null included, shows it in full.
     */
    private String showphonenumber;
    private String object;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public float getSort() {
        return sort;
    }

    public void setSort(float sort) {
        this.sort = sort;
    }

    public String getPyshortname() {
        return pyshortname;
    }

    public void setPyshortname(String pyshortname) {
        this.pyshortname = pyshortname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPyname() {
        return pyname;
    }

    public void setPyname(String pyname) {
        this.pyname = pyname;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getShowphonenumber() {
        return showphonenumber;
    }

    public void setShowphonenumber(String showphonenumber) {
        this.showphonenumber = showphonenumber;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
