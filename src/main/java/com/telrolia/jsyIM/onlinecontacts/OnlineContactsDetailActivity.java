/*
 * Shows one contact's details. onCreate reads the contact's fields from the launching Intent and
 * the group id from shared preferences. It binds the views, fills the header through
 * setInfomation, then calls the presenter with the username, group id and release value. GetList
 * fills the list with entries that the inner adapter renders. The call and SMS rows both address
 * the username value rather than phoneNumber. They are disabled and greyed when the number is
 * hidden or the contact is the signed-in account.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 通讯录  联系人详情  (Online)
 */
public class OnlineContactsDetailActivity extends BaseActivity implements View.OnClickListener,PersonInfoContact.View {
    /**
     * Created in onCreate; setPresenter can replace it afterwards.
     */
    private PersonInfoContact.Presenter presenter;

    ListView lvGroup;
    ImageView mPicture;
    TextView mName;
    TextView mPhone;
    TextView title;
    View title_self_state;
    TextView mBack;
    OnlinePersonAdapter onlinePersonAdapter;

    /**
     * Contact fields copied from the launching Intent's extras in onCreate; each may be null if
     * the extra was not supplied.
     */
    String name;
    String sex;
    String username;
    String phoneNumber;
    /**
     * Read from shared preferences in onCreate, empty string when nothing is stored.
     */
    String groupnumber;
    String txlrelease;
    RelativeLayout detail_phone;
    RelativeLayout rela_phone;
    RelativeLayout rela_sms;
    /**
     * Boxed, but always assigned from getBooleanExtra with a default, so it is non-null once
     * onCreate has run.
     */
    Boolean showPhoneNumber;

