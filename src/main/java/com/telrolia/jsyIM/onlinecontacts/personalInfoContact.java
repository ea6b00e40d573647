/*
 * Pairs a personal-information view that receives keyed lists, errors and success with a presenter
 * that only loads from a Context.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;

import java.util.List;

public interface personalInfoContact {

	interface View extends BaseView<Presenter> {
		void GetList(List<Object> list,String key);
		void errorDialog(String msg,int code);
		void Sussess();
	}

	interface Presenter extends BasePresenter {
		void loadInfo(Context context);
	}
}
