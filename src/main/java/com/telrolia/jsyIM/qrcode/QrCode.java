/*
 * Holds two strings fixed at construction, with no setters or getters in this class.
 */
package com.telrolia.jsyIM.qrcode;

/**
 * 扫码登录时发给服务器的内容：状态（waitLogin / login）和机构id
 */
public class QrCode {
    private String status;
    private String orgId;

    public QrCode(String status, String orgId) {
        this.status = status;
        this.orgId = orgId;
    }
}
