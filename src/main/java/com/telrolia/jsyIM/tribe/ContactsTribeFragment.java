/*
 * Shows an organization's contacts as a folder tree read from a local DBFlow database, where each
 * screen lists the people and child departments whose parent is the current folder id, and a
 * static path stack records the way back. In browse mode (mGroupCheckBoxHide true) tapping a
 * person opens a detail screen. In selection mode, row checkboxes, row taps and a select-all
 * action add usernames and person objects to two parallel selection collections, while names
 * passed in as existing members always report status 2. Checkbox clicks travel through EventBus as
 * MSG_CONTACTS_CLICK_BACK_TRIBE to onEventMainThread, which also handles contact-sync progress,
 * search results and the finish signal. Almost every change ends with confirmPerson and
 * getcurrentData, which rebuild the confirm button, the row list and the per-row status codes.
 * Confirming returns the selection to the calling activity, opens the group screen, or first saves
 * each new name to the remote UserGroup through AddTribe.
 */
package com.telrolia.jsyIM.tribe;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.inform.SendGroupActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.seek.SeekContactsActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 */
public class ContactsTribeFragment extends Fragment implements View.OnClickListener {
    /**
     * Id of the folder whose children are listed. It is static, so every instance shares it and it
     * outlives the fragment; onCreate resets it from preferences or arguments, and "-1" selects
     * the whole organization in the subtree queries.
     */
    private static String ROOT_PARENT_ID = "-1";

    private View headerView;
    private View headerView1;

    TextView tv_title;
    TextView tv_back;
    TextView title_finish;

    CheckBox mPeopleChoice;
    Button mbtn_confirm;
    /**
     * Read from the "mGroupCheckBoxHide" argument, defaulting to true. False switches on selection
     * mode, so most selection branches below test !mGroupCheckBoxHide.
     */
    Boolean mGroupCheckBoxHide = true;  //控制批量选择的显示效果
    TextView tv_selectAll;
    RelativeLayout quedingren1;
    /**
     * Read from the "ischecktribe" argument, defaulting to -1. Only when it is above -1 are
     * re-selected names recorded in mCheckTribe and existing members added to the confirm count.
     */
    int checkint = -1;
    String mGroupId = "";
    /**
     * Usernames that a group toggle or select-all tried to add while they were already selected,
     * recorded only when checkint is above -1. The list goes to SendGroupActivity as
     * "ischangecheck".
     */
    List<String> mCheckTribe = new ArrayList<>();
    /**
     * Names handed back or saved remotely: the selection copied in, then stripped of existing
     * members (usernames) and, on some paths, of the user's own account.
     */
    List<String> mCheckBoxCheckedTribeName = new ArrayList<>();
    /**
     * Primary selection record; row statuses come from it. LinkedHashSet keeps the order of
     * selection and ignores duplicates, and most add paths check it first so
     * mCheckBoxCheckedPeopleEntity gains at most one object per username.
     */
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<>();
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    /**
     * People read back through ImHelper under the "groupentiy" key during onCreate; SeekGroup
     * merges them into the selection and confirmPerson counts their existing members.
     */
    List<PersonEntity> GroupEntitya = new ArrayList<>();
    /**
     * Set to 1 or 0 after a cancel-all, by whether any name is still selected; confirmPerson adds
     * the existing-member count only while it is above 0.
     */
    int zz = 1;
    RelativeLayout toprela;
    private RelativeLayout seeklayout;
    private RelativeLayout jztxl;
    private TextView baifenbi;
    private ProgressBar progressbar;
    Myadapter mAdapter;
    ListView lvGroup;
    TextView footer;
    private RelativeLayout head_margin;
    private RelativeLayout wlyc;
    /**
     * Last sync percentage received in MSG_LOAD_CONTACTS_INFO: 0 shows the network error panel, a
     * positive value shows the progress panel, and 100 or more, or a negative value, shows the
     * list again.
     */
    int currentsavedate;
    /**
     * Top folder for this session, set in onCreate to "-1" or the organization's stored parent id.
     * Reaching it ends back navigation and changes the title and headers.
     */
    private static String NEVER_PARENT_ID;
    private LoadingDialog dialog_Wite;
    private LoadingDialog dialog_Wite2;
    private String username;
    /**
     * Read from preferences in defaltLoad; while true, the missing-config and running-service
     * cases take over the screen before the list is shown.
     */
    private boolean showprogress = true;
    private AlerDialogTxl showsussess;
    private LoadingDialog dialog_AdTribe;
    private OtherDialog dialog_wrong;
    private boolean istribeoradd = false;
    private boolean isadressd = false;
    /**
     * From the "recipientidgroup" argument; any value above 0 sends the finished selection to
     * RecipientActivity instead of SendGroupActivity.
     */
    private int recipient = 0;
    private String groupname;
    private String groupnumber;
    private int currentsize = 0;
    private List<String> ll = new ArrayList<String>();
    public static final String TAG = "ContactsFragment";
    /**
     * This is static, so the folder path is shared by every instance of this fragment and survives
     * it. Each onCreate clears it.
     */
    private static Stack<String> mPathStack = new Stack<String>();

