/*
 * Row of the GroupEntity table. CacheGroupEntity inherits every field, and its rows are copied
 * here by INSERT ... SELECT *, which pairs columns by position. Changing the field list therefore
 * changes both tables alike, and renaming a field also changes the JSON key the sync reads.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A department of the local contacts directory (table GroupEntity, key id). Field names are the
 * column names; it travels in Bundles, so it is Serializable.
 */
public class GroupEntity extends BaseModel implements Serializable {
    /**
     * Text key; ContactsDetailActivity matches it against PersonEntity.group_id.
     */
    private String id;
    /**
     * ContactsDetailActivity also filters on this column against the mechainsmid preference.
     */
    private String organization_id;
    /**
     * Shown as the department line in ContactsDetailActivity.
     */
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
