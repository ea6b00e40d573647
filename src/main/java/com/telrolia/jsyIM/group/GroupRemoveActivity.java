/*
 * Shows the members of a group as a checklist and removes the ticked ones. The starting list is
 * read from ImHelper under the key usernameentity and copied into mList, which the adapter shares.
 * nlist holds the mList positions that are ticked, and both the checkbox handlers and the search
 * screen (request 3399) rewrite it. On confirm, an empty group id means the remaining and removed
 * lists are just handed back. Otherwise the matching UserGroupMember records are deleted from the
 * backend and the local MemberEntity table, and the whole UserGroup is deleted first when nobody
 * would remain.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekRemoveActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both RemoveAdapter and the click handlers read and write the same activity fields (mList, nlist
 * and the two result lists), so every change to the selection goes through nlist.
 */
public class GroupRemoveActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout seeklayout,quedingren1;
    private TextView classifyleft_button,classifyaction,classifyright_button;
    /**
     * Members that remain after the removal. It is rebuilt from mList minus the ticked positions
     * before it is handed back through ImHelper.
     */
    private List<PersonEntity> currentUsernameEntity=new ArrayList<>();
    /**
     * Usernames of the ticked members. This is the list used for the remote query, the local
     * delete and the usernameremove extra.
     */
    private List<String> currentUsernameRemove=new ArrayList<>();
    /**
     * The displayed members, in list order. The indexes in nlist point into this list, so it must
     * not be reordered while a selection exists.
     */
    private List<PersonEntity> mList=new ArrayList<>();
    private List<String> usernames=new ArrayList<>();
    /**
     * Ticked positions in mList, kept without duplicates by the add checks. The order follows the
     * order of ticking, not the order of the list.
     */
    private List<Integer>nlist=new ArrayList<>();
    private RemoveAdapter removeAdapter;
    private ListView removelist;
    /**
     * Organisation id read from preferences. It scopes the remote member query and every local
     * Person and Group lookup.
     */
    private String groupnumber;
    private Button btn_confirm;
    /**
     * Empty when the starting intent has no groupid. That switches confirm into the mode that only
     * returns the lists, with no backend calls.
     */
    String mGroupId="";
    private LoadingDialog dialog_WaitATribe;
    String username="";
    /**
     * The failure dialog. It is closed one second later by RunnableOne through mHandler_Susscess.
     */
    private AlerDialogTxl showsussess;
    private View title_bar;
    /**
     * Result code passed to setResult when removal finishes. It stays 7 unless the empty-group
     * path or a successful RemoveGroup sets it to 4545.
     */
    private int backnumber=7;

    //统一字体大小
    @Override
    public Resources getResources() {
        // Applies a fresh default Configuration on every call, so text sizes ignore the user's
        // system font scale wherever these resources are used.
        Resources res = super.getResources();
        Configuration config =new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is made translucent and a separate layout is used.
        // Older devices get the low layout, which has no flag.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            setContentView(R.layout.activity_removeperson);
        }else{
            setContentView(R.layout.activity_removepersonlow);
        }
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        // The starting intent must carry extras, because getExtras() is dereferenced directly. A
        // missing groupid falls back to the empty string.
        mGroupId = getIntent().getExtras().getString("groupid", "");
        initview();
    }
    public void initview(){
        title_bar=findViewById(R.id.title_bar);
        dialog_WaitATribe=new LoadingDialog(this,"移出成员");
        seeklayout= (RelativeLayout) findViewById(R.id.seeklayout);
        groupnumber= SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        // Loads the member list stored under usernameentity. The loop below copies it into mList,
        // so later changes to currentUsernameEntity do not change what is shown.
        currentUsernameEntity= ImHelper.getInstance().getnotification(this,"usernameentity");
        quedingren1= (RelativeLayout) findViewById(R.id.quedingren1);
        classifyleft_button= (TextView) findViewById(R.id.classifyleft_button);
        classifyaction= (TextView) findViewById(R.id.classifyaction);
        classifyright_button= (TextView) findViewById(R.id.classifyright_button);
        removelist= (ListView) findViewById(R.id.removelist);
        btn_confirm= (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        classifyright_button.setVisibility(View.GONE);
        classifyaction.getPaint().setFakeBoldText(true);
        classifyaction.setTextSize(20);
        classifyaction.setText("移出成员");
        classifyleft_button.setOnClickListener(this);
        quedingren1.setOnClickListener(this);
        // Copies each entry into mList in order, so a position in the adapter is the same as a
        // position in nlist.
        for (PersonEntity pe:currentUsernameEntity){
            mList.add(pe);
            usernames.add(pe.getUsername());
        }
        removeAdapter=new RemoveAdapter(this,mList);
        removelist.setAdapter(removeAdapter);
        ImHelper.getInstance().setTitleMoudle(title_bar,this);
    }

    @Override
    public void onBackPressed() {
        // Back returns 1102 with no intent data, the same result as the title bar's left button.
        setResult(1102);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.seeklayout:
                // Opens the search screen with the current selection. Ticked members are taken out
                // of currentUsernameEntity and their usernames go into the ischeckremove extra.
                currentUsernameRemove.clear();
                for (int i=0;i<nlist.size();i++){
                    currentUsernameEntity.remove(mList.get(nlist.get(i)));
                    currentUsernameRemove.add(mList.get(nlist.get(i)).getUsername());
                }
                Intent yid = new Intent(this, SeekRemoveActivity.class);
                Bundle byd = new Bundle();
                byd.putSerializable("ischeckremove", (Serializable) currentUsernameRemove);
                //发送点
                ImHelper.getInstance().sendnotification(currentUsernameEntity,this,"usernameentity");
                // Both lists are stored in ImHelper before the search screen starts, so that
                // screen can read them under usernameentity and ischeckgroup.
                ImHelper.getInstance().sendnotification(mList,this,"ischeckgroup");
                byd.putBoolean("issendortribe",true);
                byd.putString("groupid",mGroupId);
                yid.putExtras(byd);
                // The search screen answers through onActivityResult with request 3399 and a
                // result of 7788, 4545 or 7.
                startActivityForResult(yid, 3399);
                break;
            case R.id.btn_confirm:
            case R.id.quedingren1:
                currentUsernameRemove.clear();
                // Each confirm click rebuilds both lists from mList and nlist, so a member who was
                // deselected since an earlier pass stays in the remaining list.
                currentUsernameEntity.clear();
                currentUsernameEntity.addAll(mList);
                // Example: mList = [A, B, C] and nlist = [2, 0] give currentUsernameEntity = [B]
                // and currentUsernameRemove = ["C", "A"].
                for (int i=0;i<nlist.size();i++){
                    currentUsernameEntity.remove(mList.get(nlist.get(i)));
                    currentUsernameRemove.add(mList.get(nlist.get(i)).getUsername());
                }
                // With no group id, nothing is deleted here. The caller gets the lists and the
                // code 7 when members remain, or 4545 when all were ticked.
                if (mGroupId.equals("")){
                    if (currentUsernameEntity.size()>0){
                        backnumber=7;
                    }else{
                        backnumber=4545;
                    }
                    new AlertDialog(GroupRemoveActivity.this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(GroupRemoveActivity.this,TribeActivity.class);
                            Bundle bd=new Bundle();
                            // The remaining members travel through ImHelper, while the removed
                            // usernames travel as a Serializable extra on the result intent.
                            ImHelper.getInstance().sendnotification(currentUsernameEntity,GroupRemoveActivity.this,"usernameentity");
                            bd.putSerializable("usernameremove", (Serializable) currentUsernameRemove);
                            intent.putExtras(bd);
                            setResult(backnumber, intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }else{
                    // With a group id, a partial removal goes straight to RemoveTribe. Ticking
                    // everyone triggers a different warning and RemoveGroup, which deletes the
                    // group before its members.
                    if (currentUsernameEntity.size()>0){
                        new AlertDialog(GroupRemoveActivity.this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog cannot be dismissed by an outside tap. Only
                                // mHandler closes it, after a backend callback succeeds or fails.
                                dialog_WaitATribe.setCanceledOnTouchOutside(false);
                                dialog_WaitATribe.show();
                                dialog_WaitATribe.setColor();
                                RemoveTribe();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }else{
                        new AlertDialog(GroupRemoveActivity.this).builder().
                                setMsg("全部移出后，该群组将解散，是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_WaitATribe.setCanceledOnTouchOutside(false);
                                dialog_WaitATribe.show();
                                dialog_WaitATribe.setColor();
                                RemoveGroup();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                }
                break;
            case R.id.classifyleft_button:
                // The title bar's back button leaves with 1102, the same result as the system back
                // key.
                setResult(1102);
                finish();
                break;
        }
    }
    private void RemoveGroup(){
        //远程移出
        AVObject group = AVObject.createWithoutData("UserGroup", mGroupId);
        group.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
                if (e==null){
                    backnumber=4545;
                    SQLite.delete().from(TribeEntity.class)
                            .where(TribeEntity_Table.groupId.eq(mGroupId))
                            .query();
                    // Member records are removed only after the group delete succeeds, so a failed
                    // group delete leaves both the remote and the local member rows untouched.
                    RemoveTribe();
                }else{
                    // On failure the loading dialog closes and an error dialog appears.
                    // RunnableOne then closes that dialog about a second later.
                    mHandler.sendEmptyMessage(1);
                    showsussess=new AlerDialogTxl(GroupRemoveActivity.this).builder().setMsg("移出成员失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                }
            }
        });
    }
    private void RemoveTribe(){
        // Finds the member records to delete by four equality filters: owner is the logged-in
        // user, the username is in the removal list, and the group and organisation ids match.
        AVQuery<AVObject> query = new AVQuery<>("UserGroupMember");
        query.whereEqualTo("ownerId", username);
        query.whereContainedIn("username",currentUsernameRemove);
        query.whereEqualTo("groupId", mGroupId);
        query.whereEqualTo("orgId",groupnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e==null){
                       // Deletes every matched record in one batch. A query that matches nothing
                       // still reaches this call with an empty list.
                       AVObject.deleteAllInBackground(list,new DeleteCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e==null){
                                    // After a successful remote delete the loading dialog closes
                                    // and the same usernames are deleted locally for this group.
                                    // The activity then finishes with backnumber, which is 7 here
                                    // unless RemoveGroup changed it to 4545.
                                    mHandler.sendEmptyMessage(1);
                                    SQLite.delete().from(MemberEntity.class)
                                            .where(MemberEntity_Table.username.in(currentUsernameRemove))
                                            .and(MemberEntity_Table.groupId.eq(mGroupId))
                                            .query();
                                    Intent intent=new Intent(GroupRemoveActivity.this,TribeActivity.class);
                                    Bundle bd=new Bundle();
                                    ImHelper.getInstance().sendnotification(currentUsernameEntity,GroupRemoveActivity.this,"usernameentity");
                                    bd.putSerializable("usernameremove", (Serializable) currentUsernameRemove);
                                    intent.putExtras(bd);
                                    setResult(backnumber, intent);
                                    finish();
                                }else{
                                    // A failed batch delete only closes the loading dialog. No
                                    // error dialog is shown and the activity stays open.
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                       });
               }else{
                    // A failed query shows the same error dialog as RemoveGroup and closes it
                    // again through RunnableOne.
                    mHandler.sendEmptyMessage(1);
                    showsussess=new AlerDialogTxl(GroupRemoveActivity.this).builder().setMsg("移出成员失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //得到新Activity 关闭后返回的数据
        if (requestCode == 3399 && resultCode == 7788) {
            currentUsernameRemove.clear();
            nlist.clear();
            // Rebuilds nlist from the usernames the search screen returned. Example: mList
            // usernames [a, b, c] and a result of ["c", "a"] give nlist = [0, 2], so the button
            // shows the count 2.
            currentUsernameRemove.addAll((ArrayList<String>) data.getSerializableExtra("ischeckremove"));
            for (int j=0;j<mList.size();j++){
                if (currentUsernameRemove.contains(mList.get(j).getUsername())){
                    nlist.add(j);
                }
            }
            if (nlist.size() > 0) {
                btn_confirm.setText("移出(" + nlist.size() + ")");
                quedingren1.setVisibility(View.VISIBLE);
                removeAdapter.notifyDataSetChanged();
            } else {
                quedingren1.setVisibility(View.GONE);
                removeAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == 3399 && resultCode == 4545) {
            currentUsernameRemove.clear();
            currentUsernameEntity.clear();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            currentUsernameRemove.addAll((List<String> ) data.getSerializableExtra("usernameremove"));
            Intent intent_back=new Intent(this,TribeActivity.class);
            Bundle bd_back=new Bundle();
            bd_back.putSerializable("usernameentity", (Serializable) currentUsernameEntity);
            bd_back.putSerializable("usernameremove", (Serializable) currentUsernameRemove);
            intent_back.putExtras(bd_back);
            setResult(4545, intent_back);
            finish();
        }else if (requestCode == 3399 && resultCode == 7) {
            currentUsernameRemove.clear();
            currentUsernameEntity.clear();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            currentUsernameRemove.addAll((List<String> ) data.getSerializableExtra("usernameremove"));
            Intent intent=new Intent(this,TribeActivity.class);
            Bundle bd=new Bundle();
            bd.putSerializable("usernameentity", (Serializable) currentUsernameEntity);
            bd.putSerializable("usernameremove", (Serializable) currentUsernameRemove);
            intent.putExtras(bd);
            setResult(7, intent);
            finish();
        }
    }

    /**
     * Shares the activity's mList by reference. isSelected maps each position to its checkbox
     * state and is overwritten from nlist in every getView, so nlist is the source of truth.
     */
    class RemoveAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonEntity> mList;
        private Map<Integer, Boolean> isSelected;

        public RemoveAdapter(Context context, List<PersonEntity> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // Calls initSelected here so the map exists before the first getView, which reads it
            // without a null check.
            initSelected(mList.size());
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Fills the map with false for each position. It is rebuilt only when it holds fewer
         * entries than the list, so entries left over from a longer list remain.
         */
        private void initSelected(int size) {
            if (isSelected == null) {
                isSelected = new HashMap<Integer, Boolean>();
                for (int i = 0; i < size; i++) {
                    isSelected.put(i, false);
                }
            } else if (isSelected.size() < mList.size()) {
                isSelected.clear();
                for (int i = 0; i < size; i++) {
                    isSelected.put(i, false);
                }
            }
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHoder mViewHoder;
            if (convertView==null){
                mViewHoder=new ViewHoder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.remove_item,null);
                mViewHoder.remove_head=(ImageView)convertView.findViewById(R.id.remove_head);
                mViewHoder.remove_name=(TextView)convertView.findViewById(R.id.remove_name);
                mViewHoder.content=(TextView)convertView.findViewById(R.id.content);
                mViewHoder.person_choice=(CheckBox)convertView.findViewById(R.id.person_choice);
                mViewHoder.itemforcustom=(RelativeLayout)convertView.findViewById(R.id.itemforcustom);
                convertView.setTag(mViewHoder);
            }else{
                mViewHoder=(ViewHoder) convertView.getTag();
            }
            // Syncs every position with nlist before the row is bound. A selection changed from
            // elsewhere, such as onActivityResult, is then shown on the next redraw.
            for (int i=0;i<mList.size();i++){
                isSelected.put(i,nlist.contains(i));
            }
            // The sex from the organisation's employee record picks the avatar. With no record,
            // the male icon is used. Any value other than the female string also gets the male
            // icon.
            PersonEntity pe= IMUtil.GetEmployeeByUsername(mList.get(position).getUsername(),groupnumber);
            if (pe==null){
                mViewHoder.remove_head.setImageResource(R.drawable.icon_man);
                mViewHoder.remove_name.setText( mList.get(position).getName());
            }else{
                if (pe.getSex().trim().equals("女")){
                    mViewHoder.remove_head.setImageResource(R.drawable.icon_woman);
                    mViewHoder.remove_name.setText( mList.get(position).getName());
                }else{
                    mViewHoder.remove_head.setImageResource(R.drawable.icon_man);
                    mViewHoder.remove_name.setText( mList.get(position).getName());
                }
            }
            mViewHoder.person_choice.setTag(position);
            final ViewHoder finalMViewHoder1 = mViewHoder;
            // A row tap decides from the checkbox's current state and edits nlist directly.
            // notifyDataSetChanged then redraws, and getView sets the checkbox from nlist.
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalMViewHoder1.person_choice.isChecked()) {
                        isSelected.put(position, false);
                        for (int i = 0; i < nlist.size(); i++) {
                            if (nlist.get(i) == position) {
                                nlist.remove(i);
                            }
                        }
                    } else {//选中
                        isSelected.put(position, true);
                        if (nlist.size() > 0) {
                            // isexist stays true only when position is not yet in nlist, and only
                            // then is the position added.
                            boolean isexist = true;
                            for (int j = 0; j < nlist.size(); j++) {
                                if (nlist.get(j) == position) {
                                    isexist = false;
                                    break;
                                }
                            }
                            if (isexist) {
                                nlist.add(position);
                            }
                        } else {
                            nlist.add(position);
                        }
                    }
                    // Updates the button to show the count, for example three ticks give 移出(3).
                    // The confirm bar is hidden when nothing is ticked.
                    if (nlist.size() > 0) {
                        btn_confirm.setText("移出(" + nlist.size() + ")");
                        quedingren1.setVisibility(View.VISIBLE);
                        RemoveAdapter.this.notifyDataSetChanged();
                    } else {
                        quedingren1.setVisibility(View.GONE);
                        RemoveAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // Because this listener is attached before setChecked below, restoring a recycled
            // checkbox fires it. The value it receives already matches nlist, so nlist stays the
            // same and only another redraw is requested.
            mViewHoder.person_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {//选中
                        isSelected.put(position, true);
                        if (nlist.size() > 0) {
                            boolean isexist = true;
                            for (int j = 0; j < nlist.size(); j++) {
                                if (nlist.get(j) == position) {
                                    isexist = false;
                                    break;
                                }
                            }
                            if (isexist) {
                                nlist.add(position);
                            }
                        } else {
                            nlist.add(position);
                        }
                    } else {
                        isSelected.put(position, false);
                        for (int i = 0; i < nlist.size(); i++) {
                            if (nlist.get(i) == position) {
                                nlist.remove(i);
                            }
                        }
                    }
                    if (nlist.size() > 0) {
                        btn_confirm.setText("移出(" + nlist.size() + ")");
                        quedingren1.setVisibility(View.VISIBLE);
                        RemoveAdapter.this.notifyDataSetChanged();
                    } else {
                        quedingren1.setVisibility(View.GONE);
                        RemoveAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // The map entry always exists at this point, because the loop above has just written
            // every position.
            mViewHoder.person_choice.setChecked(isSelected.get(position));
            // One PersonEntity row per department the user belongs to in this organisation, in
            // ascending sort order. getGroup turns them into the department text.
            List<PersonEntity> cc= SQLite.select()
                    .from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(PersonEntity_Table.username.eq(mList.get(position).getUsername()))
                    .orderBy(PersonEntity_Table.sort, true)
                    .queryList();
            mViewHoder.content.setText(getGroup(cc));
            return convertView;
        }
        /**
         * Joins one path per row with commas. Each path is the ancestors, then the department,
         * then the post. Example: a department G under B under top-level A, with post P, gives
         * "A/B/G/P".
         */
        public String getGroup(List<PersonEntity> personEntityList){
            String group="";
            for (int i=0;i<personEntityList.size();i++){
                // The comma is added before the lookup, so a row whose department is not found
                // still leaves an empty entry between commas.
                if (i>0){
                    group+=",";
                }
                GroupEntity groupEntity= SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(personEntityList.get(i).getGroup_id()))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();
                if (groupEntity!=null) {
                    String str=groupEntity.getParentid();
                    // A parent id of "-1" marks a top-level department, which is written without
                    // any ancestor path.
                    if (!str.equals("-1")){
                        String s=getParentpath(str);
                        // The post is appended only when it is non-null, non-empty and not the
                        // specific excluded string.
                        if (personEntityList.get(i).getPosts()!=null&&!personEntityList.get(i).getPosts().equals("")&&!personEntityList.get(i).getPosts().equals("无职位")) {
                            group+=s+"/"+groupEntity.getName()+"/"+personEntityList.get(i).getPosts();
                        }else{
                            group+=s+"/"+groupEntity.getName();
                        }
                    }else{
                        if (personEntityList.get(i).getPosts()!=null&&!personEntityList.get(i).getPosts().equals("")&&!personEntityList.get(i).getPosts().equals("无职位")) {
                            group+=groupEntity.getName()+"/"+personEntityList.get(i).getPosts();
                        }else{
                            group+=groupEntity.getName();
                        }
                    }

                }
            }
            return group;
        }

        /**
         * Walks up the tree recursively and returns the path that includes the given group itself.
         * Example: B with parent A, and A with parent "-1", returns "A/B". An id that is not found
         * returns an empty string and cuts the path off there.
         */
        public String getParentpath(String str){
            String group=""; String stream="";
            GroupEntity qw= SQLite.select()
                    .from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(str))
                    .and(GroupEntity_Table.organization_id.like(groupnumber))
                    .querySingle();
            if (qw!=null){
                if (!qw.getParentid().equals("-1")){
                    stream=getParentpath(qw.getParentid());
                }
            }
            if (qw!=null&&!stream.equals("")){
                group+=stream+"/"+qw.getName();
            }else if(qw!=null){
                group+=qw.getName();
            }
            return group;
        }

        /**
         * Holds the looked-up views of a row in the view's tag, so recycled rows skip
         * findViewById.
         */
        class ViewHoder {
            public ImageView remove_head;
            public TextView remove_name;
            public TextView content;
            public CheckBox person_choice;
            public RelativeLayout itemforcustom;
        }

    }

    /**
     * Runs on its own thread. Thread.sleep is static, so the call pauses this worker thread for
     * one second, and the message then hops back to the handler's thread to close the error
     * dialog.
     */
    class RunnableOne implements Runnable {

        @Override
        public void run() {
            try {
                Thread th = new Thread();
                th.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Created as an activity field with the no-argument Handler constructor, so it uses the looper
     * of the thread that builds the activity. Any message, whatever its what, closes the failure
     * dialog if it is still showing.
     */
    private Handler mHandler_Susscess=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null) {
                if (showsussess.setIsShow()) {
                    showsussess.setDismiss();
                }
            }
        }
    };
    /**
     * Overrides dispatchMessage, so the message's what is ignored. Every message closes the
     * loading dialog when it is showing.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
            }
        }
    };
}
