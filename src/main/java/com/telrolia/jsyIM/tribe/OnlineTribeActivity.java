/*
 * Shows the people and departments picked for a group and either creates a new group from them or,
 * when opened with a group name, shows that existing group's details. The selection is shared with
 * the other screens through ImHelper stores under the keys "choice" and "unchoice". Before a
 * member screen is opened, the current selection is saved under "unchoice" and "choice" is
 * emptied. When that screen returns, reshData reloads from "unchoice" and setData rebuilds both
 * grids. Work on the group is passed to the presenter built at the end of onCreate, and it answers
 * through showDialog, dimissDialog, sussessSend, errorSend and createData.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.group.GroupNameActivity;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.OnlineRecipientActivity;
import com.telrolia.jsyIM.inform.OnlineRemoveActivity;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.GrapeGridview;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组界面
 */

public class OnlineTribeActivity extends BaseActivity implements View.OnClickListener,TribeInfoContact.View {
    private TextView mGroupNumber;
    private EditText qunname;
    private View tribe_head;
    private TextView title_back;
    private GrapeGridview departmentgridview;
    private GrapeGridview personsgridview;
    private TribeAdapter tribeAdapterDepartment;
    private TribeAdapter tribeAdapterPerson;
    private Button overgroup;
    private View tv_group_nodata;
    private RelativeLayout lookmore;
    private RelativeLayout personlayout;

    private RelativeLayout departmentlayout;
    private TextView tv_GroupName;
    /**
     * Request code for the "view all members" screen; onActivityResult refreshes only for result
     * codes 4, 7 or 10 on it.
     */
    private int RECIPIENTID = 9;
    /**
     * Request code shared by the add-member and remove-member screens; result 7 or 1 on it
     * triggers reshData.
     */
    private int TRIBEACTIVITYFORRESULT = 1;
    private ImageView addTribe;// 添加群组成员
    private ImageView removeTribe;// 删除群组成员
    private String chuanleixing = "0";
    /**
     * An empty mGroupName means create mode; any non-empty value from the "jgname" extra switches
     * setData into group-detail mode.
     */
    String mGroupName = "";
    String groupnumber = "";
    String groupname = "";
    String username = "";
    String mGroupId = "";
    private String appsercet;
    private LoadingDialog dialog_AdTribe;
    private LoadingDialog dialog_WaitATribe;
    private TextView sendnotice;
    private OtherDialog dialog_wrong;
    private TextView mustfill;
    private LinearLayout ll_tribe_name;
    private LinearLayout ll_tribe_number;
    private TextView title_self_title;
    /**
     * Rebuilt in every onCreate and posted when this screen closes after a success, so listeners
     * of this event name can react.
     */
    private static MsgEvent msgEvent;

