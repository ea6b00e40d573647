/*
 * Serializable online notice group built in full through the constructor and identified by
 * objectId.
 */
package com.telrolia.jsyIM.onlinecontacts;

import java.io.Serializable;

/**
 * 在线通知群组（UserGroup），member2 为成员JSON {"users":[…],"departments":[…]}
 */
public class Group implements Serializable {
    private String username;
    private String orgId;
    private int memberTotal;
    private String groupType;
    private String groupName;
    private String appId;
    private String objectId;
    private String member2;

    public Group(String username, String orgId, int memberTotal, String groupType, String groupName, String appId,
                 String objectId, String member2) {
        this.username = username;
        this.orgId = orgId;
        this.memberTotal = memberTotal;
        this.groupType = groupType;
        this.groupName = groupName;
        this.appId = appId;
        this.objectId = objectId;
        this.member2 = member2;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getMember2() {
        return member2;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both objectIds are non-null and match, so unsaved groups with a null
        // objectId never compare equal in list or set lookups.
        return o instanceof Group && objectId != null && objectId.equals(((Group) o).objectId);
    }

    @Override
    public int hashCode() {
        return objectId == null ? 0 : objectId.hashCode();
    }
}
