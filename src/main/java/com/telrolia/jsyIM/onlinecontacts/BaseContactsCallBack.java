/*
 * Callback interface that the online contact queries use to deliver result lists, errors, totals
 * and back and success events.
 */
package com.telrolia.jsyIM.onlinecontacts;

import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * 通讯录界面通用接口
 */

public interface BaseContactsCallBack {
    void GetList(List<AVObject> list, String type);

    void Error(String message, int code);

    void Back();

    void BasePersonTotal(int personTotal);

    void Sussess(String message);
}
