/*
 * Shows which receivers of a notice have and have not confirmed it, lets the current user pick
 * unconfirmed people and queue SMS reminders, and shows each reminder's delivery state as it
 * changes. indata resolves the current Receiver row (by id, or through the notice id). setdata
 * reads that row's notice totals and fills one of two tabs with Receiver rows, and loadindata
 * appends further pages of 20. On the unconfirmed tab, getSMSData fetches and subscribes to
 * SmsReceiver rows so the adapter can label each person's reminder status. The adapter and the
 * activity share selection state through the position lists nlist and unlist and several mode
 * flags, which confirmPerson turns into a count on the send button. Sending runs checktime,
 * checkNumber, setSMS (which may page the server 1000 rows at a time) and setSMSData, which saves
 * one OriginalNoticeSMS record and stores the send time for a five-minute throttle.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVLiveQuery;
import com.avos.avoscloud.AVLiveQueryEventHandler;
import com.avos.avoscloud.AVLiveQuerySubscribeCallback;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener only for the two tab buttons; inview gives every other view its own
 * anonymous listener.
 */
public class ConfirmationActivity extends BaseActivity implements View.OnClickListener {
    private View actionbar_head;
    private Button btn_confirm;
    private TextView allcheck;
    private RelativeLayout head_view,all_chek,wlyc,wlyccc;
    private ConfirmationAdapter confirmationAdapter;
    private PullableListView confirmationlist;
    private LinearLayout confirmation_radiogroup;
    private RadioButton confirmation_unreader, confirmation_reader;
    private TextView title_back,title_self_title;
    private AVObject thisobject;
    private LoadingDialog dialog_Refresh;
    private AlerDialogTxl showsussess;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * left holds unconfirmed Receiver rows and right holds confirmed ones, in load order. The
     * positions in nlist and unlist are indexes into left, so they keep their meaning only while
     * left keeps its order.
     */
    private List<AVObject> left = new ArrayList<>(),right = new ArrayList<>();
    /**
     * loadcount is the page size for the list queries. checkoruncheck is the selection mode: 0
     * means no checkboxes, ALLCheck (1) means everyone is selected, and Check (2) means a partial
     * or empty selection. clickAllcheck is UNCheck when a bulk action set the mode, which makes
     * getView overwrite every tick. It becomes Check after a single row is tapped.
     */
    private int loadcount = 20,checkoruncheck=0,clickAllcheck =0;
    /**
     * checkresh records the base a partial selection started from: ALLCheck means everyone minus
     * unlist, and Check means only nlist. checknumber is the count on the send button,
     * allchecknumber is the unconfirmed total from the notice, and headcount is the number tested
     * against the 1000-person limit.
     */
    private int cancelstate =0,checkresh = 0,checknumber=0,allchecknumber =0,headcount=0;
    /**
     * username is the account key from preferences and is compared with Receiver userId. objectid
     * is the Receiver id from the intent, and noticeobjectid is the Notice id used when objectid
     * is absent.
     */
    private String groupname, username,noticeobjectid,objectid, groupnumber;
    /**
     * affirmOrunaffirm picks the tab: 1 loads unconfirmed rows and 0 loads confirmed ones. sign
     * comes from the intent and is handed back through preferences on exit.
     */
    private int affirmOrunaffirm = 1,ALLCheck = 1,UNCheck =0,Check=2,sign=0;
    /**
     * When true, a send covering more than 1000 people is stopped in checkNumber.
     */
    private Boolean displaySmsLimit;
    private ImageView confirmationimage;
    private TextView confirmationtext;
    //发送短信所用到的参数
    private String pagUrl = "sky.html";
    private String appId = "YOUR_APP_ID";
    private String appName = "水库云";
    private String smsTemplate = "noticeSms";
    /**
     * checklist holds the userIds to remind and is rebuilt in setSMS. cacechecklist keeps the
     * objectIds of ticked rows across a tab switch so getView can restore their ticks.
     */
    private List<String> checklist = new ArrayList<>(),cacechecklist = new ArrayList<>();
    /**
     * Receiver rows collected for a send; setSMSData looks up each checklist userId here to get a
     * phone number and a name.
     */
    private List<AVObject> phonenumber = new ArrayList<>();
    private List<Receiver> receiverList = new ArrayList<>();
    /**
     * Positions in left that the user ticked one at a time; the tap handlers check before adding,
     * so no position appears twice.
     */
    private List<Integer> nlist = new ArrayList<>();
    /**
     * Positions in left that the user unticked one at a time, also kept free of duplicates by the
     * tap handlers.
     */
    private List<Integer> unlist = new ArrayList<>();
    /**
     * objectIds of unticked rows, saved when leaving the unconfirmed tab and restored in getView
     * while reshonetime is set.
     */
    private List<String> uncacechecklist = new ArrayList<>();
    /**
     * Offset for paging the Receiver query in setSMS, advanced 1000 per page. It is reset to 0 in
     * checkNumber before each send.
     */
    private int smsSize = 0;
    /**
     * Set to 1 when switching to the confirmed tab so getView restores ticks from the saved
     * objectId lists. It is cleared by a row tap or when the SMS status lookups finish.
     */
    private int reshonetime = 0 ;
    /**
     * Newest SmsReceiver row per unconfirmed person, plus rows that live query events add or
     * replace. getView matches these rows by username against each Receiver's userId.
     */
    private List<AVObject> SMS = new ArrayList<>();
    /**
     * Number of SmsReceiver results still expected in the current getSMSData round. It drops by
     * one for each person with no row, so the list redraws once SMS holds a row for everyone who
     * has one.
     */
    private int smsCount = 0;
    /**
     * Live subscriptions from the latest getSMSData round, kept so they can be unsubscribed before
     * the next round and in onDestroy.
     */
    private List<AVLiveQuery> liveQueries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent so the layout draws beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_confirmation);
        // The account key, organization id and organization name come from preferences. Every
        // Receiver list query excludes the account key as userId, so the current user never
        // appears in either list.
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");
        // The flag is stored per organization under displaysmslimit_ followed by the organization
        // id; a missing value reads as false.
        displaySmsLimit =SharePreferenceUtil.getInstance(this).getBoolean("displaysmslimit_"+groupnumber,false);
        inview();
        // With no network only the error layout shows and nothing loads; tapping that layout
        // retries through the wlyc listener set in inview.
        if (!ImHelper.getInstance().isNetWork(this)) {
            wlyccc.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
        } else {
            wlyccc.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            indata(affirmOrunaffirm);
        }
    }

    /**
     * Binds the views and wires every listener except the shared tab onClick. It must run before
     * indata, because the query callbacks write to these views.
     */
    public void inview() {
        all_chek = (RelativeLayout)findViewById(R.id.all_chek);
        actionbar_head = findViewById(R.id.actionbar_head);
        // One loading dialog is built here and reused for every send: checktime shows it and
        // mHandler_Refresh dismisses it.
        dialog_Refresh = new LoadingDialog(this, "正在发送...");
//        创建下拉刷新
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new RefreshListener());
        title_back = (TextView) findViewById(R.id.title_back);
        title_self_title = (TextView)findViewById(R.id.title_self_title);
        title_self_title.setTextSize(20);
        title_self_title.setText("确认详情");
        title_self_title.getPaint().setFakeBoldText(true);
        wlyc = (RelativeLayout)findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout)findViewById(R.id.rly_progress);
        confirmation_unreader = (RadioButton) findViewById(R.id.confirmation_unreader);
        confirmationtext = (TextView)findViewById(R.id.confirmationtext);
        confirmationlist = (PullableListView) findViewById(R.id.confirmationlist);
        confirmationlist.isopendown = false;
        confirmationimage = (ImageView)findViewById(R.id.confirmationimage);
        confirmation_reader = (RadioButton) findViewById(R.id.confirmation_reader);
        confirmation_radiogroup = (LinearLayout) findViewById(R.id.confirmation_radiogroup);
        confirmation_reader.setOnClickListener(this);
        confirmation_unreader.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        allcheck = (TextView)findViewById(R.id.allcheck);
        ImHelper.getInstance().setTitleMoudle(actionbar_head, this);
        // The send button works in two steps. The first tap enters selection mode with everyone
        // selected, and confirmPerson relabels the button with the count. A second tap, made while
        // any mode is set, starts the send through checktime.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkoruncheck>0){
                    checktime();
                }else {
                    ApiLogHelper.submitApiLog("通知","未确认通知短信提醒");
                    // Starts from everyone selected. checkresh ALLCheck makes later unticks go
                    // into unlist as exclusions, and clickAllcheck UNCheck makes getView tick
                    // every row.
                    checkoruncheck=ALLCheck;
                    clickAllcheck =UNCheck;
                    checkresh =ALLCheck;
                    checklist.clear();
                    confirmPerson();
                    allcheck.setVisibility(View.VISIBLE);
                    confirmationAdapter.notifyDataSetChanged();
                }
            }
        });

