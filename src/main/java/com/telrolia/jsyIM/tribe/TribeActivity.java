/*
 * Lets the user create a notice group or view and edit an existing one, depending on whether the
 * "jgname" extra is empty. In details mode the member usernames come from local MemberEntity rows
 * for this group, owner and organisation; in create mode they come from the set passed in the
 * intent. getSelectMember turns those usernames into PersonEntity rows and fills the grid with up
 * to 38 member cells, then an add cell and a remove cell. Child screens report back through
 * onActivityResult, which clears state with RefreshPage and rebuilds the grid. Creating saves a
 * "UserGroup" AVObject in the background and, on success, copies it into local TribeEntity and
 * MemberEntity rows before finishing.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.group.GroupNameActivity;
import com.telrolia.jsyIM.group.GroupRecipientActivity;
import com.telrolia.jsyIM.group.GroupRemoveActivity;
import com.telrolia.jsyIM.group.GroupTribe;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TribeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static event built in onCreate with a fixed tag and posted after a group is created or when
     * a child returns 4545, so listeners elsewhere can reload.
     */
    private static MsgEvent msgEvent;
    private View tribe_head;
    /**
     * Usernames of the current members, in insertion order and without duplicates; child results
     * may replace this set with a new one.
     */
    LinkedHashSet<String> currentUsername = new LinkedHashSet<>();
    // 移除的用户
    private List<String> currentUsernameRemove = new ArrayList<>();
    /**
     * Filled from the "usernametribe" result extra, and only in details mode.
     */
    List<String> currentUsernameTribe = new ArrayList<>();
    List<MemberEntity> memberEntities = new ArrayList<>();
    List<PersonEntity> allPerson = new ArrayList<>();
    /**
     * Backs the grid adapter; each map's "member" value picks the cell kind: 0 is a person, 1 the
     * add cell, 2 the remove cell.
     */
    List<Map<String, Object>> mItemMember = new ArrayList<Map<String, Object>>();
    /**
     * Persons resolved from currentUsername by getSelectMember; handed to the recipient and remove
     * screens under the key "usernameentity".
     */
    private List<PersonEntity> currentUsernameEntity = new ArrayList<>();
    /**
     * Copy of currentUsernameEntity with repeated usernames dropped, built just before opening the
     * send-notification screen.
     */
    private List<PersonEntity> currentUsernameEntity3 = new ArrayList<>();
    /**
     * Usernames of the resolved persons; its size is the member count shown on screen, and the
     * list is passed to the member picker.
     */
    List<String> usernames = new ArrayList<String>();
    private Myadapter adapter;
    private Button overgroup;
    private EditText qunname;
    private TextView title_back;
    private TextView title_self_title;
    private TextView sendnotice;
    /**
     * Request code for the recipient list; with TRIBEACTIVITYFORRESULT it can reach the
     * requestCode == resultCode branch of onActivityResult.
     */
    private int RECIPIENTID = 9;
    private int TRIBEACTIVITYFORRESULT = 1;
    private TextView mGroupNumber;
    /**
     * Unused in the shown code.
     */
    private String chuanleixing = "0";
    private TextView tv_GroupName;
    private View tv_group_nodata;
    private LinearLayout ll_tribe_name;
    private LinearLayout ll_tribe_number;
    /**
     * Empty means create mode; any other value means details mode for the group mGroupId.
     */
    String mGroupName = "";
    private TextView mustfill;
    private String appsercet;
    GridView gv_tribe_member;

    /**
     * Snapshot of the member set as it stood when getDate finished loading it.
     */
    List<String> defaultUsername;

    /**
     * Organisation id, organisation name and current account, read from preferences in onCreate
     * and used as query filters and as fields of the saved group.
     */
    String groupnumber = "";
    String groupname ="";
    String username = "";


    /**
     * Rebuilt from currentUsername on each create attempt and sent as the group's "member" field.
     */
    private List<GroupTribe> groupmember = new ArrayList<GroupTribe>();


    String mGroupId = "";

    private LoadingDialog dialog_WaitATribe;
    private OtherDialog dialog_wrong;
    private LoadingDialog dialog_AdTribe;
    private AlerDialogTxl showsussess;
    /**
     * The order matters: the layout is set first, then identity is read from preferences, then
     * initView binds the views that getDate writes to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is translucent and a layout suited to it is used; older
        // devices get the alternate layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //获取顶部状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_tribe);
        } else {
            setContentView(R.layout.activity_tribelow);
        }
        msgEvent = new MsgEvent("MSG_RECEIPTDETAILS_BACK");

        // Clears the shared hand-off keys so person lists left by an earlier screen do not leak
        // into this one.
        SharePreferenceUtil.getInstance(this).setValue("usernameentity", "");
        SharePreferenceUtil.getInstance(this).setValue("groupentiy", "");

        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");

        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");

        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

            initView();

            getDate();

    }

    /**
     * Assumes the launching intent carries extras, because getExtras() is used directly.
     */
    public void getDate() {
        mGroupName = getIntent().getExtras().getString("jgname", "");
        mGroupId = getIntent().getExtras().getString("groupid", "");
        if (!mGroupName.equals("")) {
            // Loads only the rows this account owns for this group in this organisation, the same
            // three values that CreateDate writes.
            memberEntities = SQLite.select().from(MemberEntity.class)
                    .where(MemberEntity_Table.groupId.eq(mGroupId))
                    .and(MemberEntity_Table.ownerId.eq(username))
                    .and(MemberEntity_Table.orgId.eq(groupnumber))
                    .queryList();
            for (MemberEntity memberEntity : memberEntities) {
                currentUsername.add(memberEntity.getUsername());
            }
            // Details mode hides the name editor and create button, shows the fixed name and the
            // notice button, and replaces the create title.
            qunname.setVisibility(View.GONE);
            sendnotice.setVisibility(View.VISIBLE);
            mustfill.setVisibility(View.GONE);
            tv_GroupName.setVisibility(View.VISIBLE);
            tv_GroupName.setText(mGroupName + " ");
            overgroup.setVisibility(View.GONE);
            title_self_title.setVisibility(View.VISIBLE);
            title_self_title.setText("群组详情");
            title_self_title.setTextSize(20);
            title_self_title.getPaint().setFakeBoldText(true);
        } else {
            // Create mode takes the picker's set as is; it may be null, so the copy below is
            // guarded.
            currentUsername = (LinkedHashSet<String>) getIntent().getSerializableExtra("username");
        }
        if (currentUsername !=null){
            defaultUsername = new ArrayList<>(currentUsername);
        }
        getSelectMember();
    }

    /**
     * Looks up every view, builds the dialogs and grid adapter, and wires click listeners to
     * onClick.
     */
    private void initView() {
        tribe_head = findViewById(R.id.tribe_head);
        sendnotice = (TextView) findViewById(R.id.sendnotice);

        dialog_WaitATribe = new LoadingDialog(this,"创建群组");
        dialog_wrong = new OtherDialog(this,"创建失败");
        dialog_AdTribe = new LoadingDialog(this,"添加成员");
        gv_tribe_member = (GridView)findViewById(R.id.gv_tribe_member);
        // The adapter holds mItemMember itself, so later edits to that list followed by
        // notifyDataSetChanged redraw the grid.
        adapter = new Myadapter(TribeActivity.this,mItemMember,R.layout.activity_tribe_item_member);
        gv_tribe_member.setAdapter(adapter);
        overgroup = (Button) findViewById(R.id.overgroup);
        qunname = (EditText) findViewById(R.id.qunname);

        overgroup.setOnClickListener(this);

        sendnotice.setOnClickListener(this);

        mGroupNumber = (TextView) findViewById(R.id.groupnumber);

        title_back = (TextView) findViewById(R.id.title_back);

        title_back.setOnClickListener(this);

        tv_GroupName = (TextView) findViewById(R.id.tv_groupname);

        tv_group_nodata = (TextView) findViewById(R.id.tv_group_nodata);

        mustfill = (TextView) findViewById(R.id.mustfill);
        ll_tribe_name = (LinearLayout) findViewById(R.id.ll_tribe_name);

        ll_tribe_number = (LinearLayout) findViewById(R.id.ll_tribe_number);

        ll_tribe_number.setOnClickListener(this);
        ll_tribe_name.setOnClickListener(this);

        title_self_title = (TextView) findViewById(R.id.title_self_title);
        // Default title for create mode; getDate overwrites it in details mode.
        title_self_title.setText("创建通知群组");
        title_self_title.setVisibility(View.VISIBLE);
        title_self_title.setTextSize(20);
        title_self_title.getPaint().setFakeBoldText(true);

        ImHelper.getInstance().setTitleMoudle(tribe_head,this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches clicks on the title bar, the name row, the member-count row, the create button
     * and the notice button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Renaming is possible only in details mode; the rename screen's 11222 result for
            // request 12123 updates the shown name.
            case R.id.ll_tribe_name:
                if (!mGroupName.equals("")) {
                    Intent intent = new Intent(TribeActivity.this, GroupNameActivity.class);
                    intent.putExtra("jgname", mGroupName);
                    intent.putExtra("groupid", mGroupId);
                    TribeActivity.this.startActivityForResult(intent, 12123);
                }
                break;
            case R.id.ll_tribe_number:
                Log.d("currentUsernameEntity", currentUsernameEntity.size() + "//");
                // The recipient list opens only after at least one person has been resolved.
                if (currentUsernameEntity.size() > 0) {
                    Intent intent = new Intent(TribeActivity.this, GroupRecipientActivity.class);
                    Bundle b = new Bundle();
                    b.putString("groupid", mGroupId);
                    ImHelper.getInstance().sendnotification(currentUsernameEntity, TribeActivity.this,"usernameentity");
                    intent.putExtras(b);
                    startActivityForResult(intent, RECIPIENTID);
                }
                break;
            case R.id.overgroup:
                // Creating needs a name that is not blank once trimmed and at least two usernames;
                // for example, a single selected user gets the "at least 2" alert.
                if (qunname.getText().toString().trim().length() > 0) {
                    if (currentUsername.size() > 1) {
                        CreateTribe();
                    } else {
                        new AlertDialog(TribeActivity.this).builder().setMsg("群组成员不得少于2人")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                } else {
                    new AlertDialog(TribeActivity.this).builder().setMsg("群组名称不能为空")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();

                }

                break;
            case R.id.sendnotice:
                ApiLogHelper.submitApiLog("通知","群组发通知");
                currentUsernameEntity3.clear();
                // Drops repeated usernames so each person is listed once; a 1993 result for
                // request 1992 then closes this screen.
                currentUsernameEntity3.addAll(removeDuplicteUsers(currentUsernameEntity));
                Log.d("cctvasadwa","12131313131");
                Intent intent2 = new Intent(TribeActivity.this, SendNotificationActivity.class);
                ImHelper.getInstance().sendnotification(currentUsernameEntity3, TribeActivity.this,"usernameentity");
                startActivityForResult(intent2, 1992);
                break;
            // Same exit as onBackPressed: result 1111 and the hand-off keys cleared.
            case R.id.title_back:
                TribeActivity.this.setResult(1111);
                SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
                SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
                TribeActivity.this.finish();
                break;
        }
    }


    /**
     * A TreeSet ordered by username keeps the first person for each username and returns them
     * sorted; for example, users b, a, b give a, b. Every username must be non-null, because
     * compareTo is called on it.
     */
    public static ArrayList<PersonEntity> removeDuplicteUsers(List<PersonEntity> persons){  //List去除重复元素
        Set<PersonEntity> personSet = new TreeSet<PersonEntity>(new Comparator<PersonEntity>() {
            @Override
            public int compare(PersonEntity o1, PersonEntity o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }
        });
        personSet.addAll(persons);
        return new ArrayList<PersonEntity>(personSet);
    }

    /**
     * Branch order matters: any child that returns its own request code, such as 1 for 1 or 9 for
     * RECIPIENTID, takes the first branch before the code-specific checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Asaad", requestCode + "/" + resultCode);
        Log.d("isok", "222/");
        if (requestCode == resultCode) {
            Log.d("isok", "2221/");
            // State is cleared before the new set is read, because getSelectMember appends to
            // usernames and mItemMember rather than replacing them.
            RefreshPage();
            currentUsername = (LinkedHashSet<String>) data.getSerializableExtra("username");
            if (!mGroupName.equals("")) {
                // In details mode the "usernametribe" list is also taken; both modes then rebuild
                // the grid the same way.
                currentUsernameTribe = (List<String>) data.getSerializableExtra("usernametribe");
                Log.d("isok", "222/" + currentUsernameTribe.size());
                getSelectMember();
            } else {
                getSelectMember();
            }


        } else if (requestCode == 12123 && resultCode == 11222) {
            mGroupName = data.getStringExtra("jgname");
            tv_GroupName.setText(mGroupName);
        } else if (resultCode == 7) {
            Log.d("isok", "2223/");
            RefreshPage();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            currentUsernameRemove.addAll((List<String>) data.getSerializableExtra("usernameremove"));
            for (PersonEntity personEntity : currentUsernameEntity) {
                currentUsername.add(personEntity.getUsername());
            }
            getSelectMember();
        } else if (resultCode == 112119) {
            Log.d("isok", "2221/");
            RefreshPage();
            currentUsername = (LinkedHashSet<String>) data.getSerializableExtra("username");
            getSelectMember();
        } else if (resultCode == 4545) {
            TribeActivity.this.setResult(4545, new Intent(TribeActivity.this, GroupActivity.class));
            msgEvent.post(msgEvent);
            SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
            SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
            TribeActivity.this.finish();

        } else if (requestCode == 1992 && resultCode == 1993) {
            TribeActivity.this.setResult(1992, new Intent(TribeActivity.this, GroupActivity.class));
            SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
            SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
            TribeActivity.this.finish();

        }
    }

    /**
     * Resets every list that getSelectMember appends to, so a rebuild does not repeat cells or
     * inflate the member count.
     */
    private void RefreshPage() {
        allPerson.clear();
        usernames.clear();
        currentUsername.clear();
        currentUsernameEntity.clear();
        currentUsernameRemove.clear();
        mItemMember.clear();
        currentUsernameTribe.clear();
    }

    /**
     * Selects only name, username and sex, with DISTINCT, for this organisation where the username
     * is in currentUsername; other PersonEntity fields stay unset on the results.
     */
    public void getSelectMember() {
        currentUsernameEntity = SQLite.select(PersonEntity_Table.name, PersonEntity_Table.username, PersonEntity_Table.sex)
                .distinct().from(PersonEntity.class)
                .where(PersonEntity_Table.org_id.eq(groupnumber))
                .and(PersonEntity_Table.username.in(currentUsername))
                .queryList();

        // The shown member count follows the rows that were found, so a username with no matching
        // person is not counted.
        for (int i = 0; i < currentUsernameEntity.size(); i++) {
            if (currentUsernameEntity.get(i) != null) {
                usernames.add(currentUsernameEntity.get(i).getUsername());
            }
        }
        Log.d("wdiwjdiwjidwa", currentUsernameEntity.size() + "/////" + usernames.size() + "///");
        // 最多显示38个成员
        for (int j = 0; j < (currentUsernameEntity.size() > 38 ? 38 : currentUsernameEntity.size()); j++) {
            // For example, 40 resolved persons give 38 member cells plus the add and remove cells,
            // while the count still reads "40人".
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("member", 0);
            // Only the value "女" selects the woman icon; any other sex, or a null row, gets the
            // man icon.
            if (currentUsernameEntity.get(j)!=null&&"女".equals(currentUsernameEntity.get(j).getSex())) {
                map.put("gender", R.drawable.icon_woman);
            } else {
                map.put("gender", R.drawable.icon_man);

            }
            if (currentUsernameEntity.get(j) != null) {
                map.put("name", currentUsernameEntity.get(j).getName());
            } else {
                map.put("name", "未知");
            }
            mItemMember.add(map);
        }
        // The add cell always follows the member cells and the remove cell comes last, even when
        // there are no members.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("member", 1);

        mItemMember.add(map);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("member", 2);
        mItemMember.add(map2);

        mGroupNumber.setText(usernames.size() + "人 ");

        adapter.notifyDataSetChanged();

    }

    /**
     * Copies the saved server object into a local TribeEntity and one MemberEntity per current
     * username, so getDate can later load the group offline, then dismisses the wait dialog.
     */
    private void CreateDate(AVObject object) {
        TribeEntity tribeEntity = new TribeEntity();
        tribeEntity.setGroupId(object.getObjectId());
        tribeEntity.setAppId(object.getString("appId"));
        tribeEntity.setAppName(object.getString("appName"));
        tribeEntity.setGroupName(object.getString("groupName"));
        tribeEntity.setGroupType(object.getString("groupType"));
        // The member total is the size of the local username set, not the count read back from the
        // server.
        tribeEntity.setMemberTotal(currentUsername.size());
        tribeEntity.setUsername(object.getString("username"));
        tribeEntity.setOrgId(object.getString("orgId"));
        tribeEntity.setOrgName(object.getString("orgName"));
        // Stored as epoch milliseconds; the saved object must have a createdAt date.
        tribeEntity.setCreatedAt(object.getDate("createdAt").getTime());
        tribeEntity.save();

        for (String us : currentUsername) {
            MemberEntity memberEntity = new MemberEntity();
            memberEntity.setUsername(us);
            memberEntity.setAppName(object.getString("appName"));
            memberEntity.setAppId(object.getString("appId"));
            memberEntity.setGroupId(object.getObjectId());
            memberEntity.setOrgId(object.getString("orgId"));
            memberEntity.setOrgName(object.getString("orgName"));
            // Owner is the current account, which matches the ownerId filter in getDate.
            memberEntity.setOwnerId(username);
            memberEntity.save();
        }
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Shows a loading dialog that cannot be dismissed by tapping outside it, builds the member
     * list, and saves the new group in the background.
     */
    private void CreateTribe() {
        dialog_WaitATribe.setCanceledOnTouchOutside(false);
        dialog_WaitATribe.show();
        dialog_WaitATribe.setColor();
        groupmember.clear();

        for (String member :currentUsername) {
            GroupTribe groupTribe = new GroupTribe(member);
            groupmember.add(groupTribe);
        }
        final AVObject todoFolder = new AVObject("UserGroup");
        todoFolder.put("orgId", groupnumber);
        todoFolder.put("orgName", groupname);
        todoFolder.put("appId", "cp2017025");
        todoFolder.put("appName", "水库云");
        todoFolder.put("username", username);
        todoFolder.put("user", AVUser.getCurrentUser());
        todoFolder.put("groupName", qunname.getText().toString());
        todoFolder.put("groupType", "notice");
        todoFolder.put("member", groupmember);
        // On success the group is mirrored locally, listeners are notified and the screen closes;
        // on failure the wait dialog is dismissed and a failure message is shown and then closed
        // about one second later.
        todoFolder.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                Log.d("isok", "111");
                if (e == null) {
                    CreateDate(todoFolder);
                    msgEvent.post(msgEvent);
                    SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
                    SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
                    finish();
                }else{
                    mHandler.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(TribeActivity.this).builder()
                       .setMsg("创建群组失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                }
            }
        });

    }
    /**
     * Waits on a worker thread, then posts to mHandler_Susscess so that the dialog is dismissed on
     * the thread that owns that handler.
     */
    class RunnableOne implements Runnable{

        @Override
        public void run() {
            try {
                Thread thread;
                thread = new Thread();
                // Thread.sleep is static, so this pauses the worker thread that runs this code,
                // not the new Thread object.
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Each of these handlers overrides dispatchMessage, so any message it receives simply
     * dismisses its dialog if that dialog is still open.
     */
    private Handler mHandler_Susscess = new Handler(){
        public void dispatchMessage(android.os.Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
        ;
    };

    private Handler mHandler2 = new Handler(){
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }

        }
        ;
    };
    /**
     * Dismisses the create-wait dialog after both a successful and a failed save.
     */
    private Handler mHandler = new Handler(){
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
            }

        }
        ;
    };

    private Handler mHandleradd = new Handler(){
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }

        }
        ;
    };

    /**
     * Returns result 1111 and clears the hand-off keys; finish is called directly instead of the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        TribeActivity.this.setResult(1111);
        SharePreferenceUtil.getInstance(this).setValue("usernameentity", "");
        SharePreferenceUtil.getInstance(this).setValue("groupentiy", "");
        TribeActivity.this.finish();
    }


    /**
     * Draws one grid cell for each map in mItemMember, using its "member" value to choose which of
     * the three layouts is visible.
     */
    public class Myadapter extends CommonAdapter<Map<String, Object>> {


        public Myadapter(Context context, List<Map<String, Object>> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }


        @Override
        public void convert (int position, ViewHolder holder, Map<String, Object> mItemContent){
            if (mItemContent.get("member") != null) {
                Log.d("wdwfafa", mItemContent.get("member") + "");
                // Person cell: shows the gender icon and name that getSelectMember stored.
                if (((int) mItemContent.get("member")) == 0) {
                    Log.d("wdwfafa", "0/");
                    holder.setLinearLayoutHide(R.id.tribe_item_member, false);
                    holder.setLinearLayoutHide(R.id.tribe_plus, true);
                    holder.setLinearLayoutHide(R.id.tribe_romove, true);
                    holder.setImageResource(R.id.tribe_item_member_image, (int) mItemContent.get("gender"));
                    holder.setText(R.id.tribe_item_member_image_name, mItemContent.get("name").toString());
                } else if (((int) mItemContent.get("member")) == 1) {
                    Log.d("wdwfafa", "1/");
                    holder.setLinearLayoutHide(R.id.tribe_romove, true);
                    holder.setLinearLayoutHide(R.id.tribe_item_member, true);
                    holder.setLinearLayoutHide(R.id.tribe_plus, false);
                    // Adds the current account to the list sent to the picker.
                    usernames.add(username);
                    holder.setLinearLayoutOnClickListener(R.id.tribe_plus, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(TribeActivity.this,"TribeAdd");
                            // The picker result returns under request code 1 and is handled in
                            // onActivityResult.
                            Intent intent = new Intent(mContext, TribeGroupActivity.class);
                            intent.putExtra("username", (Serializable) usernames);
                            intent.putExtra("startactivityforresult", true);
                            intent.putExtra("istribeoradd", true);
                            intent.putExtra("tribeid", mGroupId);
                            startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                        }
                    });
                } else if (((int) mItemContent.get("member")) == 2) {
                    Log.d("wdwfafa", "2/");
                    holder.setLinearLayoutHide(R.id.tribe_romove, false);
                    holder.setLinearLayoutHide(R.id.tribe_item_member, true);
                    holder.setLinearLayoutHide(R.id.tribe_plus, true);
                    holder.setLinearLayoutOnClickListener(R.id.tribe_romove, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(TribeActivity.this,"TribeRemove");
                            Intent intent = new Intent(mContext, GroupRemoveActivity.class);
                            Bundle b = new Bundle();
                            ImHelper.getInstance().sendnotification(currentUsernameEntity, TribeActivity.this, "usernameentity");
                            b.putString("groupid", mGroupId);
                            intent.putExtras(b);
                            startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                        }
                    });
                }
            }
        }

    }
    /**
     * Page tracking for analytics; onPageEnd here pairs with onPageStart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TribeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TribeActivity");
        MobclickAgent.onResume(this);
    }
}
