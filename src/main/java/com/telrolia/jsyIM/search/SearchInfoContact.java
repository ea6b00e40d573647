/*
 * Contract between the search screen and its presenter. The view receives results, success and
 * errors, and the presenter runs keyword searches and checks by user id whether a person is in a
 * list.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;

import com.telrolia.jsyIM.onlinecontacts.BasePresenter;
import com.telrolia.jsyIM.onlinecontacts.BaseView;

import java.util.List;

/**
 * 搜索
 */

public interface SearchInfoContact {

    interface View extends BaseView<Presenter>{
        void GetList(List<Object> mlist,String baseLeanCloudPerson);
        void Sussess();
        void errorDialog(String errorMessage,int errorCode);
    }

    interface Presenter extends BasePresenter{
        //搜索
        void searchPerson(String key, String groupId, String app_id,String release);

        Boolean searchExists(List<Object> array, Object object);

        void loadInfo(Context context);
    }
}