    TextView detail_txt_phone;
    TextView detail_txt_sms;
    ImageView detail_img_sms;
    ImageView detail_img_phone;
    ImageView callphoneimg;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the
     * call-permission prompt.
     */
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is only applied on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_contacts_detail);
        this.username = getIntent().getStringExtra("username");
        this.phoneNumber = getIntent().getStringExtra("phoneNumber");
        this.name = getIntent().getStringExtra("name");
        this.sex = getIntent().getStringExtra("sex");
        // An absent extra defaults to true, so the number is shown unless the caller explicitly
        // passes false.
        this.showPhoneNumber = getIntent().getBooleanExtra("showphonenumber",true);
        txlrelease=getIntent().getStringExtra("txlrelease");
        groupnumber= SharePreferenceUtil.getInstance(OnlineContactsDetailActivity.this).getString("mechainsmid", "");
        presenter=new PersonalInfoPresenter(this);
        // init must run before mBack is used and before setInfomation, because both dereference
        // view fields that init assigns; reordering would throw NullPointerException.
        init();
        mBack.setText("返回");
        mBack.setVisibility(View.VISIBLE);
        this.setInfomation();
        // Sent after the header is filled, so the name, phone and avatar from the Intent are
        // visible before any department data is supplied to GetList.
        presenter.personalInformation(username,groupnumber,"cp2017025",txlrelease);
        ApiLogHelper.submitApiLog("通讯录","联系人信息");
    }

    private void init() {
        title_self_state=findViewById(R.id.title_self_state);
        mName = (TextView) findViewById(R.id.detail_myname);
        mPhone = (TextView) findViewById(R.id.detail_myphone);
        lvGroup = (ListView) findViewById(R.id.detail_mylistview);
        rela_sms = (RelativeLayout) findViewById(R.id.rela_sms);//发短信
        rela_phone = (RelativeLayout) findViewById(R.id.rela_phone);//打电话
        detail_phone=(RelativeLayout) findViewById(R.id.detail_phone);

        detail_phone.setOnClickListener(this);
        rela_phone.setOnClickListener(this);
        rela_sms.setOnClickListener(this);

        mPhone.setOnClickListener(this);
        mBack = (TextView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mPicture = (ImageView) findViewById(R.id.wopic);

        detail_txt_phone = (TextView) findViewById(R.id.detail_txt_phone);
        detail_txt_sms = (TextView) findViewById(R.id.detail_txt_sms);
        detail_img_sms = (ImageView) findViewById(R.id.detail_img_sms);
        detail_img_phone = (ImageView) findViewById(R.id.detail_img_phone);
        callphoneimg = (ImageView) findViewById(R.id.callphoneimg);

        title =(TextView) findViewById((R.id.title));
        title.getPaint().setFakeBoldText(true);
        ImHelper.getInstance().setTitleMoudle(title_self_state,this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_phone:
            case R.id.rela_phone:
                // Because of short-circuit evaluation, the detail_phone check is only consulted
                // when the rela_phone check reports a fast double click. The action is skipped
                // only when both checks report one.
                if(!ButtonUtils.isFastDoubleClick(R.id.rela_phone) || !ButtonUtils.isFastDoubleClick(R.id.detail_phone)){
                MobclickAgent.onEvent(this, "PersonTelephone");
                // On API 23 and later, a missing CALL_PHONE permission triggers a request and
                // returns without dialing. onRequestPermissionsResult does not dial after a grant,
                // so the user has to tap again.
                if (Build.VERSION.SDK_INT >=23) {

                    int hasCallPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                    if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        return;
                    }else {

                        // Dials the username value, not the phoneNumber field.
                        this.callPhone(this, username);
                    }
                }else{

                    this.callPhone(this, username);
                }
                }
                break;
            case R.id.rela_sms:
                if(!ButtonUtils.isFastDoubleClick(R.id.rela_sms)){
                MobclickAgent.onEvent(this, "PersonSMS");
                // The smsto URI is also built from username; ACTION_SENDTO hands it to whatever
                // SMS app resolves it.
                Uri note = Uri.parse("smsto:" + username);
                Intent intentsms = new Intent(Intent.ACTION_SENDTO, note);
                startActivity(intentsms);
                }
                break;
            case R.id.title_back:
                this.finish();
                break;
        }
    }

    /**
     * Each call builds a fresh adapter over the given list and replaces the previous one. Every
     * element must be a Person, because getView casts to it.
     */
    public void GetList(List<Object> list, String total) {

        onlinePersonAdapter = new OnlinePersonAdapter(list,this);
        lvGroup.setAdapter(onlinePersonAdapter);

    }

    /**
     * Static so it needs no instance; it only delegates to AndroidUtil.openCallIntent.
     */
    public static void callPhone(Context ctx, String phone) {
        AndroidUtil.openCallIntent(ctx, phone);
    }

    @Override
    public void Sussess() {


    }
    @Override
    public void setPresenter(PersonInfoContact.Presenter presenter) {
        this.presenter=presenter;
    }

    /**
     * Fills the avatar, name and phone from the Intent fields and decides whether contact actions
     * stay enabled.
     */
    public void setInfomation(){

        // The woman icon is used only when sex equals "女"; null or any other value gives the man
        // icon.
        if(null == sex || !sex.equals("女")){
            mPicture.setImageResource(R.drawable.icon_man);
        }else{
            mPicture.setImageResource(R.drawable.icon_woman);
        }
        mName.setText(name);
        // The signed-in account id, empty when not stored. An empty id matches the contact only if
        // username is also empty.
        String mAccount=SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
            // Unboxes showPhoneNumber, which onCreate always sets.
            if(showPhoneNumber){
                mPhone.setText(phoneNumber);

            }else{
                // Masks the middle digits, keeping the first three and the last three. For
                // example, a number of eleven digits becomes its first three digits, five
                // asterisks, then its last three digits. A missing number or one shorter than 11
                // characters is not shown at all.
                mPhone.setText(phoneNumber != null && phoneNumber.length() >= 11 ? phoneNumber.substring(0,3)+"*****"+phoneNumber.substring(8,11) : "");
                // Disabling the rows stops their clicks from reaching onClick, so hidden numbers
                // cannot be dialed or messaged.
                rela_sms.setEnabled(false);
                rela_phone.setEnabled(false);
                detail_phone.setEnabled(false);

                // The grey text and the "_no" icons mark the disabled state visually.
                detail_txt_phone.setTextColor(Color.parseColor("#999999"));
                detail_txt_sms.setTextColor(Color.parseColor("#999999"));
                detail_img_sms.setImageResource(R.drawable.ems_no);
                detail_img_phone.setImageResource(R.drawable.phone_no);
                callphoneimg.setImageResource(R.drawable.callphone_no);
            }
            // Runs after the masking branch and overrides it. For the user's own entry the full
            // number is shown even when showPhoneNumber is false, and calling or messaging oneself
            // stays disabled.
            if(mAccount.equals(username)){
                if (phoneNumber != null) {
                    mPhone.setText(phoneNumber);
                }else {
                    mPhone.setText("");
                }
                rela_sms.setEnabled(false);
                rela_phone.setEnabled(false);
                detail_phone.setEnabled(false);

                detail_txt_phone.setTextColor(Color.parseColor("#999999"));
                detail_txt_sms.setTextColor(Color.parseColor("#999999"));
                detail_img_sms.setImageResource(R.drawable.ems_no);
                detail_img_phone.setImageResource(R.drawable.phone_no);
                callphoneimg.setImageResource(R.drawable.callphone_no);
            }

    }
    /**
     * Renders one row per Person, showing the department path and, when meaningful, the duties.
     */
    public class OnlinePersonAdapter extends BaseAdapter {
        private List<Object> mList;
        private Context mContext;

        public OnlinePersonAdapter(List<Object> deptdata, Context mContext) {
            this.mList = deptdata;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return mList != null ? mList.size() : 0;
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder holder;
            // Rows are inflated once and their child views cached in a ViewHoder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHoder();
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied against the ListView.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_contacts_detail_listview_itemline, null);
                holder.detail_listview_organization_detail = (TextView) convertView.findViewById(R.id.detail_listview_organization_detail);
                holder.detail_listview_organization_name = (TextView) convertView.findViewById(R.id.detail_listview_organization_name);
                holder.postname = (TextView) convertView.findViewById(R.id.postname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHoder) convertView.getTag();
            }
            Person person=(Person)mList.get(position);
            // The postname view is always hidden in this list.
            holder.postname.setVisibility(View.GONE);
            holder.detail_listview_organization_name.setText(person.getDepartmentPath());
            // Duties are hidden when null, empty or equal to "无职位"; otherwise the view is made
            // visible again, since a recycled row may have hidden it.
            if(null!=person.getDuties() && !person.getDuties().equals("") && !person.getDuties().equals("无职位")){
                holder.detail_listview_organization_detail.setVisibility(View.VISIBLE);
                holder.detail_listview_organization_detail.setText(person.getDuties());
            }else{
                holder.detail_listview_organization_detail.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHoder {
            TextView detail_listview_organization_detail;
            TextView detail_listview_organization_name;
            TextView postname;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // Only a denial is handled, by offering to open settings. A grant does nothing
                // here, and an empty result array, as when the prompt is cancelled, also does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 没有给出权限

                    new AlertDialog(OnlineContactsDetailActivity.this).builder().setTitle("无该访问权限").setMsg("请在权限管理中开启权限")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the app's system detail page through ImHelper so the
                                    // user can grant the permission manually.
                                    ImHelper.getInstance().getAppDetailSettingIntent(OnlineContactsDetailActivity.this);

                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                }
                break;
            default:
                // Any other request code is passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }


    }

    @Override
    public void errorDialog(String peer, int code) {

    }
}