//        全选按钮函数
        allcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between everyone and no one. From ALLCheck it empties the lists, zeroes
                // the count and hides the send button. From Check it selects everyone again, and
                // confirmPerson sets the button count to allchecknumber.
                if (checkoruncheck == ALLCheck){
                    nlist.clear();
                    unlist.clear();
                    checklist.clear();
                    checknumber=0;
                    checkoruncheck =Check;
                    checkresh=Check;
                    allcheck.setText("全选");
                    clickAllcheck =UNCheck;
                    btn_confirm.setVisibility(View.GONE);
                    confirmationAdapter.notifyDataSetChanged();
                }else if (checkoruncheck == Check){
                    nlist.clear();
                    unlist.clear();
                    checkoruncheck =ALLCheck;
                    checkresh=ALLCheck;
                    checklist.clear();
                    checknumber=allchecknumber;
                    cancelstate=ALLCheck;
                    clickAllcheck =UNCheck;
                    allcheck.setText("取消");
                    btn_confirm.setVisibility(View.VISIBLE);
                    confirmPerson();
                    confirmationAdapter.notifyDataSetChanged();
                }
            }
        });
        // Shares its exit path with onBackPressed. When the screen was opened with a Receiver
        // objectid and the network is up, it stores sign and objectid in preferences and returns
        // RESULT_OK; otherwise it just finishes.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objectid == null || !ImHelper.getInstance().isNetWork(ConfirmationActivity.this)) {
                    finish();
                } else {
                    SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue("signforinfrom", sign);
                    SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue("objectidd", objectid);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        confirmation_unreader.setText("未确认");
        confirmation_reader.setText("已确认");
        // Retry tap on the network error layout; it reloads the current tab only when the network
        // is back.
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImHelper.getInstance().isNetWork(ConfirmationActivity.this)) {
                    pullToRefreshLayout.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    confirmation_radiogroup.setEnabled(true);
                    wlyccc.setVisibility(View.GONE);
                } else {
                    wlyc.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmation_radiogroup.setEnabled(false);
                    indata(affirmOrunaffirm);
                }
            }
        });
    }

//    获取请求点击确认短信的人数
    public void checkNumber(){
        // Works out how many people the send covers. On an all-selected base with exclusions, for
        // example 30 unconfirmed and 2 unticked, headcount is 28. On a none-selected base it is
        // the ticked count, a partial nlist gives its size, and anything else gives everyone,
        // allchecknumber.
        if(unlist.size()>0){
            headcount=checkresh==ALLCheck?allchecknumber-unlist.size():nlist.size();
        }else if(nlist.size()>0&&nlist.size()!=allchecknumber){
            headcount=nlist.size();
        }else {
            headcount=allchecknumber;
        }
        // Over the limit with the organization flag set, the sending dialog closes and
        // ImHelper.callphone shows a prompt; nothing is fetched or saved.
        if (headcount>1000&&displaySmsLimit) {
            mHandler_Refresh.sendEmptyMessage(1);
            ImHelper.getInstance().callphone(ConfirmationActivity.this,"送短信提醒人数暂不支持超过1000人，请联系400-000-0000开通该权限");
            return;
        }
        // phonenumber is emptied as well, so rows gathered for an earlier send are not matched
        // again in setSMSData.
        smsSize = 0;
        phonenumber.clear();
        receiverList = new ArrayList<>();
        setSMS();
    }
