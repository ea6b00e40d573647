/*
 * Shows one notice to the signed-in user, and handles its read receipt and forwarding it. onCreate
 * reads the account, organisation and font-size preferences and any preview extras, then binds
 * views through inview. Only when the network is up does it call indata. indata fetches a Receiver
 * record with its notice included and hands it to setdata, which fills the views, builds the image
 * grid, stores the record in thisavobject and finally sets canback. The back key, back button,
 * forward button and floating receipt button all read thisavobject and canback, so they act fully
 * only after setdata finished. Confirming a receipt saves isConfirm and isRead and lowers the
 * stored unread count. It then shows a message dialog that RunnableTwo and mHandler_Susscess close
 * about one second later.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.FixedViewFlipper;
import com.telrolia.jsyIM.widget.HttpTextView;
import com.telrolia.jsyIM.widget.ListenedScrollView;
import com.telrolia.jsyIM.widget.MyGridview;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InformDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tag for the LogUtils debug line that prints the collected image URLs in setdata.
     */
    final String TAG = InformDetailsActivity.class.getSimpleName();
    private HttpTextView contentinfo;
    private  TextView groupinfo,timeinfo,acknowledged,name,classifylable,titlecontent,detailsleft_button,detailsation;
    private ImageView detailsright_button,head,img_float;
    private RelativeLayout custom_title_bar,wlyc,wlyccc;
    private MyGridview addimagegrid;
    /**
     * objectid is the Receiver id taken from the "infrominfo" extra in indata. groupnamezf and
     * groupnumberzf are the loaded notice's orgName and orgId, passed on when forwarding; they
     * stay null until setdata runs.
     */
    private String objectid="",groupnumber,groupname,username,groupnamezf,groupnumberzf;
    /**
     * Font size level from preferences. Values 0 to 4 each have their own branch in setSize, and
     * any other value falls into the largest branch.
     */
    private int tsize=1;
    /**
     * Adapter for the image grid, created in setdata only when the notice has a files array.
     */
    private WebImageAdatper webImageAdatper;
    /**
     * URLs from the loaded notice's files array. They back the grid, the large-image viewer and
     * forwarding of a loaded notice.
     */
    private List<String> webUrl=new ArrayList<>();
    /**
     * URLs from the "filetem" extra, forwarded only when no record is loaded or there is no
     * network.
     */
    private List<String>  webUrl1=new ArrayList<>();
    /**
     * canback turns true only as the last step of setdata, so it means a record is loaded and
     * shown. canreturn is set from the record's isConfirm, and to true after a confirm save
     * returns.
     */
    private boolean canback=false, canreturn=false;
    private View title_bar;
    private AlerDialogTxl showsussess;
    private ListenedScrollView scrollinform;
    /**
     * Preview values from the intent extras, used by the forward button when no record can be
     * used. temcontent and temclassify start as empty strings so the forward branch can call
     * equals on them without a null check.
     */
    private String temtitle,temcontent="",temclassify="",noticeobjectid="";
    /**
     * Grid positions whose image load has already started. getView consults it so Picasso is asked
     * at most once per position.
     */
    private List<Integer> postion = new ArrayList<>();
    /**
     * The Receiver record last passed to setdata, with its "notice" object included. It is null
     * until then, which several handlers check.
     */
    private  AVObject thisavobject;
    /**
     * The "sign" extra, written back to preferences as "signforinfrom" whenever the user leaves
     * normally after loading.
     */
    private int sign;
    private int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so the flag is added only on those
        // versions.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_informdetails);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // username is compared against both the notice's userId (the sender) and the Receiver's
        // userId (the recipient) throughout the class.
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");
        // tsize must be read before inview, because inview calls setSize, which branches on it.
        tsize = SharePreferenceUtil.getInstance(this).getInt("tsize", 1);
        // Resets the "sendNotification" preference to 0 each time a notice is opened.
        SharePreferenceUtil.getInstance(this).setValue("sendNotification",0);
        if (getIntent()!=null){
            // getSerializableExtra returns null when "filetem" is absent, so webUrl1 can become
            // null here despite its initial empty list.
            webUrl1= (List<String>) getIntent().getSerializableExtra("filetem");
            temtitle=getIntent().getStringExtra("titletem");
            // contenttem and CCCCTV replace the empty defaults only when present, so those fields
            // never hold null.
            if (getIntent().getStringExtra("contenttem")!=null) {
                temcontent = getIntent().getStringExtra("contenttem");
            }
            if (getIntent().getStringExtra("CCCCTV")!=null) {
                temclassify = getIntent().getStringExtra("CCCCTV");
            }
        }
        // inview must run first, because it assigns wlyc, wlyccc and scrollinform, which the
        // network check below toggles.
        inview();
        // Offline: show the error panel and hide both the content and the progress overlay. indata
        // is skipped, so thisavobject stays null and canback false until a retry tap on the error
        // panel succeeds.
        if (!ImHelper.getInstance().isNetWork(InformDetailsActivity.this))
        {
            wlyc.setVisibility(View.VISIBLE);
            wlyccc.setVisibility(View.GONE);
            scrollinform.setVisibility(View.GONE);
        }else
        {
            wlyc.setVisibility(View.GONE);
            scrollinform.setVisibility(View.VISIBLE);
            wlyccc.setVisibility(View.VISIBLE);
            indata();
        }
        // The forward button is shown only when the user has the permission to send notices.
        if (!PersimmsionBiz.getInstance().hasSendNoticePermission()) {
            detailsright_button.setVisibility(View.GONE);
        } else {
            detailsright_button.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    /**
     * Binds every view, wires the click, item-click and scroll listeners, and applies the title
     * bar margin and the tsize-based sizes. It must run before any method that touches these
     * fields.
     */
    public void inview(){
        title_bar=findViewById(R.id.title_bar);
        custom_title_bar=(RelativeLayout) findViewById(R.id.custom_title_bar);
        wlyc=(RelativeLayout) findViewById(R.id.rly_network_error);
        wlyccc=(RelativeLayout) findViewById(R.id.rly_progress);
        img_float=(ImageView) findViewById(R.id.img_float);
        // The floating receipt button stays hidden until setdata decides it is needed.
        img_float.setVisibility(View.GONE);

        scrollinform=(ListenedScrollView) findViewById(R.id.scrollinform);
        detailsation=(TextView)findViewById(R.id.detailsation);
        head=(ImageView) findViewById(R.id.head);
        detailsleft_button=(TextView) findViewById(R.id.detailsleft_button);
        acknowledged=(TextView)findViewById(R.id.acknowledged);
        timeinfo=(TextView)findViewById(R.id.timeinfo);
        name=(TextView)findViewById(R.id.name);
        groupinfo=(TextView)findViewById(R.id.groupinfo);
        classifylable=(TextView) findViewById(R.id.classifylable);
        detailsright_button=(ImageView) findViewById(R.id.detailsright_button);
        titlecontent=(EditText) findViewById(R.id.titlecontent);
        contentinfo=(HttpTextView)findViewById(R.id.contentinfo);
        // Removing the key listener stops the keyboard from editing the content text while it
        // stays selectable as a text view.
        contentinfo.setKeyListener(null);
        addimagegrid=(MyGridview)findViewById(R.id.addimagegrid);
        detailsright_button.setOnClickListener(this);
        detailsleft_button.setOnClickListener(this);
        acknowledged.setOnClickListener(this);
        // The title text is fixed at 20 sp; setSize does not change it.
        detailsation.setTextSize(20);
        // Top margin for the custom title bar comes from the "margintop" preference, defaulting to
        // 60.
        int tmargintop=SharePreferenceUtil.getInstance(this).getInt("margintop",60);
        ImHelper.setViewMargin(custom_title_bar,false,  0,0,tmargintop,0, this);
        ImHelper.getInstance().setTitleMoudle(title_bar,this);
        // Fake bold draws the title and header text heavier without needing a bold typeface.
        titlecontent.getPaint().setFakeBoldText(true);
        detailsation.getPaint().setFakeBoldText(true);
        setSize();
        // Retry tap on the error panel. It repeats the online and offline switch from onCreate and
        // calls indata again when the network is back.
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ImHelper.getInstance().isNetWork(InformDetailsActivity.this))
                {
                    wlyc.setVisibility(View.VISIBLE);
                    scrollinform.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                }
                else
                {
                    wlyc.setVisibility(View.GONE);
                    scrollinform.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.VISIBLE);
                    indata();
                }
            }
        });
        // Opens the large-image viewer at the tapped position, with the whole webUrl list, so the
        // viewer can page through every image.
        addimagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //指定要跳转的页面 直接就是查看大图的页面
                Intent intent=new Intent(InformDetailsActivity.this , DetailsImageActivity.class);
                intent.putExtra("informchioce",position);
                intent.putExtra("infromurl",(Serializable)webUrl);
                startActivity(intent);
            }
        });
        img_float.setOnClickListener(this);
        // Swaps the floating button image with the scroll state: the receipt drawable once
        // scrollerY is above 0, the lucency drawable at the top.
        scrollinform.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
            @Override
            public void onScrollStateChanged(ListenedScrollView view, int scrollerY) {
                if (scrollerY > 0) {
                    img_float.setImageResource(R.drawable.receipt);
                } else {
                    img_float.setImageResource(R.drawable.lucencyreceipt);
                }

            }
            @Override
            public void onBottomArrived() {

            }
        });
    }
    /**
     * 设置字大小
      */
    public void  setSize(){
        ViewGroup.LayoutParams layoutParams;
        layoutParams=head.getLayoutParams();

        // The density is truncated to an int. A density of 2.75 gives r = 2, so at tsize 1 the
        // avatar is 84 px rather than 115.5.
        int r = (int) ImHelper.getInstance().getDensity(InformDetailsActivity.this);
        if (tsize==0){
            // Example for tsize 0 at density 3: 42*3 - 3 = 123 px per side.
            layoutParams.width=(r*42)-(1*r);
            layoutParams.height=(r*42)-(1*r);
            //设置布局参数
            head.setLayoutParams(layoutParams);
            name.setTextSize(18);
            groupinfo.setTextSize(15);
            timeinfo.setTextSize(14);
            acknowledged.setTextSize(14);
            classifylable.setTextSize(14);
            titlecontent.setTextSize(17);
            contentinfo.setTextSize(17);
        }else if (tsize==1){
            layoutParams.width=(r*42);
            layoutParams.height=(r*42);
            //设置布局参数
            head.setLayoutParams(layoutParams);
            name.setTextSize(19);
            groupinfo.setTextSize(16);
            timeinfo.setTextSize(15);
            acknowledged.setTextSize(15);
            classifylable.setTextSize(15);
            titlecontent.setTextSize(18);
            contentinfo.setTextSize(18);
        }else if (tsize==2){
            // Example for tsize 2 at density 3: 126 + 6 = 132 px per side.
            layoutParams.width=(r*42)+(r*2);
            layoutParams.height=(r*42)+(r*2);
            //设置布局参数
            head.setLayoutParams(layoutParams);
            name.setTextSize(20);
            groupinfo.setTextSize(17);
            timeinfo.setTextSize(16);
            acknowledged.setTextSize(16);
            classifylable.setTextSize(16);
            titlecontent.setTextSize(19);
            contentinfo.setTextSize(19);
        }else if(tsize==3){
            layoutParams.width=(r*42)+(r*6);
            layoutParams.height=(r*42)+(r*6);
            //设置布局参数
            head.setLayoutParams(layoutParams);
            name.setTextSize(22);
            groupinfo.setTextSize(19);
            timeinfo.setTextSize(18);
            acknowledged.setTextSize(18);
            classifylable.setTextSize(18);
            titlecontent.setTextSize(21);
            contentinfo.setTextSize(21);
        }  else if(tsize==4){
            layoutParams.width=(r*42)+(r*10);
            layoutParams.height=(r*42)+(r*10);
            //设置布局参数
            head.setLayoutParams(layoutParams);
            name.setTextSize(24);
            groupinfo.setTextSize(21);
            acknowledged.setTextSize(20);
            timeinfo.setTextSize(20);
            classifylable.setTextSize(20);
            titlecontent.setTextSize(23);
            contentinfo.setTextSize(23);
        }else{
            layoutParams.width=(r*42)+(r*14);
            layoutParams.height=(r*42)+(r*14);
            //设置布局参数
            head.setLayoutParams(layoutParams);
            name.setTextSize(26);
            groupinfo.setTextSize(23);
            timeinfo.setTextSize(22);
            acknowledged.setTextSize(22);
            classifylable.setTextSize(22);
            titlecontent.setTextSize(25);
            contentinfo.setTextSize(25);
        }
    }
    /**
     * Loads the Receiver record in one of two ways, and both end in setdata on the main-thread
     * callback. With a non-empty "infrominfo" extra, it fetches that Receiver by id. Otherwise it
     * fetches the Notice named by "noticeobjectid", then queries the Receiver linking that notice
     * to the current user.
     */
    public  void indata(){
        objectid = getIntent().getStringExtra("infrominfo");
        sign = getIntent().getIntExtra("sign",0);
        if (objectid!=null&&(!objectid.equals(""))) {
            AVQuery<AVObject>query=new AVQuery<AVObject>("Receiver");
            // include("notice") makes the server return the linked notice's fields. setdata reads
            // them through getAVObject("notice") without a further fetch.
            query.include("notice");
            query.getInBackground(objectid, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    // A failed or empty fetch changes nothing, so the progress overlay stays over
                    // the content.
                    if (avObject != null) {
                        setdata(avObject);
                    }
                }
            });
        } else {
            noticeobjectid=getIntent().getStringExtra("noticeobjectid");
            //首先需要从服务器查询这个对象的前一个界面所 获取的对象 然后进行一次 询问 。需要哪几个 用户名。机构编码 这些
            AVQuery<AVObject> avQueryNotice = new AVQuery<>("Notice");
            avQueryNotice.getInBackground(noticeobjectid, new GetCallback<AVObject>() {
                @Override
                public void done(final AVObject AVNotice, AVException e) {
                    // If the notice itself is not found, nothing is shown and the progress overlay
                    // remains.
                    if (AVNotice!=null) {
                        AVQuery<AVObject> avQueryReceiver = new AVQuery<AVObject>("Receiver");
                        avQueryReceiver.include("notice");
                        avQueryReceiver.whereEqualTo("notice", AVNotice);
                        // Filtering on userId picks this user's own receipt row among all
                        // receivers of the notice. The first match is used.
                        avQueryReceiver.whereEqualTo("userId", username);
                        avQueryReceiver.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(List<AVObject> list, AVException e) {
                                if (list != null && list.size() > 0) {
                                    setdata(list.get(0));
                                } else {
                                    wlyc.setVisibility(View.VISIBLE);
                                    scrollinform.setVisibility(View.GONE);
                                    wlyccc.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * Fills every view from the record and its included notice, then fixes the visibility of the
     * count label and floating button by role. The sender is the user whose name equals the
     * notice's userId. Storing the record in thisavobject first and setting canback last lets the
     * click handlers tell a finished load apart.
     */
    public void  setdata(AVObject avObject){
        thisavobject=avObject;
        List<Map<String, String>>  infolist =ImHelper.getInstance().getInfo(InformDetailsActivity.this);
        groupnamezf = avObject.getAVObject("notice").getString("orgName");
        groupnumberzf = avObject.getAVObject("notice").getString("orgId");
        //第一步获取机构名称
        if (avObject.getAVObject("notice").getString("departmentPath") != null&&(!avObject.getAVObject("notice").getString("departmentPath").equals(""))){
            groupinfo.setText(avObject.getAVObject("notice").getString("departmentPath"));
        }else  if (avObject.getAVObject("notice").getString("departmentName") != null&&(!avObject.getAVObject("notice").getString("departmentName").equals(""))){
            groupinfo.setText(avObject.getAVObject("notice").getString("departmentName"));
        }else{
            for (int d=0;d<infolist.size();d++){
                if (infolist.get(d).get("mechainsmid").equals(avObject.getString("orgId"))){
                    groupinfo.setText(infolist.get(d).get("jgname"));
                    break;
                }
            }
        }
        // Only the first tag is shown, and an empty first tag hides the label. On an empty array
        // getString(0) throws JSONException, which is printed, and the label keeps its current
        // visibility.
        if(avObject.getAVObject("notice").getJSONArray("noticeTags")!=null) {
            try {
                if (avObject.getAVObject("notice").getJSONArray("noticeTags").getString(0).equals("")){
                    classifylable.setVisibility(View.GONE);
                }else {
                    classifylable.setVisibility(View.VISIBLE);
                    classifylable.setText(avObject.getAVObject("notice").getJSONArray("noticeTags").getString(0));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }else {
            classifylable.setVisibility(View.GONE);
        }
        Date date= new Date();
        // timeShow receives the current time and the notice's createdAt, both in milliseconds, to
        // build the displayed time text.
        timeinfo.setText(ConversationHelper.getInstance().timeShow(date.getTime(), avObject.getAVObject("notice").getDate("createdAt").getTime()));
        // Only a gender exactly equal to the literal selects the woman icon. Null or any other
        // value gets the man icon, and the sender name is set either way.
        if (avObject.getAVObject("notice").getString("gender")!=null&&avObject.getAVObject("notice").getString("gender").equals("女")) {
            head.setImageResource(R.drawable.icon_woman);
            name. setText(avObject.getAVObject("notice").getString("username"));
        } else {
            head.setImageResource(R.drawable.icon_man);
            name.setText(avObject.getAVObject("notice").getString("username"));
        }
        titlecontent.setText(avObject.getAVObject("notice").getString("title"));
        // A null content hides the body view. Otherwise setUrlText fills it through HttpTextView.
        if (avObject.getAVObject("notice").getString("content")!=null) {
            contentinfo.setUrlText(avObject.getAVObject("notice").getString("content"));
            contentinfo.setVisibility(View.VISIBLE);
        } else {
            contentinfo.setVisibility(View.GONE);
        }
        // The confirmed count is shown only to the sender, and only when the notice asks for
        // receipts. With confirmTotal 3 and receiptTotal 10 it reads "已确认3/10人".
        if(avObject.getAVObject("notice").getString("userId").equals(username)) {
            if (avObject.getAVObject("notice").getBoolean("isReceipt")) {
                acknowledged.setVisibility(View.VISIBLE);
                acknowledged.setText("已确认"+ avObject.getAVObject("notice").getInt("confirmTotal")+"/"+avObject.getAVObject("notice").getInt("receiptTotal")+"人");
            } else {
                acknowledged.setVisibility(View.GONE);
            }
        }else{
            acknowledged.setVisibility(View.GONE);
        }
        // Each file URL is appended to webUrl and a new adapter is set. A notice without a files
        // array leaves the grid with no adapter.
        if (avObject.getAVObject("notice").getJSONArray("files")!=null){
            for (int p=0;p<avObject.getAVObject("notice").getJSONArray("files").length();p++){
                try {
                    webUrl.add( avObject.getAVObject("notice").getJSONArray("files").getString(p));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            LogUtils.d(TAG,"webUrl="+webUrl.toString());
            webImageAdatper = new WebImageAdatper(this,webUrl);
            addimagegrid.setAdapter(webImageAdatper);
        }
        // The floating receipt button stays hidden for the sender. A receiver sees it only while a
        // receipt is required and isConfirm is false.
        if (avObject.getAVObject("notice").getString("userId").equals(username)){
            img_float.setVisibility(View.GONE);
        }else{
            if (avObject.getAVObject("notice").getBoolean("isReceipt")){
                if (avObject.getBoolean("isConfirm")){
                    img_float.setVisibility(View.GONE);
                }else {
                    img_float.setVisibility(View.VISIBLE);
                }
            }else {
                // For notices without a receipt, opening the notice is enough. isRead is set and
                // saved once, only if still false.
                if (!avObject.getBoolean("isRead")) {
                    avObject.put("isRead", true);
                    avObject.saveInBackground();
                }
                img_float.setVisibility(View.GONE);
            }
        }
        // Set last, so any exception earlier in setdata leaves canback false and the progress
        // overlay visible.
        canback=true;
        wlyccc.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        if (canback) {
            if (thisavobject.getAVObject("notice").getString("userId").equals(username)){
                SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                setResult(RESULT_OK);
                finish();
            }else {
                if (thisavobject.getAVObject("notice").getBoolean("isReceipt")) {
                    canreturn = thisavobject.getBoolean("isConfirm");
                    if (canreturn) {
                        SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                        SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The dialog cannot be cancelled, and its one button starts the
                        // confirmation. After a successful save the activity stays open, and the
                        // next back press finds isConfirm true and leaves.
                        new AlertDialog(InformDetailsActivity.this).builder().setTitle("提示")
                                .setMsg("该通知需要已读回执,请确认")
                                .setCancelable(false)
                                .setNegativeButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The fields are set locally before saving, and the
                                        // floating button hides at once. If the save fails,
                                        // isConfirm is reset to false and the button reappears.
                                        // isRead stays true locally.
                                        if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this)&&thisavobject!=null) {
                                            thisavobject.put("isConfirm", true);
                                            thisavobject.put("isRead", true);
                                            thisavobject.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(AVException e) {
                                                    if (e != null) {
                                                        thisavobject.put("isConfirm", false);
                                                        img_float.setVisibility(View.VISIBLE);
                                                        return;
                                                    }
                                                    canreturn = true;
                                                    // Lowers the stored unread counter by one, for
                                                    // example from 5 to 4, starting from 0 when absent.
                                                    int sum = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0) - 1;
                                                    SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", sum);
                                                    if (InformDetailsActivity.this != null) {
                                                        showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                                        showsussess.show();
                                                        // RunnableTwo posts to mHandler_Susscess after about
                                                        // a second, which closes this message dialog.
                                                        new Thread(new RunnableTwo()).start();
                                                    }
                                                }
                                            });
                                            img_float.setVisibility(View.GONE);
                                        } else {
                                            // Offline: a second dialog either finishes the
                                            // activity unconfirmed or, through the other button,
                                            // runs no code of its own.
                                            new AlertDialog(InformDetailsActivity.this).builder().setMsg("网络异常，无法确认收到，是否立即返回？")
                                                    .setPositiveButton("返回", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            finish();
                                                        }
                                                    }).setNegativeButton("再试一次", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            }).show();
                                        }
                                    }
                                }).show();

                    }
                } else {
                    SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                    SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else {
            // Before setdata completes, back finishes the activity only when offline or when no
            // record has been stored.
            if (!ImHelper.getInstance().isNetWork(InformDetailsActivity.this)||thisavobject==null){
                finish();
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Same rules as onBackPressed, so both ways of leaving write the same preferences and
            // result.
            case R.id.detailsleft_button:// 返回
                if (canback) {
                    if (thisavobject.getAVObject("notice").getString("userId").equals(username)){
                        SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                        SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        if (thisavobject.getAVObject("notice").getBoolean("isReceipt")) {
                            canreturn = thisavobject.getBoolean("isConfirm");
                            if (canreturn) {
                                SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                                SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                new AlertDialog(InformDetailsActivity.this).builder().setTitle("提示")
                                        .setMsg("该通知需要已读回执,请确认")
                                        .setCancelable(false)
                                        .setNegativeButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this) && thisavobject != null) {
                                                    thisavobject.put("isConfirm", true);
                                                    thisavobject.put("isRead", true);
                                                    // On a successful save the counter drops by one and
                                                    // the message dialog shows, closing after about a
                                                    // second.
                                                    thisavobject.saveInBackground(new SaveCallback() {
                                                        @Override
                                                        public void done(AVException e) {
                                                            canreturn = true;
                                                            int sum = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0) - 1;
                                                            SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", sum);
                                                            if (InformDetailsActivity.this != null) {
                                                                showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                                                showsussess.show();
                                                                new Thread(new RunnableTwo()).start();
                                                            }
                                                        }
                                                    });
                                                    img_float.setVisibility(View.GONE);
                                                } else {
                                                    new AlertDialog(InformDetailsActivity.this).builder().setMsg("网络异常，无法确认收到，是否立即返回？")
                                                            .setPositiveButton("返回", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    finish();
                                                                }
                                                            }).setNegativeButton("再试一次", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                        }
                                                    }).show();
                                                }
                                            }
                                        }).show();

                            }
                        } else {
                            SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                            SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }else {
                    if (!ImHelper.getInstance().isNetWork(InformDetailsActivity.this)||thisavobject==null){
                        finish();
                    }
                }
                break;
            // With network and a loaded record, forwarding opens SendNotificationActivity with the
            // shown images, title and organisation. The tag and body go along only if their views
            // are visible. An unconfirmed receipt must be confirmed first. While canback is still
            // false this branch does nothing.
            case  R.id.detailsright_button://转发
                if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this)&&thisavobject!=null) {
                    if (canback) {
                        if (thisavobject.getAVObject("notice").getString("userId").equals(username)){
                            Intent intent=new Intent(InformDetailsActivity.this,SendNotificationActivity.class);
                            intent.putExtra("weburlimage",(Serializable) webUrl);
                            intent.putExtra("title",titlecontent.getText().toString());
                            intent.putExtra("groupnametransmit",groupnamezf);
                            intent.putExtra("groupnumbertransmit",groupnumberzf);
                            Log.d("dpiwjdijwpda2",thisavobject.getAVObject("notice").getString("orgId")+"1514564654");
                            if (classifylable.getVisibility()==View.VISIBLE) {
                                intent.putExtra("transpond", classifylable.getText());
                            }
                            if (contentinfo.getVisibility()==View.VISIBLE) {
                                intent.putExtra("content", contentinfo.getText().toString());
                            }
                            startActivity(intent);
                        }else {
                            // Receivers of a receipt notice must have confirmed before forwarding;
                            // otherwise the same confirm dialog appears.
                            if (thisavobject.getAVObject("notice").getBoolean("isReceipt")) {
                                if (thisavobject.getBoolean("isConfirm")) {
                                    Intent intent=new Intent(InformDetailsActivity.this,SendNotificationActivity.class);
                                    intent.putExtra("weburlimage",(Serializable) webUrl);
                                    intent.putExtra("title",titlecontent.getText().toString());
                                    intent.putExtra("groupnametransmit",groupnamezf);
                                    intent.putExtra("groupnumbertransmit",groupnumberzf);
                                    Log.d("dpiwjdijwpda3",thisavobject.getAVObject("notice").getString("orgId")+"1514564654");
                                    if (contentinfo.getVisibility()==View.VISIBLE) {
                                        intent.putExtra("content", contentinfo.getText().toString());
                                    }
                                    if (classifylable.getVisibility()==View.VISIBLE) {
                                        intent.putExtra("transpond", classifylable.getText());
                                    }
                                    startActivity(intent);
                                } else {
                                    new AlertDialog(InformDetailsActivity.this).builder().setTitle("提示")
                                            .setMsg("该通知需要已读回执,请确认")
                                            .setCancelable(false)
                                            .setNegativeButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this) && thisavobject != null) {
                                                        thisavobject.put("isConfirm", true);
                                                        thisavobject.put("isRead", true);
                                                        thisavobject.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(AVException e) {
                                                                canreturn = true;
                                                                int sum = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0) - 1;
                                                                SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", sum);
                                                                if (InformDetailsActivity.this != null) {
                                                                    showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                                                    showsussess.show();
                                                                    new Thread(new RunnableTwo()).start();
                                                                }
                                                            }
                                                        });
                                                        img_float.setVisibility(View.GONE);
                                                    } else {
                                                        new AlertDialog(InformDetailsActivity.this).builder().setMsg("网络异常，无法确认收到，是否立即返回？")
                                                                .setPositiveButton("返回", new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        finish();
                                                                    }
                                                                }).setNegativeButton("再试一次", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {

                                                            }
                                                        }).show();
                                                    }
                                                }
                                            }).show();

                                }
                            } else {
                                Intent intent=new Intent(InformDetailsActivity.this,SendNotificationActivity.class);
                                intent.putExtra("weburlimage",(Serializable) webUrl);
                                intent.putExtra("title",titlecontent.getText().toString());
                                intent.putExtra("groupnametransmit",groupnamezf);
                                intent.putExtra("groupnumbertransmit",groupnumberzf);
                                Log.d("dpiwjdijwpda4",thisavobject.getAVObject("notice").getString("orgId")+"1514564654");
                                if (contentinfo.getVisibility()==View.VISIBLE) {
                                    intent.putExtra("content", contentinfo.getText().toString());
                                }
                                if (classifylable.getVisibility()==View.VISIBLE) {
                                    intent.putExtra("transpond", classifylable.getText());
                                }
                                startActivity(intent);
                            }
                        }
                    }
                }else {
                    Intent intent=new Intent(InformDetailsActivity.this,SendNotificationActivity.class);
                    intent.putExtra("weburlimage",(Serializable) webUrl1);
                    intent.putExtra("title",temtitle);
                    intent.putExtra("groupnametransmit",groupnamezf);
                    intent.putExtra("groupnumbertransmit",groupnumberzf);
                    // The tag and content are added only when the extras supplied them, since
                    // empty strings are the defaults set in onCreate.
                    if (!temclassify.equals("")) {
                        intent.putExtra("transpond", temclassify);
                    }
                    if (!temcontent.equals("")) {
                        intent.putExtra("content", temcontent);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.acknowledged://已确认
                // Opens the list of confirmations for this Receiver id. The label is visible only
                // to the sender of a receipt notice after setdata, so thisavobject is set when it
                // can be tapped.
                Intent intent=new Intent(InformDetailsActivity.this,ConfirmationActivity.class);
                intent.putExtra("objectid",thisavobject.getObjectId());
                startActivity(intent);
                break;
            // Confirms the receipt directly from the floating button. It follows the same save,
            // revert-on-error, counter and message steps as the dialog path. Offline, it shows a
            // network error message that also closes after about a second.
            case R.id.img_float:
                if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this)&&thisavobject!=null) {
                    thisavobject.put("isConfirm", true);
                    thisavobject.put("isRead", true);
                    thisavobject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e != null) {
                                thisavobject.put("isConfirm", false);
                                img_float.setVisibility(View.VISIBLE);
                                return;
                            }
                            int sum = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0) - 1;
                            SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", sum);
                            canreturn = true;
                            if (InformDetailsActivity.this != null) {
                                showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                showsussess.show();
                                new Thread(new RunnableTwo()).start();
                            }
                        }
                    });
                    img_float.setVisibility(View.GONE);
                }else {
                    showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("网络连接错误，请检查网络");
                    showsussess.show();
                    new Thread(new RunnableTwo()).start();
                }
                break;
            default:
                break;
        }
    }

    //防止图片变形问题
    private static Transformation getTransformation(final ImageView targetImageView) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int viewWidth = targetImageView.getWidth();
                if (source.getWidth() == 0||source.getWidth()<viewWidth) {
                    return source;
                }
                //如果图片大小大于等于容器视图大小，则按容器大小限制图片大小
                int desWidth = viewWidth;
                int desHeight = (int) (viewWidth * ((double)source.getHeight() / source.getWidth()));
                if (desHeight == 0 || desWidth == 0){
                    return source;
                }
                Bitmap desBitmap = Bitmap.createScaledBitmap(source,desWidth,desHeight, false);
                // Picasso expects a transformation that returns a new bitmap to recycle its input.
                // The input is kept when createScaledBitmap hands back the same object.
                if (desBitmap != source) {
                    source.recycle();
                }
                return desBitmap;
            }
            @Override
            public String key() {
                return "transformation" + " desiredWidth";
            }
        };
    }
    /**
     * Crops the largest centred square. An 800x600 bitmap gives size 600, x = 100, y = 0, so 100
     * px are cut from each side. The source is recycled when a new bitmap is returned.
     */
    class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source) {
                source.recycle();
            }
            return result;
        }
        @Override
        public String key() {
            return "square()";
        }
    }
    /**
     * Grid adapter over a list of image URLs. getCount and getItem return 0 and null when the list
     * is null, and getView starts each position's download once, tracked in the activity's postion
     * list.
     */
    class WebImageAdatper extends BaseAdapter{
        private Context mContext;
        private List<String> mList;
        public WebImageAdatper(Context mContext,List<String> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }
        @Override
        public int getCount() {
            return mList!=null?mList.size():0;
        }
        @Override
        public Object getItem(int position) {
            return mList!=null?mList.get(position):null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder holder;
            if(convertView == null){
                holder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.image_adapter, null);
                holder.imageaddsend=(ImageView)convertView.findViewById(R.id.imageaddsend);
                holder.sendinfoimage=(RelativeLayout) convertView.findViewById(R.id.sendinfoimage);
                holder.viewflipper=(FixedViewFlipper)convertView.findViewById(R.id.viewflipper);
                convertView.setTag(holder);
            }else{
                holder = (ViewHoder) convertView.getTag();
            }
            boolean flag=true;
            for (int i=0;i<postion.size();i++){
                if (position==postion.get(i)){
                    flag=false;
                    break;
                }else {
                    flag=true;
                }
            }
            if (flag) {
                postion.add(position);
                final ViewHoder  finalHolder = holder;
                holder.viewflipper.startFlipping();
                // Picasso applies fit and centerCrop first, then the two transformations in order:
                // square crop, then width limit. RGB_565 uses 2 bytes per pixel instead of 4, and
                // the placeholder shows while loading.
                Picasso.with(mContext)
                        .load(mList.get(position))
                        .fit()
                        .config(Bitmap.Config.RGB_565)
                        .centerCrop()
                        .placeholder(R.drawable.process_image)
                        .transform(new CropSquareTransformation())
                        .transform(getTransformation(holder.imageaddsend))
                        .into(holder.imageaddsend, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                finalHolder.viewflipper.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                finalHolder.viewflipper.setVisibility(View.GONE);

                            }
                        });
            }
            return convertView;
        }
        class ViewHoder{
            ImageView imageaddsend;
            FixedViewFlipper viewflipper;
            RelativeLayout sendinfoimage;
        }
    }
    /**
     * Created in a field initializer on the main thread, so messages are handled there. It closes
     * the message dialog only if the dialog is showing and the activity is neither finishing nor
     * destroyed, which keeps dismiss away from a dead window.
     */
    private Handler mHandler_Susscess =new Handler(){
        public  void  dispatchMessage(Message msg){
            if (!isFinishing() && !isDestroyed()){
                if (showsussess!=null&&showsussess.setIsShow()) {
                    showsussess.setDismiss();
                }
            }
        }
    };
    /**
     * Runs on its own thread and waits about 1000 ms before sending message 1 to
     * mHandler_Susscess, giving the message dialog roughly a second on screen. If the sleep is
     * interrupted, no message is sent and the dialog stays open.
     */
    class  RunnableTwo implements Runnable{
        @Override
        public  void run(){
            try {
                new Thread();
                Thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
