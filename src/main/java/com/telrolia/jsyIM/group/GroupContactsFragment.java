/*
 * Shows one organization's contact tree from the local database one level at a time, and in a
 * picking mode collects people for a group chat or a notice. The level on screen is the static
 * ROOT_PARENT_ID: tapping a group pushes its parent onto mPathStack and descends, while the back
 * key, the title back button and the finish button climb again. getcurrentData rebuilds the rows
 * in a fixed order, people then groups, together with a parallel list of check states that
 * Myadapter reads by position. Checkbox taps, sync progress, search results and close requests
 * arrive as MsgEvents through EventBus on the main thread. Large selections, with counts above
 * 999, run in AsyncTasks behind a modal dialog, and GoChat hands the picks back to the calling
 * activity.
 */
package com.telrolia.jsyIM.group;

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

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.inform.SendGroupActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.seek.SeekTribeInitializeActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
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
import java.util.Stack;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人列表页面
 */
public class GroupContactsFragment extends Fragment implements View.OnClickListener {
    public static final String DEFAULT_ROOT_PARENT_ID = "-1";
    /**
     * Parent id of the level on screen; the listed people and groups are the children of this id.
     * It is static, so every instance of this fragment shares it, and onCreate assigns it again
     * for each new instance.
     */
    private static String ROOT_PARENT_ID = "-1";
    /**
     * Parent id that counts as the top level. Comparing ROOT_PARENT_ID with it decides the title,
     * the second header, where the footer count comes from and where back leads.
     */
    private static String NEVER_PARENT_ID;
    ListView lvGroup;
    /**
     * True for browsing, where checkboxes are hidden and tapping a person opens the detail page.
     * False for picking, where check states are computed and the confirm button counts the picks.
     */
    Boolean mGroupCheckBoxHide = true;
    /**
     * Rows of the current level and the adapter's backing list: every PersonEntity row first, then
     * every GroupEntity row. mCheckBoxIsChecked must follow the same order.
     */
    List<Object> all = new ArrayList<>();
    /**
     * Usernames counted as checked. Once AddUnchecked runs it also holds the existing members from
     * usernames, so its size minus usernames.size() is the number of new picks; as a set it
     * ignores repeated adds and keeps insertion order.
     */
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<>();
    LinkedHashSet<String> mCheckBoxCheckedTribeName = new LinkedHashSet<>();

    /**
     * PersonEntity objects of the picks, kept in step with the username set by matching usernames;
     * GoChat and setBackEvent hand this list back for notices.
     */
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    /**
     * People passed in as "groupentiy" that SeekGroup pre-selects in picking mode; null when that
     * argument is missing.
     */
    List<PersonEntity> GroupEntitya = new ArrayList<>();
    CheckBox mPeopleChoice;
    Button mbtn_confirm;
    TextView tv_selectAll, tv_back, footer, tv_title;
    /**
     * Check state per row of all, at the same index: 0 unchecked, 1 picked, 2 existing member; for
     * a group row it is the summary from AllEmployeesStatus.
     */
    List<Integer> mCheckBoxIsChecked;
    Myadapter mAdapter; // 当前适配器
    RelativeLayout toprela, quedingren1;
    View contacts_title_bar;
    private TextView title_finish;
    public static final String TAG = "ContactsFragment";
    private RelativeLayout seeklayout;
    private TextView baifenbi;
    private ProgressBar progressbar;
    private RelativeLayout head_margin;
    private RelativeLayout wlyc, jztxl;
    private AlerDialogTxl showsussess;
    private View headerView;
    private View headerView1;
    private boolean showprogress = true;
    private boolean istribeoradd = false;
    private boolean isadressd = false;
    /**
     * Value of the "recipientidgroup" argument; above 0, GoChat returns the picked entities as the
     * result intent built for RecipientActivity.
     */
    private int recipient = 0;
    private List<String> ll = new ArrayList<>();
    private boolean isFinish = false;
    /**
     * Head count of the current level as set by SetFooter; select-all reads it to decide whether
     * to run in the background.
     */
    private Long number = 0l;
    private LoadingDialog dialog_Wite;
    /**
     * Usernames passed in as existing members. They show with state 2, can't be unticked by
     * tapping a row, and are subtracted from the confirm count. The picking paths read this list
     * directly, so picking mode expects the "username" argument to be present.
     */
    List<String> usernames;
    private String username;
    private String groupnumber;
    /**
     * Last percentage received through MSG_LOAD_CONTACTS_INFO.
     */
    int currentsavedate;
    /**
     * Descendant group ids found by the most recent GetAllEmployeesByIdd call on a non-top id;
     * replaced by a new list on each such call.
     */
    List<String> usernamesInform = new ArrayList<>();
    /**
     * Level that the finish button stores into ROOT_PARENT_ID before closing; in finish mode it
     * comes from "oldrootparentid" and may then be null.
     */
    private String OLDROOT_PARENT_ID = "-1";

    /**
     * This stack is static, so it outlives the fragment instance. The confirm action and each
     * onCreate clear it.
     */
    private static Stack<String> mPathStack = new Stack<>();//返回上级时使用的父id栈

