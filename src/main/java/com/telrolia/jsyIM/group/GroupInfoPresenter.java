/*
 * Fetches the groups for a user, group type, organisation and app through the shared
 * BaseLeanCloudContacts instance. It turns each returned AVObject into a Group and passes the list
 * and the total string to the view. Errors are passed on to the view's error dialog. The
 * constructor registers the presenter with the view, so building the presenter is what links the
 * two.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.onlinecontacts.BaseContactsCallBack;
import com.telrolia.jsyIM.onlinecontacts.BaseLeanCloudContacts;
import com.telrolia.jsyIM.onlinecontacts.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoPresenter implements GroupInfoContact.Presenter {

    private GroupInfoContact.View view;

    public GroupInfoPresenter(GroupInfoContact.View view) {
        this.view = view;
        // Hands this presenter to the view right away, so the view can call back into it as soon
        // as construction ends.
        view.setPresenter(this);
    }

    @Override
    public void loadInfo(Context context) {

    }

    /**
     * 获取群信息
     *
     * @param username 用户名
     * @param grouptype 群类型
     * @param orgId 机构
     */
    @Override
    public void getGroup(String username, String grouptype, Context context, String orgId, String appId) {

        BaseLeanCloudContacts.getInstance().getGroup(username, grouptype, orgId, appId, context, new BaseContactsCallBack() {
            @Override
            public void GetList(List<AVObject> avObjectlist, String btotal) {
                List<Object> array = new ArrayList<>();
                for (int i = 0; i < avObjectlist.size(); i++) {
                    // Builds one Group per AVObject, in the order returned. The object id becomes
                    // the group's id, and the member2 JSON object is passed on as its string form.
                    array.add(new Group(avObjectlist.get(i).getString("username"),
                            avObjectlist.get(i).getString("orgId"),
                            avObjectlist.get(i).getInt("memberTotal"),
                            avObjectlist.get(i).getString("groupType"),
                            avObjectlist.get(i).getString("groupName"),
                            avObjectlist.get(i).getString("appId"),
                            avObjectlist.get(i).getObjectId(),
                            avObjectlist.get(i).getJSONObject("member2").toString()));
                }
                // The view is called once, after the loop, with the callback's total string
                // unchanged. An empty result still reaches the view as an empty list.
                view.GetList(array, btotal);
            }

            @Override
            public void Back() {

            }

            @Override
            public void Error(String error, int code) {
                // Passes the message and code through unchanged, so the view decides how to show
                // the failure.
                view.errorDialog(error, code);
            }

            @Override
            public void Sussess(String susscess) {

            }

            @Override
            public void BasePersonTotal(int total) {

            }
        });
    }

    @Override
    public void start() {

    }
}
