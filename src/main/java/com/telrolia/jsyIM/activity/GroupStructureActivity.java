/*
 * Lets a signed-in user pick an organization from a list passed in through the Intent, then
 * records that choice locally and in the account's cloud records. On start it queries the account
 * records for this product and login through ImHelper.selectAccount and keeps them in mlist.
 * Confirming an organization stores it in SharedPreferences, updates the cloud records through
 * initsetAppcount and asks ImHelper to load that organization's configuration, with mHandler
 * closing the waiting dialog. accountQueried and appcountPending coordinate a confirmation that
 * arrives before the query returns.
 */
package com.telrolia.jsyIM.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.BuildConfig;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.common.BaseFragmentActvity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 机构选择（包括登陆判断）
 */
public class GroupStructureActivity extends BaseFragmentActvity {
    Myadapter mAdapter;
    /**
     * Organization entries from the Intent; each map is read for "jgname", "mechainsmid" and, when
     * present, "cpnumber".
     */
    public List<Map<String,String>> groupslist;
    public ListView mlistview;
    /**
     * Account records from the query; it stays an empty list until a successful, non-empty result
     * replaces it.
     */
    List<AVObject> mlist = new ArrayList<AVObject>();
    /**
     * Record for an account with no query results: it is handed to ImHelper.setNullAccount, then
     * filled with the chosen organization and saved by initsetAppcount.
     */
    AVObject topAvobject = new AVObject("AccountActivation");
    /**
     * Set only when the account query succeeds, so before that an empty mlist means the result is
     * not known yet, not that no records exist.
     */
    boolean accountQueried;
    /**
     * Marks that initsetAppcount ran before the query finished, so the query callback must run it
     * again.
     */
    boolean appcountPending;
    String login;
    String usingorganization;
    /**
     * groupName, groupNumber and cpnumber hold the last tapped organization; initsetAppcount and
     * saveLoginInfoToLocal read them, including a deferred call from the query callback.
     */
    String groupName;
    String groupNumber;
    String getJGInfo;
    String cpnumber;
    /**
     * Any message dispatched here, whatever it carries, closes the waiting dialog; it is passed to
     * ImHelper.loadConfigforLeanCloud after the user confirms.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            dismissWaitingDialog();


        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupstructure);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initInfo must run before initView, because the adapter is built from groupslist, which
        // initInfo reads from the Intent.
        initInfo();
        initView();
        initimkit();

    }

    private void initInfo() {
        groupslist = new ArrayList<>();
        login = getIntent().getStringExtra("login");
        // Replaces the list created on the line above with the Intent's serialized list.
        groupslist = (List<Map<String, String>>)getIntent().getSerializableExtra("groupslist");
        AlertDialog alertDialog;
        // The offline warning only informs: its button does nothing and the account query below
        // still starts.
        if (!ImHelper.getInstance().isNetWork(GroupStructureActivity.this)) {
            alertDialog = new AlertDialog(GroupStructureActivity.this).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertDialog.show();

        }
        // The query runs asynchronously; mlist stays empty until it succeeds with results. If the
        // user confirms an organization before that, the records are written once it succeeds.
        ImHelper.getInstance().selectAccount(BuildConfig.PRODEUCT_ID, login, new FindCallback() {
            @Override
            public void done(List list, AVException e) {
                // On a query error nothing changes: accountQueried stays false, so a pending write
                // keeps waiting.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        Log.d("issuessAppAccess", "isok23");
                        mlist = list;
                    } else {
                        // No records exist for this product and login, so topAvobject is prepared
                        // through setNullAccount; initsetAppcount later fills and saves it.
                        ImHelper.getInstance().setNullAccount(topAvobject, BuildConfig.PRODEUCT_ID, BuildConfig.APP_NAME, login, AVUser.getCurrentUser());
                        Log.d("issuessAppAccess", "isok256");
                    }
                    // Set before the pending check so the deferred initsetAppcount does not simply
                    // set appcountPending again.
                    accountQueried = true;
                    if (appcountPending) {
                        appcountPending = false;
                        initsetAppcount();
                    }
                }
            }
        });
    }

    private void initView() {
        mlistview = (ListView) findViewById(R.id.listgroupstructure);
        mAdapter = new Myadapter(GroupStructureActivity.this, groupslist, R.layout.activity_groupstructure_listview_itemline);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mlistview.setAdapter(mAdapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog alertDialog;
                if (!ImHelper.getInstance().isNetWork(GroupStructureActivity.this)) {
                    alertDialog = new AlertDialog(GroupStructureActivity.this).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertDialog.show();
                } else {
                    // The tapped entry's name, id and product number go into fields so the confirm
                    // button and any deferred write both use them.
                    groupName = groupslist.get(position).get("jgname");
                    groupNumber = groupslist.get(position).get("mechainsmid");
                    // An entry without "cpnumber" falls back to the app's product id.
                    if (groupslist.get(position).get("cpnumber")!=null){
                        cpnumber =  groupslist.get(position).get("cpnumber");
                    }else {
                        cpnumber  =  BuildConfig.PRODEUCT_ID;
                    }

                    // Nothing is stored or sent until the positive button of this dialog is
                    // pressed.
                    new AlertDialog(GroupStructureActivity.this).builder().setTitle("进入机构").setMsg(groupName).setPositiveButton(getString(R.string.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The waiting dialog stays up until some message reaches mHandler.
                            showWaitingDialog(getString(R.string.load_waiting));
                            PersimmsionBiz.getInstance().loadPermissionCacheData(null);
                            saveLoginInfoToLocal();
                            MobclickAgent.onProfileSignIn(login);

                            // If the account query has not returned yet, this only sets
                            // appcountPending and the cloud write happens in the query callback.
                            initsetAppcount();
                            // Clears the "startgo" flag that StartActivity sets to true on each
                            // launch, together with "TXL_OK".
                            SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("startgo", false);
                            SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("TXL_OK", false);
                            ImHelper.getInstance().loadConfigforLeanCloud(GroupStructureActivity.this, groupNumber, mHandler, true,cpnumber);
                        }
                    }).setNegativeButton(getString(R.string.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Writes the chosen organization into the account's cloud records. One record with a blank
     * orgId is claimed and gets activation and login times; one record for the same organization
     * only gets a fresh login time; one record for another organization, or several with no match,
     * goes to ImHelper.setAccount; several with a match update the first match. With no records it
     * either waits for the query or fills topAvobject.
     */
    public void initsetAppcount() {
        if (mlist.size() > 0) {
            if (mlist.size() == 1) {
                // Example: a single record with orgId "" and a tap on organization "X" gets
                // orgName, orgId "X" and both timestamps, then is saved in the background.
                if (mlist.get(0).getString("orgId") == null||mlist.get(0).getString("orgId").equals("")) {
                    mlist.get(0).put("orgName", groupName);
                    mlist.get(0).put("orgId", groupNumber);
                    mlist.get(0).put("activationTime", new Date());
                    mlist.get(0).put("loginLastTime", new Date());
                    mlist.get(0).saveInBackground();
                } else if (mlist.get(0).getString("orgId").equals(groupNumber)) {
                    mlist.get(0).put("orgName", groupName);
                    mlist.get(0).put("orgId", groupNumber);
                    mlist.get(0).put("loginLastTime", new Date());
                    mlist.get(0).saveInBackground();

                } else {
                    // The single record belongs to another organization; it is left untouched and
                    // ImHelper.setAccount receives the new choice.
                    ImHelper.getInstance().setAccount(groupNumber, groupName, BuildConfig.PRODEUCT_ID, BuildConfig.APP_NAME, login, AVUser.getCurrentUser());
                }
            } else {
                // isNull stays true unless a record matches groupNumber. Example: records with
                // orgId "A" and "B" and groupNumber "B": index 1 is updated and saved, the loop
                // breaks, and setAccount is skipped.
                boolean isNull = true;
                for (int i = 0; i < mlist.size(); i++) {
                    // A record with a null orgId is skipped.
                    if (mlist.get(i).getString("orgId") != null && mlist.get(i).getString("orgId").equals(groupNumber)) {
                        mlist.get(i).put("orgName", groupName);
                        mlist.get(i).put("orgId", groupNumber);
                        mlist.get(i).put("loginLastTime", new Date());
                        mlist.get(i).saveInBackground();
                        isNull = false;
                        break;
                    }
                }
                if (isNull) {
                    ImHelper.getInstance().setAccount(groupNumber, groupName, BuildConfig.PRODEUCT_ID, BuildConfig.APP_NAME, login, AVUser.getCurrentUser());
                }
            }
        } else if (!accountQueried) {
            // The query has not returned yet, so the write is deferred; the query callback clears
            // this flag and calls initsetAppcount again.
            appcountPending = true;
        } else {
            // The query succeeded with no records, so topAvobject, already prepared by
            // setNullAccount, gets the organization and both timestamps and is saved.
            topAvobject.put("orgName", groupName);
            topAvobject.put("orgId", groupNumber);
            topAvobject.put("activationTime", new Date());
            topAvobject.put("loginLastTime", new Date());
            topAvobject.saveInBackground();
        }

    }

    /**
     * Persists the selected organization; StartActivity reads "jgname" and "mechainsmid" back to
     * brand its launch screen.
     */
    private void saveLoginInfoToLocal() {
        SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("cpnumber",cpnumber);
        SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("jgname", groupName);
        SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("mechainsmid", groupNumber);
        // StartActivity's chekcAutoLogin reads this flag and opens the main tabs directly on later
        // launches.
        SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue(BuildConfig.APP_LOGIN, true);
    }


    /**
     * Page name and session timing for MobclickAgent analytics, paired with onResume below.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GroupStructureActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupStructureActivity");
        MobclickAgent.onResume(this);
    }

    private void initimkit() {

    }

    /**
     * Binds each organization map to a list row, showing only its "jgname" value.
     */
    public class Myadapter extends CommonAdapter<Map<String,String>> {
        public Myadapter(Context mContext, List<Map<String,String>> mDatas, int itemLayoutId) {
            super(mContext, mDatas, itemLayoutId);
        }
        @Override
        public void convert(int position, ViewHolder holder,final Map<String,String> item) {
            holder.setText(R.id.groupname, item.get("jgname"));
        }
    }
}