    /**
     * Selected items read from ImHelper; setData keeps only the Person and Department entries, and
     * other types are left out of both grids.
     */
    private List<Object> choice = new ArrayList<>();
    private List<String> objects = new ArrayList<>();
    /**
     * Split out of choice by setData, which only appends; reshData empties both lists first so
     * that entries are not doubled.
     */
    private List<Object> departments = new ArrayList<>();
    private List<Object> persons = new ArrayList<>();
    private int tribeNumber = 0;
    /**
     * Each of these handlers is built on the thread that creates the activity and dismisses one
     * dialog for any message, whatever its what value. Background code can therefore close a
     * dialog safely by sending an empty message.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {
            // Fed by RunnableOne about one second after errorSend shows a message.
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };
    private AlerDialogTxl showsussess;
    private Handler mHandler2 = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }

        }
    };
    /**
     * dimissDialog posts here, so the wait dialog is closed on the UI thread even when the
     * presenter reports from another thread.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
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
    private TextView tv_groupnameber;
    private TribeInfoContact.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent so the layout can draw under it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_onlinetribe);
        msgEvent = new MsgEvent("MSG_RECEIPTDETAILS_BACK");
        // 获取登录用户名
        username = SharePreferenceUtil.getInstance(this)
                .getString("openimaccountkey", "");
        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        // The previous screen stores the picked members under "choice" before opening this one.
        choice = ImHelper.getInstance().getChoice(this, "choice");
        objects = ImHelper.getInstance().getObjects(this, "choice");

        // Only the extras decide the mode; without them, mGroupName and mGroupId stay empty and
        // the screen stays in create mode.
        if (getIntent().getExtras() != null) {
            mGroupName = getIntent().getExtras().getString("jgname", "");
            mGroupId = getIntent().getExtras().getString("groupid", "");
        }
        // initView must come first, because setData writes to the views it looks up. The presenter
        // is built only after the first render.
        initView();
        setData();
        presenter = new TribeInfoPresenter(this);
    }

    public void setData() {
        // Detail mode hides the name input, the required-field mark and the finish button, and
        // shows the saved name, which can be edited through ll_tribe_name.
        if (!mGroupName.equals("")) {
            qunname.setVisibility(View.GONE);
            // The notice link is shown only when the user has the send-notice permission.
            if (!PersimmsionBiz.getInstance().hasSendNoticePermission()) {

                sendnotice.setVisibility(View.GONE);
            } else {
                sendnotice.setVisibility(View.VISIBLE);
            }
            mustfill.setVisibility(View.GONE);
            tv_GroupName.setVisibility(View.VISIBLE);
            tv_GroupName.setText(mGroupName + " ");
            overgroup.setVisibility(View.GONE);

            title_self_title.setVisibility(View.VISIBLE);
            title_self_title.setText("群组详情");
            title_self_title.setTextSize(20);
            title_self_title.getPaint().setFakeBoldText(true);
        }
        for (Object obj : choice) {
            if (obj instanceof Person) {
                persons.add(obj);
            } else if (obj instanceof Department) {
                departments.add(obj);

            }
        }

        // Each grid gets a new adapter over its list, and its whole section is hidden when the
        // list is empty. For example, choosing two people and no departments shows only the person
        // section.
        if (persons.size() > 0) {
            tribeAdapterPerson = new TribeAdapter(persons, this);
            personsgridview.setAdapter(tribeAdapterPerson);
            personlayout.setVisibility(View.VISIBLE);
        } else {
            personlayout.setVisibility(View.GONE);
        }
        if (departments.size() > 0) {
            tribeAdapterDepartment = new TribeAdapter(departments, this);
            departmentgridview.setAdapter(tribeAdapterDepartment);
            departmentlayout.setVisibility(View.VISIBLE);
        } else {
            departmentlayout.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tribe_head = findViewById(R.id.tribe_head);
        sendnotice = (TextView) findViewById(R.id.sendnotice);
// 等待创建群组显示
        dialog_WaitATribe = new LoadingDialog(this, "创建群组");
        dialog_wrong = new OtherDialog(this, "创建失败");
        dialog_AdTribe = new LoadingDialog(this, "添加成员");
        lookmore = (RelativeLayout) findViewById(R.id.lookmore);
        departmentgridview = (GrapeGridview) findViewById(R.id.departmentgridview);
        personsgridview = (GrapeGridview) findViewById(R.id.personsgridview);
        personlayout = (RelativeLayout) findViewById(R.id.personlayout);
        departmentlayout = (RelativeLayout) findViewById(R.id.departmentlayout);
        addTribe = (ImageView) findViewById(R.id.addTribe);
        removeTribe = (ImageView) findViewById(R.id.removeTribe);
        addTribe.setOnClickListener(this);
        removeTribe.setOnClickListener(this);
        overgroup = (Button) findViewById(R.id.overgroup);
        qunname = (EditText) findViewById(R.id.qunname);


        lookmore.setOnClickListener(this);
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
        ll_tribe_name.setOnClickListener(this);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        // Default title for create mode; setData replaces it in detail mode.
        title_self_title.setText("创建群组");
        title_self_title.setVisibility(View.VISIBLE);
        title_self_title.setTextSize(20);
        title_self_title.getPaint().setFakeBoldText(true);
        ImHelper.getInstance().setTitleMoudle(tribe_head, this);
    }

    @Override
    public void onBackPressed() {
        // Both stores are emptied so that the next picker starts with no selection, and 1111 tells
        // the caller the user backed out. The title back button does the same.
        choice.clear();
        objects.clear();
        ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
        ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
        ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
        ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
        setResult(1111);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                choice.clear();
                objects.clear();
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                setResult(1111);
                finish();
                break;
            // 添加成员
            case R.id.addTribe:
                // ButtonUtils drops a repeated tap on the same id that comes in too quickly, so
                // the screen is not opened twice.
                if (ButtonUtils.isFastDoubleClick(R.id.addTribe)) {
                    return;
                }
                // The selection is saved under "unchoice" before it is cleared, so reshData can
                // rebuild the grids from it when the child screen returns. The "choice" store is
                // emptied for the child screen.
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                choice.clear();
                objects.clear();
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                Intent intentadda = new Intent(this, TribeGroupActivity.class);
                intentadda.putExtra("groupid", mGroupId);
                startActivityForResult(intentadda, TRIBEACTIVITYFORRESULT);
                break;
            case R.id.ll_tribe_name:
                if (ButtonUtils.isFastDoubleClick(R.id.ll_tribe_name)) {
                    return;
                }
                // Renaming is allowed only in detail mode; in create mode the row does nothing.
                if (mGroupName.equals("")) {
                    return;
                } else {
                    Intent intent = new Intent(this, GroupNameActivity.class);
                    intent.putExtra("jgname", mGroupName);
                    intent.putExtra("groupid", mGroupId);
                    // The rename screen answers with 11222 and the new name in "jgname".
                    startActivityForResult(intent, 12123);
                }
                break;
            // 删除群成员
            case R.id.removeTribe:
                if (ButtonUtils.isFastDoubleClick(R.id.removeTribe)) {
                    return;
                }
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                choice.clear();
                objects.clear();
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                Intent intent = new Intent(this, OnlineRemoveActivity.class);
                intent.putExtra("groupid", mGroupId);
                intent.putExtra("tribers", true);
                startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                break;
            // 查看全部
            case R.id.lookmore:
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                choice.clear();
                objects.clear();
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                Intent intent2 = new Intent(this, OnlineRecipientActivity.class);
                intent2.putExtra("groupid", mGroupId);
                intent2.putExtra("tribers", true);
                startActivityForResult(intent2, RECIPIENTID);
                break;
            // 完成群组创建
            case R.id.overgroup:

                if (ButtonUtils.isFastDoubleClick(R.id.overgroup)) {
                    return;
                }
                // The name is trimmed first, so "   " counts as empty and brings up the alert
                // instead of a create call.
                if (qunname.getText().toString().trim().length() > 0) {

                    // Passes the organisation number and name, two fixed strings, the login name,
                    // the trimmed group name and the full selection. The presenter reports back
                    // through the dialog and result callbacks.
                    presenter.createTribe(groupnumber, groupname, "cp2017025", "水库云", username, qunname.getText().toString().trim(), choice);
                } else {
                    new AlertDialog(this).builder().setMsg("群组名称不能为空").setNegativeButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }

                break;
            // 给群组发送通知
            case R.id.sendnotice:
                // The log is sent before the double-tap check, so a fast double tap is still
                // logged twice.
                ApiLogHelper.submitApiLog("通知", "群组发通知");
                if (ButtonUtils.isFastDoubleClick(R.id.sendnotice)) {
                    return;
                }
                // The presenter loads the group and hands it to createData, which opens the
                // notification screen.
                presenter.getTribe(mGroupId, OnlineTribeActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("USHADUHUIAD3", requestCode + "///" + resultCode);
        // The branches are checked in order. Result 4545 is matched for any request code, so a
        // 4545 from the add screen closes this screen instead of refreshing it.
        if (requestCode == TRIBEACTIVITYFORRESULT && resultCode == 7) {
            reshData();
        } else if (resultCode == 4545) {
            // Passes 4545 up the chain and empties only the "unchoice" store before finishing.
            setResult(4545, new Intent());
            MsgEvent.post(msgEvent);
            choice.clear();
            objects.clear();
            ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
            ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
            finish();
        } else if (requestCode == 12123 && resultCode == 11222) {
            mGroupName = data.getStringExtra("jgname");
            tv_GroupName.setText(mGroupName);
        } else if (requestCode == TRIBEACTIVITYFORRESULT && resultCode == 1) {
            reshData();
        } else if (requestCode == 1992 && resultCode == 1993) {
            setResult(1992, new Intent(this, OnlineGroupActivity.class));
            choice.clear();
            objects.clear();
            ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
            ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
            ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
            ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
            finish();
        } else if (requestCode == RECIPIENTID && (resultCode == 4 || resultCode == 7 || resultCode == 10)) {
            reshData();
        }
        else if (resultCode == 1102) {
            reshData();
        }
    }

    /**
     * Rebuilds the grids from the selection the child screen left under "unchoice". choice and
     * objects are replaced with the lists read back, and setData is run again.
     */
    public void reshData() {
        choice.clear();
        objects.clear();
        // setData appends to these lists, so they must be empty before it runs again.
        persons.clear();
        departments.clear();
        choice = ImHelper.getInstance().getChoice(this, "unchoice");
        objects = ImHelper.getInstance().getObjects(this, "unchoice");
        setData();
    }

