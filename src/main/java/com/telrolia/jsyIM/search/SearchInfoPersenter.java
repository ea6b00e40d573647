/*
 * Runs contact searches through BaseLeanCloudContacts and turns the returned AVObjects into Person
 * entries for the view. The constructor registers itself with the view through setPresenter, so
 * the view holds this instance. Each searchPerson call takes a new number from searches, and the
 * callback compares it so that only the latest reply reaches the view.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.onlinecontacts.BaseContactsCallBack;
import com.telrolia.jsyIM.onlinecontacts.BaseLeanCloudContacts;
import com.telrolia.jsyIM.onlinecontacts.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */

public class SearchInfoPersenter implements SearchInfoContact.Presenter{
    private SearchInfoContact.View view;
    /** The number of the latest search; replies to an earlier one are dropped. */
    private int searches;


    public SearchInfoPersenter(SearchInfoContact.View view){
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadInfo(Context context) {

    }

    @Override
    public void searchPerson(String key, String groupId, String app_id, final String release) {
        // Example: typing "l" then "li" gives calls 1 and 2. If the reply to 1 arrives after 2
        // started, 1 != 2 and it is ignored.
        final int search = ++searches;
        BaseLeanCloudContacts.getInstance().searchPersonByKey(key, groupId, app_id,release,
                new BaseContactsCallBack() {
                    @Override
                    public void Sussess(String message) {

                    }

                    @Override
                    public void Back() {
                        
                    }

                    @Override
                    public void Error(String error, int code) {
                        Log.d("测试到了吗", "12444444");
                        // Errors are forwarded without the number check, so an error from an older
                        // search still reaches the view.
                        view.errorDialog(error, code);
                    }

                    @Override
                    public void BasePersonTotal(int basePersonTotal) {

                    }

                    @Override
                    public void GetList(List<AVObject> groupList, String message) {
                        if (search != searches) {
                            return;
                        }
                        List<Object> mlist = new ArrayList<>();
                        // 按 username 去重
                        List<String> username = new ArrayList<>();
                        for (int i = 0;i < groupList.size();i ++){
                            // The first record for each username is kept and later ones are
                            // skipped. The contains check scans the list, so the cost grows
                            // quadratically with the result size.
                            if (!username.contains(groupList.get(i).getString("username"))){
                                // Name, gender, pinyin and showPhoneNumber come from the nested
                                // object "contactsPerson" + release, and department path, id and
                                // name come from "contactsDepartment" + release. The other fields
                                // are read from the record itself, and the 0 is passed as a fixed
                                // value.
                                mlist.add(new Person(groupList.get(i).getString("appId"),groupList.get(i).getString("username"),groupList.get(i).getInt("sort"),groupList.get(i).getAVObject("contactsPerson" + release).getString("pinyinFirst"),groupList.get(i).getAVObject("contactsPerson" + release).getBoolean("showPhoneNumber"),groupList.get(i).getString("phoneNumber"),groupList.get(i).getAVObject("contactsPerson" + release).getString("pinyinAll"),groupList.get(i).getString("orgId"),groupList.get(i).getObjectId(),groupList.get(i).getAVObject("contactsPerson" + release).getString("name"),groupList.get(i).getAVObject("contactsPerson" + release).getString("gender"),groupList.get(i).getString("duties"),groupList.get(i).getAVObject("contactsDepartment" + release).getString("departmentPath"),groupList.get(i).getAVObject("contactsDepartment" + release).getString("id"),0,groupList.get(i).getAVObject("contactsDepartment" + release).getString("departmentName")));
                                username.add(groupList.get(i).getString("username"));
                            }
                        }
                        Log.d("测试到了吗", "12121312" + mlist.size());
                        // An empty list is still passed on; the view then shows its no-result
                        // panel.
                        view.GetList(mlist,message);
                    }
                });
    }

    @Override
    public Boolean searchExists(List<Object> array, Object object) {
        // Returns true at the first Person in array whose user id equals that of object, which is
        // cast to Person. Items of other classes are skipped, and equality is by user id, not
        // identity.
        Boolean a = false;
        for (Object item :array){
            if (item.getClass().getName().contains(Person.class.getSimpleName())){
                Person person = (Person) item;
                Person seekperson = (Person) object;
                if (person.getUserId().equals(seekperson.getUserId())){
                    a = true;
                    break;
                }
            }
        }
        return a;
    }

    @Override
    public void start() {

    }
}