    /**
     * Adapter data, refilled in place by getcurrentData with people first and then child
     * departments. Its index order must match mCheckBoxIsChecked, because the adapter looks up
     * each row's check status by position.
     */
    List<Object> all = new ArrayList<>();
    /**
     * Member count of the current folder, set by SetFooter from the stored department count. Above
     * 999, select-all runs in the allcheck AsyncTask instead of on the main thread.
     */
    private Long number = Long.valueOf(0);
    private boolean isFinish = false;
    /**
     * Existing members passed in the "username" argument. OneEmployeeIsEmpty reports these as
     * status 2, AddUnchecked adds them to the selection, and the finish paths strip them from the
     * names returned.
     */
    List<String> usernames;
    /**
     * One status per row in the order of all: 0 unselected, 1 selected, 2 existing member, or a
     * department's aggregate from AllEmployeesStatus.
     */
    List<Integer> mCheckBoxIsChecked;
    /**
     * Descendant department ids found by the last non-root GetAllEmployeesByIdd call; each such
     * call overwrites it.
     */
    List<String> usernamesInform=new ArrayList<>();
    /**
     * Folder restored when the finish button is pressed in department-picking mode; it comes from
     * the "oldrootparentid" argument.
     */
    private String OLDROOT_PARENT_ID="-1";
    public static final String DEFAULT_ROOT_PARENT_ID = "-1";
    private View contacts_title_bar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The EventBus registration below is paired with the unregister in onDestroy, so events
        // keep arriving while the fragment is hidden as well as shown.
        super.onCreate(savedInstanceState);
        /**
         *注册事件总线
         */
        EventBus.getDefault().register(this);
        // The path stack is static, so it is emptied here or a new instance could pop folders left
        // by an earlier one.
        mPathStack.clear();
        Bundle bundle = getArguments();
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        // With the per-organization "displayContactsRootShow_" flag set, browsing starts at "-1".
        // Otherwise both ids come from "parentId_" plus the organization id; for example, org "42"
        // with parentId_42 set to "7" starts at department 7, and back navigation stops there.
        boolean isRoot = SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false);
        if (isRoot) {
            ROOT_PARENT_ID = "-1";
            NEVER_PARENT_ID = "-1";
        } else {
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
        }
        if (bundle != null) {
            mGroupCheckBoxHide = getArguments().getBoolean("mGroupCheckBoxHide", true);
            istribeoradd = getArguments().getBoolean("istribeoradd", false);
            isadressd = getArguments().getBoolean("isadressd", false);
            recipient = getArguments().getInt("recipientidgroup", 0);
            isFinish = getArguments().getBoolean("finish", false);
            mGroupId = getArguments().getString("tribeid");
            // Department-picking mode (browse mode with "finish" true) starts at the folder passed
            // in and keeps the folder to restore when the finish button is pressed.
            if (mGroupCheckBoxHide && isFinish) {
                ROOT_PARENT_ID = getArguments().getString("rootparentid");
                OLDROOT_PARENT_ID=getArguments().getString("oldrootparentid");
            }else{
                Log.d("biaotideyincan","2");
            }
            // The serialized list arrives under the "username" key and is treated as the existing
            // members of the group being edited.
            usernames = (List<String>) getArguments().getSerializable("username");
            // Reads back a person list stored under this key through ImHelper; SeekGroup later
            // folds it into the selection.
            GroupEntitya = ImHelper.getInstance().getnotification(getActivity(), "groupentiy");
            checkint = getArguments().getInt("ischecktribe", -1);
        }
        Log.d("cctvasadasa7","istimeok1");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Devices from KITKAT upward use one layout and older ones another; both must define the
        // view ids that initView looks up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_contactslow, container, false);
        }
        // initView must run first: defaltLoad and the getcurrentData it calls touch the list,
        // panels and dialogs that initView creates.
        initView(view);
        defaltLoad();
        return view;
    }

    /**
     * 通讯录检索之后
     */
    private void SeekGroup() {
        // Adds every person from GroupEntitya whose username is not yet selected to both selection
        // collections, keeping them parallel, then refreshes the confirm button. A null
        // GroupEntitya leaves everything untouched.
        if (GroupEntitya != null) {
            for (int i = 0; i < GroupEntitya.size(); i++) {
                if (!mCheckBoxCheckedPeopleUserName.contains(GroupEntitya.get(i).getUsername())) {
                    mCheckBoxCheckedPeopleUserName.add(GroupEntitya.get(i).getUsername());
                    mCheckBoxCheckedPeopleEntity.add(GroupEntitya.get(i));

                }
            }
            confirmPerson();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //重新显示到最前端中
        if (!hidden) {
            defaltLoad();
        }
    }

    /**
     * 做默认处理，判断显示哪个界面 并进行界面初始化
     */
    private void defaltLoad() {
        Log.d("cctvasadasa","istimeok2");
        // Chooses one screen state in a fixed order: sync service running; service idle with no
        // person update time; network but no contacts config; no config and no network; otherwise
        // the list. The first matching condition wins: with showprogress true, the service idle
        // and no update time, nothing changes even with no network. With showprogress false, the
        // list branch always runs.
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar,getActivity());
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress", true);
        String updateContacts_PersonTime = SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "");
        String OrgConfig_TXL = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        Log.d("JILVXIATXL11", "service11231" + updateContacts_PersonTime + currentsavedate);
        // While MyIntentService runs, the list and both panels are hidden; MSG_LOAD_CONTACTS_INFO
        // events then show progress as the sync reports it.
        if (showprogress == true && isServiceExisted(getActivity(), MyIntentService.class.getName())) {
            Log.d("cctvasadasa","istimeok3");
            getcurrentData();
            Log.d("JILVXIATXL11", "service1");
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText("0%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);
            lvGroup.setVisibility(View.GONE);

        } else if (showprogress == true && isServiceExisted(getActivity(), MyIntentService.class.getName()) == false && updateContacts_PersonTime.equals("")) {
            Log.d("JILVXIATXL11", "service2");
        } else if (showprogress == true && ImHelper.getInstance().isNetWork(getActivity()) && OrgConfig_TXL.equals("")) {
            jztxl.setVisibility(View.VISIBLE);
            baifenbi.setText("0%");
            lvGroup.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(0);
        } else if (showprogress == true && OrgConfig_TXL.equals("")) {
            wlyc.setVisibility(View.VISIBLE);
            wlyc.setEnabled(true);
            lvGroup.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
        } else {
            Log.d("cctvasadasa","istimeok4");
            Log.d("JILVXIATXL11", "service3");
            lvGroup.setVisibility(View.VISIBLE);
            if (!mGroupCheckBoxHide) {
                tv_selectAll.setVisibility(View.VISIBLE);
                SeekGroup();//通讯录返回
            }
            getcurrentData();

        }
    }

    // 友盟统计
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ContactsFragment"); //统计页面
        MobclickAgent.onResume(getActivity());
        getFocus();
    }

    /**
     * 监听返回键
     * */
    private void getFocus() {
        // The root view must be focusable and focused in touch mode or it never receives key
        // events, and the back key listener would not fire.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key-down is consumed, and only when the two folder ids compare as
                // different; it then moves up via setBackEvent. Returning false lets the activity
                // handle back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && ROOT_PARENT_ID!=NEVER_PARENT_ID) {
                    setBackEvent();
                    return true;
                }
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msgEvent) {
        Log.d("isopentrye",msgEvent.getOp()+"/////");
        // Checkbox event posted by Myadapter.convert: the payload's "object" is the row item and
        // "checked" is the checkbox state after the click.
        if (msgEvent.getOp().equals("MSG_CONTACTS_CLICK_BACK_TRIBE")) {

            Object o = msgEvent.get("object");
            if (o instanceof PersonEntity) { // 表示这是个员工
                PersonEntity mEmployee = (PersonEntity) o;
                // The flag is parsed from its string form, so anything other than "true" (case
                // ignored) counts as unchecked.
                boolean isChecked = Boolean.valueOf(msgEvent.get("checked").toString());
                if (isChecked) {

                    if (!mCheckBoxCheckedPeopleUserName.contains(mEmployee.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(mEmployee.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(mEmployee);
                    }
                } else {
                    // Unchecking removes the name from the set and drops matching entity objects
                    // from the list.
                    mCheckBoxCheckedPeopleUserName.remove(mEmployee.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(mEmployee.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
                // confirmPerson recounts the button first; getcurrentData then recomputes every
                // row status, so parent departments reflect the change.
                confirmPerson();
                getcurrentData();
            }

            if (o instanceof GroupEntity) { // 表示这是组织架构
                // Ensures defaltLoad's progress checks apply on the next redraw after a department
                // toggle.
                showprogress=true;
                GroupEntity mGroup = (GroupEntity) o;
                // Groups whose stored member count and existing-member list are both at most 999
                // are resolved on the main thread. Larger ones go to the loading AsyncTask, and a
                // wait dialog blocks touches until mHandlerwite dismisses it in onPostExecute.
                // Groups with no stored count also go to the AsyncTask.
                if (mGroup.getNumber()!=null&&!mGroup.getNumber().equals("")&&Integer.parseInt(mGroup.getNumber())<=999&&usernames.size()<=999){
                    // Collects people in this department and in every descendant department, so
                    // toggling a department checkbox covers its whole subtree.
                    List<PersonEntity> mAllEmployees = GetAllEmployeesByIdd(mGroup.getId());
                    boolean isChecked = Boolean.valueOf(msgEvent.get("checked").toString());
                    if (isChecked) {
                        for (int i = 0; i < mAllEmployees.size(); i++) {
                            // 未添加的时候添加 否则不进行操作
                            if (!mCheckBoxCheckedPeopleUserName.contains(mAllEmployees.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleUserName.add(mAllEmployees.get(i).getUsername());
                                mCheckBoxCheckedPeopleEntity.add(mAllEmployees.get(i));
                            } else {
                                Log.d("quanxuan123","1213c"+mAllEmployees.get(i).getUsername());

                                // Already-selected people are recorded again here so the caller
                                // can see which names were re-confirmed; only when checkint is
                                // above -1.
                                if (GroupEntitya != null  && checkint > -1) {
                                    Log.d("quanxuan123","1213c");
                                    mCheckTribe.add(mAllEmployees.get(i).getUsername());
                                }
                            }
                        }
                    } else {

                        for (PersonEntity person : mAllEmployees) {
                            mCheckBoxCheckedPeopleUserName.remove(person.getUsername().toString());
                            for (int a = 0; a < mCheckBoxCheckedPeopleEntity.size(); a++) {
                                if (mCheckBoxCheckedPeopleEntity.get(a).getUsername().equals(person.getUsername())) {
                                    mCheckBoxCheckedPeopleEntity.remove(a);
                                }
                            }
                        }
                    }
                    confirmPerson();
                    getcurrentData();

                }else{
                    // Touch-outside cancel is off, so the wait dialog stays until the AsyncTask's
                    // onPostExecute dismisses it.
                    dialog_Wite.setCanceledOnTouchOutside(false);
                    dialog_Wite.show();
                    dialog_Wite.setColor();
                    loading mLoading = new loading();
                    mLoading.execute(msgEvent);
                }

            }

        } else if (msgEvent.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            // Progress event from the contacts sync: the error panel is hidden first and shown
            // again only if the value says the sync failed.
            Log.d("JILVXIATXL", "txljz");
            wlyc.setVisibility(View.GONE);
            // The value is parsed as an int; for example 45 shows "45%" with the progress bar at
            // 45 and keeps the list hidden.
            currentsavedate = Integer.parseInt(msgEvent.get("currentsavedate").toString());
            Log.d("JILVXIATXL", "txljz" + currentsavedate);
            if (currentsavedate == 0) {
                Log.d("JILVXIATXL", "txljz123");
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
            } else if (currentsavedate > 0) {
                jztxl.setVisibility(View.VISIBLE);
                baifenbi.setText(currentsavedate + "%");
                lvGroup.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(currentsavedate);
            }
            // 100 or more means the sync finished; the list is shown only with network, otherwise
            // the error panel returns.
            if (currentsavedate >= 100) {
                Log.d("JILVXIATXL", "txljz874984");
                if (!ImHelper.getInstance().isNetWork(getActivity())) {
                    Log.d("JILVXIATXL", "txljz787");
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
                    Log.d("JILVXIATXL", "txljz777");
                    lvGroup.setVisibility(View.VISIBLE);
                    jztxl.setVisibility(View.GONE);
                    getcurrentData();
                }

            }
            // A negative value also shows the list and reloads it without touching the progress
            // panel.
            if (currentsavedate < 0) {
                lvGroup.setVisibility(View.VISIBLE);
                jztxl.setVisibility(View.GONE);
                getcurrentData();
            }

        } else if (msgEvent.getOp().equals("MSG_SEEK_DEPARTMENT")) {
            //点击搜索依据选择搜索下标跳转下级页面
            String addressbookdate = msgEvent.get("addressbookdate").toString();//接收返回Id
            Log.d("adiwoidpiwmdwdw", "0");
            // "-1" means the search chose no department, so the current folder is redrawn.
            // Otherwise browsing jumps to the chosen department.
            if (addressbookdate.equals("-1")) {
                Log.d("adiwoidpiwmdwdw", "1");
                getcurrentData();
            } else {
                Log.d("adiwoidpiwmdwdw", "2");
                ROOT_PARENT_ID = addressbookdate;
                // Clearing showrootpage here stops getcurrentData from resetting the folder
                // straight back to the top.
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage",false);
                getcurrentData();
            }
        } else if (msgEvent.getOp().equals("MSG_FINISH_GROUP")) { // 完成操作
            // Finish signal for the recipient flow: the own account is removed, the remaining
            // names are copied, and existing members are stripped before they are bundled.
            if (recipient > 0) {
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                Intent mIntent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                for (String person : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(person);
                }
                // removeAll drops every existing member; for example, selection {a, b, c} with
                // usernames [b] gives [a, c] as "usernametribe".
                mCheckBoxCheckedTribeName.removeAll(usernames);
                bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                // Selected person objects travel through ImHelper under the "usernameentity" key
                // instead of inside the Intent.
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "usernameentity");
                bundle.putSerializable("username", mCheckBoxCheckedPeopleUserName);
                mIntent.putExtras(bundle);
                // With a group id the names are first saved remotely; AddTribe then sets the
                // result and finishes the activity itself.
                if (mGroupId != null && !mGroupId.equals("")) {
                    Log.d("Asaad123", "4");
                    AddTribe(mIntent);
                } else {
                    getActivity().setResult(1, mIntent);
                    getActivity().finish();
                }
            } else {
                // Finish signal for the send-group flow: same stripping of own account and
                // existing members, with re-confirmed names in "ischangecheck" and entities stored
                // under "sendnotification".
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                Log.d("Asaad", "21333");
                for (String person : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(person);
                }
                mCheckBoxCheckedTribeName.removeAll(usernames);
                Intent mIntent = new Intent(getActivity(), SendGroupActivity.class);
                mIntent.putExtra("ischangecheck", (Serializable) mCheckTribe);
                mIntent.putExtra("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                mIntent.putExtra("username", mCheckBoxCheckedPeopleUserName);
                if (mGroupId != null && !mGroupId.equals("")) {
                    Log.d("Asaad123", "4");
                    AddTribe(mIntent);
                } else {
                    getActivity().setResult(1, mIntent);
                    getActivity().finish();
                }
            }

        }
    }

    /**
     * 更新确定按钮上的已选人数
     */
    private void confirmPerson() {
        // The count is the number of selected entity objects, plus, when GroupEntitya is
        // non-empty, checkint is above -1, zz is above 0 and something is selected, the
        // GroupEntitya people who are existing members. Example: 3 entities, GroupEntitya of 5
        // with 2 in usernames, checkint 0 → "确定(5)".
        currentsize = 0;
        Log.d("quanxuan123", mCheckBoxCheckedPeopleUserName.size() + "/" + mCheckBoxCheckedPeopleEntity.size());
        currentsize = mCheckBoxCheckedPeopleEntity.size();
        int a = 0;
        if (GroupEntitya != null && GroupEntitya.size() > 0) {
            if (mCheckBoxCheckedPeopleUserName.size() > 0 && zz > 0 && checkint > -1) {
                for (PersonEntity person : GroupEntitya) {
                    if (usernames.contains(person.getUsername())) {
                        a++;
                    }
                }
                currentsize = currentsize + a;
            } else {
                currentsize = currentsize + 0;
            }
        }

        // Zero hides both the confirm bar and its button, so nothing can be confirmed with an
        // empty selection.
        if (currentsize > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
            mbtn_confirm.setText("确定(" + currentsize + ")");
        } else {
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 递归获得给定部门下所有下级部门的ID
     * */
    private List<String> GetAllEmployeesStringd(List<String> departmentidd) {
        // Finds descendants level by level: one query returns departments whose parent is any id
        // in the input, then recursion runs on those ids and appends the deeper levels. Example:
        // input [A], A has children B and C, B has child D → [B, C] + [D] + [] = [B, C, D].
        // Recursion ends when a level is empty.
        List<String> allemployee=new ArrayList<String>();
        List<GroupEntity> groupId = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.in(departmentidd))
                .queryList();
        // Duplicates are skipped only within one level; the same id can still appear again from a
        // deeper level.
        for (int a=0;a<groupId.size();a++){
            if (!allemployee.contains(groupId.get(a).getId())){
                allemployee.add(groupId.get(a).getId());
            }else{
                Log.d("doiwdoiwdaw","1");
            }
        }

        Log.d("doiwdoiwdaw","3");
        if (allemployee.size()==0){
            Log.d("doiwdoiwdaw",  "5");
            return  allemployee;
        }else{
            allemployee.addAll(GetAllEmployeesStringd(allemployee));
        }
        return allemployee;
    }
    /**
     * 获得组织框架下的所有部门
     *
     * @param departmentId 部门ID
     */
    private List<String> GetAllEmployeesString(String departmentId) {
        // Depth-first variant: direct children of departmentId come first, followed by each
        // child's own descendants. Example: A has [B, C] and B has [D] → [B, C, D]. It matches
        // parent ids with LIKE instead of an IN list.
        List<String> allemployee=new ArrayList<String>();
        List<GroupEntity> groupId = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.like(departmentId))
                .queryList();
        for (int a=0;a<groupId.size();a++){
            if (!allemployee.contains(groupId.get(a).getId())){
                allemployee.add(groupId.get(a).getId());
            }
        }
        for (int a = 0; a < groupId.size(); a++) {
            allemployee.addAll(GetAllEmployeesString(groupId.get(a).getId()));
        }
        return allemployee;
    }


    /**
     * 通过部门id获得该部门及直接下级部门的所有员工对象
     *
     * @param groupid 部门ID，"-1" 表示整个组织
     */
    private List<PersonEntity> GetAllEmployeesById(String groupid) {
        // Returns people in groupid plus people in its direct child departments, ordered by
        // department sort and then person sort; "-1" returns everyone in the organization.
        List<PersonEntity> personList = new ArrayList<>();
        // A raw "P.*" projection (tickName false stops DBFlow from quoting it) selects only person
        // columns, so rows map onto PersonEntity even with the joined group table.
        Property<PersonEntity> PERSON_ALL_PROPERTY = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));

        if (groupid.equals("-1")) {
            personList = SQLite.select(PERSON_ALL_PROPERTY)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G." + "sort" + " asc," + "P." + "sort" + " ASC"))
                    .queryList();
        } else {
            // The left join to groups supplies each person's department parentid, which is how
            // people in direct child departments are matched.
            personList = SQLite.select(PERSON_ALL_PROPERTY)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(groupid))
                    .or(GroupEntity_Table.parentid.like(groupid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G." + "sort" + " asc," + "P." + "sort" + " ASC"))
                    .queryList();
        }
        Log.d("waddsasdasd1", personList.size() + "/*");

        return personList;
    }

    /**
     * Subtree version used for selection: people directly in groupid, in its children, and in any
     * department whose parent is a descendant found by GetAllEmployeesStringd, which together
     * reach every depth. "-1" returns all people of the organization.
     */
    private List<PersonEntity> GetAllEmployeesByIdd(String groupid) {
        List<PersonEntity> personList = new ArrayList<>();
        Property<PersonEntity> PERSON_ALL_PROPERTY = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        if (groupid.equals("-1")) {
            personList = SQLite.select(PERSON_ALL_PROPERTY)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G." + "sort" + " asc," + "P." + "sort" + " ASC"))
                    .queryList();
        } else {
            // Side effect: the descendant id list is kept in usernamesInform, replacing the result
            // of the previous call.
            usernamesInform.clear();
            List<String> list=new ArrayList<String>();
            list.add(groupid);
            usernamesInform = GetAllEmployeesStringd(list);
            Log.d("jjjjjxxxx111",usernamesInform.size()+"");

            // Each level is covered once: a person in grandchild D matches because D's parent B is
            // in the descendant list.
            personList = SQLite.select(PERSON_ALL_PROPERTY)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(groupid))
                    .or(GroupEntity_Table.parentid.like(groupid))
                    .or(GroupEntity_Table.parentid.in(usernamesInform))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G." + "sort" + " asc," + "P." + "sort" + " ASC"))
                    .queryList();

        }
        return personList;
    }

    private void initView(View view) {
        // Dialogs are built once per view creation and reused; the Handler fields below dismiss
        // them from callbacks and background work.
        dialog_AdTribe= new LoadingDialog(getActivity(), "添加成员");
        dialog_wrong = new OtherDialog(getActivity(), "添加成员失败");
        dialog_Wite = new LoadingDialog(getActivity(), "请稍候...");
        dialog_Wite2 = new LoadingDialog(getActivity(), "请稍候...");
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        contacts_title_bar=view.findViewById(R.id.title_self_state);
        wlyc.setOnClickListener(this);
        jztxl = (RelativeLayout) view.findViewById(R.id.jztxl);
        baifenbi = (TextView) view.findViewById(R.id.baifenbi);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        lvGroup = (ListView) view.findViewById(R.id.lv_list);
        lvGroup.setOnItemClickListener(mItemClick);
        // The footer row shows the "共N人" member count written by SetFooter.
        View mFootView = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) mFootView.findViewById(R.id.footer);
        lvGroup.addFooterView(mFootView);
        // headerView holds the search row. headerView1 opens GroupActivity and is added only in
        // browse mode outside department picking; getcurrentData later adds or removes it with the
        // folder.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        lvGroup.addHeaderView(headerView);
        if (mGroupCheckBoxHide && !isFinish) {
            lvGroup.addHeaderView(headerView1);
        }
        // The adapter holds the same `all` list that getcurrentData clears and refills, so
        // notifyDataSetChanged is enough to redraw.
        mAdapter = new Myadapter(getActivity(), all, R.layout.fragment_contacts_listview_itemline,mGroupCheckBoxHide);
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);
        tv_title = (TextView) view.findViewById(R.id.title_self_title);
        tv_back = (TextView) view.findViewById(R.id.title_back);
        tv_back.setOnClickListener(this);
        mPeopleChoice = (CheckBox) view.findViewById(R.id.people_choice);
        mbtn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        mbtn_confirm.setOnClickListener(this);
        mCheckBoxIsChecked = new ArrayList<>();
        tv_selectAll = (TextView) view.findViewById(R.id.title_self_selectall);
        title_finish = (TextView) view.findViewById(R.id.title_finish);
        title_finish.setOnClickListener(this);
        tv_selectAll.setOnClickListener(this);
        tv_title.setTextSize(20);
        toprela = (RelativeLayout) headerView1.findViewById(R.id.toprela);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        toprela.setOnClickListener(this);
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        int margintop = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
        TextPaint tp = tv_title.getPaint();
        tp.setFakeBoldText(true);

        // Selection mode titles the bar by istribeoradd and shows a back label straight away,
        // before the first getcurrentData.
        if (!mGroupCheckBoxHide) { // 批量发送消息模式
            if (!istribeoradd) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar));
            } else {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
            }
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));
        }

    }

    private void getcurrentData() {
        // showrootpage is a one-shot preference flag: when set, the view jumps to the top folder
        // and clears the flag so later reloads stay put.
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage",false)){
            ROOT_PARENT_ID=NEVER_PARENT_ID;
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage",false);
        }
        // Header count 2 means both headers are attached; the group header is re-added only at the
        // top folder in browse mode and removed everywhere else.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide && !isFinish) {
            if (lvGroup.getHeaderViewsCount() != 2) {
                lvGroup.addHeaderView(headerView1);
            }
        } else {
            lvGroup.removeHeaderView(headerView1);
        }
        // Rows are rebuilt from scratch: people directly in the folder, then its direct child
        // departments, matching the order in which the status list is filled below.
        all.clear();
        SetHead(); //设置头部
        SetFooter(); //设置底部
        mCheckBoxIsChecked.clear();
        Log.d("adiwoidpiwmdwdw", ROOT_PARENT_ID);
        List<PersonEntity> list = GetCurrentPersonByParentId(ROOT_PARENT_ID);// 当前目录下的员工
        if (list.size() > 0) {
            all.addAll(list);
        }
        List<GroupEntity> group1 = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (group1.size() > 0) {
            all.addAll(group1);
        }
        // Selection mode only: CheckALlStatus(false) just refreshes the select-all label, and
        // AddUnchecked puts existing members into the name set before statuses are computed, one
        // per row in the order of all.
        if (!mGroupCheckBoxHide) { // 批量发送消息模式
            CheckALlStatus(false);
            AddUnchecked();
            if (list.size() > 0) { // 罗列Employee
                SetCheckBoxEventForEmployees(list);
            }
            if (group1.size() > 0) { // 罗列组织架构
                SetCheckBoxEventFororganization(group1);
            }
            mAdapter.getCheckBoxChecked(mCheckBoxIsChecked);
        }
        Log.d("sdikwipdada","istimeok568");
        mAdapter.notifyDataSetChanged();

    }

    private void AddTribe(final Intent mIntent2) {
        // Shows a non-cancelable dialog, then fetches the UserGroup object for mGroupId and saves
        // one UserGroupMember per new name that points to it.
        dialog_AdTribe.setCanceledOnTouchOutside(false);
        dialog_AdTribe.show();
        dialog_AdTribe.setColor();
        AVQuery<AVObject> query = new AVQuery<>("UserGroup");
        query.getInBackground(mGroupId, new GetCallback<AVObject>() {
            @Override
            public void done(final AVObject todo, AVException e) {
                if (e == null) {
                    // With no names to add the dialog closes and the activity finishes at once;
                    // the loop below then has nothing to save.
                    if (mCheckBoxCheckedTribeName.isEmpty()) {
                        mHandleradd.sendEmptyMessage(1);
                        getActivity().setResult(1, mIntent2);
                        getActivity().finish();
                    }
                    // A one-element array gives the callbacks a counter they can increment, since
                    // anonymous classes only capture effectively final locals. Example: three
                    // names finish the activity after the third successful save.
                    final int[] savedCount = {0};
                    for (final String tribeusername : mCheckBoxCheckedTribeName) {
                        // Each member record carries the organization, the owner account, the
                        // member username, the group id and a pointer to the fetched group.
                        final AVObject todoFolder = new AVObject("UserGroupMember");
                        todoFolder.put("orgId", groupnumber);
                        todoFolder.put("orgName", groupname);
                        todoFolder.put("appId", "cp2017025");
                        todoFolder.put("appName", "水库云");
                        todoFolder.put("ownerId", username);
                        todoFolder.put("username", tribeusername);
                        todoFolder.put("groupId", mGroupId);
                        todoFolder.put("userGroup", todo);
                        todoFolder.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Log.d("isok", "222");
                                    // After a remote save succeeds, the member is mirrored into
                                    // the local MemberEntity table using the values just saved.
                                    MemberEntity mentity = new MemberEntity();
                                    mentity.setUsername(tribeusername);
                                    mentity.setAppName(todoFolder.getString("appName"));
                                    mentity.setAppId(todoFolder.getString("appId"));
                                    mentity.setGroupId(todo.getObjectId());
                                    mentity.setOwnerId(username);
                                    mentity.setOrgId(todoFolder.getString("orgId"));
                                    mentity.setOrgName(todoFolder.getString("orgName"));
                                    mentity.save();
                                    // The save callbacks run independently. The dialog is closed
                                    // and the activity finishes only after every selected name has
                                    // been saved, counted as they succeed. Any failed save closes
                                    // the dialog and shows the failure prompt instead.
                                    if (++savedCount[0] == mCheckBoxCheckedTribeName.size()) {
                                        mHandleradd.sendEmptyMessage(1);
                                        getActivity().setResult(1, mIntent2);
                                        getActivity().finish();
                                    }
                                } else {
                                    // On a failed save the progress dialog closes and a failure
                                    // prompt is shown; RunnableOne dismisses it about a second
                                    // later.
                                    mHandleradd.sendEmptyMessage(1);
                                    Log.d("wdwfafewada", e.getMessage() + e.getCode());
                                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                                    showsussess.show();
                                    new Thread(new RunnableOne()).start();
                                }
                            }
                        });

                    }
                } else {
                    mHandleradd.sendEmptyMessage(1);
                    Log.d("wdwfafewada", e.getMessage() + e.getCode());
                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();

                }
            }
        });

    }


    /**
     * These Handlers are created with the fragment on the main thread, so messages sent from
     * callbacks or worker threads are handled there. dispatchMessage is overridden, so any
     * message, whatever its what value, dismisses the one dialog each Handler owns, if showing.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }

    };
    private Handler mHandleradd = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }
        }

    };
    private Handler mHandlerwite = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_Wite != null && dialog_Wite.isShowing()) {
                dialog_Wite.dismiss();
            }
        }

    };
    private Handler mHandlerwite2 = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_Wite2 != null && dialog_Wite2.isShowing()) {
                dialog_Wite2.dismiss();
            }
        }

    };

    private Handler mHandler3 = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }
        }

    };

    /**
     * 根据不同情况设置顶部标题和返回按钮显示内容
     */
    private void SetHead() {
        // Selection mode always shows select-all. At the top folder the title depends on
        // istribeoradd and the back label reads "back"; in a subfolder the title is the
        // department's name and the label reads "up".
        if (!mGroupCheckBoxHide) { // 批量发送消息模式
            tv_selectAll.setVisibility(View.VISIBLE);
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                if (!istribeoradd) {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar));
                } else {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                }
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));
            } else {

                // The lookup is scoped to the current organization, since department ids are
                // matched together with organization_id.
                GroupEntity group = new Select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();

                // querySingle returns null when no row exists for the current folder in this
                // organization.
                String groupName = group == null ? null : group.getName();
                tv_title.setText(groupName == null ? "" : groupName);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        } else {
            // Browse mode at the top folder hides the back label, since setBackEvent has nowhere
            // further up to go.
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                if (!istribeoradd) {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar));
                } else {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                }
                tv_back.setVisibility(View.GONE);
            } else {

                GroupEntity group = new Select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();

                String groupName = group == null ? null : group.getName();
                tv_title.setText(groupName == null ? "" : groupName);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        }

        // Department-picking mode hides the search row and shows the finish button; normal
        // browsing does the reverse.
        if (isFinish) {
            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);
        } else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }

    }

    /**
     * 列表项点击：进入下级部门、查看员工详情或切换员工选中状态
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List positions include header rows, so the header count is subtracted to index into
            // all. Example: two headers, tapping position 3 → index 1. The footer maps past the
            // end and fails the range check.
            if (position > 0) {
                position -= lvGroup.getHeaderViewsCount();
            }
            Log.e("afcniwfpwp", position + "");
            if (position > -1 && position < all.size()) {
                if (all.get(position) instanceof GroupEntity) { // 点击的是组织架构
                    GroupEntity mGroup = (GroupEntity) all.get(position) ;
                    String mGroupName = mGroup.getId();
                    // The current parent id is pushed before descending so setBackEvent can pop
                    // it. Example: at "-1" tapping department "12" → stack ["-1"], folder "12".
                    mPathStack.add(mGroup.getParentid());
                    ROOT_PARENT_ID = mGroupName;

                    getcurrentData();

                } else if (all.get(position) instanceof PersonEntity && mGroupCheckBoxHide) { // 点击的是员工
                    PersonEntity mEmployees = (PersonEntity) all.get(position);
                    Intent mIntent = new Intent(getActivity(), ContactsDetailActivity.class);
                    mIntent.putExtra("USERNAME", mEmployees.getUsername());
                    startActivity(mIntent);
                } else if (all.get(position) instanceof PersonEntity) { // 选择模式下点击的是员工
                    Log.d("cctvefg","1");
                    if (!mCheckBoxCheckedPeopleUserName.contains(((PersonEntity) all.get(position)).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(((PersonEntity) all.get(position)).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(((PersonEntity) all.get(position)));
                        Log.d("cctvefg","2");
                    } else {
                        // The user's own account and existing members are never removed from the
                        // name set by a tap, so their status stays 1 or 2.
                        if (!username.equals(((PersonEntity) all.get(position)).getUsername()) && !usernames.contains(((PersonEntity) all.get(position)).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.remove(((PersonEntity) all.get(position)).getUsername());
                            Log.d("cctvefg","7");
                        }
                        // Entity objects are removed by matching username, skipping the user's own
                        // account.
                        for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                            if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(((PersonEntity) all.get(position)).getUsername()) && !username.equals(((PersonEntity) all.get(position)).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(i);
                                Log.d("cctvefg","5");
                            }
                            Log.d("cctvefg","4");
                        }
                        Log.d("cctvefg","3"+mCheckBoxCheckedPeopleEntity.size());
                    }
                    int getmCheckBoxCheckedPeopleUserName = mCheckBoxCheckedPeopleUserName.size();
                    int usernamessize = usernames.size();

                    confirmPerson();
                    getcurrentData();

                }
            }
        }
    };

    /**
     * Works on the whole subtree of the current folder (the local `all` hides the field). IsFull
     * decides the label: "取消" when everyone is selected or an existing member, otherwise "全选".
     * With isClick true the matching action is applied. Example: 3 people, 1 existing and 2
     * selected → full → a click deselects all 3.
     */
    private void CheckALlStatus(boolean isClick) {
        Log.d("sdikwipdada", "1" + ROOT_PARENT_ID);
        List<PersonEntity> all = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        Log.d("sdikwipdada", "1" + all.size());
        // An empty subtree counts as full, so an empty folder shows "取消".
        if (IsFull(all)) {
            Log.d("cctvasadasa123", "2");
            tv_selectAll.setText("取消");
            if (isClick) { // 点击取消选择。
                Log.d("cctvasadasa123", "3");

                Log.d("sdikwipdada", "*d/*" + "/" + mCheckBoxCheckedPeopleEntity.size());
                // Cancel removes every subtree name, including existing members; callers run
                // AddUnchecked afterwards to put those back.
                for (int s = 0; s < all.size(); s++) {
                    mCheckBoxCheckedPeopleUserName.remove(all.get(s).getUsername().toString());
                }
                // 只保留用户名仍在选中集合中的员工对象
                List<PersonEntity> entities=new ArrayList<>();
                // Rebuilds the entity list from objects whose names remain selected; scanning
                // stops once it has as many objects as the set has names.
                for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(i).getUsername())) {
                        entities.add(mCheckBoxCheckedPeopleEntity.get(i));
                    }
                    if (entities.size() == mCheckBoxCheckedPeopleUserName.size()) {
                        break;
                    }
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(entities);
                Log.d("sdikwipdada", "*d/*/" + "****" + mCheckBoxCheckedPeopleEntity.size());
      // zz records whether any selection remains, which gates the existing-member bonus in
      // confirmPerson.
      if (mCheckBoxCheckedPeopleUserName.size()>0){
          zz=1;
      }else{
          zz=0;
      }
            }
        } else {
            Log.d("sdikwipdada", "4" + mCheckBoxCheckedPeopleUserName.size());
            tv_selectAll.setText("全选");
            // Select-all adds each missing person to both collections; people already selected are
            // recorded in mCheckTribe when checkint allows.
            if (isClick) { // 点击全选
                for (int s = 0; s < all.size(); s++) {
                    // 未添加的时候添加 否则不进行操作
                    if (!mCheckBoxCheckedPeopleUserName.contains(all.get(s).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(all.get(s).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(all.get(s));
                    } else {
                        if (GroupEntitya != null && checkint > -1) {
                            mCheckTribe.add(all.get(s).getUsername());
                        }
                    }

                }

            }

        }
        Log.d("sdikwipdada", "34");

    }

    /**
     * Runs the department toggle for large departments off the main thread: doInBackground repeats
     * the selection logic of onEventMainThread without touching views, and onPostExecute, on the
     * main thread, redraws and dismisses the wait dialog.
     */
    public class loading extends AsyncTask<MsgEvent, Void, String> {
        @Override
        protected String doInBackground(MsgEvent... params) {
            // The posted event's payload is read the same way as in onEventMainThread: "object" is
            // the row item and "checked" the new checkbox state.
            Object o = params[0].get("object");if (o instanceof PersonEntity) { // 表示这是个员工
                PersonEntity mEmployee = (PersonEntity) o;
                boolean isChecked = Boolean.valueOf(params[0].get("checked").toString());
                if (isChecked) {

                    if (!mCheckBoxCheckedPeopleUserName.contains(mEmployee.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(mEmployee.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(mEmployee);
                    }

                } else {
                    mCheckBoxCheckedPeopleUserName.remove(mEmployee.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(mEmployee.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }

            }

            if (o instanceof GroupEntity) { // 表示这是组织架构
                showprogress=true;
                GroupEntity mGroup = (GroupEntity) o;
                String groupID = mGroup.getId();
                List<PersonEntity> mAllEmployees = GetAllEmployeesByIdd(groupID);
                boolean isChecked = Boolean.valueOf(params[0].get("checked").toString());
                if (isChecked) {
                    for (int i = 0; i < mAllEmployees.size(); i++) {
                        // 未添加的时候添加 否则不进行操作
                        if (!mCheckBoxCheckedPeopleUserName.contains(mAllEmployees.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(mAllEmployees.get(i).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(mAllEmployees.get(i));
                        } else {
                            Log.d("quanxuan123","1213c"+mAllEmployees.get(i).getUsername());

                            if (GroupEntitya != null  && checkint > -1) {
                                Log.d("quanxuan123","1213c");
                                mCheckTribe.add(mAllEmployees.get(i).getUsername());
                            }
                        }
                    }
                } else {

                    for (PersonEntity person : mAllEmployees) {
                        mCheckBoxCheckedPeopleUserName.remove(person.getUsername().toString());
                        for (int a = 0; a < mCheckBoxCheckedPeopleEntity.size(); a++) {
                            if (mCheckBoxCheckedPeopleEntity.get(a).getUsername().equals(person.getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(a);
                            }
                        }
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // Redraw order matches the main-thread path: button count, then rows, then the wait
            // dialog is dismissed via mHandlerwite.
            confirmPerson();
            getcurrentData();
            mHandlerwite.sendEmptyMessage(1);

        }
    }

    /**
     * Background select-all used when the folder's count is above 999; it calls CheckALlStatusGO
     * because that variant does not touch views.
     */
    class allcheck extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // AddUnchecked runs after the toggle, so existing members removed by a cancel-all
            // return to the name set.
            boolean b = CheckALlStatusGO(true);
            AddUnchecked();
            return b;
        }

        @Override
        protected void onPostExecute(Boolean str) {

            // Runs on the main thread: the button and rows are redrawn, then the second wait
            // dialog is dismissed.
            confirmPerson();
            getcurrentData();
            mHandlerwite2.sendEmptyMessage(1);

        }
    }


    /**
     * 得到当前的所有组织架构
     */
    private List<GroupEntity> GetCurrentGroupByParentId(String currentDepartmentId) {
        // Only direct child departments of the folder within this organization, sorted ascending
        // by their sort field.
        List<GroupEntity> group = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.parentid.eq(currentDepartmentId))  //当前展示目录的id
                .and(GroupEntity_Table.organization_id.eq(groupnumber))
                .orderBy(GroupEntity_Table.sort, true)
                .queryList();

        return group;
    }

    private List<PersonEntity> GetCurrentPersonByParentId(String currentDepartmentId) {
        // Only people whose department is exactly the current folder; deeper people appear after
        // descending.
        List<PersonEntity> employees = SQLite.select()
                .from(PersonEntity.class)
                .where(PersonEntity_Table.group_id.eq(currentDepartmentId)) //查询当前员工的目录
                .and(PersonEntity_Table.org_id.eq(groupnumber))
                .orderBy(PersonEntity_Table.sort, true)
                .queryList();

        return employees;
    }

    /**
     * 设置每个员工前的选择框初始化信息（一般初始化用）
     */
    private void SetCheckBoxEventForEmployees(List<PersonEntity> mEmployees) {
        Log.d("cctvasadasa","cadasda");
        // Appends one status per person in list order, matching the people placed first in all.
        for (int i = 0; i < mEmployees.size(); i++) {
            PersonEntity mEntity = mEmployees.get(i);
            mCheckBoxIsChecked.add(OneEmployeeIsEmpty(mEntity));
        }
    }

    /**
     * 设置组织架构前的选择框初始化信息（一般初始化用）
     */
    private void SetCheckBoxEventFororganization(List<GroupEntity> mGroups) {
        Log.d("cctvasadasa","cadasda21211");
        // Each child department runs its own subtree query in AllEmployeesStatus, so a folder with
        // many departments issues many queries per redraw.
        for (int i = 0; i < mGroups.size(); i++) {
            GroupEntity mGroup = mGroups.get(i);
            mCheckBoxIsChecked.add(AllEmployeesStatus(mGroup.getId()));
        }
        Log.d("cctvasadasa","cadasda21211cccc");
    }

    /**
     * 获得当前ID下的所有员工状态 0表示有未选中的或没有员工 1表示全部选中 2表示全部都是已有成员
     *
     * @param departmentId 部门ID
     */
    private int AllEmployeesStatus(String departmentId) {
        // Returns 0 as soon as any person is unselected. Otherwise it returns 2 when every person
        // is an existing member and there is at least one, 0 for an empty department, and 1 for
        // the remaining case. Examples: statuses [2, 1, 2] → 1; [2, 2] → 2; [] → 0.
        int checkCount = 0;
        List<PersonEntity> mEmployees = GetAllEmployeesByIdd(departmentId);
        Log.d("cctvasadasa3",mEmployees.size()+"/"+departmentId);
        for (int i = 0; i < mEmployees.size(); i++) {
            PersonEntity mEntity = mEmployees.get(i);
            int mStatus = OneEmployeeIsEmpty(mEntity);
            Log.d("cctvasadasa3","/*"+mStatus);

            if (mStatus == 2) {
                checkCount++;
            }
            if (mStatus == 0) {
                return 0;
            }
        }
        Log.d("cctvasadasa3",checkCount+"/*");
        LogUtils.i("tag", String.valueOf(checkCount) + " " + String.valueOf(mEmployees.size()));
        // checkCount counts only status-2 people, so a mix of selected and existing members lands
        // on 1.
        return checkCount == mEmployees.size() && checkCount != 0 ? 2 : mEmployees.size() == 0 ? 0 : 1;
    }

    /**
     * 验证当前员工的状态
     * * 0表示未选中
     * * 1表示已选中
     * * 2表示是已有成员
     *
     * @param mPerson 员工
     */
    private int OneEmployeeIsEmpty(PersonEntity mPerson) {
        Log.d("wdiwjdiwjidwa","/////"+usernames.size()+"///");
        // Existing membership is checked first, so a person who is both existing and selected
        // reports 2 rather than 1.
        if(usernames.contains(mPerson.getUsername())){

            return 2;
        }else{
            if (mCheckBoxCheckedPeopleUserName.contains(mPerson.getUsername())) {
                    return 1;
            }

        }


        return 0;
    }

    /**
     * 将已有成员加入选中集合
     * */
    private void AddUnchecked() {
        Log.d("sdikwipdada","/////"+usernames.size()+"///");
        // Adds only names, not entity objects, so the name set can hold more entries than
        // mCheckBoxCheckedPeopleEntity; confirmPerson counts the entity list.
        for (int m=0;m<usernames.size();m++){
                mCheckBoxCheckedPeopleUserName.add(usernames.get(m));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the same listener serves the header rows, the title
        // bar, the confirm button and the error panel.
        switch (v.getId()) {
            case R.id.seeklayout:
                // Browse mode opens a search scoped to the current folder. Selection mode hands
                // the existing members, in the Intent, and the selected entities, via ImHelper, to
                // the contacts search.
                if (mGroupCheckBoxHide) {
                    Intent mIntent = new Intent(getActivity(), SeekActivity.class);
                    mIntent.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(mIntent);
                } else { // 通讯录下面搜索
                    Intent mIntent = new Intent(getActivity(), SeekContactsActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("usernameentity", (Serializable) usernames);
                    ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);

                }
                break;
            case R.id.title_back:
                setBackEvent();
                break;
            // Finish in department-picking mode: a null saved folder sets showrootpage and
            // finishes; otherwise the saved folder is restored, and showrootpage is set only when
            // that folder is the top.
            case R.id.title_finish: // 完成部门选择
                if (OLDROOT_PARENT_ID==null){
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage",true);
                    getActivity().finish();
                    break;
                }
                ROOT_PARENT_ID=OLDROOT_PARENT_ID;
                if (OLDROOT_PARENT_ID.equals(NEVER_PARENT_ID)){
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage",true);
                }
                getActivity().finish();
                break;

            // The static folder and path are reset before leaving, so the next instance does not
            // start inside a department.
            case R.id.btn_confirm:
                ROOT_PARENT_ID = NEVER_PARENT_ID;
                mPathStack.clear();
                GoChat(); //跳转页面
                break;
            // Tapping the error panel starts MyIntentService only with network and while the
            // "TXL_OK" preference is true; the flag is set to false first and the panel disabled,
            // so repeated taps do not start the sync again.
            case R.id.rly_network_error:
                //点击网络错误界面,重新加载数据
                boolean isNetWork = IMUtil.CheckNework(getActivity());
                if (isNetWork && SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(false);
                    SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                    Intent mIntentcc = new Intent(getActivity(), MyIntentService.class);
                    getActivity().startService(mIntentcc);
                } else {
                    wlyc.setEnabled(true);
                }
                break;
            case R.id.title_self_selectall: // 全选
                Log.d("sdikwipdada","1");
                // number comes from the footer count; above 999, select-all moves to the allcheck
                // AsyncTask behind a non-cancelable wait dialog.
                if (number.intValue()>999){
                    dialog_Wite2.setCanceledOnTouchOutside(false);
                    dialog_Wite2.show();
                    dialog_Wite2.setColor();
                    allcheck mAllcheck = new allcheck();
                    mAllcheck.execute();
                }else{
                    CheckALlStatus(true);
                    AddUnchecked();
                    confirmPerson();
                    getcurrentData();
                }
                break;
            case R.id.toprela:
                startActivity(new Intent(getActivity(), GroupActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 确认选择后的跳转
     */
    private void GoChat() {
        // Group-creation flow: with exactly two names selected, existing members are stripped and
        // the screen stays open. Otherwise the own account is removed and the names are either
        // returned to the caller, saved via AddTribe, or passed to TribeActivity.
        if (istribeoradd) { // 选择联系人 创建圈子的添加圈子
            Log.d("xxxxx","2"+mCheckBoxCheckedPeopleUserName.size());
            if (mCheckBoxCheckedPeopleUserName.size() == 2) {
                Log.d("xxxxx","4");
                mCheckBoxCheckedPeopleUserName.removeAll(usernames);
            } else {
                Log.d("isopentrye","1/////");

                Log.d("xxxxx","3");
                mCheckBoxCheckedTribeName.clear();
                // The own account is removed from the selection set itself, so the "username"
                // extra below no longer contains it.
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                for (String person:mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(person);
                }
                Intent mIntent = new Intent(getActivity(), TribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("username", (Serializable) mCheckBoxCheckedPeopleUserName);
                // "startactivityforresult" chooses between returning a result with code 1 (or
                // saving remotely first when a group id exists) and starting TribeActivity
                // directly.
                boolean startactivityforresult = getArguments().getBoolean("startactivityforresult", false);
                if (startactivityforresult) {
                    Log.d("isopentrye","2/////");

                    mCheckBoxCheckedTribeName.removeAll(usernames);
                    Log.d("xxxxx","21/"+mCheckBoxCheckedTribeName.size()+"///"+mCheckBoxCheckedPeopleEntity.size());
                    bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                    mIntent.putExtras(bundle);
                    if (mGroupId == null || mGroupId.equals("")){
                        Log.d("Asaad123","1");
                        getActivity().setResult(1, mIntent);
                        getActivity().finish();
                    }else {
                        Log.d("Asaad123","2");
                        AddTribe(mIntent);
                    }

                } else {
                    Log.d("isopentrye","3/////");
                    Log.d("Asaad123","3");
                    mIntent.putExtras(bundle);
                    Log.d("xxxxx","11");
                    startActivity(mIntent);
                }

            }

        } else {
            Log.d("isopentrye","4/////");
            Log.d("dowidhoiwndoiwdwd","1");
            // Recipient flow mirrors the MSG_FINISH_GROUP handling: existing members are stripped
            // and entities go through ImHelper under "usernameentity".
            if (recipient > 0) {
                Log.d("isopentrye","5/////");
                Intent mIntent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                for (String person : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(person);
                }
                mCheckBoxCheckedTribeName.removeAll(usernames);
                bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);

                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "usernameentity");
                mIntent.putExtras(bundle);
                if (mGroupId == null || mGroupId.equals("")) {
                    Log.d("isopentrye","6/////");
                    Log.d("Asaad123","3");
                    getActivity().setResult(1, mIntent);
                    getActivity().finish();
                } else {
                    Log.d("isopentrye","7/////");
                    Log.d("Asaad123","4");
                    AddTribe(mIntent);
                }

            } else {
                // Send-group flow stores the selected entities through ImHelper and returns result
                // code 1 with an empty Intent.
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                Intent mIntent = new Intent(getActivity(), SendGroupActivity.class);
                getActivity().setResult(1, mIntent);
                getActivity().finish();
            }

        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume; TAG holds the same page name used there.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register in onCreate, so the EventBus releases this
        // fragment when it is destroyed.
        super.onDestroy();
        /**
         注销事件总线
         */
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results from started activities are only logged.
        Log.d("snoiasdohnad123", "1" + requestCode + "/" + resultCode);


    }

    /**
     * Same toggle as CheckALlStatus without setting the label, so it can run in doInBackground.
     * Returns true when the subtree was full before the click, meaning this call deselected it.
     */
    private boolean CheckALlStatusGO(boolean isClick) {
        boolean Status = true;
        Log.d("sdikwipdada", "1" + ROOT_PARENT_ID);
        List<PersonEntity> all = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        Log.d("sdikwipdada", "1" + all.size());
        if (IsFull(all)) {
            Log.d("cctvasadasa123", "2");
            if (isClick) { // 点击取消选择。
                Log.d("cctvasadasa123", "3");

                Log.d("sdikwipdada", "*d/*" + "/" + mCheckBoxCheckedPeopleEntity.size());
                for (int s = 0; s < all.size(); s++) {
                    mCheckBoxCheckedPeopleUserName.remove(all.get(s).getUsername().toString());
                }
                // 只保留用户名仍在选中集合中的员工对象
                List<PersonEntity> entities=new ArrayList<>();

                for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(i).getUsername())) {
                        entities.add(mCheckBoxCheckedPeopleEntity.get(i));
                    }
                    if (entities.size() == mCheckBoxCheckedPeopleUserName.size()) {
                        break;
                    }
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(entities);
                Log.d("sdikwipdada", "*d/*/" + "****" + mCheckBoxCheckedPeopleEntity.size());
                if (mCheckBoxCheckedPeopleUserName.size()>0){
                    zz=1;
                }else{
                    zz=0;
                }
            }
        } else {
            Log.d("sdikwipdada", "4" + mCheckBoxCheckedPeopleUserName.size());
            Status = false;
            if (isClick) { // 点击全选
                for (int s = 0; s < all.size(); s++) {
                    // 未添加的时候添加 否则不进行操作
                    if (!mCheckBoxCheckedPeopleUserName.contains(all.get(s).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(all.get(s).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(all.get(s));
                    } else {
                        if (GroupEntitya != null && checkint > -1) {
                            mCheckTribe.add(all.get(s).getUsername());
                        }
                    }

                }

            }

        }
        return Status;

    }

    /**
     * A TreeSet ordered by username keeps only the first person for each username, because addAll
     * adds in list order and rejects later equal keys. The result is sorted by username. Example:
     * [bob, amy, another bob] → [amy, bob].
     */
    public static ArrayList<PersonEntity> removeDuplicteUsers(List<PersonEntity> users) {
        Set<PersonEntity> s = new TreeSet<PersonEntity>(new Comparator<PersonEntity>() {

            @Override
            public int compare(PersonEntity o1, PersonEntity o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }

        });
        s.addAll(users);
        return new ArrayList<PersonEntity>(s);
    }

    /**
     * 判定所有人员都已经被选取了
     */
    private boolean IsFull(List<PersonEntity> all) {
        // Returns false on the first unselected person, so existing members and selected people
        // both count as taken; an empty list returns true.
        for (int i = 0; i < all.size(); i++) {
            PersonEntity mEntity = all.get(i);
            int mStatus = OneEmployeeIsEmpty(mEntity);
            if (mStatus == 0) {
                return false;
            }
        }
        return true;
    }

    public void setBackEvent() {
        Log.d("wouwowdiqwdq", "123");
        // Back navigation: pop the path stack first. Only with an empty stack does the mode
        // decide: isadressd returns result 7 with the re-confirmed names, selection mode finishes,
        // department picking moves to the current department's parent, and plain browsing jumps to
        // the top.
        if (!mPathStack.isEmpty()) {
            ROOT_PARENT_ID = mPathStack.pop();
            Log.d("wouwowdiqwdq", ROOT_PARENT_ID);
            getcurrentData();
        } else {
            if (isadressd == true) {
                Intent ss = new Intent(getActivity(), SendGroupActivity.class);
                ss.putExtra("ischangecheck", (Serializable) mCheckTribe);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                getActivity().setResult(7, ss);
                getActivity().finish();
            } else {
                if (!mGroupCheckBoxHide) {
                    Log.d("wouwowdiqwdq", "1234");
                    getActivity().finish();
                } else {
                    // Department picking may start deep without a stack, so the parent comes from
                    // the database; a missing department or a parent equal to the top folder goes
                    // to the top.
                    if (isFinish == true) {

                        GroupEntity mGroup = SQLite.select()
                                .from(GroupEntity.class)
                                .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                                .and(GroupEntity_Table.organization_id.like(groupnumber))
                                .querySingle();
                        if (mGroup == null) {
                            ROOT_PARENT_ID = NEVER_PARENT_ID;
                            getcurrentData();
                        } else {
                            if (!mGroup.getParentid().equals(NEVER_PARENT_ID)) {
                                ROOT_PARENT_ID = mGroup.getParentid();
                                getcurrentData();
                            } else {
                                ROOT_PARENT_ID = NEVER_PARENT_ID;
                                getcurrentData();
                            }
                        }
                    } else {
                        ROOT_PARENT_ID = NEVER_PARENT_ID;
                        getcurrentData();
                    }
                }
            }
        }
    }

    /**
     * 设置底部组织架构和人员总和
     */
    private void SetFooter() {
        // number is reset first, so a folder with no stored count leaves it at 0 and select-all
        // stays on the main thread.
        String GroupNumber = "";
        number = Long.valueOf(0);
        Log.d("ROOT_PARENT_ID", ROOT_PARENT_ID + "/" + groupnumber);
        // At the top folder the count comes from the department row with id "-1"; elsewhere from
        // the current department's row in this organization.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
            if (SQLite.select()
                    .from(GroupEntity.class)
                    .where(GroupEntity_Table.id.like("-1"))
                    .and(GroupEntity_Table.organization_id.like(groupnumber))
                    .querySingle() != null) {
                GroupNumber = SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.like("-1"))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle()
                        .getNumber();
                Log.d("ROOT_PARENT_ID", "1" + GroupNumber);
            }

        } else {
            if (SQLite.select()
                    .from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                    .and(GroupEntity_Table.organization_id.eq(groupnumber))
                    .querySingle() != null) {
                GroupNumber = SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.eq(groupnumber))
                        .querySingle()
                        .getNumber();
            }
            Log.d("ROOT_PARENT_ID", "2" + GroupNumber);
        }
        // A positive count shows "共N人" and, at the top, caches it under the organization id plus
        // "groupnumberisnum". Example: org "42" with count "130" → footer "共130人", key
        // "42groupnumberisnum" = 130.
        if (GroupNumber != null && !GroupNumber.equals("")) {
            number = Long.parseLong(GroupNumber);
            Log.d("ROOT_PARENT_ID", "2121213");
            if (number > 0) {
                Log.d("ROOT_PARENT_ID", "2124343");
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + number + "人");
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberisnum", number);
                }
            } else {
                Log.d("ROOT_PARENT_ID", "3");
                footer.setVisibility(View.GONE);
            }
        } else {
            // With no stored count, the cached top-folder value is used at the top; elsewhere the
            // footer is hidden.
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0) != 0) {
                number = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0);
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + number + "人");
            } else {
                Log.d("ROOT_PARENT_ID", "4");
                footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断service 是否存在
     * param className 全路径
     */
    public static boolean isServiceExisted(Context context, String className) {
        // Compares each running service's class name with the full class name given. On newer
        // Android releases getRunningServices returns only the caller's own services, which is
        // enough to check for this app's own service.
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        // Scans from the end of the list and returns at the first match; an empty list returns
        // false before the loop.
        for (int i = serviceList.size() - 1; i >= 0; i--) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;
            Log.e("TAG", serviceName.getClassName());

            if (serviceName.getClassName().equals(className)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Binds people and departments into the shared row layout. The checkbox is hidden in browse
     * mode; in selection mode its state comes from the status list by row position.
     */
    public class Myadapter extends CommonAdapter<Object> {
        List<Integer> mCheckBoxChecked;
        CompoundButton.OnCheckedChangeListener mListener;

        Boolean GroupChatHide;

        public Myadapter(Context context, List<Object> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        /**
         * haveALL is the fragment's mGroupCheckBoxHide, so true hides checkboxes and skips the
         * status lookup.
         */
        public Myadapter(Context mContext, List<Object> all, int mayTalkLayoutId, Boolean haveALL) {
            super(mContext, all, mayTalkLayoutId);
            GroupChatHide = haveALL;
        }

        /**
         * Keeps a reference to the fragment's status list; getcurrentData clears and refills that
         * same list, so rows read the current statuses after each notifyDataSetChanged.
         */
        public void getCheckBoxChecked(List<Integer> mCheckBoxIsChecked) {
            mCheckBoxChecked = mCheckBoxIsChecked;
        }



        @Override
        public void convert(final int position, ViewHolder helper, final Object item) {
            // In selection mode the row's int status from the list, in the same order as all, is
            // handed to the view helper.
            helper.setCheckBoxHide(R.id.people_choice, GroupChatHide); // 隐藏群发信息
            if (!GroupChatHide)
                helper.setCheckBoxChecked(R.id.people_choice, mCheckBoxChecked.get(position)); // 选中状态需要更改

            // The checkbox does not change the selection itself; it posts an event that
            // onEventMainThread handles, which then redraws every row.
            helper.setCheckOnClBoxickListener(R.id.people_choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) { // 点击当前批量操作按钮
                        CheckBox mCheckBox = (CheckBox) v;
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE"); //发送从通讯录里返回的用户名
                        msgEvent.put("object", item);
                        // isChecked here is the state after the click has toggled the checkbox.
                        msgEvent.put("checked", mCheckBox.isChecked());
                        MsgEvent.post(msgEvent);
                    }
                }
            });

            if (item instanceof PersonEntity) { // 表示展示的是员工

                PersonEntity mEmployee = (PersonEntity) item;
                // People with a real post use the two-line layout with post and name; an empty
                // post or "无职位" shows the name alone.
                if (mEmployee.getPosts() != null && !mEmployee.getPosts().equals("") && !mEmployee.getPosts().equals("无职位")) {
                    helper.setGone(R.id.tv_post, true);
                    helper.setGone(R.id.tvadnmc, true);
                    helper.setGone(R.id.tvadnm, false);
                    helper.setText(R.id.tv_post, mEmployee.getPosts());
                    helper.setText(R.id.tvadnmc, mEmployee.getName());

                } else {
                    helper.setGone(R.id.tv_post, false);
                    helper.setGone(R.id.tvadnmc, false);
                    helper.setGone(R.id.tvadnm, true);
                    helper.setText(R.id.tvadnm, mEmployee.getName());
                }
                helper.setImageBackground(R.id.ivImage, R.drawable.contacts_employees_corners_bg);
                // The icon is chosen from the trimmed sex field: "女" gets the woman icon, any
                // other value the man icon.
                if (mEmployee.getSex().trim().equals("女")) {
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_woman);
                } else {
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_man);
                }

                helper.setImageHide(R.id.img, true); // 隐藏右边的箭头

            }

            // Department rows use the single-line name and show the right arrow that person rows
            // hide.
            if (item instanceof GroupEntity) { // 表示展示的是组织架构
                helper.setGone(R.id.tv_post, false);
                helper.setGone(R.id.tvadnmc, false);
                helper.setGone(R.id.tvadnm, true);
                GroupEntity mGroup = (GroupEntity) item;
                String mGroupName = mGroup.getName();
                helper.setText(R.id.tvadnm, mGroupName);

                helper.setImageBackground(R.id.ivImage, R.drawable.icon_organizations);
                helper.setImageHide(R.id.img, false); // 显示图片
                helper.setImageResource(R.id.img, R.drawable.setting_next_normal); // 显示图片
            }

        }


    }

    /**
     * Closes the failure prompt after about one second: sleep happens on the worker thread, then
     * mHandler_Susscess dismisses the dialog on the main thread.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            // 一秒后关闭提示框
            try {
                Thread mThread = new Thread();
                // Thread.sleep is static, so this pauses the thread running this Runnable; mThread
                // is never started.
                mThread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

}
