/*
 * Listener with four hooks: insert success, relogin, error code, status update.
 */
package com.telrolia.jsyIM.helper;

public interface UserStatusCallBack {
    void onInsertSuccess();

    void onRelogin();

    void onError(int errorcode);

    void onUpdateStatus();
}
