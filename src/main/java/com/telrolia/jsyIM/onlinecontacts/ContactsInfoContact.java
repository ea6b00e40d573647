/*
 * Pairs a Presenter and a View for the contacts information screen; the View gets its Presenter
 * through setPresenter from BaseView. The Presenter methods load data by org, app and release
 * values, and the View receives the results as lists, errors, totals and dialog changes.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * 基本分工 UI用View   逻辑用Presenter
 */

public interface ContactsInfoContact {
    /**
     * Inherits start from BasePresenter. Its getBase, getDepartment and getPerson take the same
     * arguments as the BaseLeanCloudContacts methods of those names, minus the callback.
     */
    interface Presenter extends BasePresenter {
        void loadInfo(Context context);

        //更新指定group的初始化
        void loadConfigforLeanCloud2(Activity activity, String s, Boolean b, String s1);

        //获取基本信息
        void getBase(String orgId, String appId, String txlrelease, Boolean fail);

        //获取机构
        void getDepartment(String id, String orgId, String appId, String txlrelease);

        //获取人员
        void getPerson(String object, String orgId, String appId, String txlrelease);

        void choiceCheckInt(List<Object> int1, List<String> string1
            , List<String> string2, List<Integer> integer1, String type);

        Boolean choiceExists(List<String> string1, Object object);

        void choiceRemove(List<Object> int1, List<String> string1, Object object);

        void addTribe(String s, List<Object> list);

        void getSpecileDepartment();

    }

    /**
     * Most of the View's result methods match BaseContactsCallBack, but GetList takes a List of
     * Object rather than AVObject, and Sussess takes no message.
     */
    interface View extends BaseView<Presenter> {
        //展示数据
        void GetList(List<Object> avObjects, String type);

        void errorDialog(String text, int code);

        void dimissDialog();

        void showDialog();

        void GetBasePersonTotal(int personTotal);

        void Sussess();

        void NextView();

        /**
         * Accepts any list of ContactEntry subtypes, so callers can pass a concrete entry list
         * without copying it.
         */
        void showSpecitDepartmentData(List<? extends ContactEntry> contactEntries);
    }
}
