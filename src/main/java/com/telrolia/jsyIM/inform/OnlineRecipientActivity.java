/*
 * Shows the recipients or group members chosen earlier, read back from ImHelper storage under the
 * "unchoice" key. The stored objects are sorted by runtime type into person, department and group
 * lists, each shown in its own section. onCreate loads the stored choices and intent extras, then
 * initview wires the views and picks the title, then setData fills the lists. Back or the left
 * button writes both stored lists back and returns result code 4. The right button opens a bottom
 * dialog that starts add or remove screens for a result, and onActivityResult passes certain
 * result codes up and closes.
 */
package com.telrolia.jsyIM.inform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.search.SearchPersonActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.Search_Listview;

import java.util.ArrayList;
import java.util.List;

public class OnlineRecipientActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout seeklayout, department, person, group;
    private View search;
    private Search_Listview personsectionlist, groupsectionlist, departmentsectionlist;
    private View view_dialog;
    private Dialog dialog;
    private TextView classifyleft_button, classifyaction;
    private ImageView classifyright_button;

    /**
     * An empty group id together with istribe false means plain recipient mode. A non-empty id or
     * istribe true switches to group-member mode, which changes the title and the dialog labels
     * and turns off person-detail taps.
     */
    private String mGroupId = "";
    private Boolean istribe = false;
    private String txlrelease = "";
    private String groupnumber;
    /**
     * Result code 4, sent to the caller both on back and after a successful add or remove screen.
     */
    private int RECIPIENTID = 4;
    private View title_bar;

    /**
     * Request code 1 is shared by the add and remove screens. onActivityResult closes on it only
     * when the result code is also 1.
     */
    private int TRIBEACTIVITYFORRESULT = 1;


    /**
     * A mixed list of Person, Department and Group objects. onCreate replaces it with the stored
     * list, setData reads it, and setBackEvent saves it back under the same key.
     */
    private List<Object> unchoice = new ArrayList<Object>();
    /**
     * Loaded and saved under the same "unchoice" key as unchoice, so the two stored lists travel
     * together.
     */
    private List<String> unobjects = new ArrayList<String>();
    /**
     * setData fills these three lists. The adapters keep references to the same list objects
     * rather than copies.
     */
    private List<Object> groups = new ArrayList<Object>();
    private List<Object> persons = new ArrayList<Object>();
    private List<Object> departments = new ArrayList<Object>();

    private RecipientAdapter recipientAdapterPerson, recipientAdapterDepartement, recipientAdapterGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (Android 4.4), so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= 19) {    // android 4.4以上的沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_onlinerecipient);

        // This must run before initview and setData, because setData iterates unchoice.
        unchoice = ImHelper.getInstance().getChoice(OnlineRecipientActivity.this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(OnlineRecipientActivity.this, "unchoice");

        txlrelease = SharePreferenceUtil.getInstance(this).getString("txlrelease", "");

        // With no extras the defaults stay in place, which means recipient mode.
        if (getIntent().getExtras() != null) {
            mGroupId = getIntent().getExtras().getString("groupid", "");
            istribe = getIntent().getExtras().getBoolean("tribers", false);
        }

        initview();

        Log.d("数据来了", "数据来了啊" + unchoice.size());
        setData();

    }

    public void initview() {
        search = findViewById(R.id.search);
        seeklayout = (RelativeLayout) findViewById(R.id.seeklayout);
        department = (RelativeLayout) findViewById(R.id.department);
        person = (RelativeLayout) findViewById(R.id.person);
        group = (RelativeLayout) findViewById(R.id.group);
        title_bar = findViewById(R.id.title_bar);
        classifyleft_button = (TextView) findViewById(R.id.classifyleft_button);
        classifyaction = (TextView) findViewById(R.id.classifyaction);
        classifyright_button = (ImageView) findViewById(R.id.classifyright_button);
        personsectionlist = (Search_Listview) findViewById(R.id.personsectionlist);
        groupsectionlist = (Search_Listview) findViewById(R.id.groupsectionlist);
        departmentsectionlist = (Search_Listview) findViewById(R.id.departmentsectionlist);

        classifyaction.getPaint().setFakeBoldText(true);
        classifyaction.setTextSize(20);

        classifyleft_button.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        classifyright_button.setOnClickListener(this);

        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        ImHelper.getInstance().setTitleMoudle(title_bar, this);

        // Only the person section gets a click listener; rows in the department and group sections
        // do nothing when tapped.
        personsectionlist.setOnItemClickListener(itemClick);


        // The same mode test is used in itemClick and decides the screen title.
        if (mGroupId.equals("") && !istribe) {//不是点击的群组
            classifyaction.setText("接收人");
        } else {
            classifyaction.setText("群组成员");
        }
    }

    /**
     * The tapped position indexes persons directly, which lines up because the person adapter is
     * built over that same list in the same order. In group-member mode a tap is ignored.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            //不是从群组进入时，直接进入人员详情界面
            if (mGroupId.equals("") && !istribe) {//不是点击的群组
                Person person = (Person) persons.get(arg2);
                Intent intent = new Intent(OnlineRecipientActivity.this, OnlineContactsDetailActivity.class);
                intent.putExtra("username", person.getUserId());//用户id
                intent.putExtra("phoneNumber", person.getPhoneNumber());//tel
                intent.putExtra("name", person.getName());//用户名
                intent.putExtra("sex", person.getGender());
                intent.putExtra("showphonenumber", person.getShowPhoneNumber());
                intent.putExtra("txlrelease", txlrelease);
                startActivity(intent);
            }
        }
    };


    /**
     * super is not called, so back always goes through setBackEvent, which saves the choices and
     * sets the result before finishing.
     */
    @Override//点击手机back键
    public void onBackPressed() {
        setBackEvent();
    }

    /**
     * Saves both lists first so the caller can read them from storage, then returns code 4 with an
     * empty intent and closes.
     */
    private void setBackEvent() {
        ImHelper.getInstance().saveChoice(unchoice, OnlineRecipientActivity.this, "unchoice");
        ImHelper.getInstance().saveObjects(unobjects, OnlineRecipientActivity.this, "unchoice");
        Intent intent = new Intent();
        setResult(RECIPIENTID, intent);
        finish();
    }


    /**
     * Sorts unchoice with instanceof, and objects of any other type are dropped. Example: [Person
     * A, Group G, Person B] gives persons [A, B] and groups [G], and the department section is
     * hidden.
     */
    public void setData() {//根据传递过来的人员，群组，部门进行列表展示

        persons.clear();
        groups.clear();
        Log.d("数据来了", "数据来了啊11122");
        for (Object object : unchoice) {
            if (object instanceof Person) {
                Log.d("数据来了", "数据来了啊111");
                persons.add(object);
            } else if (object instanceof Department) {
                departments.add(object);
            } else if (object instanceof Group) {
                groups.add(object);
            }
        }
        // A section is shown only when its list is non-empty, and its adapter is only created in
        // that case.
        if (persons.size() > 0) {
            Log.d("数据来了", "数据来了啊222");
            recipientAdapterPerson = new RecipientAdapter(OnlineRecipientActivity.this, persons);
            personsectionlist.setAdapter(recipientAdapterPerson);
            person.setVisibility(View.VISIBLE);
        } else {
            person.setVisibility(View.GONE);
        }
        if (departments.size() > 0) {
            Log.d("数据来了", "数据来了啊3333");
            recipientAdapterDepartement = new RecipientAdapter(OnlineRecipientActivity.this, departments);
            departmentsectionlist.setAdapter(recipientAdapterDepartement);
            department.setVisibility(View.VISIBLE);
        } else {
            department.setVisibility(View.GONE);
        }
        if (groups.size() > 0) {
            Log.d("数据来了", "数据来了啊4444");
            recipientAdapterGroup = new RecipientAdapter(OnlineRecipientActivity.this, groups);
            groupsectionlist.setAdapter(recipientAdapterGroup);
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
        }

    }

    /**
     * Only the first branch checks the request code. Codes 1102, 7 and 4545 are handled whichever
     * screen sent them: 1102 returns 10 with no intent, while 7 and 4545 are passed up unchanged
     * with an empty intent. Any other code leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("USHADUHUIAD1", requestCode + "/" + "/" + resultCode);

        if (requestCode == TRIBEACTIVITYFORRESULT && resultCode == 1) {
            Log.d("数据来了1", "会不会进来啊1");
            Intent intent = new Intent();
            setResult(RECIPIENTID, intent);
            finish();
        } else if (resultCode == 1102) {
            setResult(10);
            finish();
        } else if (resultCode == 7) {
            Log.d("数据来了1", "会不会进来啊2");

            setResult(7, new Intent());
            finish();
        } else if (resultCode == 4545) {
            setResult(4545, new Intent());
            finish();
        }
    }

    //显示dialog
    private void showAlertDialog() {
        // A new dialog is built on every tap of the right button.
        dialog = new Dialog(this, R.style.dialog);

        LayoutInflater factory = LayoutInflater.from(this);
        view_dialog = factory.inflate(R.layout.recipient_dialog, null);
        dialog.setContentView(view_dialog);

        TextView tv_xinxi = (TextView) view_dialog.findViewById(R.id.tv_xinxi);
        TextView tv_cancle = (TextView) view_dialog.findViewById(R.id.tv_cancle);
        TextView tv_tuichu = (TextView) view_dialog.findViewById(R.id.tv_tuichu);
        // The labels depend only on istribe, so a non-empty group id alone still shows the
        // recipient wording.
        if(istribe){
            tv_xinxi.setText("添加成员");
            tv_tuichu.setText("移出成员");
        }else{
            tv_xinxi.setText("添加接收人");
            tv_tuichu.setText("移出接收人");
        }

        // In group mode the add screen is given the group id. In recipient mode it is started with
        // no extras.
        tv_xinxi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (istribe) {
                    Intent intent = new Intent(OnlineRecipientActivity.this, TribeGroupActivity.class);
                    intent.putExtra("groupid", mGroupId);
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                } else {
                    Intent intent = new Intent(OnlineRecipientActivity.this, OnlineSendGroupActivity.class);
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                }
            }
        });


        // In group mode the remove screen gets the group id and the tribers flag. In recipient
        // mode the dialog is dismissed before the screen starts.
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (istribe) {
                    Intent intent = new Intent(OnlineRecipientActivity.this, OnlineRemoveActivity.class);
                    intent.putExtra("groupid", mGroupId);
                    intent.putExtra("tribers", true);
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                } else {
                    Intent intent = new Intent(OnlineRecipientActivity.this, OnlineRemoveActivity.class);
                    dialog.dismiss();
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window is pinned to the bottom and stretched to full width, so the dialog appears as
        // a bottom sheet.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.classifyleft_button) {
            setBackEvent();
        } else if (id == R.id.classifyright_button) {
            showAlertDialog();
        } else if (id == R.id.seeklayout) {

            // The search screen gets the same group id and mode flag, so it works in the same mode
            // as this screen.
            Intent intent = new Intent(OnlineRecipientActivity.this, SearchPersonActivity.class);
            intent.putExtra("groupid", mGroupId);
            intent.putExtra("tribers", istribe);
            startActivity(intent);
        }
    }

    /**
     * Draws one row per object in the list it was given. It shares that list with the activity, so
     * the activity must call notifyDataSetChanged after changing the list.
     */
    class RecipientAdapter extends BaseAdapter {
        private Context mContext;
        private List<Object> List;

        public RecipientAdapter(Context mContext, List<Object> List) {
            super();
            this.mContext = mContext;
            this.List = List;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
            return List != null ? List.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return List != null ? List.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHoder;
            // A new row is inflated only when no recycled view is offered; recycled rows get their
            // holder back from the tag.
            if (null == convertView) {
                viewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.online_recipient_itemline, null);
                viewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                viewHoder.img = (ImageView) convertView.findViewById(R.id.img);
                viewHoder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
                viewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
                viewHoder.tvadnmc = (TextView) convertView.findViewById(R.id.tvadnmc);
                viewHoder.people_choice = (CheckBox) convertView.findViewById(R.id.people_choice);

                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }

            // The row type is chosen by a substring of the fully qualified class name, tested in
            // the order Person, Department, Group. A class whose name contains none of these
            // leaves a recycled row showing its old content.
            if (List.get(position).getClass().getName().contains("Person")) {
                Person bean = (Person) List.get(position);
                viewHoder.tvadnm.setVisibility(View.GONE);
                viewHoder.tvadnmc.setVisibility(View.VISIBLE);
                viewHoder.tv_post.setVisibility(View.VISIBLE);
                viewHoder.tvadnmc.setText(bean.getName());
                // Shows the department path alone when duties are null, empty, or one of the two
                // placeholder texts meaning "no duty" or "no position". Otherwise it adds the
                // duty, so "Sales" with "Manager" shows "Sales-Manager".
                if (bean.getDuties() == null || bean.getDuties().equals("") || bean.getDuties().equals("无职务") || bean.getDuties().equals("无职位")) {
                    viewHoder.tv_post.setText(bean.getDepartmentPath());

                } else {
                    viewHoder.tv_post.setText(bean.getDepartmentPath() + "-" + bean.getDuties());
                }

                // Only the exact value "女" (female) picks the woman icon; every other gender value
                // gets the man icon.
                if (bean.getGender().equals("女")) {
                    viewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    viewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);

                }
                // The checkbox and arrow are hidden, so person rows only display data and cannot
                // be selected here.
                viewHoder.people_choice.setVisibility(View.GONE);
                viewHoder.img.setVisibility(View.GONE);
            } else if (List.get(position).getClass().getName().contains("Department")) {
                Department bean = (Department) List.get(position);
                viewHoder.tvadnm.setVisibility(View.VISIBLE);
                viewHoder.tvadnmc.setVisibility(View.GONE);
                viewHoder.tv_post.setVisibility(View.GONE);
                viewHoder.tvadnm.setText(bean.getDepartmentName());
                viewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                // The arrow image is set but hidden on the next line, so department rows show no
                // arrow.
                viewHoder.img.setImageResource(R.drawable.setting_next_normal);
                viewHoder.img.setVisibility(View.GONE);
                viewHoder.people_choice.setVisibility(View.GONE);
            } else if (List.get(position).getClass().getName().contains("Group")) {
                Group bean = (Group) List.get(position);
                viewHoder.tvadnm.setVisibility(View.VISIBLE);
                viewHoder.tvadnmc.setVisibility(View.GONE);
                viewHoder.tv_post.setVisibility(View.GONE);
                viewHoder.tvadnm.setText(bean.getGroupName());
                viewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
                viewHoder.img.setImageResource(R.drawable.setting_next_normal);
                viewHoder.img.setVisibility(View.GONE);
                viewHoder.people_choice.setVisibility(View.GONE);

            }

            return convertView;
        }

        /**
         * Caches the row's child views so they are looked up only once, when the row is inflated.
         */
        class ViewHoder {
            ImageView ivImage, img;
            TextView tvadnm, tvadnmc, tv_post;
            CheckBox people_choice;

        }
    }
}
