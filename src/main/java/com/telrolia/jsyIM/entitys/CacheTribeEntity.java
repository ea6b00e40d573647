package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Notice groups as the sync loads them (table CacheTribeEntity, key groupId); copied into
 * TribeEntity by INSERT ... SELECT *, so the columns are those of TribeEntity in the same order.
 * Field names are the column names and the JSON keys the sync reads with Gson.
 */
public class CacheTribeEntity extends BaseModel {
    private String groupId;
    private String appId;
    private String appName;
    private String username;
    private String groupName;
    private String groupType;
    private int memberTotal;
    private String orgId;
    private String orgName;
    private Long createdAt;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    public void setMemberTotal(int memberTotal) {
        this.memberTotal = memberTotal;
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

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
}
