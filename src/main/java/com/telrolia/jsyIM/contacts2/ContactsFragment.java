/*
 * Shows an organization's contact tree from the local DBFlow tables one department level at a
 * time. It runs either for browsing, where a person row opens details, or for picking people with
 * checkboxes to build a chat, fill a notice's recipients or add members to an existing cloud
 * group. The level on screen is the static ROOT_PARENT_ID. getcurrentData rebuilds the rows,
 * title, headers, footer and checkbox states for that level, and navigation, selection changes and
 * EventBus messages end by calling it. Picked usernames live in a LinkedHashSet that also holds
 * the preselected names in usernames, so counts subtract them. While MyIntentService syncs the
 * tables, progress messages swap the list for a progress view, and GoChat finally turns the
 * selection into a result, a new screen, or cloud saves through AddTribe.
 */
package com.telrolia.jsyIM.contacts2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.seek.SeekContactsActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人Fragment
 */
public class ContactsFragment extends Fragment implements View.OnClickListener {
    ListView lvGroup;
    Myadapter mAdapter;

    private TextView baifenbi;
    TextView tv_title, tv_back;
    CheckBox mPeopleChoice;
    Button mbtn_confirm;
    /**
     * Per-row checkbox states handed to Myadapter, in the same order as all. A person row gets 2
     * when already in usernames, 1 when picked and 0 otherwise; a department row gets the combined
     * value from AllEmployeesStatus.
     */
    List<Integer> mCheckBoxIsChecked;
    /**
     * True for plain browsing, where rows open details and no checkbox is drawn; false for picking
     * people, which turns on the checkboxes, the select-all label and the confirm button.
     */
    Boolean mGroupCheckBoxHide = true; //是否显示checkbox
    TextView tv_selectAll;
    TextView title_finish;
    ImageView title_image;
    /**
     * Read from the ischecktribe argument. Any value above -1, together with a non-null
     * GroupEntitya, makes bulk selection record already-chosen names in mCheckTribe.
     */
    int checkint = -1;
    String mGroupId = ""; //群Id
    /**
     * Rows of the current level: persons of ROOT_PARENT_ID first, then its child departments.
     * getcurrentData refills this same list in place before notifyDataSetChanged, and item clicks
     * index into it after subtracting the header count.
     */
    List<Object> all = new ArrayList<>();
    /**
     * Gets usernames that were already picked when a department checkbox or select-all tried to
     * add them again; it is filled only when GroupEntitya is non-null and checkint is above -1.
     */
    List<String> mCheckTribe = new ArrayList<>(); //已经选择展示的人
    /**
     * Keeps insertion order and holds no repeats, so adding a name twice has no effect. After
     * AddUnchecked it also holds every preselected name from usernames, which is why confirmPerson
     * subtracts usernames.size().
     */
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<>(); //选择person的username
    /**
     * Built from the selection in GoChat, with the preselected names removed, and read by AddTribe
     * for each member record it saves.
     */
    List<String> mCheckBoxCheckedTribeName = new ArrayList<>(); //群添加成员选择的username
    /**
     * Kept in step with mCheckBoxCheckedPeopleUserName by the same add and remove paths, so the
     * picked PersonEntity objects can be passed on in a bundle.
     */
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>(); //选择的person实体
    /**
     * Comes from the groupentiy argument; SeekGroup copies these people into the selection when
     * the view is created in picking mode.
     */
    List<PersonEntity> GroupEntitya = new ArrayList<>(); //已经展示过的群成员
    public static final String TAG = "ContactsFragment";
    /**
     * Last value from MSG_LOAD_CONTACTS_INFO. 0 shows the retry view, 1 to 99 a percentage, 100 or
     * more the list, and a value below 0 shows the list without progress.
     */
    int currentsavedate; //联系人同步进度
    /**
     * 默认根目录的parentId  总根目录
     */
    public static final String DEFAULT_ROOT_PARENT_ID = "-1";
    /**
     * 当前展示的根的parentId
     */
    private static String ROOT_PARENT_ID;
    /**
     * The topmost level this user may see, set from the displayContactsRootShow_ and parentId_
     * preferences. ROOT_PARENT_ID equal to it means the list is at the top, which hides the
     * browsing back action and lets the system back key through. It is static like ROOT_PARENT_ID,
     * so every instance of this fragment shares both.
     */
    private static String NEVER_PARENT_ID;
    /**
     * Parent ids pushed when a department row is opened and popped by setBackEvent. Being static,
     * it outlives a single fragment instance; in this class only the confirm button clears it.
     */
    private static Stack<String> mPathStack = new Stack<>(); //展示数据的栈
    private String groupname;
    private String groupnumber;
    private String username;
    private RelativeLayout seeklayout, wlyc, jztxl;
    private ProgressBar progressbar;
    RelativeLayout toprela, head_margin, quedingren1;
    /**
     * Copied from the showprogress preference in defaltLoad and set true when a department
     * checkbox changes. The sync and first-load branches of defaltLoad run only while it is true.
     */
    private boolean showprogress = true;
    /**
     * Loading dialog shown while AddTribe saves members; it is dismissed through mHandleradd.
     */
    private LoadingDialog dialog_AdTribe;
    private OtherDialog dialog_wrong;
    private View contacts_title_bar;
    /**
     * Comes from the istribeoradd argument. When true, GoChat builds a chat or group from the
     * selection instead of taking the notice-recipient path.
     */
    private boolean istribeoradd = false; //通过单独的按钮跳转到的添加到已经新建群
    /**
     * Comes from the isadressd argument. When true and no path is stacked, setBackEvent does
     * nothing.
     */
    private boolean isadressd = false; //单纯的通讯录
    /**
     * Comes from recipientidgroup; GoChat takes the notice path only when this is above 0.
     */
    private int recipient = 0;//通知
    /**
     * Cleared while sync progress above 0 is reported and set again at 100 or more. While false,
     * defaltLoad does not show the retry view in its first-load-with-network branch.
     */
    private Boolean istrue = true;
    private List<String> ll = new ArrayList<>();
    private View headerView;
    private View headerView1;
    /**
     * When true, the search row is replaced by a finish action, the group header is never added,
     * and setBackEvent climbs by looking up the current department's parent.
     */
    private boolean isFinish = false; //是否是不选人的通讯录
    /**
     * Level restored when the finish action is tapped. In finish mode it comes from the
     * oldrootparentid argument and can be null, which title_finish treats as a request to return
     * to the top.
     */
    private String OLDROOT_PARENT_ID = DEFAULT_ROOT_PARENT_ID; //已经打开过的ID
    /**
     * Usernames that count as already chosen (status 2). AddUnchecked merges them into the
     * selection, and they are removed again before results leave the fragment.
     */
    List<String> usernames; //已经选中的人
    /**
     * Replaced on each GetAllEmployeesByIdd call for a non-root id with the descendant department
     * ids of that id. The event handler's local variable of the same name is a different list.
     */
    List<String> usernamesInform = new ArrayList<>(); //根据父亲节点找到的所有子部门id
    /**
     * Footer row that SetFooter fills with the department's head count or hides.
     */
    TextView footer; //共有的人数

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers with EventBus (unregistered in onDestroy), reads the organization and own
        // account from preferences, picks the top level, then applies the launch arguments. The
        // top level is chosen before the arguments are read so that finish mode can override
        // ROOT_PARENT_ID with rootparentid.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle mBundle = getArguments();
        // groupnumber is the organization id used in every query and preference key below;
        // username is the own account, which picking never removes.
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        // With displayContactsRootShow_ set, the whole organization (-1) is the top. Otherwise the
        // saved parentId_ for this organization is the top, falling back to -1.
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false) == true) {
            ROOT_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
            NEVER_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
        } else {
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
        }
        Log.d("1.8测试", ROOT_PARENT_ID + ":" + NEVER_PARENT_ID);
        if (mBundle != null) {
            mGroupCheckBoxHide = getArguments().getBoolean("mGroupCheckBoxHide", true);
            istribeoradd = getArguments().getBoolean("istribeoradd", false);
            isadressd = getArguments().getBoolean("isadressd", false);
            recipient = getArguments().getInt("recipientidgroup", 0);
            isFinish = getArguments().getBoolean("finish", false);
            mGroupId = getArguments().getString("tribeid");
            // Finish-mode browsing reopens at the caller's level and remembers where to return,
            // while NEVER_PARENT_ID still marks the top.
            if (mGroupCheckBoxHide == true && isFinish == true) {
                ROOT_PARENT_ID = getArguments().getString("rootparentid");
                OLDROOT_PARENT_ID = getArguments().getString("oldrootparentid");
            }
            // Unchecked casts of Serializable extras; both stay null when the arguments lack them.
            usernames = (List<String>) getArguments().getSerializable("username");
            GroupEntitya = (ArrayList<PersonEntity>) getArguments().getSerializable("groupentiy");
            checkint = getArguments().getInt("ischecktribe", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView;
        // Devices at API 19 and above get fragment_contacts and older ones fragment_contactslow.
        // The views must exist before defaltLoad touches them, and SeekGroup runs last so the
        // preselected people show as checked.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            mView = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_contactslow, container, false);
        }
        initView(mView);
        defaltLoad();
        if (mGroupCheckBoxHide == false) {
            SeekGroup();
        }
        return mView;
    }

    /**
     * 回显展示勾选的内容
     */
    private void SeekGroup() {
        // A null GroupEntitya skips everything here, including the confirm button update and the
        // reload.
        if (GroupEntitya != null) {
            for (int b = 0; b < GroupEntitya.size(); b++) {
                // Names already present are skipped so the entity list gets no second copy.
                if (!mCheckBoxCheckedPeopleUserName.contains(GroupEntitya.get(b).getUsername())) {
                    mCheckBoxCheckedPeopleUserName.add(GroupEntitya.get(b).getUsername());
                    mCheckBoxCheckedPeopleEntity.add(GroupEntitya.get(b));
                }
            }
            confirmPerson();
            getcurrentData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, defaltLoad reruns so the sync state
        // and the list are refreshed.
        if (!hidden) {
            defaltLoad();
        }
    }

    /**
     * 默认跳转后刷新操作
     */
    private void defaltLoad() {
        // Applies the shared title bar setup before the visibility decisions below.
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar, getActivity());
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress", true);
        SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "");
        String txl = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        // Four cases, in this order. A running sync service hides the list while progress messages
        // drive the screen. A first load with network shows the retry view only if startgo is set
        // and no progress has arrived (istrue). A first load without network shows the retry view.
        // Otherwise the stored tree is listed. An empty OrgConfig_<org>_TXL value is what these
        // branches treat as a first load.
        if (showprogress && isServiceExisted(getActivity(), MyIntentService.class.getName())) { //同步服务是否在运行
            // Data is still loaded so the adapter state is current, but the list stays hidden
            // until MSG_LOAD_CONTACTS_INFO reports progress.
            getcurrentData();
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText("0%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);
            lvGroup.setVisibility(View.GONE);
            Log.d("adojapdja", "1" + groupnumber);
        } else if (showprogress && ImHelper.getInstance().isNetWork(getActivity()) && txl.equals("")) { //有网络并且是第一次
            if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("startgo", false) && istrue) {
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
                Log.d("adojapdja", "2" + groupnumber);
            } else {
                Log.d("adojapdja", "333333333" + groupnumber);
            }
        } else if (showprogress && txl.equals("")) { //没网络并且是第一次
            wlyc.setVisibility(View.VISIBLE);
            wlyc.setEnabled(true);
            lvGroup.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            Log.d("adojapdja", "4" + groupnumber);
        } else {
            lvGroup.setVisibility(View.VISIBLE);
            if (mGroupCheckBoxHide == false) {
                tv_selectAll.setVisibility(View.VISIBLE);
            }
            getcurrentData();
            Log.d("adojapdja", "5" + groupnumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking for this tag, paired with onPageEnd in onPause, then
        // re-requests focus so the back-key listener receives keys.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
        getFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 返回键监听操作
     */
    private void getFocus() {
        // The root view must be focusable and hold focus, or its OnKeyListener never receives the
        // back key.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理down事件
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Below the top level, back climbs one level and the key is consumed; at
                        // the top the key is left for the activity to handle.
                        if (!TextUtils.equals(ROOT_PARENT_ID, NEVER_PARENT_ID)) {
                            setBackEvent();
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 当前类的监听事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        //点击返回
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK")) {
            // MSG_CONTACTS_CLICK_BACK is posted by Myadapter's checkbox with the row item and its
            // new checked state. A person is added to or removed from the selection, and a
            // department adds or removes everyone under it at any depth.
            Object object = event.get("object");
            if (object instanceof PersonEntity) {
                PersonEntity mPersonEntity = (PersonEntity) object;
                // The value was put as a Boolean and is read back through its string form.
                Boolean checkboxif = Boolean.valueOf(event.get("checked").toString()); //当前按钮是否选中
                if (checkboxif) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(mPersonEntity.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(mPersonEntity.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(mPersonEntity);
                    }
                } else {
                    // Unchecking removes the person from both the name set and the entity list;
                    // the entity loop matches on username.
                    mCheckBoxCheckedPeopleUserName.remove(mPersonEntity.getUsername());
                    for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                        if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(mPersonEntity.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(j);
                        }
                    }
                }
                confirmPerson();
            }
            if (object instanceof GroupEntity) {
                showprogress = true;
                GroupEntity mGroupEntity = (GroupEntity) object;
                // GetAllEmployeesByIdd covers the department and all its descendants, so checking
                // a department that has sub-departments picks their people as well.
                List<PersonEntity> usernamesInform = GetAllEmployeesByIdd(mGroupEntity.getId());
                Boolean checkboxifgroup = Boolean.valueOf(event.get("checked").toString());
                if (checkboxifgroup) {
                    for (int m = 0; m < usernamesInform.size(); m++) {
                        if (!mCheckBoxCheckedPeopleUserName.contains(usernamesInform.get(m).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(usernamesInform.get(m).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(usernamesInform.get(m));
                        } else if (GroupEntitya != null && checkint > -1) {
                            mCheckTribe.add(usernamesInform.get(m).getUsername()); //曾经展示过的
                        }
                    }
                } else {
                    for (int j = 0; j < usernamesInform.size(); j++) {
                        mCheckBoxCheckedPeopleUserName.remove(usernamesInform.get(j).getUsername().toString());
                        for (int b = 0; b < mCheckBoxCheckedPeopleEntity.size(); b++) {
                            if (mCheckBoxCheckedPeopleEntity.get(b).getUsername().equals(usernamesInform.get(j).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(b);
                            }
                        }
                    }
                }
                confirmPerson();
            }
            // Reloading recomputes every row's checkbox state, including department rows whose
            // state depends on this change.
            getcurrentData();
        } else if (event.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            // Progress from the sync service. For example, 45 shows the progress view with 45%.
            // 100 first passes the above-zero branch, then the 100-or-more branch replaces it with
            // the list, or with the retry view when the network is gone. -1 goes straight to the
            // list.
            wlyc.setVisibility(View.GONE);
            currentsavedate = Integer.parseInt(event.get("currentsavedate").toString());
            Log.d("你猜猜这个多少", "" + currentsavedate);
            if (currentsavedate == 0) {
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
            } else if (currentsavedate > 0) {
                // Marks that progress has arrived, so defaltLoad will not swap in the retry view
                // during this sync.
                istrue = false;
                wlyc.setVisibility(View.GONE);
                jztxl.setVisibility(View.VISIBLE);
                baifenbi.setText(currentsavedate + "%");
                lvGroup.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(currentsavedate);
            }
            if (currentsavedate >= 100) {
                if (!ImHelper.getInstance().isNetWork(getActivity())) {
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
                    istrue = true;
                    lvGroup.setVisibility(View.VISIBLE);
                    jztxl.setVisibility(View.GONE);
                    getcurrentData();
                }
            }
            if (currentsavedate < 0) {
                lvGroup.setVisibility(View.VISIBLE);
                jztxl.setVisibility(View.GONE);
                getcurrentData();
            }
        } else if (event.getOp().equals("MSG_SEEK_DEPARTMENT")) {
            // addressbookdate carries a department id to jump to, or -1 to only reload the current
            // level.
            String addressnumber = event.get("addressbookdate").toString();
            if (addressnumber.equals("-1")) {
                getcurrentData();
            } else {
                ROOT_PARENT_ID = addressnumber;
                // Clearing showrootpage first stops getcurrentData from resetting ROOT_PARENT_ID
                // to the top before it loads the chosen department.
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
                getcurrentData();
            }
        } else if (event.getOp().equals("MSG_FINISH_GROUP")) {

        }
    }

    /**
     * 确认人后按钮显示
     */
    private void confirmPerson() {
        // Counts new picks only, because the set also holds the preselected usernames after
        // AddUnchecked. For example, with 2 names in usernames and 5 in the set, the button reads
        // 确定(3). At 0 or below, the button and its bar are hidden.
        int findallpersons = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
        if (findallpersons > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
            mbtn_confirm.setText("确定(" + findallpersons + ")");
        } else {
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 递归获取所有子部门的id
     */
    private List<String> GetAllEmployeesString(String ROOT_PARENT_ID) {
        // Collects descendant department ids level by level under each child. For children B and C
        // of A, where B has child D, the result is [B, C, D]. Repeats are skipped only among
        // direct children, recursion results are appended as they are, and recursion stops at
        // departments with no children in this organization.
        List<String> usernames = new ArrayList<>();
        // parentid is matched with LIKE, using the id as the pattern, and limited to the current
        // organization.
        List<GroupEntity> departmentName = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.organization_id.eq(groupnumber)).
                and(GroupEntity_Table.parentid.like(ROOT_PARENT_ID)).queryList();
        for (int m = 0; m < departmentName.size(); m++) {
            if (!usernames.contains(departmentName.get(m).getId())) {
                usernames.add(departmentName.get(m).getId());
            }
        }
        for (int n = 0; n < departmentName.size(); n++) {
            usernames.addAll(GetAllEmployeesString(departmentName.get(n).getId()));
        }
        return usernames;
    }

    /**
     * 根据历史根节点父亲节点节点获取全部内容
     */
    private List<PersonEntity> GetAllEmployeesById(String ROOT_PARENT_ID) {
        // Selects only the person columns (P.*) while joining each person to its department, so
        // rows can be ordered by department sort, then person sort. tickName(false) keeps the star
        // from being quoted as a column name.
        final Property<PersonEntity> allColumns = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        List<PersonEntity> localData;
        // -1 means the whole organization. Any other id filters on the person's own department or
        // that department's parent matching the id, together with the organization.
        if (ROOT_PARENT_ID.equals("-1")) {
            localData = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G").
                    on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).
                    where(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            localData = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G").
                    on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).
                    where(PersonEntity_Table.group_id.like(ROOT_PARENT_ID)).or(GroupEntity_Table.parentid.like(ROOT_PARENT_ID)).
                    and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        }
        return localData;
    }

    /**
     * 根据历史根节点父亲节点节点获取全部内容（包含所有子部门）
     */
    private List<PersonEntity> GetAllEmployeesByIdd(String ROOT_PARENT_ID) {
        final Property<PersonEntity> allColumns = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        List<PersonEntity> localData;
        if (ROOT_PARENT_ID.equals("-1")) {
            localData = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G").
                    on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).
                    where(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            // The descendant ids are kept in the usernamesInform field so the IN clause below also
            // matches people whose department's parent is any descendant. For A with descendants
            // [B, C, D], people in A, B, C and D all match.
            usernamesInform.clear();
            usernamesInform = GetAllEmployeesString(ROOT_PARENT_ID);
            localData = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G").
                    on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).
                    where(PersonEntity_Table.group_id.like(ROOT_PARENT_ID)).
                    or(GroupEntity_Table.parentid.like(ROOT_PARENT_ID)).or(GroupEntity_Table.parentid.in(usernamesInform)).
                    and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        }
        return localData;
    }

    private void initView(View mView) {
        // Wires the views, list header and footer, and click handlers. Header order matters:
        // headerView (the search row) is always first, and headerView1 (the group entry) is added
        // only in plain browsing, so item positions shift by one or two.
        dialog_AdTribe = new LoadingDialog(getActivity(), "添加成员");
        dialog_wrong = new OtherDialog(getActivity(), "添加成员失败");
        wlyc = (RelativeLayout) mView.findViewById(R.id_2.rly_network_error);
        contacts_title_bar = mView.findViewById(R.id_2.title_self_state);
        quedingren1 = (RelativeLayout) mView.findViewById(R.id_2.quedingren1);
        wlyc.setOnClickListener(this);
        jztxl = (RelativeLayout) mView.findViewById(R.id_2.jztxl);
        baifenbi = (TextView) mView.findViewById(R.id_2.baifenbi);
        progressbar = (ProgressBar) mView.findViewById(R.id_2.progressbar);
        lvGroup = (ListView) mView.findViewById(R.id_2.lv_list);
        lvGroup.setOnItemClickListener(mItemClick); //item监听事件
        View lin = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) lin.findViewById(R.id_2.footer);
        lvGroup.addFooterView(lin);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        lvGroup.addHeaderView(headerView);
        // getcurrentData later adds or removes headerView1 by level, using a header count of 2 to
        // tell that it is already there.
        if (mGroupCheckBoxHide == true && isFinish == false) {
            lvGroup.addHeaderView(headerView1);
        }
        head_margin = (RelativeLayout) mView.findViewById(R.id_2.head_margin);
        // Top margin of the content, read from the margintop preference and 60 when unset.
        int margintop = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
        ImHelper.setViewMargin(head_margin, false, 0, 0, margintop, 0, getActivity());
        // all is passed here and later refilled in place by getcurrentData; the last argument
        // decides whether row checkboxes are hidden.
        mAdapter = new Myadapter(getActivity(), all, R.layout.fragment_contacts_listview_itemline, mGroupCheckBoxHide);
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);
        tv_title = (TextView) mView.findViewById(R.id_2.title_self_title);
        tv_back = (TextView) mView.findViewById(R.id_2.title_back);
        tv_back.setOnClickListener(this);
        mPeopleChoice = (CheckBox) mView.findViewById(R.id_2.people_choice);
        mbtn_confirm = (Button) mView.findViewById(R.id_2.btn_confirm);
        mbtn_confirm.setOnClickListener(this);
        mCheckBoxIsChecked = new ArrayList<>();
        tv_selectAll = (TextView) mView.findViewById(R.id_2.title_self_selectall);
        title_finish = (TextView) mView.findViewById(R.id_2.title_finish);
        title_finish.setOnClickListener(this);
        tv_selectAll.setOnClickListener(this);
        tv_title.setTextSize(20);
        toprela = (RelativeLayout) headerView1.findViewById(R.id_2.toprela);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id_2.seeklayout);
        seeklayout.setOnClickListener(this);
        toprela.setOnClickListener(this);
        tv_title.getPaint().setFakeBoldText(true); //设置字体加粗
        // Picking mode starts with the choose-contacts title and a visible back action; SetHead
        // updates both on every reload.
        if (mGroupCheckBoxHide == false) {
            tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));
        }
    }

    /**
     * 获取该类对应的数据
     */
    private void getcurrentData() {
        // showrootpage, which the finish action here can set, resets both levels from the
        // preferences once and is then cleared.
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage", false) == true) {
            if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false) == true) {
                ROOT_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
                NEVER_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
            } else {
                ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
                NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
            }
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
        }
        // The group entry header belongs only on the top level of plain browsing; the count check
        // prevents adding it a second time.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide == true && isFinish == false) { //是否第一层显示头部搜索
            if (lvGroup.getHeaderViewsCount() != 2) {
                lvGroup.addHeaderView(headerView1);
            }
        } else {
            lvGroup.removeHeaderView(headerView1);
        }
        // Rows are rebuilt from scratch each time, with persons before departments. The checkbox
        // states below are appended in that same order, so index i of mCheckBoxIsChecked describes
        // row i.
        all.clear();
        SetHead();
        SetFooter();
        mCheckBoxIsChecked.clear();
        Log.d("1.8测试", ROOT_PARENT_ID);
        List<PersonEntity> mCurrentPerson = GetCurrentPersonByParentId(ROOT_PARENT_ID);
        if (mCurrentPerson.size() > 0) {
            all.addAll(mCurrentPerson);
        }
        List<GroupEntity> mCurrentGroup = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (mCurrentGroup.size() > 0) {
            all.addAll(mCurrentGroup);
        }
        // CheckALlStatus(false) only updates the select-all label. AddUnchecked keeps the
        // preselected names in the selection set, which confirmPerson relies on.
        if (mGroupCheckBoxHide == false) {
            CheckALlStatus(false);
            AddUnchecked();
            if (mCurrentPerson.size() > 0) {
                SetCheckBoxEventForEmployees(mCurrentPerson);
            }
            if (mCurrentGroup.size() > 0) {
                SetCheckBoxEventFororganization(mCurrentGroup);
            }
            mAdapter.getCheckBoxChecked(mCheckBoxIsChecked);
        }
        // The statuses were handed to the adapter before this notify, so rows bind with the new
        // states, and the list then scrolls back to the first row.
        mAdapter.notifyDataSetChanged();
        lvGroup.setSelection(0);
    }

    /**
     * 添加群成员
     */
    private void AddTribe(final Intent intent) {
        // Fetches the UserGroup object with id mGroupId in the background, then saves one
        // UserGroupMember per name in mCheckBoxCheckedTribeName. Each member points at that group
        // and carries the organization, a fixed app id and name, and the owner's account. The
        // intent goes back to the caller only after the last save succeeds.
        dialog_AdTribe.setCanceledOnTouchOutside(false);
        dialog_AdTribe.show();
        dialog_AdTribe.setColor();
        AVQuery<AVObject> innerquery = new AVQuery<AVObject>("UserGroup");
        innerquery.getInBackground(mGroupId, new GetCallback<AVObject>() {
            @Override
            public void done(final AVObject todo, AVException e) {
                if (e == null) {
                    // A one-element array lets the save callbacks, which can only capture final
                    // variables, share and increment one counter.
                    final int[] savedCount = {0};
                    for (final String memberName : mCheckBoxCheckedTribeName) {
                        final AVObject todoFolder = new AVObject("UserGroupMember");// 构建对象
                        todoFolder.put("orgId", groupnumber);// 设置
                        todoFolder.put("orgName", groupname);// 设置
                        todoFolder.put("appId", "cp2017025");
                        todoFolder.put("appName", "水库云");
                        todoFolder.put("ownerId", username);// 设置拥有者
                        todoFolder.put("username", memberName);// 设置用户名
                        todoFolder.put("groupId", mGroupId);
                        todoFolder.put("userGroup", todo);// 设置对象
                        todoFolder.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e1) {
                                if (e1 == null) {
                                    // Each member saved to the cloud is also stored locally as a
                                    // MemberEntity, with app and organization fields copied back
                                    // from the saved object.
                                    MemberEntity mMemberEntity = new MemberEntity();
                                    mMemberEntity.setUsername(memberName);
                                    mMemberEntity.setAppName(todoFolder.getString("appName")); //应用名称
                                    mMemberEntity.setAppId(todoFolder.getString("appId")); //应用id
                                    mMemberEntity.setGroupId(todo.getObjectId()); //群id
                                    mMemberEntity.setOwnerId(username); //拥有者id
                                    mMemberEntity.setOrgId(todoFolder.getString("orgId"));
                                    mMemberEntity.setOrgName(todoFolder.getString("orgName"));
                                    mMemberEntity.save();
                                    // The dialog closes and the activity finishes only after every
                                    // selected name has been saved; saves finish in any order, so
                                    // completed saves are counted.
                                    if (++savedCount[0] == mCheckBoxCheckedTribeName.size()) {
                                        mHandleradd.sendEmptyMessage(1);
                                        getActivity().setResult(1, intent);
                                        getActivity().finish();
                                    }
                                } else {
                                    // A failed save closes the loading dialog and shows a failure
                                    // notice that RunnableOne hides after about one second; the
                                    // remaining saves still run.
                                    mHandleradd.sendEmptyMessage(1);
                                    showsussess = (AlerDialogTxl) new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                                    showsussess.show();
                                    new Thread(new RunnableOne()).start();
                                }
                            }
                        });
                    }
                } else {
                    // Failing to fetch the group stops before any member is saved.
                    mHandleradd.sendEmptyMessage(1);
                    showsussess = (AlerDialogTxl) new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                }
            }
        });
    }

    private void SetHead() {
        // Sets the title and back action for the current level. At the top it uses the fixed
        // contacts or choose-contacts title; below the top it shows the department's name, looked
        // up by id and organization, and the back action reads up. In picking mode back stays
        // visible at the top too, where it leaves the screen; in browsing it is hidden there.
        if (mGroupCheckBoxHide == false) {
            tv_selectAll.setVisibility(View.VISIBLE);
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));
            } else {
                GroupEntity current = (GroupEntity) new Select().
                        from(GroupEntity.class).
                        where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).
                        and(GroupEntity_Table.organization_id.like(groupnumber)).
                        querySingle();
                String deName = current.getName();
                tv_title.setText(deName == null ? "" : deName);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_contacts));
                tv_back.setVisibility(View.GONE);
            } else {
                GroupEntity current = (GroupEntity) new Select().
                        from(GroupEntity.class).
                        where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).
                        and(GroupEntity_Table.organization_id.like(groupnumber)).
                        querySingle();
                String deName = current.getName();
                tv_title.setText(deName == null ? "" : deName);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        }
        // Finish mode swaps the search row for the finish action.
        if (isFinish == true) {
            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);
        } else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }
    }

    /**
     * 组织架构是否选中
     *
     * @param organizations
     */
    private void SetCheckBoxEventFororganization(List<GroupEntity> organizations) {
        // One status per department row, appended after the person statuses to match the order of
        // all.
        for (int i = 0; i < organizations.size(); i++) {
            int EmpyStatus = AllEmployeesStatus(organizations.get(i).getId());
            mCheckBoxIsChecked.add(EmpyStatus);
        }
    }

    /**
     * 部门下所有成员的勾选状态
     */
    private int AllEmployeesStatus(String ROOT_PARENT_ID) {
        // Combines the statuses of everyone under the department at any depth. Any unpicked person
        // gives 0 at once, all preselected gives 2, and anything else gives 1. For example, three
        // people with statuses 2, 1, 1 give 1, and an empty department gives 2 because the count
        // of 0 equals the size of 0.
        List<PersonEntity> mCurrentGroup = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        int a = 0;
        for (int j = 0; j < mCurrentGroup.size(); j++) {
            int EmpyStatus = OneEmployeeIsEmpty(mCurrentGroup.get(j));
            if (EmpyStatus == 2) {
                a++;
            }
            if (EmpyStatus == 0) {
                return 0;
            }
        }
        LogUtils.i("tag", String.valueOf(a) + " " + String.valueOf(mCurrentGroup.size()));
        if (a == mCurrentGroup.size()) {
            return 2;
        }
        return 1;
    }

    /**
     * 当前列表成员的勾选状态
     *
     * @param mCurrentPerson
     */
    private void SetCheckBoxEventForEmployees(List<PersonEntity> mCurrentPerson) {
        // Appended first, because persons lead the rows in all.
        for (int j = 0; j < mCurrentPerson.size(); j++) {
            int EmpyStatus = OneEmployeeIsEmpty(mCurrentPerson.get(j));
            mCheckBoxIsChecked.add(EmpyStatus);
        }
    }

    /**
     * 成员的勾选状态：2 已在群中，1 已选中，0 未选中
     *
     * @param personEntity
     */
    private int OneEmployeeIsEmpty(PersonEntity personEntity) {
        // Preselected names are checked first, so a person in both usernames and the selection
        // reports 2, never 1.
        for (int i = 0; i < usernames.size(); i++) {
            if (personEntity.getUsername().equals(usernames.get(i))) {
                return 2;
            }
        }
        if (mCheckBoxCheckedPeopleUserName.size() > 0) {
            for (String modle : mCheckBoxCheckedPeopleUserName) {
                if (modle.equals(personEntity.getUsername())) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 添加不可用值
     */
    private void AddUnchecked() {
        // The set ignores names already present, so repeated reloads do not grow it.
        for (int i = 0; i < usernames.size(); i++) {
            mCheckBoxCheckedPeopleUserName.add(usernames.get(i));
        }
    }

    /**
     * 根据根节点获取数据
     */
    private List<GroupEntity> GetCurrentGroupByParentId(String ROOT_PARENT_ID) {
        // Only direct child departments, in ascending sort order; the parent id is compared with
        // equality, unlike the LIKE lookups elsewhere.
        return SQLite.select().
                from(GroupEntity.class).
                where(GroupEntity_Table.parentid.eq(ROOT_PARENT_ID)).
                and(GroupEntity_Table.organization_id.eq(groupnumber)).
                orderBy(GroupEntity_Table.sort, true).queryList();
    }

    /**
     * 根据根节点获取数据
     */
    private List<PersonEntity> GetCurrentPersonByParentId(String ROOT_PARENT_ID) {
        // Only people attached directly to this department, in ascending sort order; people in
        // sub-departments appear when those rows are opened.
        return SQLite.select().
                from(PersonEntity.class).
                where(PersonEntity_Table.group_id.eq(ROOT_PARENT_ID)).
                and(PersonEntity_Table.org_id.eq(groupnumber)).
                orderBy(PersonEntity_Table.sort, true).queryList();
    }

    /*适配器*/
    public class Myadapter extends CommonAdapter<Object> {
        CompoundButton.OnCheckedChangeListener mListener; //check点击
        /**
         * Set through getCheckBoxChecked before notifyDataSetChanged and indexed by row position,
         * so it must hold one entry per row whenever checkboxes are shown.
         */
        List<Integer> mCheckBoxChecked; //勾选状态
        /**
         * Copy of mGroupCheckBoxHide: true hides the checkbox and skips reading mCheckBoxChecked.
         */
        Boolean GroupChatHide;

        public Myadapter(Context context, List<Object> dataList, int layout) {
            super(context, dataList, layout);
        }

        public Myadapter(Context context, List<Object> dataList, int layout, Boolean GroupChatHide) {
            super(context, dataList, layout);
            this.GroupChatHide = GroupChatHide;
        }

        /**
         * 设置勾选状态
         */
        public void getCheckBoxChecked(List<Integer> mCheckBoxChecked) {
            this.mCheckBoxChecked = mCheckBoxChecked;
        }

        /*适配器内容*/
        @Override
        public void convert(final int position, ViewHolder holder, final Object item) {
            // Binds one row. The checkbox click does not change the selection directly; it posts
            // MSG_CONTACTS_CLICK_BACK so the fragment updates the selection and reloads every
            // status.
            holder.setCheckBoxHide(R.id_2.people_choice, GroupChatHide);
            if (GroupChatHide == false) {
                holder.setCheckBoxChecked(R.id_2.people_choice, mCheckBoxChecked.get(position));
            }
            //checkbox点击监听
            holder.setCheckOnClBoxickListener(R.id_2.people_choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        MsgEvent checkevent = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                        checkevent.put("object", item);
                        checkevent.put("checked", checkBox.isChecked());
                        MsgEvent.post(checkevent);
                    }
                }
            });
            //如果为联系人
            if (item instanceof PersonEntity) {
                PersonEntity personEntity = (PersonEntity) item;
                // A person with no post, an empty post or the no-position placeholder shows only
                // the single-line name view. Otherwise the post and name views are used and the
                // single-line view is hidden.
                if (personEntity.getPosts() == null || personEntity.getPosts().equals("") || personEntity.getPosts().equals("无职位")) {
                    holder.setGone(R.id_2.tv_post, false);
                    holder.setGone(R.id_2.tvadnmc, false);
                    holder.setGone(R.id_2.tvadnm, true);
                    holder.setText(R.id_2.tvadnm, personEntity.getName());
                } else {
                    holder.setGone(R.id_2.tv_post, true);
                    holder.setGone(R.id_2.tvadnmc, true);
                    holder.setGone(R.id_2.tvadnm, false);
                    holder.setText(R.id_2.tv_post, personEntity.getPosts());
                    holder.setText(R.id_2.tvadnmc, personEntity.getName());
                }
                holder.setImageBackground(R.id_2.ivImage, R.drawable.contacts_employees_corners_bg);
                // The avatar is chosen by sex, and in both branches it replaces the default
                // background set just before.
                if (personEntity.getSex().trim().equals("女")) {
                    holder.setImageBackground(R.id_2.ivImage, R.drawable.icon_woman);
                } else {
                    holder.setImageBackground(R.id_2.ivImage, R.drawable.icon_man);
                }
                holder.setImageHide(R.id_2.img, true);
            }
            //如果为组织架构
            if (item instanceof GroupEntity) {
                // Department rows show the name alone, the organization icon and a forward arrow.
                // Person rows hide the arrow again because row views are reused.
                holder.setGone(R.id_2.tv_post, false);
                holder.setGone(R.id_2.tvadnmc, false);
                holder.setGone(R.id_2.tvadnm, true);
                holder.setText(R.id_2.tvadnm, ((GroupEntity) item).getName());
                holder.setImageBackground(R.id_2.ivImage, R.drawable.icon_organizations);
                holder.setImageHide(R.id_2.img, false);
                holder.setImageResource(R.id_2.img, R.drawable.setting_next_normal);
            }
        }
    }

    /**
     * 列表项点击：进入部门、查看详情或勾选联系人
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Header rows shift list positions. With both headers, tapping the first data row
            // gives position 2, which becomes index 0 of all. The footer lands at all.size() after
            // the shift and is ignored by the range check.
            if (position > 0) {
                position = position - lvGroup.getHeaderViewsCount();
            }
            if (position > -1 && position < all.size()) {
                if (all.get(position) instanceof GroupEntity) {
                    GroupEntity mGroup = (GroupEntity) all.get(position);
                    String parentid = mGroup.getId();
                    // The parent id is pushed so that setBackEvent returns to the level that
                    // showed this department.
                    mPathStack.add(mGroup.getParentid());
                    ROOT_PARENT_ID = parentid;
                    getcurrentData();
                } else if (all.get(position) instanceof PersonEntity && mGroupCheckBoxHide == true) {
                    // In browsing, a person opens the detail screen keyed by username.
                    PersonEntity mPerson = (PersonEntity) all.get(position);
                    Intent mIntent = new Intent(getActivity(), ContactsDetailActivity.class);
                    mIntent.putExtra("USERNAME", mPerson.getUsername());
                    startActivity(mIntent);
                } else if (all.get(position) instanceof PersonEntity) {
                    // In picking mode a tap toggles the person. Unpicking never removes the own
                    // account and leaves preselected names in the set.
                    if (!mCheckBoxCheckedPeopleUserName.contains(((PersonEntity) all.get(position)).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(((PersonEntity) all.get(position)).getUsername());
                        mCheckBoxCheckedPeopleEntity.add((PersonEntity) all.get(position));
                    } else {
                        if (!username.equals(((PersonEntity) all.get(position)).getUsername())) {
                            if (!usernames.contains(((PersonEntity) all.get(position)).getUsername())) {
                                mCheckBoxCheckedPeopleUserName.remove(((PersonEntity) all.get(position)).getUsername());
                            }
                        }
                        for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                            if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(((PersonEntity) all.get(position)).getUsername())) {
                                if (!username.equals(((PersonEntity) all.get(position)).getUsername())) {
                                    mCheckBoxCheckedPeopleEntity.remove(j);
                                }
                            }
                        }
                    }
                    int checkbox = mCheckBoxCheckedPeopleUserName.size();
                    int uuu = usernames.size();
                    confirmPerson();
                    getcurrentData();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id_2.btn_confirm: //确定
                // Confirm returns the shared static level to the top and clears the path before
                // GoChat, so the next display starts from the top.
                ROOT_PARENT_ID = NEVER_PARENT_ID;
                mPathStack.clear();
                GoChat();
                break;
            case R.id_2.seeklayout: //搜索
                // Browsing search gets the current level; picking search gets the preselected
                // names and the picked entities.
                if (mGroupCheckBoxHide == true) {
                    Intent mIntent = new Intent(getActivity(), SeekActivity.class);
                    mIntent.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(getActivity(), SeekContactsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usernameentity", (Serializable) usernames);
                    bundle.putSerializable("ischeckgroup", (Serializable) mCheckBoxCheckedPeopleEntity);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
                break;
            case R.id_2.rly_network_error: //重新同步联系人数据
                // A retry starts the sync service only with network and while TXL_OK is true.
                // TXL_OK is then set false and the view disabled, so repeated taps do not start
                // the service again.
                if (IMUtil.CheckNework(getActivity()) && SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(false);
                    SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                    Intent intent = new Intent(getActivity(), MyIntentService.class);
                    getActivity().startService(intent);
                } else {
                    wlyc.setEnabled(true);
                }
                break;
            case R.id_2.toprela: //选择群组
                startActivity(new Intent(getActivity(), GroupActivity.class));
                break;
            case R.id_2.title_back: //点击返回
                setBackEvent();
                break;
            case R.id_2.title_finish: //完成
                // Finish with no saved level asks the next getcurrentData to reset to the top.
                // Otherwise the static level is set to the saved one, and the reset is requested
                // only if that level is the top.
                if (OLDROOT_PARENT_ID == null) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    getActivity().finish();
                } else {
                    ROOT_PARENT_ID = OLDROOT_PARENT_ID;
                    if (OLDROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                        SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    }
                    getActivity().finish();
                }
                break;
            case R.id_2.title_self_selectall:
                // Toggles everyone under the current level. AddUnchecked then puts back any
                // preselected names the deselect loop removed, before the count and the rows are
                // refreshed.
                CheckALlStatus(true);
                AddUnchecked();
                confirmPerson();
                getcurrentData();
                break;
        }
    }

    /**
     * 群组跳转
     */
    private void GoChat() {
        // Without istribeoradd only the notice path exists. The selection minus preselected names
        // is returned to the caller when mGroupId is empty, or saved to that group by AddTribe;
        // with recipient at 0 nothing happens.
        if (istribeoradd == false) {
            if (recipient > 0) { //公告跳转
                Intent mintent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                for (String username : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(username);
                }
                mCheckBoxCheckedTribeName.removeAll(usernames);
                bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                bundle.putSerializable("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
                mintent.putExtras(bundle);
                if (mGroupId != null && mGroupId.equals("")) {
                    getActivity().setResult(1, mintent);
                    getActivity().finish();
                } else {
                    AddTribe(mintent);
                }
            }
        } else {
            // A set of exactly 2 is treated as a one-to-one chat: the preselected names are
            // removed from the set, and no screen is opened here.
            if (mCheckBoxCheckedPeopleUserName.size() == 2) { //单聊
                mCheckBoxCheckedPeopleUserName.removeAll(usernames);
            } else { //群聊
                mCheckBoxCheckedTribeName.clear();
                // The own account is removed from the set before it is copied, so neither the
                // TribeActivity bundle nor the member list includes it.
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "")); //自己删除
                for (String username : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(username);
                }
                Intent mIntent = new Intent(getActivity(), TribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("username", mCheckBoxCheckedPeopleUserName);
                // When launched for a result, preselected names are dropped from the member list.
                // The list is then either returned when there is no target group or saved by
                // AddTribe; otherwise TribeActivity opens with the full set.
                Boolean ischeck = getArguments().getBoolean("startactivityforresult", false);
                if (ischeck == true) {
                    mCheckBoxCheckedTribeName.removeAll(usernames);
                    bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                    mIntent.putExtras(bundle);
                    if (mGroupId.equals("")) {
                        getActivity().setResult(1, mIntent);
                        getActivity().finish();
                    } else {
                        AddTribe(mIntent);
                    }
                } else {
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 全选按钮
     */
    private void CheckALlStatus(boolean isFromClick) {
        // Works on everyone under the current level at any depth, or the whole organization at -1.
        // If nobody is unpicked, the label reads 取消 and a click removes them all; otherwise it
        // reads 全选 and a click adds the missing ones. With isFromClick false, only the label
        // changes.
        List<PersonEntity> mCurrentPerson = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        if (IsFull(mCurrentPerson)) {
            tv_selectAll.setText("取消");
            if (isFromClick) {
                for (int j = 0; j < mCurrentPerson.size(); j++) {
                    mCheckBoxCheckedPeopleUserName.remove(mCurrentPerson.get(j).getUsername().toString());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(mCurrentPerson.get(j).getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
            }
        } else {
            tv_selectAll.setText("全选");
            if (isFromClick) {
                for (int i = 0; i < mCurrentPerson.size(); i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(mCurrentPerson.get(i).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(mCurrentPerson.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(mCurrentPerson.get(i));
                    } else if (GroupEntitya != null && checkint > -1) {
                        // Already picked people are noted in mCheckTribe when GroupEntitya is set
                        // and checkint is above -1.
                        mCheckTribe.add(mCurrentPerson.get(i).getUsername());
                    }
                }
            }
        }
    }

    /**
     * 是否全选
     */
    private boolean IsFull(List<PersonEntity> currentPerson) {
        // An empty list counts as full, so the label then reads 取消.
        for (int i = 0; i < currentPerson.size(); i++) {
            if (OneEmployeeIsEmpty(currentPerson.get(i)) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置返回事件 统一所有点击返回 键的事件改为都能返回上一层
     */
    public void setBackEvent() {
        // Pops the path first. With no path, picking mode leaves the screen, and finish-mode
        // browsing climbs to the current department's parent by lookup, or to the top if that
        // department is missing. Other browsing jumps straight to the top. With isadressd set and
        // nothing stacked, nothing happens.
        if (!mPathStack.isEmpty()) {
            ROOT_PARENT_ID = mPathStack.pop();
            getcurrentData();
        } else if (isadressd == false) {
            if (mGroupCheckBoxHide == false) {
                getActivity().finish();
            } else {
                if (isFinish == true) {
                    GroupEntity current = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).
                            and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                    if (current != null) {
                        if (current.getParentid().equals(NEVER_PARENT_ID)) {
                            ROOT_PARENT_ID = NEVER_PARENT_ID;
                            getcurrentData();
                        } else {
                            ROOT_PARENT_ID = current.getParentid();
                            getcurrentData();
                        }
                    } else {
                        ROOT_PARENT_ID = NEVER_PARENT_ID;
                        getcurrentData();
                    }
                } else {
                    ROOT_PARENT_ID = NEVER_PARENT_ID;
                    getcurrentData();
                }
            }
        }
    }

    /**
     * 底部显示人数
     */
    private void SetFooter() {
        // Shows the head count stored on the current department's row. At the top, a positive
        // count is also cached under <org>groupnumberisnum, and that cache is shown when the top
        // row has no number. For example, a top row numbered 120 shows 共120人 and caches 120.
        String number = "";
        Long n = 0L;
        Log.d("dwnoidjwpdwa", "////*" + ROOT_PARENT_ID + "////////" + NEVER_PARENT_ID);
        // The top level is looked up with LIKE and other levels with equality; both are limited to
        // the organization.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
            if (SQLite.select().
                    from(GroupEntity.class).
                    where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).
                    and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle() != null) {
                number = SQLite.select().
                        from(GroupEntity.class).
                        where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).
                        and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle().getNumber();
                Log.d("dwnoidjwpdwa", number + "////*");
            }
        } else {
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).
                    and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle() != null) {
                number = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).
                        and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle().getNumber();
            }
            Log.d("dwnoidjwpdwa", number + "////*123");
        }
        Log.d("dwnoidjwpdwa", SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", n) + "/**/");
        if (number != null && !number.equals("")) {
            Long groupnumberis = Long.parseLong(number);
            // Zero or negative counts hide the footer.
            if (groupnumberis > 0) {
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + groupnumberis + "人");
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberisnum", groupnumberis);
                }
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            // Without a number, only the top level falls back to the cached count; a zero cache
            // hides the footer.
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) &&
                    SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0) != 0) {
                Long groupnumberisnum = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0);
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + groupnumberisnum + "人");
            } else {
                footer.setVisibility(View.GONE);
            }
        }
    }

    //用来判断服务是否运行.
    public static boolean isServiceExisted(Context context, String className) {
        // Scans the running services reported by ActivityManager from the last entry back,
        // comparing fully qualified class names, so callers pass Class.getName(). An empty list
        // gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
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
     * Failure notice from AddTribe, dismissed by mHandler_Susscess.
     */
    private AlerDialogTxl showsussess; //显示提示框
    /**
     * A Handler created without a Looper binds to the looper of the thread that constructs the
     * fragment. Overriding dispatchMessage makes any message, whatever its what, dismiss the
     * notice if it is showing.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null) {
                if (showsussess.setIsShow()) {
                    showsussess.setDismiss();
                }
            }
        }
    };
    /*关闭添加成员的加载框*/
    private Handler mHandleradd = new Handler() {
        // Any message closes the add-member loading dialog. AddTribe sends one after the last save
        // succeeds and on each failure.
        public void dispatchMessage(Message msg) {
            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }
        }
    };
    /**
     * 延时关闭提示框
     */
    class RunnableOne implements Runnable {
        /**
         * Runs on its own thread so the one-second wait does not block the UI; the dismissal is
         * handed to mHandler_Susscess so it runs on that handler's thread.
         */
        public void run() {
            try {
                Thread thread = new Thread();
                // sleep is a static method, so this pauses the thread running this Runnable, not
                // the new Thread object, which is never started.
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any message closes dialog_wrong if it is showing.
     */
    private Handler mHandler3 = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }
        }
    };
}
