/*
 * Lets the signed-in user choose which organization to enter and records that choice. On create,
 * the activity shows a loading dialog and builds an empty list. It then queries the LeanCloud
 * OrgAppUser class for the current user's memberships; the rows come from that result or, if the
 * query fails, from a list cached locally by ImHelper. Tapping an organization other than the one
 * stored under the mechainsmid preference opens a confirmation dialog. Confirming stores the
 * choice in preferences; online it also updates the account record and loads that organization's
 * config, and offline it opens FragmentTabs only if a cached config exists.
 */
package com.telrolia.jsyIM.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchStructureActivity extends BaseActivity {
    String login;
    String authorization;
    String getJGInfo;
    String usingorganization;
    public ListView mlistview;
    String cpnumber;
    TextView title_self_title;
    View groupStructure_chioce_head;
    /**
     * Each row maps jgname to the display name, mechainsmid to the organization id and cpnumber to
     * the app id. The item click listener reads this field, so it always sees whichever list the
     * query callback assigned last.
     */
    public List<Map<String, String>> groupslist;
    Myadapter mAdapter;
    String groupName;
    String groupNumber;
    /**
     * Organization id stored in preferences when the screen opened; it defaults to "", so no row
     * is marked as chosen. Selecting a row does not update it.
     */
    String currentchoise;
    /**
     * Account records for this login. The list stays empty until the selectAccount callback
     * delivers a non-empty result; while it is empty, initsetAppcount takes the create path.
     */
    List<AVObject> mlist = new ArrayList<>();
    /**
     * True only after the OrgAppUser query succeeded with at least one row, which lets a
     * confirmation go the online way even when the network check fails.
     */
    boolean iswork = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_switchstructure);
        } else {
            setContentView(R.layout.activity_switchstructurelow);
        }
        // initView must run before loadGroupforLeanCloud, because it creates groupslist (which the
        // load clears first) and shows the dialog that the query callback dismisses.
        initInfo();
        initView();
        initimkit();
        loadGroupforLeanCloud(AVUser.getCurrentUser());
    }

    private void initInfo() {
        login = getIntent().getStringExtra("login");
        authorization = getIntent().getStringExtra("authorization");
        currentchoise = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        ImHelper.getInstance().selectAccount("cp2017025", login, new FindCallback() {
            @Override
            public void done(List list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        Log.d("issuessAppAccess", "isok23");
                        // mlist is replaced only on a successful, non-empty result, so an error or
                        // an empty answer keeps the initial empty list.
                        mlist = list;
                    }
                }
            }
        });
    }

    /**
     * Worked example: with records whose orgIds are A, B and C and groupNumber B, index 0 neither
     * matches nor is last, and index 1 matches, so that record is updated and saved and no insert
     * happens. With groupNumber D, index 2 fails to match but is the last index, so the flag is
     * set and a new account is created.
     */
    public void initsetAppcount() {
        // Update the account record of the chosen organization, or create one if none matches
        if (mlist.size() > 0) {
            boolean isInserNewUser = false;
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).getString("orgId").equals(groupNumber)) {

                    mlist.get(i).put("orgName", groupName);
                    mlist.get(i).put("orgId", groupNumber);
                    mlist.get(i).put("loginLastTime", new Date());
                    mlist.get(i).saveInBackground();
                    break;
                }
                // Reached only for a non-matching record, so on the last index it means no record
                // in the list matched.
                if (i == mlist.size() - 1) {
                    isInserNewUser = true;
                    break;
                }

            }
            if (isInserNewUser) {
                ImHelper.getInstance().setAccount(groupNumber,groupName,"cp2017025","水库云",login,AVUser.getCurrentUser());
            }
        } else {
            ImHelper.getInstance().setAccount(groupNumber,groupName,"cp2017025","水库云",login,AVUser.getCurrentUser());
        }
    }

    /**
     * Ends the analytics page session that onResume starts; the page name must match the one used
     * there.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SwitchStructureActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Each lookup resets the resource configuration to defaults (font scale 1, among others), so
     * sizes follow defaults rather than the user's system settings.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SwitchStructureActivity");
        MobclickAgent.onResume(this);
    }

    private void loadGroupforLeanCloud(AVUser user) {
        // This clears the list the adapter already shows, so the screen is empty until the
        // callback delivers rows.
        groupslist.clear();
        // Shadows the String field of the same name. When it is false, only memberships whose
        // appId equals "cp2017025" are listed.
        final Boolean usingorganization = SharePreferenceUtil.getInstance(this).getBoolean("usingorganization", false);
        AVQuery<AVObject> mAVQuery = new AVQuery<>("OrgAppUser");
        mAVQuery.whereEqualTo("user", user);
        mAVQuery.orderByAscending("createdAt");
        // At most 1000 memberships, oldest first by creation time.
        mAVQuery.limit(1000);
        mAVQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    // The handler ignores the message number and only dismisses the loading
                    // dialog, which also happens when the result is empty; in that case the
                    // cleared list stays on screen.
                    mHandler_WaitAMinute.sendEmptyMessage(1);
                    if (avObjects != null && avObjects.size() > 0) {
                        // A new list replaces the cleared one, so a fresh adapter must be set
                        // below for it to show.
                        groupslist = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < avObjects.size(); i++) {
                            Map<String, String> mmap = new HashMap<String, String>();
                            if (usingorganization) {
                                mmap.put("jgname", avObjects.get(i).getString("orgName"));
                                mmap.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                mmap.put("cpnumber", avObjects.get(i).getString("appId"));
                                groupslist.add(mmap);
                            } else {
                                // For example, rows with appIds "cp2017025" and any other value
                                // give one entry, because only the first passes this check. A row
                                // whose appId is null would throw here.
                                if (avObjects.get(i).getString("appId").equals("cp2017025")) {
                                    mmap.put("jgname", avObjects.get(i).getString("orgName"));
                                    mmap.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                    mmap.put("cpnumber", avObjects.get(i).getString("appId"));
                                    groupslist.add(mmap);
                                }
                            }

                        }
                        iswork = true;
                        // Caches the list that the error branch below reloads with getInfo when a
                        // later query fails.
                        ImHelper.getInstance().saveInfo(SwitchStructureActivity.this, groupslist);
                        mAdapter = new Myadapter(SwitchStructureActivity.this, groupslist, R.layout.activity_switchstructure_listview_itemline);
                        mlistview.setAdapter(mAdapter);
                    }
                } else {
                    // Query failed: fall back to the locally cached organization list
                    iswork = false;
                    mHandler_WaitAMinute.sendEmptyMessage(1);
                    groupslist = ImHelper.getInstance().getInfo(SwitchStructureActivity.this);
                    mAdapter = new Myadapter(SwitchStructureActivity.this, groupslist, R.layout.activity_switchstructure_listview_itemline);
                    mlistview.setAdapter(mAdapter);
                }
            }
        });
    }

    private void initView() {
        // Shown until the first query callback sends a message to mHandler_WaitAMinute.
        dialog_WaitAMinute = new LoadingDialog(SwitchStructureActivity.this,"请稍候...");
        dialog_WaitAMinute.setCanceledOnTouchOutside(false);
        dialog_WaitAMinute.show();
        dialog_WaitAMinute.setColor();
        mlistview = (ListView) findViewById(R.id.listgroupstructure);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        groupStructure_chioce_head=findViewById(R.id.groupStructure_chioce_head);
        ImHelper.getInstance().setTitleMoudle(groupStructure_chioce_head,this);

        title_self_title.setTextSize(20);
        title_self_title.getPaint().setFakeBoldText(true);
        groupslist = new ArrayList<>();
        mAdapter = new Myadapter(this, groupslist, R.layout.activity_switchstructure_listview_itemline);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mlistview.setAdapter(mAdapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index i points into the current groupslist, which is the list the adapter
                // was built from.
                groupName = (String) groupslist.get(i).get("jgname");
                groupNumber = groupslist.get(i).get("mechainsmid");
                // Rows without an app id fall back to "cp2017025".
                if (groupslist.get(i).get("cpnumber") != null) {
                    cpnumber = groupslist.get(i).get("cpnumber");
                } else {
                    cpnumber = "cp2017025";
                }
                // Tapping the organization already in use does nothing, so no dialog appears.
                if (!currentchoise.equals(groupNumber)) {

                    new AlertDialog(SwitchStructureActivity.this).builder()
                            .setTitle("进入机构")
                            .setMsg(groupName)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (iswork || ImHelper.getInstance().isNetWork(SwitchStructureActivity.this)) {
                                        // The online path saves the chosen organization and clears
                                        // the startgo and TXL_OK flags. It then updates or creates
                                        // the account record before loading the organization's
                                        // config, using the groupNumber and cpnumber set by the
                                        // tap.
                                        saveLoginInfoToLocal();
                                        Log.d("adouwhdowdwa","1");
                                        SharePreferenceUtil.getInstance(SwitchStructureActivity.this).setValue("startgo", false);
                                        initsetAppcount();
                                        SharePreferenceUtil.getInstance(SwitchStructureActivity.this).setValue("TXL_OK", false);
                                        ImHelper.getInstance().loadConfigforLeanCloud(SwitchStructureActivity.this, groupNumber,null, true, cpnumber);
                                    } else {
                                        // Offline: enter only if a cached config exists for this organization
                                        Log.d("adouwhdowdwa","2");
                                        // Offline, entry is allowed only when a non-empty config
                                        // string is cached for this organization id; otherwise a
                                        // network error message is shown.
                                        if(ImHelper.getInstance().getConfig(SwitchStructureActivity.this,groupNumber).length()>0) {
                                            saveLoginInfoToLocal();
                                            PersimmsionBiz.getInstance().loadPermissionCacheData(null);
                                            SharePreferenceUtil.getInstance(SwitchStructureActivity.this).setValue("startgo", false);
                                            SharePreferenceUtil.getInstance(SwitchStructureActivity.this).setValue("TXL_OK", false);
                                            Intent mIntent = new Intent(SwitchStructureActivity.this, FragmentTabs.class);
                                            mIntent.putExtra("loginSuccess", "loginSuccess");
                                            // Clearing the task means Back from FragmentTabs
                                            // cannot return to this screen.
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(mIntent);
                                            finish();
                                        }else{
                                            new AlertDialog(SwitchStructureActivity.this).builder()
                                                    .setMsg("网络连接错误，请检查网络")
                                                    .setNegativeButton("确定", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                        }
                                                    }).show();
                                        }
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Writes the tapped row's values under the same keys used by the list maps, so the next visit
     * reads mechainsmid back as currentchoise.
     */
    private void saveLoginInfoToLocal() {
        SharePreferenceUtil.getInstance(this).setValue("jgname", groupName);
        SharePreferenceUtil.getInstance(this).setValue("mechainsmid", groupNumber);
        SharePreferenceUtil.getInstance(this).setValue("cpnumber", cpnumber);
    }

    private void initimkit() {

    }
    private LoadingDialog dialog_WaitAMinute;
    /**
     * Overrides dispatchMessage, so every message, whatever its what value, only dismisses the
     * dialog if it is still showing, and repeated messages are harmless.
     */
    private Handler mHandler_WaitAMinute = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_WaitAMinute != null && dialog_WaitAMinute.isShowing()) {
                dialog_WaitAMinute.dismiss();
            }
        }
    };
    /**
     * Binds each row map to the shared item layout, showing the name and the check mark.
     */
    public class Myadapter extends CommonAdapter<Map<String, String>> {

        public Myadapter(Context context, List<Map<String, String>> list,
                         int itemLayoutId) {
            super(context, list, itemLayoutId);
        }

        @Override
        public void convert(int position, ViewHolder holder,
                            Map<String, String> map) {
            holder.setText(R.id.groupname, map.get("jgname"));
            // currentchoise is compared on the left and is never null, so a map without
            // mechainsmid simply hides the mark.
            if (currentchoise.equals(map.get("mechainsmid"))) {
                holder.setImageHide(R.id.choice_img, false);
            } else {
                holder.setImageHide(R.id.choice_img, true);
            }
        }
    }
}