    /**
     * Sets up shared state before any view exists: the stack is emptied, the account and
     * organization id are read from preferences, and the top level is chosen. If
     * displayContactsRootShow_<org> is true the top is "-1"; otherwise it is the stored
     * parentId_<org>, defaulting to "-1". The arguments then choose the mode and, for a browsing
     * screen opened with "finish", override the level shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; this registration is what lets
        // onEventMainThread receive the posts from the adapter, the sync service and other
        // screens.
        EventBus.getDefault().register(this);
        // The stack is static, so levels pushed by an earlier instance are dropped here; otherwise
        // back could pop ids left over from another screen.
        mPathStack.clear();
        final Bundle args = getArguments();
        // The logged-in account: tapping a row never unticks it, and GoChat removes it from the
        // set before creating a group chat.
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        // Organization id that filters every group and person query in this class.
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        //根据企业shareki是否存在来决定跳转
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false)) {
            ROOT_PARENT_ID = "-1";
            NEVER_PARENT_ID = ROOT_PARENT_ID;
        } else {
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
        }
        if (args != null) {
            mGroupCheckBoxHide = args.getBoolean("mGroupCheckBoxHide", true);
            istribeoradd = args.getBoolean("istribeoradd", false);
            isadressd = args.getBoolean("isadressd", false);
            recipient = args.getInt("recipientidgroup", 0);
            isFinish = args.getBoolean("finish", false);

            // Only a browsing screen opened with "finish" starts inside a chosen group; when
            // rootparentid or oldrootparentid is absent from the bundle, getString sets the field
            // to null.
            if (mGroupCheckBoxHide && isFinish) {
                ROOT_PARENT_ID = args.getString("rootparentid");
                OLDROOT_PARENT_ID = args.getString("oldrootparentid");
            }
            // Existing members and pre-picked people arrive as Serializable lists; a missing key
            // leaves the field null.
            usernames = (List<String>) args.getSerializable("username");
            GroupEntitya = (ArrayList<PersonEntity>) args.getSerializable("groupentiy");
        }

    }

    /**
     * Picks the layout by API level (19 is Android 4.4), binds the views, then loads. initView
     * must come first because defaltLoad and SeekGroup write to those views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        if (Build.VERSION.SDK_INT >= 19) {
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_contactslow, container, false);

        }
        initView(view);
        defaltLoad();
        if (!mGroupCheckBoxHide) {
            // Pre-selection from the arguments applies only to picking mode.
            SeekGroup();
        }
        return view;
    }

    /**
     * 聊天群json初始化
     */
    private void SeekGroup () {
        // Pre-selects the people passed as "groupentiy", skipping usernames already in the set so
        // the entity list gets no duplicate, then refreshes the confirm count and the rows.
        // Nothing happens when that argument was absent.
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
     * Showing or hiding through a fragment transaction doesn't call onResume, so the panels and
     * rows are refreshed here each time the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            defaltLoad();
        }
    }

    /**
     * Chooses among the list, the loading bar (jztxl) and the network error panel (wlyc) from the
     * sync state. With showprogress true and MyIntentService running, all of them are hidden until
     * MSG_LOAD_CONTACTS_INFO reports progress. Otherwise, when progress is off, the service runs
     * or an updateContacts time is stored, an empty OrgConfig TXL value with showprogress leads to
     * the loading bar if the network is up or to the error panel if not. Every other case in that
     * branch shows the list; outside both branches nothing changes.
     */
    private void defaltLoad () {
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar, getActivity());
        // 是否查询需要进度条
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress", true);
        String updateContacts = SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "");
        String updateContactsOut = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        if (showprogress && isServiceExisted(getActivity(), "com.telrolia.jsyIM.network.MyIntentService")) {
            getcurrentData();
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText("0%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);
            lvGroup.setVisibility(View.GONE);
        } else if (!showprogress || isServiceExisted(getActivity(), "com.telrolia.jsyIM.network.MyIntentService") || !updateContacts.equals("")) {
            if (showprogress && ImHelper.getInstance().isNetWork(getActivity()) && updateContactsOut.equals("")) {
                jztxl.setVisibility(View.VISIBLE);
                baifenbi.setText("0%");
                lvGroup.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(0);
            } else if (showprogress && updateContactsOut.equals("")) {
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
            } else {
                // Reached when showprogress is false or the OrgConfig TXL value is set, so the
                // stored data is shown directly.
                lvGroup.setVisibility(View.VISIBLE);
                if (!mGroupCheckBoxHide) {
                    tv_selectAll.setVisibility(View.VISIBLE);
                }
                getcurrentData();

            }
        }

    }

    /**
     * Page statistics start here and end in onPause. Focus is requested again on each resume
     * because the back-key listener only fires while the root view holds focus.
     */
    @Override
    public void onResume() { //友盟统计用
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(getActivity());
        getFocus();
    }

    /**
     * Makes the root view focusable and focused so its OnKeyListener sees the hardware back key.
     */
    private void getFocus () {
        this.getView().setFocusable(true);
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The key is consumed, and acts like the title back button, only on
                        // ACTION_DOWN and only while ROOT_PARENT_ID is not the same String
                        // reference as NEVER_PARENT_ID; returning false leaves back to the
                        // activity.
                        if (ROOT_PARENT_ID != NEVER_PARENT_ID) {
                            setBackEvent();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Dispatches on the event's op string. ThreadMode.MAIN delivers on the UI thread, so the view
     * changes below run on the thread Android requires for them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread (MsgEvent msgEvent) {
        // Posted by Myadapter's checkbox listener with the row object and the box's new checked
        // value.
        if (msgEvent.getOp().equals("MSG_CONTACTS_CLICK_BACK_GROUP")) {
            Object obj = msgEvent.get("object");
            // Ticking a person adds its username and entity once; unticking removes both, matching
            // entities by username.
            if (obj instanceof PersonEntity) {
                PersonEntity student = (PersonEntity) (obj);
                boolean b = Boolean.valueOf((msgEvent.get("checked").toString()));
                if (b) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(student.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(student.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(student);
                    }
                } else {
                    mCheckBoxCheckedPeopleUserName.remove(student.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(student.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }

                    }
                }
                confirmPerson();
                getcurrentData();

            }
            // Ticking a group applies to every person beneath it at any depth, as found by
            // GetAllEmployeesByIdd.
            if (obj instanceof GroupEntity) {
                showprogress = true;
                GroupEntity p = (GroupEntity) obj;


                // If the group reports more than 999 members, or more than 999 members already
                // exist, the selection is handed to the loading AsyncTask behind a modal dialog
                // instead of running here. An empty or missing p.getNumber() counts as not above 999.
                if ((p.getNumber() != null && !p.getNumber().equals("") && Integer.parseInt(p.getNumber()) > 999) || usernames.size() > 999) {
                    // The dialog can't be closed by touching outside it; the task closes it
                    // through mHandlerwite when its work is done.
                    dialog_Wite.setCanceledOnTouchOutside(false);
                    dialog_Wite.show();
                    dialog_Wite.setColor();
                    loading lo = new loading();
                    lo.execute(msgEvent);


                } else {

                    // Inline path for smaller groups, with the same logic as
                    // loading.doInBackground. Example: a group of 5 people with 2 already in the
                    // set adds the other 3 when checked; unchecking removes all 5 usernames,
                    // existing members included, and the next getcurrentData puts those members
                    // back through AddUnchecked.
                    String id = p.getId();
                    List<PersonEntity> list = GetAllEmployeesByIdd(id);
                    int size = list.size();
                    boolean check = Boolean.valueOf((msgEvent.get("checked").toString()));
                    if (check) {
                        for (int i = 0; i < size; i++) {
                            if (!mCheckBoxCheckedPeopleUserName.contains(list.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleUserName.add(list.get(i).getUsername());
                                mCheckBoxCheckedPeopleEntity.add(list.get(i));

                            }
                        }

                    } else {
                        for (int i = 0; i < size; i++) {
                            mCheckBoxCheckedPeopleUserName.remove(list.get(i).getUsername().toString());
                            for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                                if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(list.get(i).getUsername())) {
                                    mCheckBoxCheckedPeopleEntity.remove(j);
                                }
                            }

                        }
                    }

                    // The count is refreshed before the rows are rebuilt, so the group row's own
                    // summary state already reflects the change.
                    confirmPerson();
                    getcurrentData();

                }


            }

        } else if (msgEvent.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            //获取进度条信息
            wlyc.setVisibility(View.GONE);
            // Sync progress as a percentage. 0 shows the error panel; 1 to 99 shows the bar with
            // its number, for example 40 shows "40%". 100 or more first sets the bar and then
            // shows the list, or the error panel without network. A negative value shows the list
            // at once.
            currentsavedate = Integer.parseInt(msgEvent.get("currentsavedate").toString());

            if (currentsavedate == 0) {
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

            if (currentsavedate >= 100) {
                if (!ImHelper.getInstance().isNetWork(getActivity())) {
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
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
        } else if (msgEvent.getOp().equals("MSG_SEEK_DEPARTMENT")) {
            //搜索跳转页面
            String addressbookdate = msgEvent.get("addressbookdate").toString();
            // A search result: "-1" only reloads the level, any other value is a group id to open.
            // showrootpage is cleared so getcurrentData doesn't jump back to the top. Nothing is
            // pushed on mPathStack, so back from there takes setBackEvent's empty-stack path.
            if (addressbookdate.equals("-1")) {
                getcurrentData();
            } else {
                ROOT_PARENT_ID = addressbookdate;
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
                getcurrentData();
            }
        } else if (msgEvent.getOp().equals(" MSG_TRIBE_F")) {
            // Runs GoChat with the current picks, without the network check that the confirm
            // button makes.
            GoChat();
        } else if (msgEvent.getOp().equals("MSG_RECEIPTDETAILS_BACK")) {
            // Closes the screen with result code 1111 and an intent that carries no extras.
            Intent intent = new Intent(getActivity(), GroupActivity.class);
            getActivity().setResult(1111, intent);
            getActivity().finish();
        }
    }

    /**
     * Shows the confirm bar only when there are new picks. Example: 3 existing members, all in the
     * set through AddUnchecked, plus 2 picks gives a = 5 - 3 = 2 and the label "确定(2)"; an a of 0
     * or below hides the bar and the button.
     */
    private void confirmPerson () {
        int a = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
        if (a > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
            mbtn_confirm.setText("确定(" + a + ")");
        } else {
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }
    }

    /** 递归查询给定组织机构下所有下级组织机构id */

    private List<String> GetAllEmployeesStringd (List<String> lll) {
        // Walks the group tree level by level: one query fetches this organization's groups whose
        // parent is in lll, their distinct ids are kept, and the call repeats with those ids until
        // a level comes back empty. Example: A has children B and C, B has child D; [A] gives [B,
        // C], then [D], then [], so the result is [B, C, D]. The ids passed in are not part of the
        // result.
        List<String> tempList = new ArrayList<>();
        List<GroupEntity> po = SQLite.select().from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.in(lll)).queryList();
        for (int i = 0; i < po.size(); i++) {
            if (!tempList.contains(po.get(i).getId())) {
                tempList.add(po.get(i).getId());
            } else {
                Log.d("doiwdoiwdaw", "1");

            }
        }
        Log.d("doiwdoiwdaw", "3");
        if (tempList.size() == 0) {
            Log.d("doiwdoiwdaw", "5");
            return tempList;
        } else {
            tempList.addAll(GetAllEmployeesStringd(tempList));
        }
        return tempList;
    }

    /** 递归查询下级组织机构id，@param current 当前fragment的组织机构id */

    private List<String> GetAllEmployeesString (String current) {
        // Depth-first form of the same walk for one id: the direct children are collected first,
        // then each child's subtree is appended. parentid is matched with SQL LIKE, which for a
        // value without wildcards compares as text, case-insensitively for ASCII letters in
        // SQLite.
        List<String> tempList = new ArrayList<>();
        List<GroupEntity> po = SQLite.select().from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.like(current)).queryList();
        for (int i = 0; i < po.size(); i++) {
            if (!tempList.contains(po.get(i).getId())) {
                tempList.add(po.get(i).getId());
            }
        }
        for (int i = 0; i < po.size(); i++) {
            tempList.addAll(GetAllEmployeesString(po.get(i).getId()));
        }
        return tempList;
    }

    /**
     * 根据组织机构ID查询人员信息 * @param current 当前fragment的组织机构id * @return 该组织机构子员工实例
     * 注意 有sort排序
     */
    private List<PersonEntity> GetAllEmployeesById (String current) {
        // Selects P.* from persons joined to their group so rows can be ordered by group sort,
        // then by person sort; tickName(false) keeps the raw "P.*" from being quoted as one column
        // name. With "-1" every person of the organization is returned. Otherwise the condition
        // matches people whose group_id is current or whose group's parent is current, that is
        // current and its direct subgroups, combined with the org_id condition.
        Property<PersonEntity> namePerson = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        List<PersonEntity> tempList;
        if (current.equals("-1")) {
            tempList = SQLite.select(namePerson).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            tempList = SQLite.select(namePerson).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(current)).or(GroupEntity_Table.parentid
                            .like(current)).and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        }
        return tempList;
    }

    /**
     * 根据组织机构ID查询所有下级人员信息 * @param current 当前fragment的组织机构id * @return 该组织机构所有子员工实例
     * 注意 有sort排序
     */
    private List<PersonEntity> GetAllEmployeesByIdd (String current) {
        // Deep form: a third match, people whose group's parent is any descendant of current,
        // brings in members at every depth. Example: for A with child B and grandchild D, people
        // in A match by group_id, those in B by parentid A, and those in D by parentid B, which is
        // in the descendant list. "-1" returns the whole organization without a tree walk.
        Property<PersonEntity> namePerson = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        List<PersonEntity> tempList;
        if (current.equals("-1")) {
            tempList = SQLite.select(namePerson).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            // The descendant ids are kept in usernamesInform, which is replaced by the returned
            // list rather than filled in place.
            usernamesInform.clear();
            List<String> list = new ArrayList<>();
            list.add(current);
            usernamesInform = GetAllEmployeesStringd(list);
            tempList = SQLite.select(namePerson).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(current)).or(GroupEntity_Table.parentid
                            .like(current)).or(GroupEntity_Table.parentid
                            .in(usernamesInform)).and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();

        }
        return tempList;
    }

    /** 初始化布局控件 */
    private void initView (View view) {
        // Binds views and listeners and adds the header and footer views before setAdapter.
        // headerView, the search bar, is always added; headerView1, the entry to GroupActivity,
        // only for a browsing screen without finish. The list therefore has one or two headers,
        // which getcurrentData and mItemClick rely on.
        dialog_Wite = new LoadingDialog(getActivity(), "请稍候...");
        //没有网络
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        wlyc.setOnClickListener(this);
        //进度条
        jztxl = (RelativeLayout) view.findViewById(R.id.jztxl);
        contacts_title_bar = view.findViewById(R.id.title_self_state);
        baifenbi = (TextView) view.findViewById(R.id.baifenbi);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        lvGroup = (ListView) view.findViewById(R.id.lv_list);
        lvGroup.setOnItemClickListener(mItemClick);
        // 通讯录的支持排序脚步- 共多少人
        View itemFoot = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) itemFoot.findViewById(R.id.footer);
        // The footer shows the head count set by SetFooter; as a row after all data, a tap on it
        // falls outside mItemClick's range check.
        lvGroup.addFooterView(itemFoot);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        lvGroup.addHeaderView(headerView);
        if (mGroupCheckBoxHide&&!isFinish) {
            lvGroup.addHeaderView(headerView1);
        }
        // The adapter holds the same all list that getcurrentData refills, so notifyDataSetChanged
        // is enough to show new rows.
        mAdapter = new Myadapter(getActivity(), all, R.layout.fragment_contacts_listview_itemline, mGroupCheckBoxHide);
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);

        tv_title = (TextView) view.findViewById(R.id.title_self_title);
        tv_back = (TextView) view.findViewById(R.id.title_back);
        tv_back.setOnClickListener(this);
        // 全选/取消全选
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
        SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);

        tv_title.getPaint().setFakeBoldText(true);//加粗
        // Picking mode gets the choose-contacts title and a visible back button from the start;
        // SetHead keeps them in line on each reload.
        if (!mGroupCheckBoxHide) {
            tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));
        }

    }

    /** 根据查询当前组织机构下的人员机构信息 */
    private void getcurrentData () {
        // Rebuilds the rows for ROOT_PARENT_ID. The showrootpage flag, set by the finish button,
        // sends the view to the top level once and is then cleared. Direct people are added before
        // direct groups, and in picking mode the states are added in that same order, so state i
        // belongs to row i of all.
        Boolean isfromseek = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage", false);
        if (isfromseek) {
            ROOT_PARENT_ID = NEVER_PARENT_ID;
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
        }

        // The second header belongs only on the top level of a browsing screen without finish; the
        // count check keeps it from being added twice, and removeHeaderView returns false without
        // change when it is absent.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide&&!isFinish) {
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
        List<PersonEntity> personList = GetCurrentPersonByParentId(ROOT_PARENT_ID);
        if (personList.size() > 0) {
            all.addAll(personList);
        }
        List<GroupEntity> list11111 = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (list11111.size() > 0) {
            all.addAll(list11111);
        }

        // CheckALlStatus(false) only sets the select-all label. AddUnchecked must run before the
        // states are computed so existing members are in the set; the confirm count depends on it
        // too.
        if (!mGroupCheckBoxHide) {
            CheckALlStatus(false);
            //最重要初始化
            AddUnchecked();
            if (personList.size() > 0) {
                SetCheckBoxEventForEmployees(personList);
            }
            if ((list11111).size() > 0) {

                SetCheckBoxEventFororganization(list11111);
            }
            // Passes the rebuilt state list to the adapter; it is the same list object, cleared
            // and refilled on each call.
            mAdapter.getCheckBoxChecked(mCheckBoxIsChecked);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the title bar for the level: at the top a fixed title, with a back button in picking
     * mode and none when browsing; elsewhere the current group's name with an up label. The name
     * comes from a lookup on id LIKE ROOT_PARENT_ID within the organization, so that group must
     * exist in the local table. Finish mode swaps the search bar for the finish button.
     */
    private void SetHead () {
        if (!mGroupCheckBoxHide) {
            tv_selectAll.setVisibility(View.VISIBLE);
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));
            } else {
                GroupEntity person = (GroupEntity) new Select().from(GroupEntity.class)
                        .where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                tv_title.setText(person.getName());
                tv_back.setText(getResources().getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_contacts));
                tv_back.setVisibility(View.GONE);
            } else {
                GroupEntity person = (GroupEntity) new Select().from(GroupEntity.class)
                        .where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                tv_title.setText(person.getName());
                tv_back.setText(getResources().getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }

        }
        if(isFinish){
            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);
        }else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one summary state per group row, each computed from every person below that group, so
     * each group costs a tree walk and a person query.
     */
    private void SetCheckBoxEventFororganization (List<GroupEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            mCheckBoxIsChecked.add(AllEmployeesStatus(list.get(i).getId()));
        }
    }

    /**
     * 检测传递的组织机构的人员选中状态
     * @param current 组织机构id
     * @return 0 表示有未选中人员，2 表示全部为已有成员，1 表示全部选中
     */

    private int AllEmployeesStatus (final String current) {
        // Returns 0 at the first unchecked person. Otherwise it counts existing members: if all
        // are existing the result is 2, if any is a pick it is 1. Example: 3 people, 1 existing
        // and 2 picked, gives a = 1, which is not 3, so 1. A group with nobody below it also gives
        // 2, since a = 0 equals the size 0.
        List<PersonEntity> PersonLists = GetAllEmployeesByIdd(current);
        int a = 0;
        for (int i = 0; i < PersonLists.size(); i++) {
            int c = OneEmployeeIsEmpty(PersonLists.get(i));
            if (c == 2) {
                a++;
            }
            if (c == 0) {
                return 0;
            }
        }
        LogUtils.i("tag", String.valueOf(a) + " " + String.valueOf(PersonLists.size()));
        if (a == PersonLists.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    /***
     * 把list中每个人员的选中状态加入状态集合
     *
     * @param cus
     *            当前层级的人员列表
     */
    private void SetCheckBoxEventForEmployees (List<PersonEntity> cus) {
        // One state per direct person, in the order of the list passed in, which is the order
        // those people were added to all.
        for (int i = 0; i < cus.size(); i++) {
            mCheckBoxIsChecked.add(OneEmployeeIsEmpty(cus.get(i)));
        }
    }

    /***
     * 检测当前人员是否处于选择状态 * 2 表示已有成员 1表示已选中 0表示未选中
     */
    private int OneEmployeeIsEmpty (PersonEntity student) {
        Log.d("wdiwjdiwjidwa", "/////" + usernames.size() + "///");
        // Being an existing member wins over being picked, so such a person always reports 2 even
        // though AddUnchecked also puts the name in the picked set.
        if (usernames.contains(student.getUsername())) {
            return 2;
        } else {
            if (mCheckBoxCheckedPeopleUserName.contains(student.getUsername())) {
                return 1;
            } else {
                return 0;
            }

        }
    }

    /** 把已有成员加入选中集合 */
    private void AddUnchecked () {
        // Adds every existing member again; the set drops repeats, so calling it on each reload
        // only restores members removed by a group untick or a select-all toggle.
        for (int i = 0; i < usernames.size(); i++) {
            mCheckBoxCheckedPeopleUserName.add(usernames.get(i));
        }

    }

    /** 根据父id获取下面一层的组织机构列表 */
    private List<GroupEntity> GetCurrentGroupByParentId (String ROOT_PARENT_ID) {
        // One level only: groups whose parentid equals the id exactly, ascending by sort. The
        // parameter shadows the static field of the same name.
        return SQLite.select().from(GroupEntity.class)
                .where(GroupEntity_Table.parentid.eq(ROOT_PARENT_ID))
                .and(GroupEntity_Table.organization_id.eq(groupnumber))
                .orderBy(GroupEntity_Table.sort, true).queryList();

    }

    /** 根据父id获取下面一层的人员列表 */
    private List<PersonEntity> GetCurrentPersonByParentId (String ROOT_PARENT_ID) {
        // One level only: people whose group_id equals the id exactly, ascending by sort; people
        // in subgroups are reached through the group rows.
        return SQLite.select().from(PersonEntity.class)
                .where(PersonEntity_Table.group_id.eq(ROOT_PARENT_ID))
                .and(PersonEntity_Table.org_id.eq(groupnumber))
                .orderBy(PersonEntity_Table.sort, true).queryList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:

                // Confirm returns the shared level and stack to the top before GoChat hands the
                // picks back. Without a network it only shows an error dialog whose button just
                // closes it.
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    ROOT_PARENT_ID = NEVER_PARENT_ID;
                    mPathStack.clear();
                    GoChat();
                } else {
                    new AlertDialog(getActivity()).builder().setCancelable(false).setMsg("网络连接错误，请检查网络")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                break;
            case R.id.rly_network_error:
                // Retry for the sync: nothing starts without a network or while TXL_OK is false.
                // Otherwise the panel is disabled, TXL_OK is set false and MyIntentService is
                // started, so repeated taps start nothing further while TXL_OK stays false.
                if (!IMUtil.CheckNework(getActivity())
                        || !SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(true);
                    break;
                }
                wlyc.setEnabled(false);
                SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                Intent intent = new Intent(getActivity(), MyIntentService.class);
                getActivity().startService(intent);
                break;
            case R.id.seeklayout:
                // Browsing opens the search with the current level. Picking opens the group search
                // with the existing members, and the current picks are passed to
                // ImHelper.sendnotification first.
                if (mGroupCheckBoxHide) {
                    Intent instntt = new Intent(getActivity(), SeekActivity.class);
                    instntt.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(instntt);
                } else {
                    Intent instntta = new Intent(getActivity(), SeekTribeInitializeActivity.class);
                    Bundle g = new Bundle();
                    g.putSerializable("usernameentity", (Serializable) usernames);
                    ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                    instntta.putExtras(g);
                    startActivity(instntta);
                }
                break;
            case R.id.title_finish:
                // Finish closes the screen. Because ROOT_PARENT_ID is static, the level set here
                // is what another live instance sees on its next reload; showrootpage, set when
                // there is no stored level or it is the top, makes that reload go to the top
                // instead.
                if (OLDROOT_PARENT_ID==null){
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage",true);

                    getActivity().finish();

                }else {
                    ROOT_PARENT_ID = OLDROOT_PARENT_ID;
                    if(OLDROOT_PARENT_ID.equals(NEVER_PARENT_ID)){
                        SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage",true);
                    }
                    getActivity().finish();
                }


                break;
            case R.id.title_back:
                setBackEvent();
                break;
            case R.id.title_self_selectall:

                // number is the head count of the current level from SetFooter. Above 999,
                // select-all runs in the allcheck task behind a modal dialog, otherwise inline;
                // for example a level of 1200 people goes to the task and one of 300 does not.
                if (number.intValue() > 999) {
                    dialog_Wite.setCanceledOnTouchOutside(false);
                    dialog_Wite.show();
                    dialog_Wite.setColor();
                    allcheck lo = new allcheck();
                    lo.execute();
                } else {
                    // CheckALlStatus(true) toggles every person below the level; AddUnchecked then
                    // restores existing members an untoggle removed, and the count and rows are
                    // refreshed.
                    CheckALlStatus(true);
                    AddUnchecked();
                    confirmPerson();
                    getcurrentData();
                }

                break;
            case R.id.toprela:
                startActivity(new Intent(getActivity(), GroupActivity.class));
                break;
        }
    }

    /**
     * 功能描述：如果是建聊天群 那么返回namelist，
     */
    private void GoChat () {
        // Hands the picks back. For a group chat the logged-in account is dropped from the set and
        // the set itself goes out as "username", as result 1 when the caller asked for a result or
        // by starting TribeActivity. For notices the PersonEntity list goes back as
        // "usernameentity" with result 1; that intent is only result data for the caller, so its
        // target class is not started.
        Log.d(TAG, "是不是进来了");
        if (istribeoradd) {
            Log.d(TAG, "进群");
            mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity())
                    .getString("openimaccountkey", ""));
            //注意删除已经有的
            Intent intente =new Intent(getActivity(),TribeActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("username", mCheckBoxCheckedPeopleUserName);
            intente.putExtras(bundle);
            if(getArguments().getBoolean("startactivityforresult", false)){
                getActivity().setResult(1, intente);
                getActivity().finish();
            }else {
                startActivity(intente);
            }

        } else {
            Log.d(TAG, "进通知");
            if (recipient > 0) {
                Log.d(TAG, "通知1");
                Intent intent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
                intent.putExtras(bundle);
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                Log.d(TAG, "通知2");
                Intent intent = new Intent(getActivity(), SendGroupActivity.class);
                intent.putExtra("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);

                getActivity().setResult(1, intent);
                getActivity().finish();
            }


        }

    }

    /**
     * Binds one row of all to the item layout. Checkboxes appear only in picking mode, and their
     * state comes from the list given to getCheckBoxChecked, indexed by row position.
     */
    public class Myadapter extends CommonAdapter<Object> {
        /**
         * True hides the checkboxes; only the four-argument constructor sets it.
         */
        Boolean GroupChatHide;

        public Myadapter(Context context, List<Object> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        public Myadapter(Context context, List<Object> mDatas, int itemLayoutId, Boolean GroupChaHide) {
            super(context, mDatas, itemLayoutId);
            this.GroupChatHide = GroupChaHide;
        }

        /** 获取选中状态列表，不隐藏才处理 */
        List<Integer> mCheckBoxChecked;

        /**
         * Takes the fragment's state list by reference, so later refills are seen without calling
         * this again.
         */
        public void getCheckBoxChecked (List<Integer> mCheckBoxChecked) {
            this.mCheckBoxChecked = mCheckBoxChecked;
        }

        CompoundButton.OnCheckedChangeListener mListener;

        @Override
        public void convert (final int position, ViewHolder holder, final Object p) {
            // ListView wraps an adapter that has headers and passes it data positions with the
            // headers excluded, which is why position lines up with the state list.
            holder.setCheckBoxHide(R.id.people_choice, GroupChatHide);
            if (!GroupChatHide) {
                /** 根据集合mCheckBoxIsChecked的值，设置checkbox选中状态 */
                holder.setCheckBoxChecked(R.id.people_choice, mCheckBoxChecked.get(position).intValue());
            }
            // The listener is set on every bind so the posted event carries this row's object; the
            // event is handled in onEventMainThread. ck.isChecked() is already the state after the
            // click toggled it.
            holder.setCheckOnClBoxickListener(R.id.people_choice, new View.OnClickListener() {

                @Override
                public void onClick (View v) {
                    if (v instanceof CheckBox) {
                        CheckBox ck = (CheckBox) v;
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                        msgEvent.put("object", p);
                        msgEvent.put("checked", ck.isChecked());
                        MsgEvent.post(msgEvent);
                    }
                }
            });
            if (p instanceof PersonEntity) {
                PersonEntity person = (PersonEntity) p;
                // A post other than empty or "无职位" is shown together with the name in one pair of
                // views; otherwise only the single name view is filled.
                if (person.getPosts() != null && !person.getPosts().equals("") && !person.getPosts().equals("无职位")) {
                    holder.setGone(R.id.tv_post, true);
                    holder.setGone(R.id.tvadnmc, true);
                    holder.setGone(R.id.tvadnm, false);
                    holder.setText(R.id.tv_post, person.getPosts());
                    holder.setText(R.id.tvadnmc, person.getName());
                } else {
                    holder.setGone(R.id.tv_post, false);
                    holder.setGone(R.id.tvadnmc, false);
                    holder.setGone(R.id.tvadnm, true);
                    holder.setText(R.id.tvadnm, person.getName());
                }
                holder.setImageBackground(R.id.ivImage, R.drawable.contacts_employees_corners_bg);
                // Avatar by sex: exactly "女" after trimming picks the woman icon, anything else
                // the man icon; either replaces the background set just before.
                String string = person.getSex().trim();
                if (string.equals("女")) {
                    holder.setImageBackground(R.id.ivImage, R.drawable.icon_woman);
                } else {
                    holder.setImageBackground(R.id.ivImage, R.drawable.icon_man);
                }
                holder.setImageHide(R.id.img, true);
            }
            // Group rows show the name, the organization icon and the arrow image.
            if (p instanceof GroupEntity) {
                holder.setGone(R.id.tv_post, false);
                holder.setGone(R.id.tvadnmc, false);
                holder.setGone(R.id.tvadnm, true);
                GroupEntity person = (GroupEntity) p;
                holder.setText(R.id.tvadnm, person.getName());
                holder.setImageBackground(R.id.ivImage, R.drawable.icon_organizations);
                holder.setImageHide(R.id.img, false);
                holder.setImageResource(R.id.img, R.drawable.setting_next_normal);

            }
        }
    }

    /**
     * 获取联系人item后回调
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // ListView positions include headers, so the header count is subtracted to index all.
            // Example: with two headers, position 3 is all[1]. The footer maps to all.size() and
            // fails the range check.
            if (position > 0) {
                position = position - lvGroup.getHeaderViewsCount();
            }
            if (position > -1 && position < all.size()) {
                // Entering a group pushes the level being left, the group's parent, so
                // setBackEvent can pop it.
                if (all.get(position) instanceof GroupEntity) {
                    GroupEntity p = (GroupEntity) all.get(position);
                    String id11 = p.getId();
                    mPathStack.add(p.getParentid());
                    ROOT_PARENT_ID = id11;
                    getcurrentData();

                } else if (all.get(position) instanceof PersonEntity && mGroupCheckBoxHide) {
                    PersonEntity stu = (PersonEntity) all.get(position);
                    Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                    intent.putExtra("USERNAME", stu.getUsername());
                    startActivity(intent);
                } else if (all.get(position) instanceof PersonEntity) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(((PersonEntity) all.get(position)).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(((PersonEntity) all.get(position)).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(((PersonEntity) all.get(position)));
                    } else {
                        if (!username.equals(((PersonEntity) all.get(position)).getUsername()) && !usernames.contains(((PersonEntity) all.get(position)).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.remove(((PersonEntity) all.get(position)).getUsername());
                        }
                        for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                            if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(((PersonEntity) all.get(position)).getUsername()) && !username.equals(((PersonEntity) all.get(position)).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(i);
                            }

                        }
                    }
                    mCheckBoxCheckedPeopleUserName.size();
                    usernames.size();
                    confirmPerson();
                    getcurrentData();
                }
            }
        }
    };

    /**
     * Same toggle as CheckALlStatus without touching tv_selectAll, because it runs in
     * allcheck.doInBackground off the UI thread. Returns true when nobody below the level was
     * unchecked, and then with isPerformCheck removes them all; false when someone was, and then
     * with isPerformCheck adds the missing ones.
     */
    private boolean CheckALlStatusGO (final boolean isPerformCheck) {
        Log.d("sdikwipdada", "1" + ROOT_PARENT_ID);
        List<PersonEntity> list123 = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        Log.d("sdikwipdada", "1" + list123.size());
        boolean kong = IsFull(list123);
        if (kong) {
            Log.d("cctvasadasa123", "2");
            if (isPerformCheck) {
                Log.d("cctvasadasa123", "3");
                Log.d("sdikwipdada", "*d/*/" + mCheckBoxCheckedPeopleEntity.size());
                int size = list123.size();
                for (int i = 0; i < size; i++) {
                    mCheckBoxCheckedPeopleUserName.remove(list123.get(i).getUsername().toString());
                }

                // Rebuilds the entity list with only the people still in the set, in their old
                // order; the loop stops once the kept count equals the set's size.
                List<PersonEntity> tempnewlist = new ArrayList<>();
                int size1 = mCheckBoxCheckedPeopleEntity.size();
                for (int i = 0; i < size1; i++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(i).getUsername()))
                        tempnewlist.add(mCheckBoxCheckedPeopleEntity.get(i));
                    if (tempnewlist.size() == mCheckBoxCheckedPeopleUserName.size()) break;
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(tempnewlist);

                Log.d("sdikwipdada", "*d/*/****" + mCheckBoxCheckedPeopleEntity.size());
                return true;
            } else {
                return true;
            }
        } else {
            Log.d("sdikwipdada", "4" + mCheckBoxCheckedPeopleUserName.size());
            int size = list123.size();
            if (isPerformCheck) {
                for (int i = 0; i < size; i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(list123.get(i).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(list123.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(list123.get(i));
                    }
                }
                return false;

            }
            return false;
        }

    }

    /**
     * 检测当前组织机构下所有员工选择状态
     *
     * @param isPerformCheck 是否执行反选事件
     */
    private void CheckALlStatus (final boolean isPerformCheck) {
        // Looks at every person below the level. If none is unchecked the label reads "取消" and a
        // perform call unticks them all, existing members included, which AddUnchecked puts back.
        // If someone is unchecked the label reads "全选" and a perform call adds the missing ones.
        // An empty level counts as fully checked.
        List<PersonEntity> list123 = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        boolean kong = IsFull(list123);
        if (kong) {
            tv_selectAll.setText("取消");
            if (isPerformCheck) {
                int size = list123.size();
                for (int i = 0; i < size; i++) {
                    mCheckBoxCheckedPeopleUserName.remove(list123.get(i).getUsername().toString());
                }
                List<PersonEntity> tempnewlist = new ArrayList<>();
                int size1 = mCheckBoxCheckedPeopleEntity.size();
                for (int i = 0; i < size1; i++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(i).getUsername()))
                        tempnewlist.add(mCheckBoxCheckedPeopleEntity.get(i));
                    if (tempnewlist.size() == mCheckBoxCheckedPeopleUserName.size()) break;
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(tempnewlist);
            }
        } else {
            tv_selectAll.setText("全选");
            int size = list123.size();
            if (isPerformCheck) {
                for (int i = 0; i < size; i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(list123.get(i).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(list123.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(list123.get(i));
                    }
                }
            }
        }
    }

    /**
     * Keeps one PersonEntity per username, the first one added, and returns them sorted by
     * username through the TreeSet's comparator.
     */
    public static ArrayList<PersonEntity> removeDuplicteUsers (List<PersonEntity> user) {
        TreeSet<PersonEntity> t = new TreeSet<PersonEntity>(new Comparator<PersonEntity>() {
            @Override
            public int compare (PersonEntity o1, PersonEntity o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }
        });
        t.addAll(user);
        return new ArrayList<>(t);
    }

    /**
     * True when no person is in state 0; an empty list gives true.
     */
    private boolean IsFull (List<PersonEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            int a = OneEmployeeIsEmpty(list.get(i));
            if (a == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置返回事件
     */
    public void setBackEvent () {
        // Climbs one level. With pushed levels it pops the last one. With an empty stack, the
        // address flow returns the picks with result 7, picking mode closes the screen, a browsing
        // screen in finish mode goes to the current group's parent or to the top if the group is
        // missing or its parent is the top, and a plain browsing screen goes to the top.
        if (!mPathStack.isEmpty()) {
            ROOT_PARENT_ID = mPathStack.pop();
            getcurrentData();
        } else {
            if (isadressd) {
                Intent intent = new Intent(getActivity(), SendGroupActivity.class);
                intent.putExtra("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
                getActivity().setResult(7, intent);
                getActivity().finish();
            } else if (!mGroupCheckBoxHide) {
                getActivity().finish();
            } else {
                if (isFinish) {
                    GroupEntity person = (GroupEntity) new Select().from(GroupEntity.class)
                            .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                            .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                    if (person==null||person.getParentid().equals(NEVER_PARENT_ID)){
                        ROOT_PARENT_ID = NEVER_PARENT_ID;
                        getcurrentData();
                    }else {
                        ROOT_PARENT_ID = person.getParentid();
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
     * 设置底部总人数
     */
    private void SetFooter () {
        // Reads the level's head count from a group row's number: at the top from the group with
        // id "-1", elsewhere from the group ROOT_PARENT_ID. Example: "120" sets number to 120 and
        // the footer to "共120人", and at the top stores 120 under <org>groupnumberisnum. With no
        // number the top falls back to that stored value and other levels hide the footer; a count
        // of 0 also hides it. number is reset first so select-all never reads a stale count.
        String size2 = "";
        number = 0L;
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like("-1"))
                    .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle() != null) {
                size2 = ((GroupEntity) SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like("-1"))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle()).getNumber();
            }
        } else {
            if (SQLite.select().from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                    .and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle() != null) {
                size2 = ((GroupEntity) SQLite.select().from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle()).getNumber();
            }
        }
        if (size2 == null || size2.equals("")) {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                long numberright = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0L);
                if (numberright != 0) {
                    number = numberright;
                    footer.setVisibility(View.VISIBLE);
                    footer.setText("共" + number + "人");
                } else {
                    footer.setVisibility(View.GONE);
                }
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            number = Long.parseLong(size2);
            if (number > 0) {
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + number + "人");
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber +

                            "groupnumberisnum", number);
                }
            } else {
                footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断指定服务是否正在运行
     */
    public static boolean isServiceExisted (Context context, String serviceName) {
        // Scans the running services for an exact class name match. Since Android 8.0
        // getRunningServices reports only the caller's own services, which still covers this app's
        // MyIntentService.
        boolean isExisted = false;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = runningService.size() - 1; i >= 0; i--) {
            ComponentName serviceTemp = runningService.get(i).service;
            Log.e("TAG", serviceTemp.getClassName());
            if (serviceTemp.getClassName().equals(serviceName)) {
                isExisted = true;
                break;
            }
        }
        return isExisted;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page statistics started in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so a destroyed fragment receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs a checkbox event off the UI thread for groups too large to handle inline, with the same
     * add and remove logic as onEventMainThread, changing the fragment's selection collections
     * directly. onPostExecute runs on the UI thread, so the refresh and the dialog dismissal
     * happen there.
     */
    public class loading extends AsyncTask<MsgEvent, Void, String> {

        @Override
        protected String doInBackground (MsgEvent... params) {
            Object obj = params[0].get("object");
            if (obj instanceof PersonEntity) {
                PersonEntity student = (PersonEntity) (obj);
                boolean b = Boolean.valueOf((params[0].get("checked").toString()));
                if (b) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(student.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(student.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(student);
                    }
                } else {
                    mCheckBoxCheckedPeopleUserName.remove(student.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(student.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }

                    }
                }

            }
            if (obj instanceof GroupEntity) {
                showprogress = true;
                GroupEntity p = (GroupEntity) obj;
                String id = p.getId();
                // The deep tree walk and the person query are the slow part moved off the UI
                // thread here.
                List<PersonEntity> list = GetAllEmployeesByIdd(id);
                boolean check = Boolean.valueOf((params[0].get("checked").toString()));
                if (check) {
                    for (int i = 0; i < list.size(); i++) {
                        if (!mCheckBoxCheckedPeopleUserName.contains(list.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(list.get(i).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(list.get(i));

                        }
                    }

                } else {
                    for (int i = 0; i < list.size(); i++) {
                        mCheckBoxCheckedPeopleUserName.remove(list.get(i).getUsername().toString());
                        for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                            if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(list.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(j);
                            }
                        }

                    }
                }
            }

            return null;
        }

        /** 在主线程(UI线程)中执行 */
        @Override
        protected void onPostExecute(String resule) {
            // The refresh waits until the background work is done so the count and rows see the
            // final selection, and the dialog closes last.
            confirmPerson();
            getcurrentData();
            mHandlerwite.sendEmptyMessage(1);
        }
    }

    /**
     * Background form of select-all for levels above 999 people; it calls CheckALlStatusGO and
     * then AddUnchecked in the same order as the inline path, and onPostExecute does not read the
     * returned value.
     */
    class allcheck extends AsyncTask<Void, Void, Boolean> {


        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean a = CheckALlStatusGO(true);
            AddUnchecked();
            return a;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            confirmPerson();
            getcurrentData();
            mHandlerwite.sendEmptyMessage(1);
        }
    }

    /**
     * Overrides dispatchMessage, so any message, whatever its what, closes the waiting dialog if
     * it is showing. The Handler is bound to the looper of the thread that creates the fragment.
     */
    private Handler mHandlerwite = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_Wite != null && dialog_Wite.isShowing())
                dialog_Wite.dismiss();

        }
    };
}
