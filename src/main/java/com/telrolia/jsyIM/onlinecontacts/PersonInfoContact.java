/*
 * Pairs a personal-information view, which receives keyed lists, success and errors, with a
 * presenter that loads that information on request.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;

import java.util.List;

public interface PersonInfoContact {
	interface View extends BaseView<Presenter> {
		void GetList(List<Object> list,String key);
		void Sussess();
		void errorDialog(String msg,int code);
	}

	interface Presenter extends BasePresenter {
		void loadInfo(Context context);
        void personalInformation(String departmentId,String orgId,String appId,String txlrelease);

	}

}
