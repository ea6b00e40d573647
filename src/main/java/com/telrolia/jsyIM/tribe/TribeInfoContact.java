/*
 * Contract between the online group create and view screen and its presenter. The presenter
 * creates or loads a UserGroup and reports back through showDialog, dimissDialog, sussessSend,
 * errorSend and createData.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.onlinecontacts.BasePresenter;
import com.telrolia.jsyIM.onlinecontacts.BaseView;

import java.util.List;

/**
 * 在线群组（创建、查看）界面与其 Presenter 的约定
 */
public interface TribeInfoContact {
    interface View extends BaseView<Presenter> {

        void showDialog();

        // 可能在非 UI 线程调用
        void dimissDialog();

        // "200" 创建成功
        void sussessSend(String code);

        // 730 创建失败，137 群组名称重复
        void errorSend(int code);

        // getTribe 查到的 UserGroup
        void createData(AVObject userGroup);
    }

    interface Presenter extends BasePresenter {

        /**
         * members is a List<Object>, so one list can mix entries of different kinds.
         */
        void createTribe(String orgId, String orgName, String appId, String appName, String userId, String tribeName, List<Object> members);

        void getTribe(String groupId, Context context);
    }
}
