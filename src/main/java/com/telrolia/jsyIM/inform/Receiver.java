/*
 * Holds one reminder receiver's phone number, user id and name, all set once through the
 * constructor.
 */
package com.telrolia.jsyIM.inform;

/**
 * 短信提醒的接收人，保存在 OriginalNoticeSMS.receiver 中（字段名即保存的JSON键）
 */
public class Receiver {
    private String phoneNumber;
    private String userId;
    private String username;

    public Receiver(String phoneNumber, String userId, String username) {
        this.phoneNumber = phoneNumber;
        this.userId = userId;
        this.username = username;
    }
}
