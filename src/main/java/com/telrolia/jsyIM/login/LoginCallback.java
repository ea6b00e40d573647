/*
 * Receives userLogin's outcome: token and user id, or a code and message.
 */
package com.telrolia.jsyIM.login;

public interface LoginCallback {

    public void onSuccess(String username, String phoneNumber, String accessToken, String userId);

    public void onError(int errCode, String errMessage);
}
