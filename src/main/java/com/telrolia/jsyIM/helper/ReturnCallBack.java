/*
 * Callback returning an AVObject with an int, or an int error value.
 */
package com.telrolia.jsyIM.helper;

import com.avos.avoscloud.AVObject;

public interface ReturnCallBack {
    void Success(AVObject avObject, int person);
    void Error(int value);
}
