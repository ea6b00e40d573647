/*
 * Declares the View and Presenter contract for a group-send screen. The presenter loads
 * information and groups by organisation, state, user and recipient, and it edits choice lists.
 * The view receives the outcome through Sussess, errorDialog or GetList.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;

import com.telrolia.jsyIM.onlinecontacts.BasePresenter;
import com.telrolia.jsyIM.onlinecontacts.BaseView;

import java.util.List;

public interface SendGroupInfoContact {

    interface View extends BaseView<SendGroupInfoContact.Presenter> {
    	void Sussess();
    	void errorDialog(String str,int type);
    	void GetList(List<Object> list,String str);
    }

    interface Presenter extends BasePresenter {
    	void loadInfo(Context context);
    	void getGroup(String orgId,String state,String username,String mRecipient,Context context);
    	void choiceRemove(List<Object> list,List<String> username,Object listItem);
		Boolean choiceExists(List<String> username, Object listItem);
    }
}