    @Override
    public void showDialog() {
        // The wait dialog cannot be closed by a tap outside it; only dimissDialog or sussessSend
        // closes it.
        dialog_WaitATribe.setCanceledOnTouchOutside(false);
        dialog_WaitATribe.show();
        dialog_WaitATribe.setColor();
    }

    @Override
    public void dimissDialog() {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void sussessSend(String code) {
        // Only the code "200" closes the dialog, notifies listeners and finishes; any other code
        // leaves the wait dialog open.
        if (code.equals("200")) {
            dimissDialog();
            MsgEvent.post(msgEvent);
            finish();
        }
    }

    @Override
    public void errorSend(int code) {
        // 730 and 137 each show their own message, and RunnableOne closes it about one second
        // later. Any other code shows nothing.
        if (code == 730) {
            showsussess = new AlerDialogTxl(this).builder().setMsg("创建群组失败");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        } else if (code == 137) {
            showsussess = new AlerDialogTxl(this).builder().setMsg("群组名称不能重复");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        }

    }

    @Override
    public void createData(AVObject object) {
        // The fetched group becomes one Group entry, and its id one string entry, both saved under
        // "unchoice" for the notification screen. The "member2" JSON is stored as text.
        List<Object> listPerson = new ArrayList<Object>();
        List<String> listDepartment = new ArrayList<String>();
        listPerson.add(new Group(object.getString("username"), object.getString("orgId")
                , object.getInt("memberTotal")
                , object.getString("groupType"), object.getString("groupName"), object.getString("appId")
                , object.getObjectId()
                , object.getJSONObject("member2").toString()));
        listDepartment.add(mGroupId);
        ImHelper.getInstance().saveChoice(listPerson, OnlineTribeActivity.this, "unchoice");
        ImHelper.getInstance().saveObjects(listDepartment, OnlineTribeActivity.this, "unchoice");
        Intent intent2 = new Intent(this, SendNotificationActivity.class);
        intent2.putExtra("tribers", true);
        // When the notification screen answers 1993, onActivityResult closes this screen as well.
        startActivityForResult(intent2, 1992);
    }

    @Override
    public void setPresenter(TribeInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Renders one list of Person or Department items as a grid of an icon and a name. It keeps the
     * list it is given, so changes to persons or departments show after the grid redraws.
     */
    public class TribeAdapter extends BaseAdapter {
        private List<Object> mList = new ArrayList<Object>();
        private Context mContext;
        private String groupnumber;

        public TribeAdapter(List<Object> mList, Context mContext) {
            super();
            this.mList = mList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, because items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHoder hoder = null;
            // A new cell is inflated only when there is no view to reuse; a reused view carries
            // its holder in the tag, so the lookups are skipped.
            if (convertView == null) {
                hoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.onlinetribe_item, null);
                hoder.head = (ImageView) view
                        .findViewById(R.id.tribe_item_member_image);
                hoder.name = (TextView) view.findViewById(R.id.tribe_item_member_image_name);
                view.setTag(hoder);
            } else {
                view = convertView;
                hoder = (ViewHoder) view.getTag();
            }
            if (mList.get(position) instanceof Person) {
                Person person = (Person) mList.get(position);
                hoder.name.setText(person.getName());

                // Only the gender value "女" gets the woman icon; any other value, including an
                // empty one, gets the man icon.
                if (person.getGender().equals("女")) {
                    hoder.head.setImageResource(R.drawable.icon_woman);
                } else {
                    hoder.head.setImageResource(R.drawable.icon_man);
                }
            } else if (mList.get(position) instanceof Department) {
                // Departments show their name with the shared organisation icon.
                Department department = (Department) mList.get(position);
                hoder.name.setText(department.getDepartmentName());
                hoder.head.setImageResource(R.drawable.icon_organizations);
            }
            return view;
        }

        class ViewHoder {
            ImageView head;
            TextView name;
        }
    }

    /**
     * Sleeps about 1000 ms off the UI thread, then lets mHandler_Susscess close the message dialog
     * on the handler's thread. If the sleep is interrupted, the stack trace is printed and this
     * runnable does not close the dialog.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                Thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
