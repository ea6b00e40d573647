/*
 * Callback delivering an AVObject, a flag and a string, or a bare error.
 */
package com.telrolia.jsyIM.helper;

import com.avos.avoscloud.AVObject;

public interface LeancloudDataCallback {
    void   onSuccess(AVObject o, boolean b,String s);
    void onError();
}
