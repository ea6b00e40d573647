package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Departments as the contacts sync loads them (table CacheGroupEntity, key id); copied into
 * GroupEntity by INSERT ... SELECT *, so the columns are those of GroupEntity in the same order.
 * Field names are the column names and the JSON keys the sync reads with Gson.
 */
public class CacheGroupEntity extends BaseModel {
    private String id;
    private String organization_id;
    private String name;
    private String parentid;
    private float sort;
    private String pyshortname;
    private String pyname;
    private String number;
    private String object;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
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

    public String getPyname() {
        return pyname;
    }

    public void setPyname(String pyname) {
        this.pyname = pyname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
