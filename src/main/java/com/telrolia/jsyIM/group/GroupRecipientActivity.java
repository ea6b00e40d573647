/*
 * Shows the members of one group in a list with a search header, and lets the user open a bottom
 * sheet to view member details or remove members. The member list is a single PersonEntity list
 * passed between screens through ImHelper's sendnotification/getnotification under the key
 * "usernameentity". It is read in initview, written before the search and removal screens are
 * launched, and read back in onActivityResult. The adapter holds that same list object, so each
 * update changes it in place and then calls notifyDataSetChanged. Leaving returns the member
 * usernames to the caller with result 112119, and a 4545 result from the removal screen is passed
 * upward before this screen closes.
 */
package com.telrolia.jsyIM.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekRecipientActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class GroupRecipientActivity extends BaseActivity implements View.OnClickListener{
    private View title_bar;
    private TextView classifyleft_button, classifyaction;
    private ImageView classifyright_button;
    private RelativeLayout seeklayout;
    private View headerView;
    private ListView recipientlist;
    private RecipientAdapter recipientAdapter;
    /**
     * This list is the adapter's backing list. Clearing and refilling it keeps the adapter in
     * step; assigning a new list to the field would leave the adapter showing the old one.
     */
    private List<PersonEntity> currentUsernameEntity = new ArrayList<>();
    /**
     * Usernames reported as removed by the removal screen. They build up across results with code
     * 7 and are passed upward on a 4545 result.
     */
    private List<String> currentUsernameRemove = new ArrayList<>();
    /**
     * An insertion-ordered set, so the usernames returned on leaving keep list order and drop
     * repeats.
     */
    private LinkedHashSet<String> currentUsernameRecipient = new LinkedHashSet<String>();
    private List<PersonEntity> saveEntity = new ArrayList<>();
    private Dialog dialog;
    private View view_dialog;
    private int RECIPIENTID = 4;
    /**
     * Request code for the member-details screen opened from the bottom sheet.
     */
    private int TRIBEACTIVITYFORRESULT = 1;
    /**
     * Usernames returned under "usernametribe" after members are added; AddTribe saves one server
     * record per entry.
     */
    List<String> currentUsernameTribe = new ArrayList<>();
    /**
     * username is the signed-in account, groupname and groupnumber identify the organization from
     * preferences, and mGroupId is the group being shown.
     */
    String groupname = "", username = "", mGroupId="";
    private String groupnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is translucent and the layout made for it is used; older
        // devices get the alternate layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_recipient);
        }
        else {
            setContentView(R.layout.activity_recipientlow);
        }

        username = SharePreferenceUtil.getInstance(GroupRecipientActivity.this).getString("openimaccountkey", "");
        groupname = SharePreferenceUtil.getInstance(GroupRecipientActivity.this).getString("jgname", "");
        groupnumber = SharePreferenceUtil.getInstance(GroupRecipientActivity.this).getString("mechainsmid", "");
        // getExtras() is used directly, so this screen must be started with extras; a missing
        // "groupid" becomes "".
        mGroupId = getIntent().getExtras().getString("groupid", "");

        initview();
    }

    public void initview(){
        title_bar = findViewById(R.id.title_bar);


        // The search row is inflated on its own and added as a list header, so it scrolls with the
        // members.
        headerView = LayoutInflater.from(GroupRecipientActivity.this).inflate(R.layout.seek_click,null);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        // Takes the members stored under "usernameentity" by the launching screen; this same
        // object becomes the adapter's data.
        currentUsernameEntity = ImHelper.getInstance().getnotification(this, "usernameentity");
        classifyleft_button = (TextView)findViewById(R.id.classifyleft_button);
        classifyaction = (TextView)findViewById(R.id.classifyaction);
        classifyright_button = (ImageView)findViewById(R.id.classifyright_button);
        recipientlist = (ListView)findViewById(R.id.recipientlist);

        classifyaction.getPaint().setFakeBoldText(true);
        seeklayout.setOnClickListener(this);
        classifyaction.setTextSize(20);

        // Added before setAdapter, the order ListView required on older platform versions.
        recipientlist.addHeaderView(headerView);
        recipientAdapter = new RecipientAdapter(this,currentUsernameEntity);
        recipientlist.setAdapter(recipientAdapter);

        // The header takes position 0, so positions here are one ahead of adapter positions. Taps
        // on members are handled by each row's own click listener in getView.
        recipientlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        classifyleft_button.setOnClickListener(this);
        classifyright_button.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

        ImHelper.getInstance().setTitleMoudle(title_bar,this);

        getSelectMember();
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every lookup, so values such as fontScale go
        // back to their defaults and text sizes ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();//重置
        res.updateConfiguration(config,res.getDisplayMetrics() );

        return res;
    }
    @Override
    public void onBackPressed() {
        setBackEvent();
    }

    /**
     * Adds each member's username to the field set, puts the set under "username" and returns it.
     * The set is a field, so names from an earlier call stay in it.
     */
    private void setBackEvent() {
        Intent intent = new Intent(GroupRecipientActivity.this, TribeActivity.class);
        Bundle bundle = new Bundle();
        for(PersonEntity personEntity: currentUsernameEntity){
            currentUsernameRecipient.add(personEntity.getUsername());
        }
        bundle.putSerializable("username", currentUsernameRecipient);
        intent.putExtras(bundle);
        // The caller must check for result code 112119 to read this member list.
        setResult(112119, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        final List<String> usernames = new ArrayList<>();
        usernames.add(SharePreferenceUtil.getInstance(GroupRecipientActivity.this).getString("openimaccountkey", ""));
        for(int i=0;i<currentUsernameEntity.size();i++){
            usernames.add(currentUsernameEntity.get(i).getUsername());
        }
        // The left button leaves with the member list. The right button opens the sheet. The
        // search row stores the members and then starts SeekRecipientActivity with request 4339.
        switch (v.getId()){
            case R.id.classifyleft_button:
                setBackEvent();
                break;
            case R.id.classifyright_button:
                showAlertDialog();
                break;
            case R.id.seeklayout:
                Intent intent = new Intent(GroupRecipientActivity.this, SeekRecipientActivity.class);
                // The members go through the shared "usernameentity" slot rather than the intent.
                ImHelper.getInstance().sendnotification(currentUsernameEntity,this,"usernameentity");
                startActivityForResult(intent, 4339);
                break;
        }
    }

    /**
     * Both branches set the same title, so the text does not depend on how many members are
     * loaded.
     */
    public void getSelectMember(){
        if(currentUsernameEntity.size()>0){
            classifyaction.setText("群组成员");
        }else{
            classifyaction.setText("群组成员");
        }
    }

    /**
     * Builds a bottom sheet with three actions: member details, removal, and cancel.
     */
    private void showAlertDialog() {
        // The signed-in account comes first, then each current member; members [a, b] give [me, a,
        // b] for the details screen.
        final List<String> usernames = new ArrayList<>();
        usernames.add(SharePreferenceUtil.getInstance(GroupRecipientActivity.this).getString("openimaccountkey", ""));
        for (int i = 0; i < currentUsernameEntity.size(); i++) {
            usernames.add(currentUsernameEntity.get(i).getUsername());
        }
        dialog = new Dialog(this, R.style.dialog);
        view_dialog = LayoutInflater.from(this).inflate(R.layout.recipient_dialog, null);
        dialog.setContentView(view_dialog);
        TextView tv_xinxi = (TextView) view_dialog.findViewById(R.id.tv_xinxi);
        TextView tv_cancle = (TextView) view_dialog.findViewById(R.id.tv_cancle);
        TextView tv_tuichu = (TextView) view_dialog.findViewById(R.id.tv_tuichu);
        tv_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TribeGroupActivity for this group with the full username list; its result
                // comes back under request code 1.
                Intent intent = new Intent(GroupRecipientActivity.this, TribeGroupActivity.class);
                intent.putExtra("istribeoradd",false);
                intent.putExtra("tribeid",mGroupId);
                intent.putExtra("username", (Serializable)usernames);
                intent.putExtra("recipientidgroup", 1);
                dialog.dismiss();
                startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
            }
        });
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(GroupRecipientActivity.this, GroupRemoveActivity.class);
                Bundle bundle = new Bundle();

                // The removal screen receives the members through the shared slot and only the
                // group id in the bundle; its results arrive under request 333.
                ImHelper.getInstance().sendnotification(currentUsernameEntity,GroupRecipientActivity.this,"usernameentity");

                bundle.putString("groupid",mGroupId);
                intent1.putExtras(bundle);
                dialog.dismiss();
                startActivityForResult(intent1, 333);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Pins the dialog to the bottom edge at full width, with its height fitted to its content.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity( Gravity.BOTTOM);
        dialogWindow.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * For each username in currentUsernameTribe, saves a UserGroupMember record that points at the
     * existing UserGroup. createWithoutData builds that pointer from the id without fetching it.
     * After each successful save, a matching MemberEntity is stored locally.
     */
    private void AddTribe(){
        final AVObject todo = AVObject.createWithoutData("UserGroup", mGroupId);
        for (final String str:currentUsernameTribe) {
            final AVObject todoFolder = new AVObject("UserGroupMember");// 构建对象
            todoFolder.put("orgId", groupnumber);
            todoFolder.put("orgName", groupname);
            todoFolder.put("appId", "cp2017025");
            todoFolder.put("appName", "水库云");
            todoFolder.put("ownerId", username);
            todoFolder.put("username",str );
            todoFolder.put("groupId", mGroupId);
            todoFolder.put("userGroup", todo);
            // Saves run in the background and may finish in any order. A failed save is ignored
            // and leaves no local row.
            todoFolder.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e==null){
                        MemberEntity mEntity = new MemberEntity();
                        mEntity.setUsername(str);
                        mEntity.setAppName(todoFolder.getString("appName"));
                        mEntity.setAppId(todoFolder.getString("appId"));
                        mEntity.setGroupId(todo.getObjectId());
                        mEntity.setOwnerId(username);
                        mEntity.setOrgId(todoFolder.getString("orgId"));
                        mEntity.setOrgName(todoFolder.getString("orgName"));
                        mEntity.save();
                        // The list refreshes when the save for the last listed name succeeds,
                        // which need not be the last callback to arrive. If that save fails, no
                        // refresh happens.
                        if(str.equals(currentUsernameTribe.get(currentUsernameTribe.size()-1))){
                            getSelectMember();
                            recipientAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 is checked before the request code, so it is handled the same way
        // whichever screen returned it.
        if(resultCode == 1){
            currentUsernameTribe.clear();
            // Appends the shared list's entries rather than replacing the current ones.
            saveEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            // When a group id is set, the added usernames arrive under "usernametribe" and are
            // kept for AddTribe. Both branches refresh the list.
            if(!mGroupId.equals("")) {
                currentUsernameTribe = (List<String>) data.getSerializableExtra("usernametribe");
                getSelectMember();
                recipientAdapter.notifyDataSetChanged();
            }else{
                getSelectMember();
                recipientAdapter.notifyDataSetChanged();
            }
        }else if(resultCode == 1102){

        }else if(requestCode == 333&&resultCode == 7){
            // A 7 from the removal screen replaces the members with the shared list and adds the
            // removed names to those already collected.
            currentUsernameEntity.clear();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));

            currentUsernameRemove.addAll((List<String>)data.getSerializableExtra("usernameremove"));
            getSelectMember();
            recipientAdapter.notifyDataSetChanged();

        }else if(requestCode == 333&&resultCode == 4545){

            // A 4545 replaces both lists, passes them to the caller under the same code, and then
            // closes this screen too.
            currentUsernameEntity.clear();
            currentUsernameRemove.clear();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            currentUsernameRemove.addAll((List<String>)data.getSerializableExtra("usernameremove"));
            Intent intent = new Intent(this,TribeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("usernameentity",(Serializable)currentUsernameEntity);
            bundle.putSerializable("usernameremove",(Serializable)currentUsernameRemove);
            intent.putExtras(bundle);
            setResult(4545,intent);
            finish();
        }
    }

    /**
     * Adapter over the shared member list. Each row shows an icon chosen by sex, the entry's name,
     * and the person's departments in the current organization.
     */
    class RecipientAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonEntity> mList;
        public RecipientAdapter(Context mContext,List<PersonEntity> mList){
            this.mContext = mContext;
            this.mList = mList;
        }
        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList!=null ? mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mList!=null ? mList.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when none is passed in, and its child
            // views are cached in the tag.
            ViewHoder viewHoder = null;
            if(convertView == null){
                viewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.recipient_item,null);
                viewHoder.recipient_head = (ImageView)convertView.findViewById(R.id.recipient_head);
                viewHoder.recipient_name = (TextView)convertView.findViewById(R.id.recipient_name);
                viewHoder.content = (TextView)convertView.findViewById(R.id.content);
                viewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                convertView.setTag(viewHoder);
            }else{
                viewHoder=(ViewHoder)convertView.getTag();
            }
            // Looks up the profile by username within the organization; when there is no match,
            // the male icon is used.
            PersonEntity userModel = IMUtil.GetEmployeeByUsername(mList.get(position).getUsername(),groupnumber);

            if(userModel==null){
                viewHoder.recipient_head.setImageResource(R.drawable.icon_man);
                viewHoder.recipient_name.setText(mList.get(position).getName());
            }else{
                // A sex value other than "女" shows the male icon. A null sex throws here.
                if(userModel.getSex().trim().equals("女")){
                    viewHoder.recipient_head.setImageResource(R.drawable.icon_woman);
                    viewHoder.recipient_name.setText(mList.get(position).getName());
                }else{
                    viewHoder.recipient_head.setImageResource(R.drawable.icon_man);
                    viewHoder.recipient_name.setText(mList.get(position).getName());
                }
            }
            // Each PersonEntity row is one department the user belongs to in this organization.
            // Rows are sorted ascending by sort, so departments are listed in that order.
            List<PersonEntity> personEntities = SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(PersonEntity_Table.username.eq(mList.get(position).getUsername()))
                    .orderBy(PersonEntity_Table.sort,true).queryList();
            viewHoder.content.setText(getGroup(personEntities));
            // Tapping the row opens ContactsDetailActivity for that username. position is final,
            // so the listener uses the row it was bound for.
            viewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ContactsDetailActivity.class);
                    intent.putExtra("USERNAME", mList.get(position).getUsername());
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Joins one path per row with commas. Each path is the department's ancestors, then its
         * name, then the post unless the post is null, empty or "无职位". Example: department X under
         * top-level P with post "Engineer" gives "P/X/Engineer". A second row in top-level Q with
         * no post makes the result "P/X/Engineer,Q".
         */
        public String getGroup(List<PersonEntity> list){
            String currentgroup = "";
            for(int i=0;i<list.size();i++){
                if(i>0)
                    currentgroup+=",";
                GroupEntity officeEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(list.get(i).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                if(officeEntity!=null){
                    String parentid = officeEntity.getParentid();
                    // A parentid of "-1" marks a top-level department, so no ancestor path is
                    // added in front.
                    if(!parentid.equals("-1")){
                        String group = getParentpath(parentid);
                        if(list.get(i).getPosts()!=null &&!list.get(i).getPosts().equals("")&&!list.get(i).getPosts().equals("无职位")){
                            currentgroup+=group+"/"+officeEntity.getName()+"/"+list.get(i).getPosts();
                        }else{
                            currentgroup+=group+"/"+officeEntity.getName();
                        }
                    }else{
                        if(list.get(i).getPosts()!=null &&!list.get(i).getPosts().equals("")&&!list.get(i).getPosts().equals("无职位"))
                            currentgroup+=officeEntity.getName()+"/"+list.get(i).getPosts();
                        else
                            currentgroup+=officeEntity.getName();
                    }

                }
            }
            return currentgroup;
        }
        /**
         * Builds the path recursively, from the top-level department down to parentid. For
         * example, A (parent "-1") with child B gives "A/B" for B's id. A department missing from
         * the table ends the climb and returns "", so the path starts just below it.
         */
        public String getParentpath(String parentid){
            String currentgroup = "";
            String groupparent = "";
            GroupEntity officeEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(parentid)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
            if(officeEntity!=null && !officeEntity.getParentid().equals("-1")){
                groupparent = getParentpath(officeEntity.getParentid());
            }
            if(officeEntity!=null&&!groupparent.equals(""))
                currentgroup = groupparent+"/"+officeEntity.getName();
            else if(officeEntity!=null)
                currentgroup = officeEntity.getName();
            return currentgroup;

        }
        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        class ViewHoder{
            ImageView recipient_head;
            TextView recipient_name;
            TextView content;
            RelativeLayout itemforcustom;
        }
    }
}
