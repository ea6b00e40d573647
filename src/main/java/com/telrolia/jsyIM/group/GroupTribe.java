/*
 * Holds one member's username, which is set in the constructor and only read afterwards.
 */
package com.telrolia.jsyIM.group;

/**
 * 本地群组在 UserGroup.member 中的一个成员
 */
public class GroupTribe {
    private String username;

    public GroupTribe(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
