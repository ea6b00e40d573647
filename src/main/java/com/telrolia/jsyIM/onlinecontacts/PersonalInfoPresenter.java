/*
 * Fetches personal information for a department through the shared BaseLeanCloudContacts client
 * and hands it to the view as Person objects. The constructor registers itself with its view, so
 * the view must accept setPresenter before any request is made. Errors go unchanged to
 * errorDialog. The list callback builds Person objects from the LeanCloud records and passes them
 * on under the same key.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息数据的Presenter
 */

public class PersonalInfoPresenter implements PersonInfoContact.Presenter{

    private PersonInfoContact.View view;


    /**
     * The view is kept for later callbacks, and setPresenter is called on it before the
     * constructor returns.
     */
    public PersonalInfoPresenter(PersonInfoContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }
    @Override
    public void loadInfo(Context context) {
    }

    @Override
    public void personalInformation(String departmentId,String orgId,String appId,String txlrelease) {
        // txlrelease goes both to the query and, captured by the callback, into the field names
        // that are read from each returned record.
        BaseLeanCloudContacts.getInstance().personalInformation(departmentId,orgId,appId,txlrelease,new BaseContactsCallBack(){

            @Override
            public void Sussess(String str) {

            }

            @Override
            public void Error(String str, int code) {
                view.errorDialog(str, code);
            }

            @Override
            public void GetList(List<AVObject> list, String s) {
                Log.d("在线个人信息","888/"+list.size());
                // Each record is turned into a Person, reading name, gender, pinyin and phone
                // visibility from the linked object under the key "contactsPerson" plus
                // txlrelease. Department data comes from the "contactsDepartment" plus txlrelease
                // object, so the txlrelease suffix must match the stored field names. A record
                // without these linked objects makes getAVObject return null, and such a record
                // is skipped.
                List lists = new ArrayList();
                for(int i=0;i<list.size();i++){
                    if (list.get(i).getAVObject("contactsPerson"+txlrelease) == null || list.get(i).getAVObject("contactsDepartment"+txlrelease) == null) continue;
                    lists.add(new Person(list.get(i).getString("appId"), list.get(i).getString("username"),
                            list.get(i).getInt("sort"),list.get(i).getAVObject("contactsPerson"+txlrelease).getString("pinyinFirst"),
                            list.get(i).getAVObject("contactsPerson"+txlrelease).getBoolean("showPhoneNumber"), list.get(i).getString("phoneNumber"),
                            list.get(i).getAVObject("contactsPerson" + txlrelease).getString("pinyinAll"), list.get(i).getString("orgId"),
                            list.get(i).getObjectId(),list.get(i).getAVObject("contactsPerson"+txlrelease).getString("name"),
                            list.get(i).getAVObject("contactsPerson"+txlrelease).getString("gender"), list.get(i).getString("duties"),
                            list.get(i).getAVObject("contactsDepartment"+txlrelease).getString("departmentPath"),
                            list.get(i).getAVObject("contactsDepartment"+txlrelease).getString("id"), 0,
                            list.get(i).getAVObject("contactsDepartment"+txlrelease).getString("departmentName")));
                }
                // The key s is passed through unchanged; skipped records only shorten the list, so
                // if every record is skipped the view receives an empty list.
                view.GetList(lists,s);
            }

            @Override
            public void Back() {

            }

            @Override
            public void BasePersonTotal(int personTal) {

            }
        });
    }
}