//    确认点击短信发送，是否发送过短信提醒
    private void checktime(){
        // Throttles reminders per notice. After a successful save, setSMSData stores the send time
        // in preferences under the notice's objectId. A stored 0 means no earlier send, so sending
        // starts at once.
        long checktime = SharePreferenceUtil.getInstance(this).getLong(thisobject.getAVObject("notice").getObjectId(),0);
        if(checktime>0){
            long timecha = new Date().getTime()-checktime;
            // 5*60*1000 is 300000 ms. A gap of, for example, 200000 ms shows the five-minute
            // warning instead of sending.
            if(timecha>5*60*1000){
                // The dialog cannot be dismissed by touch; it stays up until mHandler_Refresh
                // closes it on success, on failure or at the size limit.
                dialog_Refresh.setCanceledOnTouchOutside(false);
                dialog_Refresh.show();
                dialog_Refresh.setColor();
                // SMS is emptied before sending, so status labels start over once getSMSData
                // refills it after the save.
                SMS.clear();
                checkNumber();
            }else {
                new AlertDialog(this).builder().setMsg("为了避免提醒过于频繁，每次提醒需间隔5分钟")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }else {
            dialog_Refresh.setCanceledOnTouchOutside(false);
            dialog_Refresh.show();
            dialog_Refresh.setColor();
            SMS.clear();
            checkNumber();
        }
    }
    //    获取要发送短信的手机号，并保存数据到OriginalNoticeSMS表中
    private void setSMS(){
        // Collects the Receiver rows and userIds to remind along one of three paths. An
        // all-selected base with exclusions reads every unconfirmed row from the server. A
        // hand-picked set uses the loaded rows in left. A send to everyone reads from the server
        // page by page.
        if(unlist.size()>0){
            if(checkresh==ALLCheck){
                // remove holds the Receiver rows the user unticked, looked up by their positions
                // in left.
                final List<AVObject> remove = new ArrayList<>();
                for (int i = 0; i < unlist.size(); i++) {
                    remove.add(left.get(unlist.get(i)));
                }
                // On the first page this also adds every loaded row that is not excluded.
                // phonenumber can then hold such a row twice, but setSMSData stops at the first
                // match per userId, so it builds one Receiver per checklist entry.
                for (int i = 0; i < left.size(); i++) {
                    if (!unlist.contains(i) && smsSize == 0) {
                        phonenumber.add(left.get(i));
                        checklist.add(left.get(i).getString("userId"));
                    }
                }
                // Server query for every unconfirmed Receiver of this notice except the current
                // user, newest first, 1000 rows per page starting at offset smsSize.
                AVQuery<AVObject>query1 = new AVQuery<>("Receiver");
                query1.whereEqualTo("notice",thisobject.getAVObject("notice"));
                query1.whereNotEqualTo("userId",username);
                query1.whereEqualTo("isConfirm",false);
                query1.orderByDescending("createdAt");
                query1.skip(smsSize);
                query1.limit(1000);
                query1.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if(e==null&&list.size()>0){
                            // checklist is cleared on the first page only, so every page's userIds
                            // reach setSMSData. phonenumber accumulates across pages.
                            if(smsSize==0){
                                checklist.clear();
                            }
                            // A server row is kept only if its objectId differs from every
                            // excluded row, so people beyond the loaded pages are included too.
                            for (int i = 0; i < list.size(); i++) {
                                boolean a = true;
                                for (int j = 0; j < remove.size(); j++) {
                                    if (list.get(i).getObjectId().equals(remove.get(j).getObjectId())) {
                                        a = false;
                                        break;
                                    }
                                }
                                if (a) {
                                    phonenumber.add(list.get(i));
                                    checklist.add(list.get(i).getString("userId"));
                                }
                            }
                            smsSize = smsSize+1000;
                            // Recurses for the next page while the unconfirmed total exceeds the
                            // rows fetched so far. An empty page goes to the error branch, not to
                            // the save.
                            if(allchecknumber>smsSize){
                                setSMS();
                            }else {
                                setSMSData();
                            }
                        }else {
                            // The failure branch closes the sending dialog and shows a network
                            // error alert. No record is saved and the current selection is kept.
                            mHandler_Refresh.sendEmptyMessage(1);
                            new AlertDialog(ConfirmationActivity.this).builder().setMsg("网络连接错误，请检查网络")
                                    .setNegativeButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                });
            }else {
                // A hand-picked set on a none-selected base uses only the ticked positions in
                // left, so no server query is needed.
                checklist.clear();
                for(int i = 0;i<nlist.size();i++){
                    phonenumber.add(left.get(nlist.get(i)));
                    checklist.add(left.get(nlist.get(i)).getString("userId"));
                }
                setSMSData();
            }
        }else if(nlist.size()>0&&nlist.size()!=allchecknumber){
            checklist.clear();
            for(int i = 0;i<nlist.size();i++){
                phonenumber.add(left.get(nlist.get(i)));
                checklist.add(left.get(nlist.get(i)).getString("userId"));
            }
            setSMSData();
        }else {
            // With no individual ticks, every unconfirmed person is read from the server. Paging
            // stops once smsSize reaches checknumber. With checknumber 2500, pages start at 0,
            // 1000 and 2000, and the save runs after the third.
            AVQuery<AVObject>query1 = new AVQuery<>("Receiver");
            query1.whereEqualTo("notice",thisobject.getAVObject("notice"));
            query1.whereNotEqualTo("userId",username);
            query1.whereEqualTo("isConfirm",false);
            query1.orderByDescending("createdAt");
            query1.skip(smsSize);
            query1.limit(1000);
            query1.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if(e==null&&list.size()>0){
                        if(smsSize==0){
                            checklist.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            phonenumber.add(list.get(i));
                            checklist.add(list.get(i).getString("userId"));
                        }
                        smsSize = smsSize+1000;
                        if(checknumber>smsSize){
                            setSMS();
                        }else {
                            setSMSData();
                        }
                    }else {
                        mHandler_Refresh.sendEmptyMessage(1);
                        new AlertDialog(ConfirmationActivity.this).builder().setMsg("网络连接错误，请检查网络")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                }
            });
        }
    }
