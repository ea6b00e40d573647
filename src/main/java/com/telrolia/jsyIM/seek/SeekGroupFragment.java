/*
 * Shows an organization's contact tree one level at a time from the local DBFlow group and person
 * tables, and in selection mode lets the user tick people or whole departments to build a tribe or
 * a recipient list. ROOT_PARENT_ID names the level on screen: tapping a group pushes its parent
 * onto mPathStack and descends, and back pops it. Every change ends in getcurrentData, which
 * refills the shared `all` list, the title, the footer count and the per-row check states.
 * Selections live in mCheckBoxCheckedPeopleUserName and mCheckBoxCheckedPeopleEntity, and change
 * through row clicks, EventBus MSG_CONTACTS_CLICK_BACK events posted by the adapter's checkboxes,
 * and select-all. MSG_LOAD_CONTACTS_INFO events from the sync service switch between the list, a
 * progress panel and a retry panel. Confirming either hands the chosen names back to the caller or
 * saves them as UserGroupMember objects in the cloud.
 */
package com.telrolia.jsyIM.seek;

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
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.network.MyIntentService;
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

public class SeekGroupFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the page name given to MobclickAgent in onResume and onPause.
     */
    public static final String TAG = "ContactsFragment";

    ImageView title_image;
    /**
     * Level to return to when the finish button is tapped. It is read from the arguments only when
     * browsing with "finish" set, and it becomes null if that argument is absent, which the
     * title_finish handler checks for.
     */
    private String OLDROOT_PARENT_ID = "-1";
    RelativeLayout quedingren1;
    Button mbtn_confirm;
    TextView tv_title;
    TextView tv_back;
    TextView tv_selectAll;
    TextView title_finish;
    private ProgressBar progressbar;
    private TextView baifenbi;
    CheckBox mPeopleChoice;
    RelativeLayout head_margin;
    private RelativeLayout seeklayout;
    RelativeLayout toprela;
    private RelativeLayout wlyc;
    private RelativeLayout jztxl;
    private AlerDialogTxl showsussess;
    ListView lvGroup;
    /**
     * One check state per data row of `all`, in the same order (persons first, then groups): 0 is
     * unticked, 1 is ticked by the user, 2 is preselected. getcurrentData clears and refills it,
     * and the adapter reads it by position.
     */
    List<Integer> mCheckBoxIsChecked;
    /**
     * True is browse mode (checkboxes hidden, a person row opens the detail screen). False is
     * selection mode (rows toggle selection and a confirm bar appears).
     */
    Boolean mGroupCheckBoxHide = true;
    /**
     * Read from "ischecktribe". When it is above -1 and GroupEntitya is non-null, a select-all
     * also collects names that were already selected into mCheckTribe.
     */
    int checkint = -1;
    /**
     * Tribe id from the arguments. An empty value makes GoChat return the selection through
     * setResult; otherwise AddTribe saves the members in the cloud.
     */
    String mGroupId = "";
    /**
     * Backing list handed to the adapter once in initView. It is cleared and refilled in place, so
     * the adapter keeps seeing the current rows.
     */
    List<Object> all = new ArrayList<>();
    private View contacts_title_bar;
    private String groupname;
    private String groupnumber;
    private String username;
    TextView footer;
    private LoadingDialog dialog_AdTribe;
    private OtherDialog dialog_wrong;
    public static final String DEFAULT_ROOT_PARENT_ID = "-1";
    /**
     * Id of the group whose children are shown. It is static, so it is shared by every instance
     * and survives this fragment, which is why onCreate and the confirm path reset it.
     */
    private static String ROOT_PARENT_ID;
    /**
     * Top level for the signed-in user. ROOT_PARENT_ID equal to this value means the top level is
     * on screen, which decides the title, the back key, the optional header and the footer source.
     */
    private static String NEVER_PARENT_ID;
    List<String> mCheckTribe = new ArrayList<>();
    /**
     * A LinkedHashSet, so duplicates are ignored and insertion order is kept. After AddUnchecked
     * it also holds the preselected usernames, which is why confirmPerson subtracts
     * usernames.size(). The entity list beside it holds only the user's own picks.
     */
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<>();
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    //判断是否显示进度条
    private boolean showprogress = true;
    private boolean istribeoradd = false;
    private boolean isadressd = false;
    private int recipient = 0;
    private List<String> ll = new ArrayList<>();
    private boolean isFinish = false;
    //传过来的已经选取过的人员集合
    List<String> usernames;
    /**
     * 记录拼接层级 path
     */
    private static Stack<String> mPathStack = new Stack<>();
    Myadapter mAdapter;
    /**
     * Last value from the sync service: 0 means waiting, 1 to 99 is a percentage, 100 or more is
     * done, and a negative value means show the list at once.
     */
    int currentsavedate;
    private View headerView;
    private View headerView1;

    /**
     * Names passed on to TribeActivity or RecipientActivity and saved by AddTribe. GoChat fills it
     * from the selected set, dropping the own account and, for returned results, the preselected
     * names.
     */
    List<String> mCheckBoxCheckedTribeName = new ArrayList<>();

    /**
     * People passed in under "groupentiy", for example from a search screen. SeekGroup marks them
     * as selected when the view is built.
     */
    List<PersonEntity> GroupEntitya = new ArrayList<>();

    /**
     * Ids of every group below the one given to GetAllEmployeesByIdd. The list is replaced on each
     * call.
     */
    List<String> usernamesInform = new ArrayList<>();


    /**
     * Registers for EventBus here; onDestroy unregisters. The static path stack is cleared because
     * a previous instance may have left entries in it. If displayContactsRootShow_<org> is true
     * the top level is "-1"; otherwise it is the stored parentId_<org>. Example: org "42" with
     * parentId_42 = "7" and the flag false gives ROOT_PARENT_ID = NEVER_PARENT_ID = "7".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPathStack.clear();
        Bundle argBundle = getArguments();

        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");

        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false)) {
            ROOT_PARENT_ID = "-1";
            NEVER_PARENT_ID = "-1";
        } else {
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
        }

        Log.d("1.8测试", ROOT_PARENT_ID + ":" + NEVER_PARENT_ID);

        // Arguments override the defaults. Only in browse mode with "finish" set does the start
        // level come from "rootparentid", so the screen can open below the top while
        // NEVER_PARENT_ID stays at the user's top level.
        if (argBundle != null) {
            mGroupCheckBoxHide = getArguments().getBoolean("mGroupCheckBoxHide", true);
            istribeoradd = getArguments().getBoolean("istribeoradd", false);
            isadressd = getArguments().getBoolean("isadressd", false);
            recipient = getArguments().getInt("recipientidgroup", 0);
            isFinish = getArguments().getBoolean("finish", false);
            mGroupId = getArguments().getString("tribeid");
            //默认情况下按首页地址执行,其他则保留传入的数据.
            if (mGroupCheckBoxHide && isFinish) {
                ROOT_PARENT_ID = getArguments().getString("rootparentid");
                OLDROOT_PARENT_ID = getArguments().getString("oldrootparentid");
            }
            // Preselected usernames. Selection code such as confirmPerson, OneEmployeeIsEmpty and
            // AddUnchecked calls usernames.size() without a null check, so this list must be
            // present in selection mode.
            usernames = (List<String>) getArguments().getSerializable("username");
            GroupEntitya = (ArrayList<PersonEntity>) getArguments().getSerializable("groupentiy");
            checkint = getArguments().getInt("ischecktribe", -1);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;
        // Devices at API 19 or above get fragment_contacts; older ones get fragment_contactslow.
        if (Build.VERSION.SDK_INT >= 19) {
            root = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_contactslow, container, false);
        }

        // initView must run first because defaltLoad and SeekGroup use the views it looks up.
        // Passed-in people are pre-ticked only in selection mode.
        initView(root);
        defaltLoad();
        if (mGroupCheckBoxHide == false) {
            SeekGroup();
        }

        return root;

    }

    /*
    将搜索结果可以选中
     */
    private void SeekGroup() {
        // Adds each passed person that is not already selected to both selection collections,
        // skipping duplicates by username. It then refreshes the confirm bar and the list so the
        // new ticks show.
        if (GroupEntitya != null) {
            for (int i = 0; i < GroupEntitya.size(); i++) {
                if (!mCheckBoxCheckedPeopleUserName.contains(GroupEntitya.get(i).getUsername())) {
                    mCheckBoxCheckedPeopleUserName.add(GroupEntitya.get(i).getUsername());
                    mCheckBoxCheckedPeopleEntity.add(GroupEntitya.get(i));
                }
            }


            confirmPerson();
            getcurrentData();
        }
    }

    /**
     * When a show/hide transaction makes the fragment visible again, the load logic runs again so
     * that sync state changes made meanwhile appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            defaltLoad();
        }
    }

    /**
     * Picks one of four screen states. If the sync service is running, the current level is loaded
     * but list and progress stay hidden until progress events arrive. If there is a network but no
     * OrgConfig_<org>_TXL yet, the retry panel shows only once "startgo" is set. Without a network
     * and without that config, the retry panel shows. Otherwise the list is displayed, with
     * select-all in selection mode.
     */
    private void defaltLoad() {

        //获取界面对象，设置公共标题栏的背景颜色
        //（在主界面onHiddenChanged没有调用过来，在此需要主动设置下）………………
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar, getActivity());
        //判断是否显示进度条.
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress", true);
        SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "");
        String OrgConfig = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        // isServiceExisted scans the running services for MyIntentService by class name.
        if (showprogress && isServiceExisted(getActivity(), MyIntentService.class.getName())) {
            //显示第一级列表,并提示同步服务正在进行
            getcurrentData();
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText("0%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);
            lvGroup.setVisibility(View.GONE);

            Log.d("adojapdja", "1" + groupnumber);

        } else if (showprogress && ImHelper.getInstance().isNetWork(getActivity()) && OrgConfig.equals("")) {
            if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("startgo", false) == true) {
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
                Log.d("adojapdja", "2" + groupnumber);
            }
        } else if (showprogress && OrgConfig.equals("")) {
            wlyc.setVisibility(View.VISIBLE);
            wlyc.setEnabled(true);
            lvGroup.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            Log.d("adojapdja", "4" + groupnumber);
        } else {
            lvGroup.setVisibility(View.VISIBLE);
            if (!mGroupCheckBoxHide) {
                tv_selectAll.setVisibility(View.VISIBLE);
            }
            getcurrentData();
            Log.d("adojapdja", "5" + groupnumber);
        }

    }

    /**
     * Focus is requested on every resume so that the back-key listener on the root view keeps
     * receiving keys after another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
        getFocus();
    }

    /**
     * Makes the fragment's root view focusable in touch mode and takes focus, so its OnKeyListener
     * sees BACK before the activity. Below the top level the press is consumed and moves up one
     * level. At the top level, and for the key-up event, false lets the activity handle the key.
     */
    private void getFocus() {

        //使得framelayout获得焦点，同时使得框架中的按键优先
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        //接管返回按钮
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                        setBackEvent();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });


    }

    /**
     * Runs on the main thread because it changes views. Ops: checkbox clicks, sync progress, a
     * jump to a department, and MSG_FINISH_GROUP, which does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Posted by the adapter's checkbox listener with the row item and the checkbox's new
        // state. For a person, ticking adds it to both collections if its name is absent, and
        // unticking removes it by username from both.
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK")) {
            Object obj = event.get("object");
            if (obj instanceof PersonEntity) {
                PersonEntity item = (PersonEntity) obj;

                if (Boolean.valueOf(event.get("checked").toString())) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(item.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(item.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(item);
                    }
                } else {
                    mCheckBoxCheckedPeopleUserName.remove(item.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(item.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
                confirmPerson();
            }

            // For a department, the tick applies to every person in that group and in all groups
            // below it, as collected by GetAllEmployeesByIdd.
            if (obj instanceof GroupEntity) {
                //1.判断当前是全选还是 反选,如果是全选 对当前循环全数据利用id 可以循环的数据.
                showprogress = true;
                List<PersonEntity> all = GetAllEmployeesByIdd(((GroupEntity) obj).getId());
                if (Boolean.valueOf(event.get("checked").toString())) {
                    //全选
                    for (int i = 0; i < all.size(); i++) {
                        if (!mCheckBoxCheckedPeopleUserName.contains(all.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(all.get(i).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(all.get(i));
                        } else if (GroupEntitya != null && checkint > -1) {
                            mCheckTribe.add(all.get(i).getUsername());
                        }
                    }
                } else {
                    //反选
                    for (int i = 0; i < all.size(); i++) {
                        mCheckBoxCheckedPeopleUserName.remove(all.get(i).getUsername().toString());
                        for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                            if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(all.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(j);
                            }
                        }
                    }
                }
                confirmPerson();
            }

            // Rebuilds the rows so that group icons recompute their full, partial or empty state
            // from the new selection.
            getcurrentData();
        } else if (event.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            wlyc.setVisibility(View.GONE);
            currentsavedate = Integer.parseInt(event.get("currentsavedate").toString());
            Log.d("你猜猜这个多少", currentsavedate + "");
            if (currentsavedate == 0) {
                //预加载中.
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
            } else if (currentsavedate > 0) {
                //true代表应该加载.
                jztxl.setVisibility(View.VISIBLE);
                baifenbi.setText(currentsavedate + "%");
                lvGroup.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(currentsavedate);
            }
            if (currentsavedate >= 100) {
                if (ImHelper.getInstance().isNetWork(getActivity()) == false) {
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
                    lvGroup.setVisibility(View.VISIBLE);
                    jztxl.setVisibility(View.GONE);
                    getcurrentData();
                }

            }
            // A negative value skips the progress display and shows the current level straight
            // away.
            if (currentsavedate < 0) {
                //true代表应该加载.
                lvGroup.setVisibility(View.VISIBLE);
                jztxl.setVisibility(View.GONE);
                getcurrentData();
            }

        } else if (event.getOp().equals("MSG_SEEK_DEPARTMENT")) {
            String date = event.get("addressbookdate").toString();
            if (date.equals("-1")) {
                getcurrentData();
            } else {
                ROOT_PARENT_ID = date;
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
                getcurrentData();
            }

        } else if (event.getOp().equals("MSG_FINISH_GROUP")) {

        }
    }

    /**
     * Counts only the user's own picks: the set includes the preselected names, so their count is
     * subtracted. Example: 2 preselected and 5 in the set gives "确定(3)". At 0 or below the confirm
     * bar is hidden.
     */
    private void confirmPerson() {
        int all = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
        if (all > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
            mbtn_confirm.setText("确定" + "(" + all + ")");
        } else {
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }

    }

    //通过参数获取所有子级id集合数据.
    private List<String> GetAllEmployeesString(String name) {
        List<String> all = new ArrayList<>();
        List<GroupEntity> list = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.like(name)).queryList();
        for (int i = 0; i < list.size(); i++) {
            if (!all.contains(list.get(i).getId())) {
                all.add(list.get(i).getId());
            }
        }
        for (int i = 0; i < list.size(); i++) {
            all.addAll(GetAllEmployeesString(list.get(i).getId()));
        }
        return all;
    }


    /**
     * Persons whose own group is `name` or whose group's parent is `name`, so two levels, sorted
     * by group sort then person sort. "-1" returns every person of the organization. The left
     * outer join keeps persons whose group row is missing.
     */
    private List<PersonEntity> GetAllEmployeesById(String name) {
        List<PersonEntity> all = new ArrayList<>();
        Property<PersonEntity> allColumns = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        if (name.equals("-1")) {
            all = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            all = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(name)).or(GroupEntity_Table.parentid.like(name))
                    .and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        }

        return all;
    }

    /*
    为了方便通告功能 只是专题化了获取所有元素集合
     */
    private List<PersonEntity> GetAllEmployeesByIdd(String name) {
        List<PersonEntity> all = new ArrayList<>();
        Property<PersonEntity> allColumns = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        if (name.equals("-1")) {
            all = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            usernamesInform.clear();
            usernamesInform = GetAllEmployeesString(name);
            all = SQLite.select(allColumns).from(PersonEntity.class).as("P").leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(name)).or(GroupEntity_Table.parentid.like(name)).or(GroupEntity_Table.parentid.in(usernamesInform))
                    .and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        }

        return all;
    }


    /**
     * Looks up the views and wires listeners. The search header is always added. The second header
     * goes in only when browsing without "finish", so the header count is 1 or 2, which the row
     * click mapping and getcurrentData both depend on.
     */
    private void initView(View root) {

        dialog_AdTribe = new LoadingDialog(getActivity(), "添加成员");
        dialog_wrong = new OtherDialog(getActivity(), "添加成员失败");

        wlyc = (RelativeLayout) root.findViewById(R.id.rly_network_error);
        contacts_title_bar = (View) root.findViewById(R.id.title_self_state);
        quedingren1 = (RelativeLayout) root.findViewById(R.id.quedingren1);
        wlyc.setOnClickListener(this);
        jztxl = (RelativeLayout) root.findViewById(R.id.jztxl);
        baifenbi = (TextView) root.findViewById(R.id.baifenbi);
        progressbar = (ProgressBar) root.findViewById(R.id.progressbar);
        lvGroup = (ListView) root.findViewById(R.id.lv_list);
        lvGroup.setOnItemClickListener(mItemClick);
        View foot_view = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);//保持layout一致.
        footer = (TextView) foot_view.findViewById(R.id.footer);
        lvGroup.addFooterView(foot_view);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        lvGroup.addHeaderView(headerView);
        if (mGroupCheckBoxHide && isFinish == false) {
            lvGroup.addHeaderView(headerView1);
        }
        head_margin = (RelativeLayout) root.findViewById(R.id.head_margin);

        // The adapter gets the mode flag once here, so checkbox visibility is fixed for the life
        // of the view.
        mAdapter = new Myadapter(getActivity(), all, R.layout.fragment_contacts_listview_itemline, mGroupCheckBoxHide);
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);


        tv_title = (TextView) root.findViewById(R.id.title_self_title);
        tv_back = (TextView) root.findViewById(R.id.title_back);
        tv_back.setOnClickListener(this);
        mPeopleChoice = (CheckBox) root.findViewById(R.id.people_choice);
        mbtn_confirm = (Button) root.findViewById(R.id.btn_confirm);
        mbtn_confirm.setOnClickListener(this);
        mCheckBoxIsChecked = new ArrayList<>();
        tv_selectAll = (TextView) root.findViewById(R.id.title_self_selectall);
        title_finish = (TextView) root.findViewById(R.id.title_finish);
        title_finish.setOnClickListener(this);
        tv_selectAll.setOnClickListener(this);
        tv_title.setTextSize(20);
        toprela = (RelativeLayout) headerView1.findViewById(R.id.toprela);

        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        toprela.setOnClickListener(this);
        tv_title.getPaint().setFakeBoldText(true);
        if (mGroupCheckBoxHide == false) {
            tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));
        }
    }

    /**
     * Central refresh. If another screen set showrootpage, the level is reset to the top exactly
     * as in onCreate and the flag is cleared. It then toggles the second header, refills `all`
     * with persons directly in the current group followed by its child groups, and rebuilds the
     * title, footer and check states.
     */
    private void getcurrentData() {

        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage", false)) {
            if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false) == false) {
                ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
                NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
            } else {
                ROOT_PARENT_ID = "-1";
                NEVER_PARENT_ID = "-1";
            }
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
        }
        // The second header belongs only at the top level in browse mode without "finish". A count
        // other than 2 means it is not attached yet, so it is not added twice.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide && isFinish == false) {
            if (lvGroup.getHeaderViewsCount() != 2) {
                lvGroup.addHeaderView(headerView1);
            }

        } else {
            lvGroup.removeHeaderView(headerView1);
        }
        all.clear();

        SetHead();
        SetFooter();

        mCheckBoxIsChecked.clear();
        Log.d("1.8测试", ROOT_PARENT_ID);
        //1.获取当前层级为root的人数据.
        List<PersonEntity> employees = GetCurrentPersonByParentId(ROOT_PARENT_ID);
        if (employees.size() > 0) {
            all.addAll(employees);
        }
        //2.获取当前层级为root的机构数据
        List<GroupEntity> group = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (group.size() > 0) {
            all.addAll(group);
        }
        // In selection mode, CheckALlStatus(false) only relabels the select-all button. Check
        // states are appended persons first, then groups, matching the order of `all`, so that
        // position i in both lists refers to the same row.
        if (mGroupCheckBoxHide == false) {
            CheckALlStatus(false);
            //usernames,添加默认已经有的选项
            AddUnchecked();
            if (employees.size() > 0) {
                SetCheckBoxEventForEmployees(employees);
            }
            if (group.size() > 0) {
                SetCheckBoxEventFororganization(group);
            }
            // Hands over the list reference rather than a copy, so later clear-and-refill cycles
            // are seen by the adapter.
            mAdapter.getCheckBoxChecked(mCheckBoxIsChecked);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Shows a blocking loading dialog and fetches the UserGroup object for mGroupId in the
     * background. On success each name in mCheckBoxCheckedTribeName becomes its own
     * UserGroupMember object, saved independently, and is mirrored into a local MemberEntity row.
     * Any failure dismisses the loading dialog, shows an error dialog and starts RunnableOne to
     * close that dialog after about a second.
     */
    private void AddTribe(final Intent intent) {


        dialog_AdTribe.setCanceledOnTouchOutside(false);
        dialog_AdTribe.show();
        dialog_AdTribe.setColor();
        AVQuery<AVObject> ug = new AVQuery<>("UserGroup");
        ug.getInBackground(mGroupId, new GetCallback<AVObject>() {
            @Override
            public void done(final AVObject userGroup, AVException e) {
                if (e == null) {

                    // A one-element array serves as the counter because the anonymous save
                    // callbacks can only capture effectively final variables and still need to
                    // increment it.
                    final int[] savedCount = {0};
                    for (final String s : mCheckBoxCheckedTribeName) {
                        final AVObject todoFolder = new AVObject("UserGroupMember");// 构建对象
                        todoFolder.put("orgId", groupnumber);// 设置机构id
                        todoFolder.put("orgName", groupname);// 设置机构名称
                        todoFolder.put("appId", "YOUR_APP_ID");// 设置appId
                        todoFolder.put("appName", "水库云");// 设置appName
                        todoFolder.put("ownerId", username);// 设置群主id
                        todoFolder.put("username", s);
                        todoFolder.put("groupId", mGroupId);
                        todoFolder.put("userGroup", userGroup);
                        todoFolder.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    MemberEntity member = new MemberEntity();
                                    member.setUsername(s);
                                    member.setAppName(todoFolder.getString("appName"));
                                    member.setAppId(todoFolder.getString("appId"));
                                    member.setGroupId(userGroup.getObjectId());
                                    member.setOwnerId(username);
                                    member.setOrgId(todoFolder.getString("orgId"));
                                    member.setOrgName(todoFolder.getString("orgName"));
                                    member.save();
                                    // The activity is closed only after every selected name has
                                    // been saved. Saves finish in any order, so completed saves
                                    // are counted.
                                    if (++savedCount[0] == mCheckBoxCheckedTribeName.size()) {
                                        mHandleradd.sendEmptyMessage(1);
                                        //结束界面.
                                        getActivity().setResult(1, intent);
                                        getActivity().finish();
                                    }
                                } else {
                                    // 添加失败
                                    mHandleradd.sendEmptyMessage(1);
                                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                                    showsussess.show();
                                    Thread thread = new Thread(new RunnableOne());
                                    thread.start();
                                    return;
                                }
                            }
                        });


                    }

                } else {
                    // 失败处理
                    mHandleradd.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                    showsussess.show();
                    Thread thread = new Thread(new RunnableOne());
                    thread.start();
                    return;
                }
            }
        });

    }

    /**
     * Sets the title bar from mode and level. In selection mode the top level shows the
     * choose-contacts title with Back, and deeper levels show the group name with Up. In browse
     * mode the top level shows the contacts title with no back button. A group row for the current
     * ROOT_PARENT_ID is expected, because its name is read without a null check. In finish mode
     * the search row gives way to the finish button.
     */
    private void SetHead() {

        if (mGroupCheckBoxHide == false) {
            tv_selectAll.setVisibility(View.VISIBLE);
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));
            } else {
                GroupEntity group1 = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                String name = group1.getName();
                tv_title.setText(name == null ? "" : name);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }

        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_contacts));
                tv_back.setVisibility(View.GONE);
            } else {
                GroupEntity group1 = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                String name = group1.getName();
                tv_title.setText(name == null ? "" : name);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        }
        //根据判断获取.
        if (isFinish) {
            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);
        } else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one aggregate state per child group, after the person states, so positions keep
     * matching `all`.
     */
    private void SetCheckBoxEventFororganization(List<GroupEntity> group) {
        for (int i = 0; i < group.size(); i++) {
            mCheckBoxIsChecked.add(AllEmployeesStatus(group.get(i).getId()));
        }
    }

    /**
     * Folds the states of every person in the group's subtree. Any unticked person returns 0 at
     * once. If every person is preselected (state 2) it returns 2; otherwise 1. Example: states
     * 2,1,2 give temp 2 of 3, so 1; states 2,2,2 give 2. An empty group gives temp 0 equal to size
     * 0, so 2.
     */
    private int AllEmployeesStatus(String name) {
        int temp = 0;
        List<PersonEntity> all = GetAllEmployeesByIdd(name);
        //循环以后 累计选中个数是否和all相等
        for (int i = 0; i < all.size(); i++) {
            int isAllempty = OneEmployeeIsEmpty(all.get(i));
            if (isAllempty == 2) {//已经存在usernames
                //已经选中个数+1
                temp++;
            }
            if (isAllempty == 0) {
                //Icon为未选中
                return 0;
            }
        }
        LogUtils.i("tag", String.valueOf(temp) + ' ' + String.valueOf(all.size()));
        if (temp == all.size()) {
            //为全选中
            return 2;
        }
        //为部分选中
        return 1;
    }

    /**
     * One state per person, in the same order as the persons in `all`.
     */
    private void SetCheckBoxEventForEmployees(List<PersonEntity> employees) {
        for (int i = 0; i < employees.size(); i++) {
            mCheckBoxIsChecked.add(OneEmployeeIsEmpty(employees.get(i)));
        }
    }

    /**
     * Preselected names are checked first, so a name that is both preselected and in the selected
     * set (as AddUnchecked arranges) reports 2 rather than 1. Returns 1 if the name is only in the
     * selected set, otherwise 0.
     */
    private int OneEmployeeIsEmpty(PersonEntity person) {

        for (int i = 0; i < usernames.size(); i++) {
            if (person.getUsername().equals(usernames.get(i))) {
                //默认选中 不可去掉
                return 2;
            }

        }

        //判断是否选中状态.
        if (mCheckBoxCheckedPeopleUserName.size() > 0) {
            for (String s : mCheckBoxCheckedPeopleUserName) {
                if (s.equals(person.getUsername())) {
                    //选中返回
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Puts the preselected names back into the set. The set ignores duplicates, so calling it on
     * every refresh has no extra effect, and it restores names that a group untick or a select-all
     * reversal removed.
     */
    private void AddUnchecked() {
        for (int i = 0; i < usernames.size(); i++) {
            mCheckBoxCheckedPeopleUserName.add(usernames.get(i));
        }
    }


    /**
     * Direct child groups only, matched by equality and sorted by sort ascending, scoped to the
     * current organization.
     */
    private List<GroupEntity> GetCurrentGroupByParentId(String rootparent) {
        List<GroupEntity> list = new Select().from(GroupEntity.class).where(GroupEntity_Table.parentid.eq(rootparent)).and(GroupEntity_Table.organization_id.eq(groupnumber)).orderBy(GroupEntity_Table.sort, true).queryList();
        return list;
    }

    /**
     * Persons placed directly in the given group, sorted by sort ascending. Deeper descendants are
     * not included.
     */
    private List<PersonEntity> GetCurrentPersonByParentId(String rootparent) {
        List<PersonEntity> list = new Select().from(PersonEntity.class).where(PersonEntity_Table.group_id.eq(rootparent)).and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(PersonEntity_Table.sort, true).queryList();
        return list;
    }


    /**
     * ListView positions count the header rows, so the header count is subtracted to get an index
     * into `all`. Example: with two headers, position 3 maps to index 1.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int adaPos, long id) {

            if (adaPos > 0) {
                adaPos = adaPos - lvGroup.getHeaderViewsCount();
            }

            // the footer view lies past the last data item
            if (adaPos > -1 && adaPos < all.size()) {
                // The current group's parent id goes on the stack so that back returns to the
                // level the group was listed in, then the view descends into the group.
                if (all.get(adaPos) instanceof GroupEntity) {
                    GroupEntity curr = (GroupEntity) all.get(adaPos);
                    String id_current = curr.getId();
                    mPathStack.add(curr.getParentid());
                    ROOT_PARENT_ID = id_current;
                    getcurrentData();

                } else if (all.get(adaPos) instanceof PersonEntity) {
                    // Browse mode opens the person's details. Selection mode toggles the person,
                    // but the signed-in account and preselected names are never removed from the
                    // set, and the own account's entity is kept too. The rows are then redrawn
                    // with new check states.
                    if (mGroupCheckBoxHide == true) {
                        PersonEntity person = (PersonEntity) all.get(adaPos);
                        Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                        intent.putExtra("USERNAME", person.getUsername());
                        startActivity(intent);
                    } else {
                        if (!mCheckBoxCheckedPeopleUserName.contains(((PersonEntity) all.get(adaPos)).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(((PersonEntity) all.get(adaPos)).getUsername());
                            mCheckBoxCheckedPeopleEntity.add((PersonEntity) all.get(adaPos));
                        } else {
                            if (!username.equals(((PersonEntity) all.get(adaPos)).getUsername())) {
                                if (!usernames.contains(((PersonEntity) all.get(adaPos)).getUsername())) {
                                    mCheckBoxCheckedPeopleUserName.remove(((PersonEntity) all.get(adaPos)).getUsername());
                                }
                            }
                            for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                                if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(((PersonEntity) all.get(adaPos)).getUsername())) {
                                    if (!username.equals(((PersonEntity) all.get(adaPos)).getUsername())) {
                                        mCheckBoxCheckedPeopleEntity.remove(i);
                                    }
                                }
                            }
                        }
                        confirmPerson();
                        getcurrentData();
                    }

                }
            }
        }
    };


    /**
     * Binds Object rows that are either PersonEntity or GroupEntity. convert unboxes
     * GroupChatHide, so only the four-argument constructor, which sets it, leaves the adapter
     * ready to bind.
     */
    public class Myadapter extends CommonAdapter<Object> {

        Boolean GroupChatHide;
        List<Integer> mCheckBoxChecked;
        CompoundButton.OnCheckedChangeListener mListener;
        //显示选取人和隐藏选取人列表的适配器
        public Myadapter(Context context, List<Object> data, int layoutId) {
            super(context, data, layoutId);
        }
         //显示所有人和选取人列表的适配器
        public Myadapter(Context context, List<Object> data, int layoutId, Boolean groupchathide) {
            super(context, data, layoutId);
            GroupChatHide = groupchathide;
        }
        //显示选取人和隐藏选取人列表的适配器中 CheckBox监听事件的具体实现方法
        public void getCheckBoxChecked(List<Integer> mCheckBoxChecked) {
            this.mCheckBoxChecked = mCheckBoxChecked;
        }

        @Override
        public void convert(int position, ViewHolder holder, final Object item) {

            // In selection mode the checkbox is set from the state list. A click does not change
            // the selection directly: it posts MSG_CONTACTS_CLICK_BACK with the item and the new
            // checked value, and onEventMainThread updates the selection and redraws.
            holder.setCheckBoxHide(R.id.people_choice, GroupChatHide);
            if (!GroupChatHide) {
                holder.setCheckBoxChecked(R.id.people_choice, mCheckBoxChecked.get(position));
            }
            holder.setCheckOnClBoxickListener(R.id.people_choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        MsgEvent msg = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                        msg.put("object", item);
                        msg.put("checked", checkBox.isChecked());
                        MsgEvent.post(msg);
                    }
                }
            });


            if (item instanceof PersonEntity) {
                PersonEntity person = (PersonEntity) item;

                // A person with no post, an empty post or the "无职位" placeholder shows the name
                // alone in tvadnm. Otherwise the post and the name use the two-line views.
                if (person.getPosts() == null || person.getPosts().equals("") || person.getPosts().equals("无职位")) {
                    holder.setGone(R.id.tv_post, false);
                    holder.setGone(R.id.tvadnmc, false);
                    holder.setGone(R.id.tvadnm, true);
                    holder.setText(R.id.tvadnm, person.getName());
                } else {
                    holder.setGone(R.id.tv_post, true);
                    holder.setGone(R.id.tvadnmc, true);
                    holder.setGone(R.id.tvadnm, false);
                    holder.setText(R.id.tv_post, person.getPosts());
                    holder.setText(R.id.tvadnmc, person.getName());
                }


                holder.setImageBackground(R.id.ivImage, R.drawable.contacts_employees_corners_bg);
                // The avatar depends on sex: "女" after trimming gives the woman icon, anything
                // else the man icon. getSex must not return null here.
                if (person.getSex().trim().equals("女")) {
                    holder.setImageBackground(R.id.ivImage, R.drawable.icon_woman);
                } else {
                    holder.setImageBackground(R.id.ivImage, R.drawable.icon_man);
                }
                holder.setImageHide(R.id.img, true);
            }
            // Group rows show the group name and the arrow image that marks them as openable.
            if (item instanceof GroupEntity) {
                holder.setGone(R.id.tv_post, false);
                holder.setGone(R.id.tvadnmc, false);
                holder.setGone(R.id.tvadnm, true);
                holder.setText(R.id.tvadnm, ((GroupEntity) item).getName());

                holder.setImageBackground(R.id.ivImage, R.drawable.icon_organizations);
                holder.setImageHide(R.id.img, false);
                holder.setImageResource(R.id.img, R.drawable.setting_next_normal);

            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the static level and path before leaving, so the next screen using these
            // statics starts at the top.
            case R.id.btn_confirm:
                ROOT_PARENT_ID = NEVER_PARENT_ID;
                mPathStack.clear();
                GoChat();
                break;
            case R.id.toprela:
                Intent intent = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent);
                break;
            // Starts the contacts sync only with a network and while TXL_OK is true. The flag is
            // set false and the panel disabled first, so that repeated taps cannot start a second
            // sync.
            case R.id.rly_network_error:
                //有网络且未在同步时重新同步通讯录
                if (IMUtil.CheckNework(getActivity()) && SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(false);
                    SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                    Intent serviceInnt = new Intent(getActivity(), MyIntentService.class);
                    getActivity().startService(serviceInnt);
                } else {
                    wlyc.setEnabled(true);
                }
                break;

            // Browse mode opens SeekActivity scoped to the current level. Selection mode opens
            // SeekContactsActivity with the preselected names and the entities chosen so far.
            case R.id.seeklayout:
                if (mGroupCheckBoxHide == true) {
                    Intent me = new Intent(getActivity(), SeekActivity.class);
                    me.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(me);
                } else {
                    Intent me = new Intent(getActivity(), SeekContactsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usernameentity", (Serializable) usernames);
                    bundle.putSerializable("ischeckgroup", (Serializable) mCheckBoxCheckedPeopleEntity);
                    me.putExtras(bundle);
                    startActivity(me);
                }
                break;
            // Toggles the whole subtree of the current level. AddUnchecked then restores
            // preselected names that a deselect removed, and the confirm bar and rows are
            // refreshed.
            case R.id.title_self_selectall:
                CheckALlStatus(true);
                AddUnchecked();
                confirmPerson();
                getcurrentData();

                break;
            // With no saved return level, showrootpage makes the next getcurrentData reset to the
            // top. Otherwise the static level is set back to the saved one, and the reset is also
            // flagged when that level is the top.
            case R.id.title_finish:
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
            case R.id.title_back:
                setBackEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Tribe mode with exactly two names in the set only removes the preselected names and stays on
     * screen. Otherwise the own account is dropped and the names are sent to TribeActivity: for a
     * result they are returned (empty mGroupId) or saved through AddTribe. Recipient mode copies
     * the names without the preselected ones, passes names and entities, and returns or saves the
     * same way, where a null mGroupId also leads to AddTribe.
     */
    private void GoChat() {
        if (istribeoradd) {
            if (mCheckBoxCheckedPeopleUserName.size() == 2) {
                mCheckBoxCheckedPeopleUserName.removeAll(usernames);
            } else {
                mCheckBoxCheckedTribeName.clear();
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                for (String s : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(s);
                }
                Intent intent = new Intent(getActivity(), TribeActivity.class);
                Bundle bundle = new Bundle();
                // The LinkedHashSet itself goes into the bundle, since it is Serializable.
                bundle.putSerializable("username", mCheckBoxCheckedPeopleUserName);
                if (getArguments().getBoolean("startactivityforresult", false)) {
                    mCheckBoxCheckedTribeName.removeAll(usernames);
                    bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                    intent.putExtras(bundle);
                    if (mGroupId.equals("")) {
                        getActivity().setResult(1, intent);
                        getActivity().finish();
                    } else {
                        AddTribe(intent);
                    }
                } else {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        } else if (recipient > 0) {
            Intent intent = new Intent(getActivity(), RecipientActivity.class);
            Bundle bundle = new Bundle();
            for (String s : mCheckBoxCheckedPeopleUserName) {
                mCheckBoxCheckedTribeName.add(s);
            }
            mCheckBoxCheckedTribeName.removeAll(usernames);
            bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
            bundle.putSerializable("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);

            intent.putExtras(bundle);
            if (mGroupId != null && mGroupId.equals("")) {
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                AddTribe(intent);
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Reads every person in the current level's subtree. If none is unticked the label becomes
     * "取消", and with ischange those people are removed from both collections. Otherwise the label
     * is "全选", and with ischange the missing ones are added. With ischange false only the label
     * changes.
     */
    private void CheckALlStatus(boolean ischange) {


        List<PersonEntity> all = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        if (IsFull(all)) {
            tv_selectAll.setText("取消");
            //当前状态已经为全选中.需要回退数组
            if (ischange == true) {
                for (int i = 0; i < all.size(); i++) {
                    mCheckBoxCheckedPeopleUserName.remove(all.get(i).getUsername().toString());
                    for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                        if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(all.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(j);
                        }
                    }
                }
            }
        } else {
            tv_selectAll.setText("全选");
            //当前状态未全选中.
            if (ischange == true) {
                for (int i = 0; i < all.size(); i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(all.get(i).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(all.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(all.get(i));
                    } else if (GroupEntitya != null && checkint > -1) {
                        mCheckTribe.add(all.get(i).getUsername());
                    }
                }
            }
        }
    }


    /**
     * True when no person has state 0, so an empty list counts as full and the button then reads
     * "取消".
     */
    private boolean IsFull(List<PersonEntity> person) {
        for (int i = 0; i < person.size(); i++) {
            if (OneEmployeeIsEmpty(person.get(i)) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pops the path stack first. With an empty stack and isadressd false: browse mode without
     * finish jumps to the top, browse mode with finish climbs to the current group's parent (or to
     * the top if that parent is the top or the group is missing), and selection mode closes the
     * activity. With isadressd true and an empty stack nothing happens.
     */
    public void setBackEvent() {
        if (!mPathStack.isEmpty()) {
            ROOT_PARENT_ID = mPathStack.pop();
            getcurrentData();

        } else if (!isadressd) {
            if (mGroupCheckBoxHide) {
                //返回
                if (isFinish == false) {
                    ROOT_PARENT_ID = NEVER_PARENT_ID;
                    getcurrentData();
                } else {
                    //回退到上一级.
                    GroupEntity gc = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                    if (gc != null) {
                        if (!gc.getParentid().equals(NEVER_PARENT_ID)) {
                            ROOT_PARENT_ID = gc.getParentid();
                            getcurrentData();
                        } else {
                            //上个父级为原始父级
                            ROOT_PARENT_ID = NEVER_PARENT_ID;
                            getcurrentData();
                        }
                    } else {
                        ROOT_PARENT_ID = NEVER_PARENT_ID;
                        getcurrentData();
                    }
                }
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Takes the head count from the current group's number field, or at the top level from the
     * NEVER_PARENT_ID group. Example: number "35" gives "共35人", cached per organization when at
     * the top. Without a number at the top, the cached count is shown if it is non-zero. The
     * number must be decimal digits, otherwise Long.parseLong throws NumberFormatException.
     */
    private void SetFooter() {
        String number = "";
        Long isnum = 0l;
        Log.d("dwnoidjwpdwa", "////*" + ROOT_PARENT_ID + "////////" + NEVER_PARENT_ID);
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle() != null) {
                number = ((GroupEntity) SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle()).getNumber();
                Log.d("dwnoidjwpdwa", number + "////*");
            }

        } else {
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle() != null) {
                number = ((GroupEntity) SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle()).getNumber();
            }
            Log.d("dwnoidjwpdwa", number + "////*123");
        }
        Log.d("dwnoidjwpdwa", SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", isnum) + "/**/");
        if (number != null && !number.equals("")) {
            Long numbers = Long.parseLong(number);
            if (numbers > 0) {
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + numbers + "人");
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberisnum", numbers);
                }
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0) != 0) {
                Long numbers = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0);
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + numbers + "人");

            } else {
                footer.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Waits about one second off the main thread, then messages mHandler_Susscess so that the
     * error dialog is closed on the main thread.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread1 = new Thread();
                thread1.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the error dialog if it is still showing, which covers the case where the user already
     * dismissed it.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {
            if (showsussess != null) {
                if (showsussess.setIsShow()) {
                    showsussess.setDismiss();
                }
            }
        }
    };


    /**
     * Closes the loading dialog opened by AddTribe. Cloud callbacks send it a message on both
     * success and failure.
     */
    private Handler mHandleradd = new Handler() {
        public void dispatchMessage(Message msg) {

            if (dialog_AdTribe != null) {
                if (dialog_AdTribe.isShowing()) {
                    dialog_AdTribe.dismiss();
                }

            }
        }
    };

    /**
     * Closes dialog_wrong when a message arrives and the dialog is showing.
     */
    private Handler mHandler3 = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_wrong != null) {
                if (dialog_wrong.isShowing()) {
                    dialog_wrong.dismiss();
                }

            }
        }
    };

    /**
     * 根据服务的全名判断服务是否已经启动
     */
    public static boolean isServiceExisted(Context context, String className) {
        // Compares every running service's class name with className, scanning from the end of the
        // list, and returns false when no services are reported.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = am.getRunningServices(Integer.MAX_VALUE);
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


}
