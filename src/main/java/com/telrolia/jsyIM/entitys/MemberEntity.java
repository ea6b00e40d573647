/*
 * Row of the MemberEntity table, a plain bean whose getters and setters only read and write the
 * fields. CacheMemberEntity inherits every field, and its rows are copied here by INSERT ...
 * SELECT *, which pairs columns by position, so both tables share this field list. Renaming a
 * field also changes the JSON key the sync reads.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A member of a notice group (table MemberEntity, auto-increment id). Field names are the column
 * names; it travels in Bundles, so it is Serializable.
 */
public class MemberEntity extends BaseModel implements Serializable {
    /**
     * Auto-increment key, an int, unlike the text key of GroupEntity.
     */
    private int id;
    private String orgId;
    private String orgName;
    private String appId;
    private String appName;
    private String groupId;
    private String username;
    private String ownerId;
    private String objectId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
