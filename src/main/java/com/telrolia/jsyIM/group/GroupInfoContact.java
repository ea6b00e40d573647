/*
 * Contract between a group view and its presenter. The view receives a username list, a success
 * signal, or an error message with a code. The presenter's getGroup takes org, user and group ids
 * plus a new group name, and loadInfo takes a Context.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;

import com.telrolia.jsyIM.onlinecontacts.BasePresenter;
import com.telrolia.jsyIM.onlinecontacts.BaseView;

import java.util.List;

public interface GroupInfoContact {
    interface View extends BaseView<GroupInfoContact.Presenter> {

        void GetList(List<Object> usernameList, String username);

        void Sussess();

        void errorDialog(String msg, int errorCode);
    }

    interface Presenter extends BasePresenter {

        void getGroup(String orgId, String unitUserId, Context context, String groupId, String newGroupName);

        void loadInfo(Context context);
    }
}