//    保存数据到OriginalNoticeSMS表中
    private void setSMSData() {
        // Builds the receiver list and saves one OriginalNoticeSMS record for this send. The local
        // username shadows the field: here it is the logged-in user's username from AVUser, not
        // the account key from preferences.
        AVUser currentUser;
        String name, username;
        currentUser = AVUser.getCurrentUser();
        name = currentUser.getString("name");
        username = currentUser.getString("username");

        /*********************发送短信**********************/
        String noticeTitle = thisobject.getAVObject("notice").getString("title");
//            【】标点要改成[]
        noticeTitle = noticeTitle.replace("【", "[");
        noticeTitle = noticeTitle.replace("】", "]");
        // The same notice objectId is also the preferences key under which the send time is stored
        // on success.
        String noticeId = thisobject.getAVObject("notice").getObjectId();
        // For each userId in checklist, takes the first phonenumber row with that userId. A row
        // with a missing or empty phoneNumber still gets a Receiver, with its userId passed in the
        // phone position.
        for (int i = 0; i < checklist.size(); i++) {
            for (int j = 0; j < phonenumber.size(); j++) {
                if (checklist.get(i).equals(phonenumber.get(j).getString("userId"))) {
                    if (phonenumber.get(j).getString("phoneNumber") != null && !phonenumber.get(j).getString("phoneNumber").equals("")) {

                    Receiver receiver = new Receiver(phonenumber.get(j).getString("phoneNumber"), phonenumber.get(j).getString("userId"), phonenumber.get(j).getString("username"));
                    receiverList.add(receiver);
                } else {
                    Receiver receiver = new Receiver(phonenumber.get(j).getString("userId"), phonenumber.get(j).getString("userId"), phonenumber.get(j).getString("username"));
                    receiverList.add(receiver);
                }
                break;
            }
        }
    }

        // receiverList is renewed in checkNumber before each send, so earlier receivers are not
        // repeated.
        final AVObject originalNoticeSMS = new AVObject("OriginalNoticeSMS");
        // orgId is always taken from the notice, whatever the orgName fallback below picks.
        originalNoticeSMS.put("orgId", thisobject.getAVObject("notice").getString("orgId"));
//            通知哪有机构名就取通知里的机构名，没有就取当前用户的机构名
        if (thisobject.getAVObject("notice").getString("orgName") != null && !thisobject.getAVObject("notice").getString("orgName").equals("")) {
            originalNoticeSMS.put("orgName",thisobject.getAVObject("notice").getString("orgName"));
        } else {
            originalNoticeSMS.put("orgName", groupname);
        }
        originalNoticeSMS.put("appId", appId);
        originalNoticeSMS.put("appName", appName);
        originalNoticeSMS.put("name", name);
        originalNoticeSMS.put("username", username);
        originalNoticeSMS.put("noticeId", noticeId);
        originalNoticeSMS.put("noticeTitle", noticeTitle);
        originalNoticeSMS.put("smsTemplate", smsTemplate);
        originalNoticeSMS.put("pageUrl", pagUrl);
        originalNoticeSMS.put("receiver", receiverList);
        // On success, the send time is stored for checktime's five-minute check, every selection
        // flag and list is reset to no selection, and the button label is restored. Status is then
        // refetched for the loaded rows, and a success dialog is shown that RunnableTwo closes
        // about a second later.
        originalNoticeSMS.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue(thisobject.getAVObject("notice").getObjectId(),new Date().getTime());
                    mHandler_Refresh.sendEmptyMessage(1);
                    checkoruncheck = 0;
                    clickAllcheck = 0;
                    cancelstate = 0;
                    checkresh = 0;
                    checknumber = 0;
                    nlist.clear();
                    unlist.clear();
                    btn_confirm.setText("发送短信提醒");
                    allcheck.setVisibility(View.GONE);
                    getSMSData(thisobject, left);
                    showsussess = new AlerDialogTxl(ConfirmationActivity.this).builder().setMsg("短信提醒已发送");
                    showsussess.show();
                    Thread tt = new Thread(new RunnableTwo());
                    tt.start();
                } else {
                    mHandler_Refresh.sendEmptyMessage(1);
                    new AlertDialog(ConfirmationActivity.this).builder().setMsg("网络连接错误，请检查网络")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });
    }
    /**
     * Handles the two tab buttons. Each one sets the checked states by hand, then either shows the
     * network error layout or reloads its tab through indata.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmation_reader:
                confirmation_unreader.setChecked(false);
                confirmation_reader.setChecked(true);
                if (!ImHelper.getInstance().isNetWork(this)) {
                    confirmation_radiogroup.setEnabled(true);
                    wlyc.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setVisibility(View.GONE);
                } else {
                    wlyc.setVisibility(View.GONE);
                    confirmation_radiogroup.setEnabled(false);
                    wlyccc.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    // Before leaving the unconfirmed tab, ticked and unticked positions are saved
                    // as objectIds, because indata clears left and positions can differ after the
                    // reload. reshonetime tells getView to restore ticks from these lists.
                    affirmOrunaffirm = 0;
                    allcheck.setVisibility(View.GONE);
                    btn_confirm.setVisibility(View.GONE);
                    if (nlist.size()>0&&left.size()>0){
                        cacechecklist.clear();
                        for (int i =0;i<nlist.size();i++){
                            cacechecklist.add(left.get(nlist.get(i)).getObjectId());
                        }
                    }
                    if (unlist.size()>0&&left.size()>0){
                        uncacechecklist.clear();
                        for (int j=0;j<unlist.size();j++){
                            uncacechecklist.add(left.get(unlist.get(j)).getObjectId());
                        }
                    }
                    reshonetime =1;
                    indata(affirmOrunaffirm);
                }
                break;
            case R.id.confirmation_unreader:
                confirmation_reader.setChecked(false);
                confirmation_unreader.setChecked(true);
                if (!ImHelper.getInstance().isNetWork(this)) {
                    confirmation_radiogroup.setEnabled(true);
                    pullToRefreshLayout.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                } else {
                    confirmation_radiogroup.setEnabled(false);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.VISIBLE);
                    wlyc.setVisibility(View.GONE);
                    // Back on the unconfirmed tab, the send button shows when no selection mode is
                    // set. In selection mode the select-all text shows, and the button shows only
                    // when the count is nonzero and the base is all-selected or something is
                    // ticked.
                    affirmOrunaffirm = 1;
                    if (checkoruncheck==0){
                        btn_confirm.setVisibility(View.VISIBLE);
                        allcheck.setVisibility(View.GONE);
                    }else if(checkoruncheck>0){
                        allcheck.setVisibility(View.VISIBLE);
                        if (checknumber!=0){
                            if (checkresh==ALLCheck||nlist.size()>0){
                                btn_confirm.setVisibility(View.VISIBLE);
                            }else {
                                btn_confirm.setVisibility(View.GONE);
                            }
                        }else {
                            btn_confirm.setVisibility(View.GONE);
                        }
                    }else {
                        allcheck.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    }
                    indata(affirmOrunaffirm);
                }
                break;
        }
    }

    /**
     * Unsubscribes each live query from the last getSMSData round, ignoring the result, then
     * forgets them.
     */
    private void unsubscribeLiveQueries() {
        for (AVLiveQuery liveQuery : liveQueries) {
            liveQuery.unsubscribeInBackground(new AVLiveQuerySubscribeCallback() {
                @Override
                public void done(AVException e) {
                }
            });
        }
        liveQueries.clear();
    }

    @Override
    protected void onDestroy() {
        // Drops the SmsReceiver subscriptions before the activity is torn down.
        unsubscribeLiveQueries();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (objectid == null || !ImHelper.getInstance().isNetWork(ConfirmationActivity.this)) {
            finish();
        } else {
            SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue("signforinfrom", sign);
            SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue("objectidd", objectid);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Recomputes checknumber and the mode from nlist and unlist, then updates the send button. Any
     * untick on an all-selected base gives Check mode, so 30 unconfirmed with 2 unticked gives a
     * count of 28. A partial nlist gives its size. Anything else resets to everyone selected, with
     * the count set to allchecknumber.
     */
    public void confirmPerson() {
        // checkunm is the total number of recorded row changes; the partial-nlist case applies
        // only while it is at least the current count.
        int checkunm = nlist.size()+unlist.size();
        if (unlist.size() > 0 ) {
            checkoruncheck= Check;
            allcheck.setText("全选");
            if(checkresh==ALLCheck){
                checknumber= allchecknumber-unlist.size();//选中的人
            }else if(checkresh==Check){
                checknumber = nlist.size();//选中的人
            }
        }else if(nlist.size()>0&&nlist.size()!=allchecknumber&&checkunm>=checknumber) {
            checknumber= nlist.size();
        }else {
            checkoruncheck= ALLCheck;
            clickAllcheck = UNCheck;
            unlist.clear();
            nlist.clear();
            cacechecklist.clear();
            uncacechecklist.clear();
            allcheck.setText("取消");
            checknumber = allchecknumber;
        }
            // A zero count, for example after unticking the only unconfirmed person on an
            // all-selected base, hides the button and leaves Check mode.
            if (checknumber > 0) {
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("确认发送短信(" + checknumber + ")");
            } else {
                checkoruncheck= Check;
                allcheck.setText("全选");
                btn_confirm.setVisibility(View.GONE);
            }
    }

    /**
     * Loads the next page of 20 for the given tab. The current list size is the skip offset, so
     * each page follows on from what is shown. Network results are preferred, with the cache as
     * fallback.
     */
    public void loadindata(final int state) {
        if (state > 0) {
            // Unconfirmed page: Receivers of this notice other than the current user, newest
            // created first.
            AVQuery<AVObject> query = new AVQuery<>("Receiver");
            query.whereEqualTo("notice", thisobject.getAVObject("notice"));
            query.whereNotEqualTo("userId",username);
            query.whereEqualTo("isConfirm", false);
            query.limit(loadcount);
            query.skip(left.size());
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.setMaxCacheAge(86400L);
            query.addDescendingOrder("createdAt");
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(final List<AVObject> list, AVException e) {
                    if (list != null && list.size() > 0) {
                        for(AVObject avObject:list){
                            left.add(avObject);
                        }
                        // Status is refetched for the whole grown list, not just the new page. SMS
                        // is cleared by getSMSData first, so earlier entries are replaced.
                        getSMSData(thisobject, left);
                    }
                }
            });
        } else {
            // Confirmed page: same filter with isConfirm true, newest confirmation first.
            AVQuery<AVObject> query = new AVQuery<>("Receiver");
            query.whereEqualTo("notice", thisobject.getAVObject("notice"));
            query.whereNotEqualTo("userId",username);
            query.whereEqualTo("isConfirm", true);
            query.limit(loadcount);
            query.skip(right.size());
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.setMaxCacheAge(86400L);
            query.addDescendingOrder("confirmTime");
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(final List<AVObject> list, AVException e) {
                    if (list != null && list.size() > 0) {
                        for(AVObject avObject:list){
                            right.add(avObject);
                        }
                        // Confirmed rows need no SMS status, so the adapter is only redrawn.
                        confirmationAdapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    //    获取短信发送结果
    public void getSMSData(AVObject data, final List<AVObject> left) {
        // Fetches the newest SmsReceiver row for every person in the given list, one query each,
        // and opens a live subscription per query so later status changes reach SMS. With 20
        // loaded people that makes 20 queries and 20 subscriptions. Subscriptions from the
        // previous round are dropped first.
        SMS.clear();
        unsubscribeLiveQueries();
        smsCount = left.size();
        for (int i = 0; i < left.size(); i++) {
            AVQuery<AVObject> query = new AVQuery<>("SmsReceiver");
            query.whereEqualTo("noticeId", data.getAVObject("notice").getObjectId());
            query.whereEqualTo("username", left.get(i).getString("userId"));
            query.addDescendingOrder("createdAt");
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.setMaxCacheAge(43200L);
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    // A person with no SMS row, or a failed query, lowers the expected count. Once
                    // SMS holds as many rows as are still expected, the list redraws and the
                    // tab-switch restore flag is cleared.
                    if (e == null && list.size() > 0) {
                        SMS.add(list.get(0));
                    } else {
                        smsCount--;
                    }
                    if (SMS.size() == smsCount) {
                        smsCount = 0;
                        confirmationAdapter.notifyDataSetChanged();
                        reshonetime = 0;
                    }
                }
            });

            // The live query reuses the same filter, so it reports only SmsReceiver rows for this
            // notice and this person.
            AVLiveQuery liveQuery = AVLiveQuery.initWithQuery(query);
            liveQueries.add(liveQuery);
            liveQuery.setEventHandler(new AVLiveQueryEventHandler() {
                @Override
                public void done(AVLiveQuery.EventType eventType, AVObject avObject, List<String> updateKeyList) {
                    // An update replaces the cached row that has the same objectId, and a new row
                    // is appended; either one redraws the list.
                    if (eventType == AVLiveQuery.EventType.UPDATE) {
                        for (int i = 0; i < SMS.size(); i++) {
                            if (SMS.get(i).getObjectId().equals(avObject.getObjectId())) {
                                SMS.remove(i);
                                SMS.add(avObject);
                                confirmationAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (eventType == AVLiveQuery.EventType.CREATE) {
                        SMS.add(avObject);
                        confirmationAdapter.notifyDataSetChanged();
                    }

                }
            });

            liveQuery.subscribeInBackground(new AVLiveQuerySubscribeCallback() {
                @Override
                public void done(AVException e) {
                }
            });
        }

    }

    /**
     * Takes the Receiver row with its notice included, reads the notice's receipt and confirm
     * totals, and fills the chosen tab. If both totals are still 0, it asks mHandlerConfig to
     * rerun indata after 3000 ms and draws nothing.
     */
    public void setdata(AVObject object,final int state){
        thisobject = object;
        int noticetotal = object.getAVObject("notice").getInt("receiptTotal");
        int Confirmation = object.getAVObject("notice").getInt("confirmTotal");
        Log.d("测试看看这些事",noticetotal+"/3/"+Confirmation);
        if(Confirmation == 0&&noticetotal==0){
            mHandlerConfig.sendEmptyMessageDelayed(0, 3000);
        } else {
            wlyccc.setVisibility(View.GONE);
            // unnuber is the unconfirmed count: 50 receipts with 20 confirmed give 30.
            int unnuber = noticetotal - Confirmation;
            headcount = unnuber;
            if (state > 0) {
                AVQuery<AVObject> query = new AVQuery<>("Receiver");
                query.whereEqualTo("notice", thisobject.getAVObject("notice"));
                query.whereNotEqualTo("userId",username);
                query.whereEqualTo("isConfirm", false);
                query.addDescendingOrder("createdAt");
                query.limit(loadcount);
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                query.setMaxCacheAge(86400L);
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list != null && list.size() > 0) {
                                if(state>0){
                                    // The send button appears here only when no selection mode,
                                    // base or row tap has been recorded.
                                    if (checkoruncheck==0
                                            &&checkresh==0
                                            &&clickAllcheck ==0){
                                        btn_confirm.setVisibility(View.VISIBLE);
                                    }
                                    // The first page replaces left outright and gets a new
                                    // adapter, so the selection map starts fresh; SMS status is
                                    // then loaded for these rows.
                                    left = list;
                                    confirmationAdapter = new ConfirmationAdapter(ConfirmationActivity.this, left);
                                    confirmationlist.setAdapter(confirmationAdapter);
                                    getSMSData(thisobject, left);
                                }
                            }

                        } else {
                            wlyccc.setVisibility(View.GONE);
                            pullToRefreshLayout.setVisibility(View.GONE);
                            wlyc.setVisibility(View.VISIBLE);
                        }
                    }
                });

                confirmationimage.setBackgroundResource(R.drawable.allconfirmation);
                confirmationtext.setText("全部确认收到");
                confirmation_unreader.setTextColor(Color.parseColor("#437dba"));
                confirmation_reader.setTextColor(Color.parseColor("#b5b3b5"));
                // If some have confirmed (30 of 50 unconfirmed), the list shows and both tabs
                // carry counts. If nobody has confirmed (50 of 50), the list shows and the
                // confirmed tab has no count. Otherwise everyone has confirmed: the list hides and
                // the all-confirmed image and text show. Only the first two cases set
                // allchecknumber.
                if (unnuber > 0 && unnuber < noticetotal) {
                    allchecknumber = unnuber;
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认(" + unnuber + ")");
                    confirmation_reader.setText("已确认(" + Confirmation + ")");
                } else if (unnuber == noticetotal) {
                    allchecknumber = unnuber;
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认(" + unnuber + ")");
                    confirmation_reader.setText("已确认");
                } else {
                    btn_confirm.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认");
                    pullToRefreshLayout.setVisibility(View.GONE);
                    confirmationtext.setVisibility(View.VISIBLE);
                    all_chek.setVisibility(View.VISIBLE);
                    confirmationimage.setVisibility(View.VISIBLE);
                    confirmation_reader.setText("已确认(" + Confirmation + ")");
                }
                confirmation_radiogroup.setEnabled(true);
            } else {
                // Confirmed tab: same structure, ordered by confirmTime, with the adapter built
                // from right.
                AVQuery<AVObject> query = new AVQuery<>("Receiver");
                query.whereEqualTo("notice", thisobject.getAVObject("notice"));
                query.whereNotEqualTo("userId",username);
                query.whereEqualTo("isConfirm", true);
                query.addDescendingOrder("confirmTime");
                query.limit(loadcount);
                query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                query.setMaxCacheAge(86400L);
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list != null && list.size() > 0) {
                                right = list;
                                if(state==0) {
                                    confirmationAdapter = new ConfirmationAdapter(ConfirmationActivity.this, right);
                                    confirmationlist.setAdapter(confirmationAdapter);
                                }
                            }

                        } else {
                            wlyccc.setVisibility(View.GONE);
                            pullToRefreshLayout.setVisibility(View.GONE);
                            wlyc.setVisibility(View.VISIBLE);
                        }
                    }
                });
                confirmationimage.setBackgroundResource(R.drawable.nothingconfirmation);
                confirmationtext.setText("暂无人确认收到");
                confirmation_unreader.setTextColor(Color.parseColor("#b5b3b5"));
                confirmation_reader.setTextColor(Color.parseColor("#437dba"));
                // On this tab the list hides only when nobody has confirmed, and the empty image
                // and text show in its place.
                if (unnuber > 0 && unnuber < noticetotal) {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认(" + unnuber + ")");
                    confirmation_reader.setText("已确认(" + Confirmation + ")");
                } else if (unnuber == noticetotal) {
                    pullToRefreshLayout.setVisibility(View.GONE);
                    confirmationtext.setVisibility(View.VISIBLE);
                    all_chek.setVisibility(View.VISIBLE);
                    confirmationimage.setVisibility(View.VISIBLE);
                    confirmation_unreader.setText("未确认(" + unnuber + ")");
                    confirmation_reader.setText("已确认");
                } else {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认");
                    confirmation_reader.setText("已确认(" + Confirmation + ")");
                }
                confirmation_radiogroup.setEnabled(true);
            }
        }
    }

    /**
     * Starts a full reload by clearing both lists and then resolving the Receiver row for this
     * screen. With an objectid extra, the row is fetched directly with its notice included.
     * Otherwise the Notice is fetched by noticeobjectid, and the current user's own Receiver row
     * for it is looked up. In both cases setdata carries on with that row and the tab state.
     */
    public void indata(final int state) {
        left.clear();
        right.clear();
        // The intent extras are read again on every reload, so a retry or a tab switch resolves
        // the same row.
        objectid = getIntent().getStringExtra("objectid");
        Log.d("测试看看这些事",objectid+"/1");
        sign = getIntent().getIntExtra("sign", 0);
        if (objectid == null || objectid.equals("")) {
            noticeobjectid = getIntent().getStringExtra("noticeobjectid");
            Log.d("测试看看这些事",noticeobjectid+"/2");
            AVQuery<AVObject> query = new AVQuery<>("Notice");
            query.getInBackground(noticeobjectid, new GetCallback<AVObject>() {
                @Override
                public void done(final AVObject object, AVException e) {
                    if (e == null) {
                        if (object != null) {
                            AVQuery<AVObject> query = new AVQuery<>("Receiver");
                            query.include("notice");
                            query.whereEqualTo("notice",object);
                            // Looks for the current user's own Receiver row, with the notice
                            // included so setdata can read its totals. If nothing is found, the
                            // screen stays on its loading state.
                            query.whereEqualTo("userId",username);
                            query.findInBackground(new FindCallback<AVObject>() {
                                @Override
                                public void done(List<AVObject> list, AVException e) {
                                    if (list != null && list.size() > 0) {
                                        setdata(list.get(0),state);
                                    }
                                }
                            });
                        }
                    } else {
                        // A failed fetch shows the network error layout and re-enables the tab
                        // group.
                        confirmation_radiogroup.setEnabled(true);
                        wlyccc.setVisibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.GONE);
                        wlyc.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            AVQuery<AVObject> query = new AVQuery<>("Receiver");
            query.include("notice");
            query.getInBackground(objectid, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject object, AVException e) {
                    if (e == null) {
                            if (object != null) {
                                setdata(object,state);
                            }
                    } else {
                        confirmation_radiogroup.setEnabled(true);
                        wlyccc.setVisibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.GONE);
                        wlyc.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Closes the sending dialog if it is showing, whatever the message. It is created while the
     * activity is constructed, so it runs on the main thread's looper.
     */
    private Handler mHandler_Refresh = new Handler(){
        public void dispatchMessage(Message msg) {
            if(dialog_Refresh!=null&&dialog_Refresh.isShowing()){
                dialog_Refresh.dismiss();
            }
        }
    };

    /**
     * Closes the success dialog if it is still showing; RunnableTwo posts to it.
     */
    private Handler mHandler_Susscess = new Handler(){
        public void dispatchMessage(Message msg) {
            if(showsussess!=null&&showsussess.setIsShow()){
                showsussess.setDismiss();
            }
        }
    };

    /**
     * Reloads the current tab; setdata posts to it with a 3000 ms delay while the notice totals
     * are both still 0.
     */
    private Handler mHandlerConfig  = new Handler() {
        public void dispatchMessage(Message msg) {
            indata(affirmOrunaffirm);
        }
    };

    class RunnableTwo implements Runnable {
        @Override
        public void run() {
            // Runs on its own thread, started after a successful send. sleep is static, so the
            // one-second pause blocks the thread running this Runnable. The success dialog is then
            // closed on the main thread through mHandler_Susscess.
            try {
                Thread t1 = new Thread();
                t1.sleep(1 * 1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Load-more waits 1500 ms, requests the next page for the current tab and reports the
            // load finished with code 0 right away; the query result arrives later and redraws the
            // list itself.
            Handler handler1 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadindata(affirmOrunaffirm);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            };
            handler1.sendEmptyMessageDelayed(0, 1500);
        }
    }

    /**
     * Lists Receiver rows for either tab. On the unconfirmed tab it also shows each row's SMS
     * status and a selection checkbox. Ticks live in isSelected, keyed by position, while the
     * activity's nlist and unlist record the same choices for sending.
     */
    class ConfirmationAdapter extends BaseAdapter {
        private Context mContext;
        private List<AVObject> mList;
        private Map<Integer, Boolean> isSelected;

        public ConfirmationAdapter(Context mContext, List<AVObject> mList) {
            this.mContext = mContext;
            this.mList = mList;

        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Each count call also grows the selection map, so every position has an entry before
            // getView reads it.
            initSelected(mList.size());
            return mList != null ? mList.size() : 0;
        }

        /**
         * On first use, every position starts ticked when the mode is ALLCheck and unticked
         * otherwise. When more rows load, only the new positions are added, ticked if the base is
         * all-selected. For example, a map of 20 entries with 40 rows adds positions 20 to 39.
         */
        private void initSelected(int size) {
            if (isSelected == null) {
                isSelected = new HashMap<Integer, Boolean>();
                if (checkoruncheck == ALLCheck) {
                    for (int i = 0; i < size; i++) {
                        isSelected.put(i, true);
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        isSelected.put(i, false);
                    }
                }
            } else if (isSelected.size() < mList.size()) {
                if (checkresh == ALLCheck) {
                    for (int l = isSelected.size(); l < size; l++) {
                        Log.d("daole", "cctv2" + clickAllcheck);
                        isSelected.put(l, true);
                    }
                } else {
                    for (int l = isSelected.size(); l < size; l++) {
                        Log.d("daole", "cctv1" + clickAllcheck);
                        isSelected.put(l, false);
                    }
                }
            }

        }

        class ViewHoder {
            ImageView head,sendfaild;
            TextView time, content, name;
            CheckBox people_choice;
            RelativeLayout confirmcheck;

        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            final ViewHoder viewHoder;
            // Standard view recycling: a new row is inflated and its views cached in its tag, or
            // the holder cached on a recycled row is reused.
            if (view == null) {
                viewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.confirmation_item, null);
                viewHoder.head = (ImageView) view.findViewById(R.id.head);
                viewHoder.time = (TextView) view.findViewById(R.id.time);
                viewHoder.content = (TextView) view.findViewById(R.id.content);
                viewHoder.name = (TextView) view.findViewById(R.id.name);
                viewHoder.people_choice = (CheckBox) view.findViewById(R.id.people_choice);
                viewHoder.sendfaild=(ImageView)view.findViewById(R.id.sendfaild);
                viewHoder.confirmcheck = (RelativeLayout)view.findViewById(R.id.confirmcheck);
                view.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) view.getTag();
            }
            // Organization info from ImHelper, used below only when a row has no department text.
            List<Map<String, String>> maps = ImHelper.getInstance().getInfo(mContext);
            // The avatar follows the gender field; any value other than 女 gets the male icon.
            if (mList.get(i).getString("gender").trim().equals("女")) {
                Log.d("CWSASADSA", "2");
                viewHoder.head.setImageResource(R.drawable.icon_woman);
                viewHoder.name.setText(mList.get(i).getString("username"));
            } else {
                Log.d("CWSASADSA", "3");
                viewHoder.head.setImageResource(R.drawable.icon_man);
                viewHoder.name.setText(mList.get(i).getString("username"));
            }
            // The subtitle falls back from departmentPath to departmentName, and then to the
            // jgname of the ImHelper entry whose mechainsmid matches the row's orgId.
            if (mList.get(i).getString("departmentPath") != null && !mList.get(i).getString("departmentPath").equals("")) {
                viewHoder.content.setText(mList.get(i).getString("departmentPath"));
            } else if (mList.get(i).getString("departmentName") != null && !mList.get(i).getString("departmentName").equals("")) {
                viewHoder.content.setText(mList.get(i).getString("departmentName"));
            } else {
                for (int l = 0; l < maps.size(); l++) {
                    if (maps.get(l).get("mechainsmid").equals(mList.get(i).getString("orgId"))) {
                        viewHoder.content.setText(maps.get(l).get("jgname"));
                        break;
                    }
                }
            }
            // A row with a confirmTime is a confirmed person: the checkbox hides and the time
            // shows as a relative label. Other rows get the SMS status and, in selection mode, a
            // checkbox.
            if (mList.get(i).getDate("confirmTime") != null) {
                viewHoder.people_choice.setVisibility(View.GONE);
                viewHoder.time.setVisibility(View.VISIBLE);
                // ConversationHelper.timeShow receives the current time and the confirm time, both
                // in milliseconds.
                viewHoder.time.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(), mList.get(i).getDate("confirmTime").getTime()));
            } else {
                // The first SMS row whose username equals this person's userId sets the label. An
                // error field shows the failure text and icon, isSend true shows the sent text,
                // and anything else shows the sending text.
                if(SMS.size()>0){
                    int s = -1;
                    for (int k = 0; k < SMS.size(); k++) {
                        if (SMS.get(k).getString("username").equals(mList.get(i).getString("userId"))) {
                            s = k;
                            break;
                        }
                    }
                    if (s >= 0) {
                        if (SMS.get(s).get("error")!=null) {
                            viewHoder.time.setVisibility(View.VISIBLE);
                            viewHoder.time.setText("发送失败");
                            viewHoder.sendfaild.setVisibility(View.VISIBLE);
                        } else if (SMS.get(s).getBoolean("isSend")) {
                            viewHoder.time.setVisibility(View.VISIBLE);
                            viewHoder.time.setText("已发送短信提醒");
                            viewHoder.sendfaild.setVisibility(View.GONE);
                        } else {
                            viewHoder.time.setVisibility(View.VISIBLE);
                            viewHoder.time.setText("短信提醒发送中…");
                            viewHoder.sendfaild.setVisibility(View.GONE);
                        }
                    } else {
                        viewHoder.time.setVisibility(View.GONE);
                        viewHoder.sendfaild.setVisibility(View.GONE);
                    }
                }else {
                    viewHoder.time.setVisibility(View.GONE);
                }
                if (checkoruncheck>0) {
                    viewHoder.people_choice.setVisibility(View.VISIBLE);
                    // Bulk modes overwrite every tick on each draw until a row is tapped and
                    // clickAllcheck becomes Check. After a tab switch, reshonetime restores ticks
                    // from the saved objectIds, because positions in the reloaded list can differ.
                    if (checkoruncheck ==Check
                            &&clickAllcheck ==UNCheck){
                        for(int j = 0;j<mList.size();j++){
                            isSelected.put(j,false);
                        }
                    }else if(checkoruncheck ==ALLCheck
                            &&clickAllcheck ==UNCheck){
                        for(int k = 0;k<mList.size();k++){
                            isSelected.put(k,true);
                        }
                    }else if(nlist.size()>0&& reshonetime >0
                            &&cacechecklist.size()>0){
                        // Restores a tick only for rows whose objectId was saved; other rows keep
                        // their map entry.
                        if(cacechecklist.contains(mList.get(i).getObjectId())){
                            isSelected.put(i,true);
                        }
                    }else if (unlist.size() > 0&& reshonetime >0
                            &&uncacechecklist.size()>0) {
                        // Rows saved as unticked are unticked again; on an all-selected base,
                        // every other row is ticked.
                        if (uncacechecklist.contains(mList.get(i).getObjectId())) {
                            isSelected.put(i, false);
                        } else if (checkresh == ALLCheck) {
                            isSelected.put(i, true);
                        }
                    }
                    final ViewHoder finalMViewHoder = viewHoder;
                    // By the time the checkbox's click fires it has already toggled, so isChecked
                    // is the new state. Checked adds i to nlist once and removes it from unlist,
                    // and unchecked does the reverse. confirmPerson then updates the count.
                    viewHoder.people_choice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickAllcheck =Check;
                            reshonetime = 0;
                            if (finalMViewHoder.people_choice.isChecked()) {
                                isSelected.put(i, true);
                                if (nlist.size()>0){
                                    boolean check = true;
                                    for (int j=0;j<nlist.size();j++){
                                        if (nlist.get(j)==i){
                                            check = false;
                                            break;
                                        }
                                    }
                                    if (check){
                                        nlist.add(i);
                                    }
                                }else {
                                    nlist.add(i);
                                }

                                for(int m =0;m<unlist.size();m++){
                                    if(unlist.get(m)==i){
                                        unlist.remove(m);
                                    }
                                }
                            } else {
//                                1.取消选中这个人
                                isSelected.put(i, false);
//                                2.get取消这个人的i
                                for (int k = 0; k < nlist.size(); k++) {
                                    if (nlist.get(k) == i) {
                                        nlist.remove(k);
                                    }
                                }
//                                3.去看看没选的名单里有没有这个人
                                if (unlist.size() > 0) {
                                    boolean u = true;
                                    for (int l = 0; l < unlist.size(); l++) {
                                        if (unlist.get(l) == i) {
                                            u = false;
                                            break;
                                        }
                                    }
                                    if (u) {
                                        unlist.add(i);
                                    }
                                } else {
                                    unlist.add(i);
                                }
                            }
                            confirmPerson();
                            notifyDataSetChanged();
                        }
                    });
                    // A tap on the surrounding layout does not toggle the checkbox, so isChecked
                    // is the old state, and the branches are swapped relative to the checkbox
                    // listener.
                    viewHoder.confirmcheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickAllcheck =Check;
                            reshonetime = 0;
                            if (finalMViewHoder.people_choice.isChecked()) {
//                                1.取消选中这个人
                                isSelected.put(i, false);
//                                2.get取消这个人的i
                                for (int k = 0; k < nlist.size(); k++) {
                                    if (nlist.get(k) == i) {
                                        nlist.remove(k);
                                    }
                                }
//                                3.去看看没选的名单里有没有这个人
                                if (unlist.size() > 0) {
                                    boolean u = true;
                                    for (int l = 0; l < unlist.size(); l++) {
                                        if (unlist.get(l) == i) {
                                            u = false;
                                            break;
                                        }
                                    }
                                    if (u) {
                                        unlist.add(i);
                                    }
                                } else {
                                    unlist.add(i);
                                }
                            } else {
                                //                                1.选中这个人
                                isSelected.put(i, true);
                                if (nlist.size()>0){
                                    boolean check = true;
                                    for (int j=0;j<nlist.size();j++){
                                        if (nlist.get(j)==i){
                                            check = false;
                                            break;
                                        }
                                    }
                                    if (check){
                                        nlist.add(i);
                                    }
                                }else {
                                    nlist.add(i);
                                }
                                for(int m =0;m<unlist.size();m++){
                                    if(unlist.get(m)==i){
                                        unlist.remove(m);
                                    }
                                }
                            }
                            confirmPerson();
                            notifyDataSetChanged();
                        }
                    });
                    // Applied after the listeners so the box matches isSelected; setChecked does
                    // not call an OnClickListener.
                    viewHoder.people_choice.setChecked(isSelected.get(i));
                } else {
                    viewHoder.people_choice.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Formats the gap between two millisecond times as a short label. Over a day, a
         * day-of-month difference of 2 to 6 gives the weekday: now on the 15th and the message on
         * the 12th gives the weekday of the 12th. A difference of 7 or more gives yyyy/MM/dd, and
         * anything else gives yesterday. Over an hour, a one-day difference gives yesterday;
         * otherwise the label is a morning or afternoon prefix plus HH:mm, with hour 12 counting
         * as morning.
         */
        public String timeShow(long thistime, long messagetime) {
            SimpleDateFormat dsdfffdshh = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat dsdfffdsdfff = new SimpleDateFormat("HH:mm");
            long timehome = thistime - messagetime;
            if (timehome > 1000 * 60 * 60 * 24) {
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                Date dt1 = new Date(thistime);
                Date dt2 = new Date(messagetime);
                cal1.setTime(dt1);
                cal2.setTime(dt2);
                if (cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH) > 1
                        && cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH) < 7) {
                    return week(cal2.get(Calendar.DAY_OF_WEEK));
                } else if (Math.abs(cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH)) >= 7) {
                    return dsdfffdshh.format(cal2.getTime());
                } else {
                    return "昨天";
                }
            } else if (timehome > 1000 * 60 * 60) {
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                Date dt1 = new Date(thistime);
                Date dt2 = new Date(messagetime);
                cal1.setTime(dt1);
                cal2.setTime(dt2);
                if (cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH) == 1) {
                    return "昨天";
                } else if (cal2.get(Calendar.HOUR_OF_DAY) > 12) {
                    return "下午" + dsdfffdsdfff.format(cal2.getTime());
                } else if (cal2.get(Calendar.HOUR_OF_DAY) <= 12) {
                    return "上午" + dsdfffdsdfff.format(cal2.getTime());
                }
                return "";
            } else if (timehome / (1000 * 60) >= 1) {
                return timehome / (1000 * 60) + "分钟前";
            } else {
                return "刚刚";
            }
        }

        /**
         * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to the Chinese weekday
         * name; any other value gives an empty string.
         */
        public String week(int week) {
            if (week == 1) {
                return "星期日";
            } else if (week == 2) {
                return "星期一";
            } else if (week == 3) {
                return "星期二";
            } else if (week == 4) {
                return "星期三";
            } else if (week == 5) {
                return "星期四";
            } else if (week == 6) {
                return "星期五";
            } else if (week == 7) {
                return "星期六";
            }
            return "";
        }
    }
}
