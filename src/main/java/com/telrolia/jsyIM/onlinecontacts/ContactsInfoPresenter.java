/*
 * Drives the online contacts screen. It loads the organisation config and department or people
 * lists from LeanCloud, turns the rows into Department and Person items for the view, tracks
 * selection states by id, updates group members and works out the special viewing range of root
 * departments. Every result comes back through asynchronous callbacks that call the view directly.
 * A request counter ties each list callback to the level it was made for, so replies for an older
 * level are dropped. The special range runs as a chain: specified departments from cached ids,
 * then the user's own departments, then a merge into roots that is saved and shown.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.DepartmentParser;
import com.telrolia.jsyIM.permission.LoadDataCallback;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.tribe.BaseLeanCloudTribe;
import com.telrolia.jsyIM.tribe.BaseTribeCallBack;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 在线通讯录的Presenter：机构配置、部门和人员、选择状态、特殊查看范围
 */
public class ContactsInfoPresenter implements ContactsInfoContact.Presenter {
    private final String TAG = ContactsInfoPresenter.class.getSimpleName();
    /**
     * Receives every result and error, and the callbacks call it with no null check.
     */
    private ContactsInfoContact.View view;
    /** The number of the latest level asked for; lists of an earlier one are dropped. */
    private int request;

    /**
     * Registers itself with the view at once, so the view can call back into this presenter as
     * soon as it is built.
     */
    public ContactsInfoPresenter(ContactsInfoContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadInfo(Context context) {
    }

    /**
     * 重新读取机构配置OrgConfig并保存，然后Sussess；读取失败时("400",404)，界面改显首屏缓存
     */
    @Override
    public void loadConfigforLeanCloud2(final Activity activity, String orgId, Boolean goMain, String appId) {
        // Only the first OrgConfig row that matches both orgId and appId is saved. An empty result
        // still ends in Sussess, so the view goes on without a newly saved config.
        AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", appId);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // On a failed query the view gets the fixed ("400", 404) error and Sussess is
                // never called.
                if (e != null) {
                    LogUtils.d(TAG, "loadConfigforLeanCloud2() 失败：" + e.getMessage());
                    view.errorDialog("400", 404);
                    return;
                }
                if (!list.isEmpty()) {
                    ImHelper.getInstance().saveConfig(list.get(0), activity);
                }
                view.Sussess();
            }
        });
    }

    @Override
    public void getBase(String orgId, String appId, String txlrelease, Boolean fail) {
        // Starting a new level bumps request, so a reply still pending for the previous level
        // fails the number check in callBack and is dropped. Example: request is 3 and getBase
        // makes it 4, so a late list from the callback tagged 3 is ignored.
        BaseLeanCloudContacts.getInstance().getBase(orgId, appId, txlrelease, callBack(txlrelease, ++request));
    }

    @Override
    public void getDepartment(String id, String orgId, String appId, String txlrelease) {
        // Counts as a new level in the same way as getBase, so it also makes every earlier pending
        // list stale.
        BaseLeanCloudContacts.getInstance().getDepartment(id, orgId, appId, txlrelease, callBack(txlrelease, ++request));
    }

    @Override
    public void getPerson(String object, String orgId, String appId, String txlrelease) {
        // Callers ask for a level's departments, then its people, so both share one request number.
        BaseLeanCloudContacts.getInstance().getPerson(object, orgId, appId, txlrelease, callBack(txlrelease, request));
    }

    /**
     * 部门行由Gson按列名解析，人员行与PersonalInfoPresenter一样组成Person
     */
    private BaseContactsCallBack callBack(final String txlrelease, final int number) {
        // Each callback keeps the request number it was made with. Only GetList compares that
        // number, so Error and BasePersonTotal reach the view even after the level has been
        // replaced.
        return new BaseContactsCallBack() {
            @Override
            public void GetList(List<AVObject> list, String type) {
                if (number != request) {
                    return;
                }
                List<Object> objects = new ArrayList<>();
                // Any type other than "department" is read as people rows.
                if (type.equals("department")) {
                    objects.addAll(DepartmentParser.getInstance().parserAVDepartment(list));
                } else {
                    for (AVObject o : list) {
                        // Each person row points to its person and department objects through
                        // columns named with the txlrelease suffix, the same value that was handed
                        // to the query. Name, pinyin, gender and phone visibility come from the
                        // person object; path, id and name come from the department object; the
                        // rest comes from the row itself.
                        AVObject p = o.getAVObject("contactsPerson" + txlrelease);
                        AVObject d = o.getAVObject("contactsDepartment" + txlrelease);
                        objects.add(new Person(o.getString("appId"), o.getString("username"), o.getInt("sort"),
                                p.getString("pinyinFirst"), p.getBoolean("showPhoneNumber"), o.getString("phoneNumber"),
                                p.getString("pinyinAll"), o.getString("orgId"), o.getObjectId(), p.getString("name"),
                                p.getString("gender"), o.getString("duties"), d.getString("departmentPath"),
                                d.getString("id"), 0, d.getString("departmentName")));
                    }
                }
                // Departments and people go to the view in one List<Object>, and type tells the
                // view which kind it holds.
                view.GetList(objects, type);
            }

            @Override
            public void Error(String message, int code) {
                view.errorDialog(message, code);
            }

            @Override
            public void Back() {
            }

            @Override
            public void BasePersonTotal(int personTotal) {
                view.GetBasePersonTotal(personTotal);
            }

            @Override
            public void Sussess(String message) {
            }
        };
    }

    /**
     * Gives each row kind its id: Person uses userId, Department uses id and Group uses objectId,
     * while any other object yields null. All the choice methods compare rows by this id, not by
     * reference.
     */
    private static String idOf(Object object) {
        if (object instanceof Person) {
            return ((Person) object).getUserId();
        } else if (object instanceof Department) {
            return ((Department) object).getId();
        } else if (object instanceof Group) {
            return ((Group) object).getObjectId();
        }
        return null;
    }

    /**
     * 每行一个状态：0 未选，1 已选，2 之前已选或本人（不可选）
     */
    @Override
    public void choiceCheckInt(List<Object> list, List<String> objects, List<String> unobjects, List<Integer> states, String username) {
        // States are appended in list order, so states must start empty for the i-th state to
        // match the i-th row.
        for (Object object : list) {
            String id = idOf(object);
            // unobjects is checked first, so an id in both lists gets 2. A Person whose userId
            // equals username also gets 2: with username "u7", the user's own row is unselectable
            // even if "u7" is in objects.
            if (unobjects.contains(id) || (object instanceof Person && id.equals(username))) {
                states.add(2);
            } else if (objects.contains(id)) {
                states.add(1);
            } else {
                states.add(0);
            }
        }
    }

    @Override
    public Boolean choiceExists(List<String> objects, Object object) {
        return objects.contains(idOf(object));
    }

    @Override
    public void choiceRemove(List<Object> choice, List<String> objects, Object object) {
        final String id = idOf(object);
        // Removes every chosen row with the same id, not only the given instance. A null id
        // removes none of them.
        choice.removeIf(o -> id != null && id.equals(idOf(o)));
        // removeAll with a singleton drops every copy of the id, so duplicates in objects are
        // removed too.
        objects.removeAll(Collections.singleton(id));
    }

    /**
     * 群组成员改为传入的全部成员（已有成员与新选的）
     */
    @Override
    public void addTribe(String groupId, List<Object> list) {
        // The progress dialog opened here is closed in both Sussess and Error, so either outcome
        // clears it.
        view.showDialog();
        BaseLeanCloudTribe.getInstance().removeTribe(groupId, list, new BaseTribeCallBack() {
            @Override
            public void Sussess(String msg) {
                view.dimissDialog();
                view.NextView();
            }

            @Override
            public void Error(String msg, int code) {
                view.dimissDialog();
                view.errorDialog(msg, code);
            }

            @Override
            public void GetList(List<AVObject> avObjectList) {
            }

            @Override
            public void SetData(AVObject avObject) {
            }
        });
    }

    /**
     * 特殊查看范围：指定部门，以及本人所在部门（含下级）；合并为根部门，保存其路径供搜索限定
     */
    @Override
    public void getSpecileDepartment() {
        final String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        final String txlrelease = SharePreferenceUtil.getInstance().getString("txlrelease", "");
        // Shared by the whole callback chain. The specified departments are added first and the
        // user's own departments after, and showRoots reads the list once both steps have finished
        // or been skipped.
        final LinkedList<Department> roots = new LinkedList<>();
        // If the specified-range query fails, only an error is shown: getMyDepartment and
        // showRoots never run, so nothing is saved.
        if (PersimmsionBiz.getInstance().isSpecialContactsRange()) {
            PermissionContrlUtil.getInstance().queryDepartmentByIds(orgId, txlrelease,
                    PersimmsionBiz.getInstance().getCacheSpecilContansRange(), new LoadDataCallback<Department>() {
                        @Override
                        public void onSuccess(List<Department> list) {
                            roots.addAll(list);
                            getMyDepartment(orgId, txlrelease, roots);
                        }

                        @Override
                        public void onError(AVException e) {
                            view.errorDialog("", 404);
                        }
                    });
        } else {
            getMyDepartment(orgId, txlrelease, roots);
        }
    }

    private void getMyDepartment(String orgId, final String txlrelease, final LinkedList<Department> roots) {
        // Without the subordinate range the roots go out as they are. The list is empty when no
        // special range applied either.
        if (!PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()) {
            showRoots(roots);
            return;
        }
        String username = SharePreferenceUtil.getInstance().getString("openimaccountkey", "");
        BaseLeanCloudContacts.getInstance().personalInformation(username, orgId, "cp2017025", txlrelease, new BaseContactsCallBack() {
            @Override
            public void GetList(List<AVObject> list, String type) {
                // The user's own departments are parsed from the returned rows with the txlrelease
                // suffix and appended after any specified departments.
                roots.addAll(DepartmentParser.getInstance().parserDepartment(list, txlrelease));
                showRoots(roots);
            }

            @Override
            public void Error(String message, int code) {
                view.errorDialog(message, code);
            }

            @Override
            public void Back() {
            }

            @Override
            public void BasePersonTotal(int personTotal) {
            }

            @Override
            public void Sussess(String message) {
            }
        });
    }

    private void showRoots(LinkedList<Department> roots) {
        // The same merged list is both saved and shown, so the view and later lookups see one set
        // of roots.
        LinkedList<Department> list = DepartmentParser.getInstance().rootMerge(roots);
        PermissionContrlUtil.getInstance().saveSpecialRootDepartment(list);
        view.showSpecitDepartmentData(list);
    }
}
