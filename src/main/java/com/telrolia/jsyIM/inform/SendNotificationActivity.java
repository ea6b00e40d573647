/*
 * Lets a user compose a notice with a title, body, optional category and pictures, choose
 * recipients, and save it through the cloud SDK (AVObject), with an optional SMS reminder record.
 * Recipients come back from picker screens into the preference stores "choice" and "unchoice".
 * setSendData reads that selection and splits it into persons, departments and groups, and setData
 * flattens those into receiver maps and a head count. A send runs confirm dialog → delayed
 * mHandlerConfig → setData → filedata, which uploads local images one by one → setindata, which
 * saves the notice and closes the screen through RunnableOne. Camera, picker and preview screens
 * all feed the shared path list that AddsendImage shows.
 */
package com.telrolia.jsyIM.inform;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.allenliu.badgeview.BadgeView;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Departments;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.onlinecontacts.Users;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.PermissionUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftKeyBoardListener;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.suke.widget.SwitchButton;
import com.yongchun.library.view.ImageSelectorActivity;
import com.yuyh.library.imgsel.ImageLoader;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.synero.android.util.AndroidUtil;
import org.synero.android.util.BitmapUtil;
import org.synero.android.util.FileUtil;

/**
 * 发布通知
 */

public class SendNotificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to PermissionUtil and matched again in onRequestPermissionsResult. Each
     * one decides what runs once every permission in its group is granted: camera, picture
     * selection, or nothing beyond a warning at startup.
     */
    public static final int PERMISSIONS_CODE_FOR_CAMERA = 100;
    public static final int PERMISSIONS_CODE_FOR_CHOICE_IMAGE = 101;
    public static final int PERMISSIONS_CODE_FOR_INIT = 102;
    /**
     * onActivityResult compares this with the result code, not the request code. The preview
     * screen uses it to hand back an edited image list under "infromurl".
     */
    private static final int CHOICE_IMAGE = 6;

    /**
     * Top offset of sendcontent recorded while the keyboard was judged hidden. addLayoutListener
     * measures how far the field has risen from this value, with a 100 px threshold.
     */
    private int topzhi;
    private final String TAG = SendNotificationActivity.class.getSimpleName();

    /**
     * Camera/gallery choice dialog. It is built fresh on each tap of the add tile, and openCamera
     * or openPicSelect dismiss it after launching their screen.
     */
    private Dialog dialog2;

    private Bitmap bitmap;

    /**
     * Organisation id and name read from preferences in onCreate. Unlike groupnumber and orgName
     * they are not replaced in forward mode, and the SMS record takes its organisation from these
     * two.
     */
    private String Groipnumber;
    private String groupname;

    /**
     * Checked in the REQUEST_CAMERA branch of onActivityResult: on RESULT_OK its path is added to
     * the pictures, otherwise an existing file is deleted.
     */
    private File tempFile;

    /**
     * Request code 0 with RESULT_OK and a non-null intent appends the "result" string list to the
     * pictures.
     */
    private static final int REQUEST_CODE = 0;
    private static final int REQUEST_CAMERA = 5;

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * The most recent short message dialog. mHandler_Susscess dismisses whatever this field holds
     * when a RunnableOne or RunnableTwo timer fires, so each message must be stored here before
     * its timer starts.
     */
    private AlerDialogTxl showsussess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar flag, which the platform offers from KitKat on; initview
            // shifts the main layout down by a stored top margin to make room.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_sendnofrom);
        // Both lookups fall back to an empty string when nothing is stored.
        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");
        Groipnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        //重置发通知状态
        SharePreferenceUtil.getInstance(this).setValue("sendnotification", "");
        if (getIntent().getExtras()!=null) {
            // A true "tribers" extra marks a start from a group screen; the selection stored under
            // "unchoice" is then shown at the end of onCreate.
            istribe = getIntent().getExtras().getBoolean("tribers", false);
        }
        // Default organisation for the notice; initview replaces both values with the forwarded
        // ones when the intent carries a title.
        groupnumber = Groipnumber;
        orgName = groupname;

        // Read once here under the organisation id. setindata combines it with issmsreceipt and
        // headcount to refuse SMS sends to more than 1000 people.
        displaySmsLimit = SharePreferenceUtil.getInstance(this).getBoolean("displaysmslimit_" + groupnumber,
                false);

        //加载页面组件
        initview();


        final View decorView = getWindow().getDecorView();
        // Resizes the scroll area on every window layout pass so the editor stays above the soft
        // keyboard.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getRootView().getHeight();
                // Example: root height 1920 and visible frame bottom 1100 give heightDifference
                // 820. If the frame bottom differs from ImHelper's screen height, the bottom
                // margin becomes 820 - 98 = 722.
                int heightDifference = screenHeight - r.bottom;
                int wjj = ImHelper.getScreenHeight(SendNotificationActivity.this);
                Log.d("sdwoidiwpdjiad", screenHeight + "/" + r.bottom + "/" + heightDifference + "/" + wjj);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) scrollto.getLayoutParams(); //取scrollto当前的布局参数
                if (wjj == r.bottom) {
                    linearParams.setMargins(0, 0, 0, 0);// 键盘隐藏时去掉底部边距
                } else {
                    heightDifference = heightDifference - 98;
                    linearParams.setMargins(0, 0, 0, heightDifference);// 键盘显示时留出键盘高度
                }
                scrollto.requestLayout();//重新布局
            }
        });
        // While the keyboard is up, the recipient row sendinofmfrist and the row sendinofmsend are
        // hidden to give the text fields room. Both come back when the keyboard hides.
        SoftKeyBoardListener.setListener(SendNotificationActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                sendinofmfrist.setVisibility(View.GONE);
                sendinofmsend.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                sendinofmfrist.setVisibility(View.VISIBLE);
                sendinofmsend.setVisibility(View.VISIBLE);
            }
        });
        photo.add("拍照");
        photo.add("选择图片");
        // Asks for storage access at startup. A denial only shows the settings dialog (see
        // PERMISSIONS_CODE_FOR_INIT); the screen stays usable.
        initPermission();

        // Writes the still-empty objects and choice lists over the "choice" store, clearing any
        // selection left there.
        ImHelper.getInstance().saveObjects(objects, this, "choice");
        ImHelper.getInstance().saveChoice(choice, this, "choice");
        // The local group screen (TribeActivity) starts this for result 1993 and hands its members
        // over as PersonEntity under "usernameentity"; they become the stored "unchoice" selection.
        if (!istribe && getCallingActivity() != null) {
            // Setting istribe here has two effects: the block below shows the just-written
            // selection, and RunnableOne returns result 1993 after a successful send.
            istribe = true;
            for (PersonEntity p : ImHelper.getInstance().getnotification(this, "usernameentity")) {
                choice.add(ImHelper.getInstance().toPerson(this, p));
                objects.add(p.getUsername());
            }
            ImHelper.getInstance().saveObjects(objects, this, "unchoice");
            ImHelper.getInstance().saveChoice(choice, this, "unchoice");
        }
        // In group mode the stored selection is loaded and shown at once. Otherwise the "unchoice"
        // store is overwritten with the empty lists, so setSendData starts from nothing.
        if (istribe) {
            setSendData();
        } else {
            ImHelper.getInstance().saveObjects(objects, this, "unchoice");
            ImHelper.getInstance().saveChoice(choice, this, "unchoice");
        }
    }

    //监听键盘弹起
    public void addLayoutListener() {

        // Only logs keyboard state. A rise of sendcontent's top by more than 100 px from topzhi
        // counts as shown; otherwise the current top becomes the new reference. Example: topzhi
        // 600, top now 450 → difference 150 → shown; top back at 600 → difference 0 → hidden, and
        // topzhi stays 600.
        sendcontent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //比较Activity根布局与当前布局的大小
                int hight  = (int) sendcontent.getRootView().getHeight();
                int heightDiff = hight - sendcontent.getHeight();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean open = imm.isActive();

                Log.d("KeyboardStateChanged", "4" + topzhi);
                if (topzhi - sendcontent.getTop() > 100) {
                    //大小超过100时，一般为显示虚拟键盘事件
                    Log.d("KeyboardStateChanged", "1");

                } else {
                    //大小小于100时，为不显示虚拟键盘或虚拟键盘隐藏
                    Log.d("KeyboardStateChanged", "2");
                    topzhi = sendcontent.getTop();
                    Log.d("KeyboardStateChanged", "3" + topzhi);

                }
            }
        });
    }

    private void scrollToBottom() {
        // Waits 100 ms so layout has settled, then scrolls to a fixed y of 500 px, not to the
        // measured bottom.
        scrollto.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollto.smoothScrollTo(0,500);
            }
        }, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //质量压缩法
    private Bitmap compressImage(Bitmap image) {
        // Re-encodes the bitmap as JPEG in 10-point steps until it is at most 100 KB or the floor
        // is reached. The qualities tried are 100, then 80, 70, 60, 50, 40, 30. After writing at
        // 30, options drops to 20 and the loop breaks, so the log shows one step below the last
        // quality used. A null input is returned as is.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image != null) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 80;
            while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;// 图片质量每次减少10
                if (options <= 20)
                    break;
            }

            LogUtils.d(TAG, "图片压缩，质量压缩： options=" + options);

            // Decodes the final bytes into a new bitmap. The input is recycled when a different
            // bitmap came back, so callers must not touch the argument afterwards.
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
            Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
            if(bitmap!=image){
                image.recycle();
            }
            return bitmap;
        }
        return image;
    }

    private Bitmap compress(String imgPath) {
        // Scales the image to fit 1080×1920 and re-encodes it as JPEG quality 70 with Compressor,
        // writing into the public Pictures directory. Any IOException yields null, which filedata
        // reports as an image format error.
        LogUtils.d(TAG, "compress() srcPath=" + imgPath);
        try {
            File imgFile = new File(imgPath);
            LogUtils.d(TAG, "图片压缩 file=" + imgFile.getAbsolutePath());
            Bitmap finalBitmap = new Compressor(this)
                    .setQuality(70)
                    .setMaxWidth(1080)
                    .setMaxHeight(1920)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .compressToBitmap(imgFile.getAbsoluteFile());
            LogUtils.d(TAG, "compress() Compressor 图片压缩 file=" + imgFile.getAbsolutePath());

            return finalBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    // 缩放图片  根据设置的宽和高，计算图片的缩放值
    public Bitmap getimage(String srcPath) {
        // The first decode reads only the dimensions into outWidth/outHeight. The flag is reset
        // before the second decode, which then loads pixels at the chosen sample size.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1920f;// 这里设置高度为1920f
        float ww = 1080f;// 这里设置宽度为1080f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Only the longer side is checked against its limit. Example: 4000×3000 → 4000 > 1080 → be
        // = (int)(4000/1080) = 3. A 1000×3000 image gives 3000/1920 → 1, and a square image
        // matches neither branch and stays at 1. BitmapFactory may round inSampleSize down to a
        // power of two.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，压缩好比例大小后再进行质量压缩
        return this.compressImage(BitmapFactory.decodeFile(srcPath, newOpts));
    }

    /**
     * Builds a thumbnail of about 400 px on the long side. Example: 4000×3000 → target 400×300;
     * halves 2000×1500. sampleSize doubles while both halves still exceed the target after
     * division: 1→2→4→8, stopping because 1500/8 = 187 is not above 300. The decode is about
     * 500×375.
     */
    private Bitmap getThumb(String localPath) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;

        float scale = 400f;
        int bitmapWidth;
        int bitmapHeight;
        if(width>height){
            bitmapHeight = (int)(scale * height / width);
            bitmapWidth = (int)(scale);
        }else{
            bitmapWidth = (int)(scale * width / height);
            bitmapHeight = (int)(scale);
        }
        int heightN;
        int widthN;
        int sampleSize = 1;
        if (height > bitmapHeight || width > bitmapWidth) {
            heightN = height / 2;
            widthN = width / 2;

            while ((heightN / sampleSize) > bitmapHeight && (widthN / sampleSize) > bitmapWidth) {
                sampleSize *= 2;
            }
        }

        try {

            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;

            Matrix matrix = new Matrix();
            //显示的图片方向不对时需要旋转图片
            Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
            ExifInterface exif = new ExifInterface(localPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90° and 180° EXIF tags add a rotation; any other tag leaves the identity
            // matrix, so the picture is copied as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                default:
                    break;
            }

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // A failure to read the EXIF data returns null instead of the unrotated bitmap.
            return null;
        }
    }

    /**
     * Shown by getSelectMember when at least one recipient is chosen, hidden otherwise.
     */
    private ImageView acceptercount;//有接收对象时显示
    /**
     * Both adapters keep a reference to the list they were built with, so they are recreated
     * whenever that list object is replaced.
     */
    private AddInfomationAdapter addInfomationAdapter;
    private AddsendImage addsendImage;
    private View title_bar;
    private TextView infomation;
    private RelativeLayout sendinofmfrist;
    private RelativeLayout sendinofmsend;
    private RelativeLayout classify;
    private RelativeLayout sendinfothrid;
    private EditText sendtitle;
    private EditText sendcontent;
    private TextView informleft_button;
    private TextView informright_button;
    private RelativeLayout relamain_view;
    private ScrollView scrollto;

    private GridView addsendinfo;
    private GridView addimagegrid;
    private SwitchButton switch_button;
    private SwitchButton switchsms_button;
    private EditText classifyedit;
    private TextView classifytext;
    private TextView classifynamesend;

    public void initview() {
        scrollto = (ScrollView) findViewById(R.id.scrollto);
        title_bar = findViewById(R.id.topbar);
        relamain_view = (RelativeLayout) findViewById(R.id.relamain_view);
        // Loading dialog shown from confirmation until mHandler_Refresh receives a message at the
        // end of setindata or on an upload error.
        dialog_Refresh = new LoadingDialog(this, "正在发送...");
        sendinofmfrist = (RelativeLayout) findViewById(R.id.sendinofmfrist);
        sendinofmsend = (RelativeLayout) findViewById(R.id.sendinofmsend);
        sendinfothrid = (RelativeLayout) findViewById(R.id.sendinfothrid);
        //底部布局的按钮
        infomation = (TextView) findViewById(R.id.infomation);
        informleft_button = (TextView) findViewById(R.id.informleft_button);
        informright_button = (TextView) findViewById(R.id.informright_button);
        //接收者标识
        acceptercount = (ImageView) findViewById(R.id.acceptercount);

        //发送标题
        sendtitle = (EditText) findViewById(R.id.sendtitle);
        sendcontent = (EditText) findViewById(R.id.sendcontent);
        // A density of exactly 2.0 gives the body five minimum lines; any other density gives
        // eight.
        if (getDensity() == 2.0) {
            sendcontent.setMinLines(5);
        } else {
            sendcontent.setMinLines(8);
        }

        //分类
        classify = (RelativeLayout) findViewById(R.id.classify);
        //展示添加的收件人信息
        addsendinfo = (GridView) findViewById(R.id.addsendinfo);
        //展示添加的图片信息
        addimagegrid = (GridView) findViewById(R.id.addimagegrid);
        //设置是否需要回执
        switch_button = (SwitchButton) findViewById(R.id.switch_button);
        //设置短信提醒
        switchsms_button = (SwitchButton) findViewById(R.id.switchsms_button);
        // 分类编辑框
        classifyedit = (EditText) findViewById(R.id.classifyedit);

        classifytext = (TextView) findViewById(R.id.classifytext);

        classifynamesend = (TextView) findViewById(R.id.classifynamesend);
        //启动该activity的页面信息
        infromactivity = getIntent().getIntExtra("INFORMACTIVITY", 0);

        // Shifts the main layout down by the stored top bar height, 60 when none is stored,
        // because the status bar is translucent.
        int topBarHeight = SharePreferenceUtil.getInstance(this).getInt("margintop", 60);
        ImHelper.setViewMargin(relamain_view, false, 0, 0, topBarHeight, 0, this);
        ImHelper.getInstance().setTitleMoudle(title_bar, this);

        addLayoutListener();

        // A "title" extra switches to forward mode. The title gets the 【转发】 (forward) prefix, path
        // becomes the "weburlimage" list, and the organisation comes from the
        // "groupnumbertransmit" and "groupnametransmit" extras instead of preferences.
        if (getIntent().getStringExtra("title") != null) {

            path = (List<String>) getIntent().getSerializableExtra("weburlimage");
            infromactivity = getIntent().getIntExtra("INFORMACTIVITY", 0);
            sendtitle.setText("【转发】" + getIntent().getStringExtra("title"));
            iszhuanfa = true;
            //转发时使用传入的机构
            groupnumber = getIntent().getStringExtra("groupnumbertransmit");
            orgName = getIntent().getStringExtra("groupnametransmit");
            sendtitle.getPaint().setFakeBoldText(true);
            if (getIntent().getStringExtra("content") != null) {
                sendcontent.setText(getIntent().getStringExtra("content"));
            }
            if (getIntent().getStringExtra("transpond") != null) {
                // A "transpond" category is displayed and kept in name, which the classify click
                // later hands to ClassifyActivity as the current choice.
                name = getIntent().getStringExtra("transpond");
                classifynamesend.setText(name);
            }
        }

        // Keeps the title bold only while it has text.
        sendtitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    sendtitle.getPaint().setFakeBoldText(false);
                } else {
                    sendtitle.getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        infomation.setTextSize(20);
        infomation.getPaint().setFakeBoldText(true);

        informleft_button.setOnClickListener(this);
        informright_button.setOnClickListener(this);
        classify.setOnClickListener(this);
        sendinofmfrist.setOnClickListener(this);

        switch_button.setOnClickListener(this);
        switchsms_button.setOnClickListener(this);
        // Checked before its listener is attached, so no callback fires here; isreceipt already
        // starts as true to match.
        switch_button.setChecked(true);
        // choice and path are passed by reference, so changes made on either side appear after
        // notifyDataSetChanged.
        addInfomationAdapter = new AddInfomationAdapter(this, choice, this);
        addsendinfo.setAdapter(addInfomationAdapter);
        addsendImage = new AddsendImage(this, path);
        addimagegrid.setAdapter(addsendImage);
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    isreceipt = true;
                } else {
                    isreceipt = false;
                }
            }
        });

        // SMS reminder starts off. Turning it on records an API usage log entry.
        switchsms_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    issmsreceipt = true;
                    ApiLogHelper.submitApiLog("通知", "发通知短信提醒");
                } else {
                    issmsreceipt = false;
                }
            }
        });


        // Tapping any tile opens the preview screen with the tapped index and the whole list; the
        // edited list comes back under result code CHOICE_IMAGE.
        addimagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SendNotificationActivity.this, InformImageActivity.class);
                intent.putExtra("informchioce", i);
                Log.d("wodhuwhdoada",i+"////"+path.size());
                intent.putExtra("infromurl", (Serializable) path);
                startActivityForResult(intent, CHOICE_IMAGE);
            }
        });


    }

    //发送数据
    //缓存图片地址
    private List<String> fileurl = new ArrayList<>();
    /**
     * AVFile objects for uploads; filedata creates its files locally and only their URLs are kept
     * in fileurl.
     */
    private List<AVFile> filelist = new ArrayList<>();
    private LoadingDialog dialog_Refresh;
    //通知分类
    private List<String> classifylist = new ArrayList<>();
    /**
     * Mirror the two switches. isreceipt is saved as "isReceipt"; issmsreceipt decides whether the
     * SMS step and the 1000-person limit apply.
     */
    private boolean isreceipt = true;
    private boolean issmsreceipt = false;

    /**
     * Last step of a send, reached from setData directly or from filedata after the last upload.
     * It relies on map, smsMap, headcount, classifylist and fileurl already filled by setData.
     * Every exit sends mHandler_Refresh a message so the loading dialog closes.
     */
    public void setindata() {


        String appId = SharePreferenceUtil.getInstance(this).getString("cpnumber","cp2017025");
        // A stored false under "<org id>ishavesend" blocks sending; when no value is stored,
        // sending is allowed.
        boolean isHaveSend = SharePreferenceUtil.getInstance(this).getBoolean(groupnumber+"ishavesend",true);
        if(!isHaveSend){
            mHandler_Refresh.sendEmptyMessage(1);
            showsussess = (new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("对不起，您没有发通知权限"));
            showsussess.show();
            new Thread(new RunnableTwo()).start();
            return;
        }

        // Example: SMS on, limit flag set, headcount 1200 → refused with a phone-call prompt. A
        // headcount of exactly 1000 passes because the test is strictly greater.
        if(issmsreceipt && displaySmsLimit && headcount > 1000){
            mHandler_Refresh.sendEmptyMessage(1);
            ImHelper.getInstance().callphone(SendNotificationActivity.this, "送短信提醒人数暂不支持超过1000人，请联系400-000-0000开通该权限");
            return;
        }

        // The sender's own record for this organisation supplies the name, ids, department details
        // and gender copied onto the notice.
        final Person person = ImHelper.getInstance().getMine(this,groupnumber);
        final AVObject avObject = new AVObject("OriginalNotice");
        // map holds the "users" and "departments" lists assembled by setData.
        avObject.put("receiver", map);
        avObject.put("appId", appId);

        avObject.put("orgId", groupnumber);
        // Empty content is left out of the record instead of being saved as an empty string.
        if(!sendcontent.getText().toString().equals("")){
            avObject.put("content", sendcontent.getText().toString());
        }
        avObject.put("username", person.getName());
        avObject.put("title", sendtitle.getText().toString().trim());
        avObject.put("userId", person.getUserId());
        avObject.put("departmentId", person.getDepartmentId());
        avObject.put("isReceipt", isreceipt);
        avObject.put("orgName", orgName);
        avObject.put("phoneNumber", person.getPhoneNumber());
        avObject.put("departmentName", person.getDepartmentName());
        avObject.put("departmentPath", person.getDepartmentPath());
        avObject.put("gender", person.getGender());
        if (classifylist.size() > 0) {
            avObject.put("noticeTags", classifylist);
        }
        if (fileurl.size() > 0) {
            avObject.put("files", fileurl);
        }

        // Saves asynchronously. The callback closes the loading dialog, then either starts the
        // optional SMS step and the success path, or shows the error path.
        avObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    mHandler_Refresh.sendEmptyMessage(1);
                    //发送短信
                    if (issmsreceipt) {
                        // Looks up the newest Notice record with the same sender, organisation,
                        // app id and title, and links the SMS record to it through noticeId. The
                        // match is by title, so two notices with the same title resolve to the
                        // most recent one.
                        AVQuery<AVObject> smsquery = new AVQuery<>("Notice");
                        smsquery.whereEqualTo("userId", person.getUserId());
                        smsquery.whereEqualTo("orgId",groupnumber);
                        smsquery.whereEqualTo("appId",appId);
                        smsquery.whereEqualTo("title", sendtitle.getText().toString().trim());
                        smsquery.orderByDescending("createdAt");
                        smsquery.limit(1);
                        smsquery.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(List<AVObject> list, AVException avException) {
                                if (avException == null && list != null && list.size() > 0) {
                                    AVUser avUser = AVUser.getCurrentUser();
                                    String name = avUser.getString("name");
                                    String username = avUser.getString("username");
                                    // Full-width brackets such as those in the forward prefix
                                    // become ASCII [] in the SMS title.
                                    String title = list.get(0).getString("title")
                                            .replace("【","[")
                                            .replace("】","]");
                                    String avobject = list.get(0).getObjectId();
                                    AVObject smsobject = new AVObject("OriginalNoticeSMS");
                                    smsobject.put("orgId", Groipnumber);
                                    smsobject.put("orgName", groupname);
                                    smsobject.put("appId", "cp2017025");
                                    smsobject.put("appName", "水库云");
                                    smsobject.put("name", name);
                                    smsobject.put("username", username);
                                    smsobject.put("noticeId", avobject);
                                    smsobject.put("noticeTitle", title);
                                    smsobject.put("smsTemplate", "noticeSms");
                                    smsobject.put("pageUrl", "sky.html");
                                    // smsMap's user entries carry the user id in the name slot;
                                    // see setData.
                                    smsobject.put("receiver2", smsMap);
                                    smsobject.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            // Stores the current time in preferences under the
                                            // notice's object id, whatever the outcome of the SMS
                                            // save.
                                            SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue(list.get(0).getObjectId(), new Date().getTime());
                                        }
                                    });
                                }
                            }
                        });
                    }

                    // The success dialog appears at once, while the SMS lookup may still be
                    // running. RunnableOne closes it and finishes the screen a second later.
                    showsussess = (new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("发送成功"));
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                } else {
                    // Every save error, whatever its code, is shown to the user as a network
                    // error.
                    Log.d("数据显示", e.getMessage()+"/"+e.getCode());
                    mHandler_Refresh.sendEmptyMessage(1);
                    showsussess = (new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("网络连接错误，请检查网络"));
                    showsussess.show();
                    new Thread(new RunnableTwo()).start();
                }
            }
        });
    }

    /**
     * Local file paths split out of path by setData; filedata uploads them in this order.
     */
    private List<String> pathlocal = new ArrayList<>();
    /**
     * Every picture on the form, URLs and local paths mixed. AddsendImage displays this list and
     * removes entries from it directly.
     */
    private List<String> path = new ArrayList<>();

    /**
     * Uploads data one item at a time; each next call is chained from the previous upload's
     * callback, so URLs reach fileurl in list order. Example with two paths: filedata(0)
     * compresses and saves item 0, adds its URL and calls filedata(1). That call saves item 1,
     * finds nextposition 2 equal to the size, and runs setindata. A null bitmap stops the chain
     * with a toast and no save.
     */
    public void filedata(final int position, final List<String> data) {

        final int nextposition = position + 1;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {

                // Compression runs off the main thread in doInBackground; the result is handled
                // back on the main thread in onPostExecute.
                Bitmap bitmap = compress(data.get(position));
                return bitmap;
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                if (bitmap == null) {
                    Toast.makeText(SendNotificationActivity.this, "图片格式错误，无法发送图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                AVFile file = new AVFile("LeanCloud.png", BitmapUtils.toBytes(bitmap));
                file.getThumbnailUrl(true, 100, 100);
                //在此处回收内存
                bitmap.recycle();
                file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e != null) {
                            // An upload failure closes the loading dialog, shows the network
                            // message and ends the chain without saving the notice.
                            mHandler_Refresh.sendEmptyMessage(1);
                            showsussess = (new AlerDialogTxl(SendNotificationActivity.this).builder().setMsg("网络连接错误，请检查网络"));
                            showsussess.show();
                            new Thread(new RunnableTwo()).start();
                        } else {
                            fileurl.add(file.getUrl());
                            if (nextposition == data.size()) {
                                setindata();

                            } else {
                                filedata(nextposition, data);
                            }
                        }
                    }
                });
                super.onPostExecute(bitmap);
            }
        }.execute();
    }

    //缓存后台发通知获得的人员信息
    private List<Person> persons = new ArrayList<>();
    private List<Department> departments = new ArrayList<>();
    private List<Group> groups = new ArrayList<>();

    /**
     * Rebuilds everything a send needs from persons, departments and groups: the receiver maps,
     * the deduplicated user list, the head count, the category list and the split of path into
     * URLs and local files. Clearing first makes a retried send start from empty lists instead of
     * adding to the last attempt's.
     */
    public void setData() {//组装接收人并发送
        String appId = SharePreferenceUtil.getInstance(this).getString("cpnumber", "cp2017025");
        String parentId = SharePreferenceUtil.getInstance(SendNotificationActivity.this).getString("parentId_"+groupnumber,"-1");
        classifylist.clear();
        fileurl.clear();
        pathlocal.clear();
        userses.clear();
        departmentses.clear();
        smsUserses.clear();
        userObject.clear();
        headcount = 0;
        map.clear();
        smsMap.clear();
        Log.d("排查数据", persons.size() + "///*");
        if (persons.size() > 0) {
            for (Person person : persons) {
                String departmentId = person.getDepartmentId();
                String userName = person.getName();
                String phoneNumber = person.getPhoneNumber();
                String userId = person.getUserId();
                String gender = person.getGender();
                String departmentPath = person.getDepartmentPath();
                // Object name is "<userId>_<appId>"; e.g. user u1 with app id a gives "u1_a".
                String objectName = person.getUserId()+"_"+appId;
                String realName = person.getName();
                // users goes to the notice receivers with the display name in the userName slot.
                // users2 goes to the SMS receivers with the user id in that slot.
                Users users = new Users(departmentId, userName, phoneNumber, userId, gender, departmentPath, objectName, realName);

                String smsDepartmentId = person.getDepartmentId();
                String smsName = person.getUserId();
                String smsPhoneNumber = person.getPhoneNumber();
                String smsUserId = person.getUserId();
                String smsGender = person.getGender();
                String smsDepartmentPath = person.getDepartmentPath();
                String smsObjectName = person.getUserId()+"_"+appId;
                String smsRealName = person.getName();
                Users users2 = new Users(smsDepartmentId, smsName, smsPhoneNumber, smsUserId, smsGender, smsDepartmentPath, smsObjectName, smsRealName);

                // A person whose userId is already in userObject is skipped, so duplicates within
                // persons appear once in both user lists.
                if (!userObject.contains(person.getUserId())) {
                    userObject.add(person.getUserId());
                    userses.add(users);
                    smsUserses.add(users2);
                }
            }
            // Head count adds the number of individuals, each department's getPersonTotal and each
            // group's getMemberTotal. Example: 3 persons, one department of 20 and one group of 5
            // → 28.
            headcount = headcount + persons.size();
        }
        if (departments.size() > 0) {
            for (Department department : departments) {
                String id = department.getId();
                String path = department.getDepartmentPath();
                // Departments are sent only as id and path.
                Departments departments1 = new Departments(id, path);
                departmentses.add(departments1);
                headcount = headcount + department.getPersonTotal();
            }
        }
        Log.d("排查数据", persons.size() + "///*" + userObject.size());
        if (groups.size() > 0) {
            for (Group group : groups) {
                try {
                    Gson gson = new Gson();
                    headcount = headcount + group.getMemberTotal();
                    // A group's members arrive as a JSON string with optional "users" and
                    // "departments" arrays, which Gson maps to Users and Departments. A malformed
                    // string throws JSONException; the rest of that group is skipped, though its
                    // member total was already counted.
                    String string = group.getMember2();
                    JSONObject object = new JSONObject(string);
                    JSONArray userarray = object.optJSONArray("users");
                    JSONArray departarry = object.optJSONArray("departments");
                    if(userarray!=null)
                    if (!userarray.toString().equals("")) {
                        List<Users> usersmes = gson.fromJson(userarray.toString(), new TypeToken<List<Users>>() {
                        }.getType());
                        if (usersmes.size() > 0) {
                            for (int i=0;i<usersmes.size();i++) {

                                Users users1 = usersmes.get(i);
                                String departmentId = users1.getDepartmentId();
                                // Group members keep their real name here, while the SMS copy
                                // below carries the username in the name slot.
                                String userName = users1.getRealName();
                                String phoneNumber = users1.getPhoneNumber();
                                String username = users1.getUsername();
                                String gender = users1.getGender();
                                String departmentPath = users1.getDepartmentPath();
                                String objectName = users1.getUsername()+"_"+appId;
                                String realName = users1.getRealName();
                                Users usersmess = new Users(departmentId, userName, phoneNumber, username, gender, departmentPath, objectName, realName);

                                String smsDepartmentId = users1.getDepartmentId();
                                String smsName = users1.getUsername();
                                String smsPhoneNumber = users1.getPhoneNumber();
                                String smsUsername = users1.getUsername();
                                String smsGender = users1.getGender();
                                String smsDepartmentPath = users1.getDepartmentPath();
                                String smsObjectName = users1.getUsername() + "_" + appId;
                                String smsRealName = users1.getName();
                                Users usersmess2 = new Users(smsDepartmentId, smsName, smsPhoneNumber, smsUsername, smsGender, smsDepartmentPath, smsObjectName, smsRealName);
                                if (!userObject.contains(users1.getUsername())) {
                                    userObject.add(users1.getUserId());
                                    userses.add(usersmess);
                                    smsUserses.add(usersmess2);
                                }
                            }
                        }}
                    if(departarry!=null)
                    if (!departarry.toString().equals("")) {
                        List<Departments> departmentsmes = gson.fromJson(departarry.toString(), new TypeToken<List<Departments>>() {
                        }.getType());
                        if (departmentsmes.size() > 0) {
                            // Group departments are appended as parsed, without any duplicate
                            // check against departmentses.
                            departmentses.addAll(departmentsmes);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // The category label becomes the single noticeTags entry; an empty label leaves noticeTags
        // out of the record.
        if (!classifynamesend.getText().toString().equals("")) {
            classifylist.add(classifynamesend.getText().toString());
        }
        Log.d("排查数据", persons.size() + "///*" + userObject.size() + "///" + userses.size());
        // Both maps share the same departmentses list object.
        map.put("users", userses);
        map.put("departments", departmentses);
        smsMap.put("users",smsUserses);
        smsMap.put("departments",departmentses);
        //过滤出来url地址与本地图片
        for (int i = 0; i < path.size(); i++) {
            if (path.get(i).contains("http")) {
                fileurl.add(path.get(i));
            } else {
                pathlocal.add(path.get(i));
            }
        }
        // A local image sends the flow through filedata first; with none, the notice is saved
        // straight away.
        if (pathlocal.size() > 0) {
            //上传图片
            filedata(0, pathlocal);
            LogUtils.d(TAG, "setData() pathlocal=" + pathlocal);
        } else {
            //保存通知
            setindata();

        }
    }


    /**
     * Value of the "INFORMACTIVITY" extra, 0 when absent.
     */
    private int infromactivity = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks before leaving when the title, body, pictures, recipients or category is non-empty.
     * Both exit paths clear the "usernameentity" hand-off and set "sendNotification" to 0, the
     * same keys RunnableOne sets after a send.
     */
    @Override
    public void onBackPressed() {

        /**判断内容是否为空*/
        if (!sendtitle.getText().toString().trim().equals("") || !sendcontent.getText().toString().trim().equals("") || path.size() > 0 || choice.size() > 0
                || !classifynamesend.getText().toString().trim().equals("")) {
            new AlertDialog(this).builder().setMsg("退出此次编辑？")
                    .setPositiveButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");

                            SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 0);
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            SharePreferenceUtil.getInstance(this).setValue("sendNotification", 0);
            SharePreferenceUtil.getInstance(this).setValue("usernameentity", "");
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendinofmfrist:
                // Opens the recipient picker. Its result codes 1 or 4 make onActivityResult reload
                // the selection.
                Intent intent_sent = new Intent(this, OnlineRecipientActivity.class);
                startActivityForResult(intent_sent, RECIPIENTID);
                break;
            case R.id.informleft_button:
                // The same emptiness test and exit handling as onBackPressed.
                if (sendtitle.getText().toString().trim().equals("") && sendcontent.getText().toString().trim().equals("") && path.size() == 0 && choice.size() == 0
                        && classifynamesend.getText().toString().trim().equals("")) {
                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 0);
                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");
                    finish();
                } else {
                    new AlertDialog(SendNotificationActivity.this).builder().setMsg("退出此次编辑？")
                            .setPositiveButton("退出", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");

                                    SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 0);
                                    finish();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }
                break;
            case R.id.informright_button:
                // Checks run in order: at least one recipient, a non-blank title, a working
                // network, then a confirmation dialog.
                if (choice.size() > 0) {
                    if (!sendtitle.getText().toString().trim().equals("")) {
                        if (!ImHelper.getInstance().isNetWork(SendNotificationActivity.this)) {
                            showsussess = (new AlerDialogTxl(this).builder().setMsg("网络连接错误，请检查网络"));
                            showsussess.show();
                            new Thread(new RunnableTwo()).start();
                            return;
                        }

                        new AlertDialog(this).builder().setMsg("是否确认发送？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog_Refresh.setCanceledOnTouchOutside(false);
                                        dialog_Refresh.show();
                                        dialog_Refresh.setColor();
                                        // The one-second delay lets the loading dialog appear
                                        // before setData starts work on the main thread.
                                        mHandlerConfig.sendEmptyMessageDelayed(0, 1000);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                    } else {
                        showsussess = (new AlerDialogTxl(this).builder().setMsg("请输入标题"));
                        showsussess.show();
                        new Thread(new RunnableTwo()).start();
                    }
                } else {
                    showsussess = (new AlerDialogTxl(this).builder().setMsg("请添加接收人"));
                    showsussess.show();
                    new Thread(new RunnableTwo()).start();
                }
                break;
            case R.id.classify:
                // The category screen receives the current name, the forward flag with the
                // organisation id in forward mode, and the selected index sendclassify. It answers
                // with result code 2 (chosen) or 3 (cleared).
                Intent intent = new Intent(SendNotificationActivity.this, ClassifyActivity.class);
                if (!name.equals("")) {
                    intent.putExtra("Classifyname", name);
                }
                if (iszhuanfa) {
                    intent.putExtra("iszhuanfa", true);
                    intent.putExtra("mechainsmid", groupnumber);
                }
                intent.putExtra("sendclassify", sendclassify);
                startActivityForResult(intent, CLASSIFYID);
                break;
            case R.id.classifyedit:
            case R.id.classifytext://点击选择分类
                Intent intent2 = new Intent(SendNotificationActivity.this, ClassifyActivity.class);
                if (!name.equals("")) {
                    intent2.putExtra("Classifyname", name);
                }
                intent2.putExtra("sendclassify", sendclassify);
                startActivityForResult(intent2, CLASSIFYID);
                break;
            default:
                break;
        }
    }

    /**
     * Request code for the recipient picker; onActivityResult branches on result codes, not on
     * this value.
     */
    private int RECIPIENTID = 4;

    //获取选定的通讯录人员信息
    private List<Object> choice = new ArrayList<Object>();
    /**
     * Identifiers kept alongside choice in the same preference store; in group mode they are the
     * members' usernames.
     */
    private List<String> objects = new ArrayList<>();

    public void getSelectMember() {
        // 刷新收件人列表
        acceptercount.setVisibility(View.GONE);
        if (choice.size() > 0) {
            acceptercount.setVisibility(View.VISIBLE);
        } else {
            acceptercount.setVisibility(View.GONE);
        }
        // A new adapter is needed because setSendData replaces choice with a different list
        // object, which the old adapter would not see.
        addInfomationAdapter = new AddInfomationAdapter(SendNotificationActivity.this, choice, SendNotificationActivity.this);
        addsendinfo.setAdapter(addInfomationAdapter);

    }

    /**
     * 屏幕方向改变的监听
     */


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Returns the display density factor; initview compares it with exactly 2.0 to pick the body's
     * minimum lines.
     */
    private double getDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Log.d("LLLLLLL", "Density is " + dm.density
                + " densityDpi is " + dm.densityDpi
                + " height: " + dm.heightPixels
                + " width: " + dm.widthPixels);
        return dm.density;
    }


    /**
     * Empties the selection lists before setSendData refills them, so reloading never lists a
     * recipient twice.
     */
    private void RefreshPage() {

        choice.clear();
        persons.clear();
        departments.clear();
        groups.clear();
        objects.clear();

    }


    //显示提醒的handler
    private Handler mHandler_Refresh = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_Refresh != null && dialog_Refresh.isShowing()) {
                dialog_Refresh.dismiss();
            }
        }

    };
    /**
     * Closes the current showsussess dialog when setIsShow reports it as showing; RunnableOne and
     * RunnableTwo post here from their worker threads.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }

    };


    /**
     * Writes a recompressed copy of the image under /strongim/compressed/ on external storage and
     * returns that path. Images whose first encoding exceeds 614,400 bytes (100 × 1024 × 6) are
     * resampled to 300×520, others to 400×800, both at quality 80. The result is rebuilt at
     * 480×800 and saved. A failed save is ignored and the path is still returned.
     */
    private String DealPicture(String url) {
        File file = new File(url);
        String path;
        //压缩图片到480*800
        String fileName = "/strongim/compressed/" + file.getName();
        FileUtil.createDirs("/strongim/compressed/");
        path = AndroidUtil.getSDCardPath() + fileName;
        Bitmap bitmap = BitmapUtil.getimage(url);
        byte[] bytes = BitmapUtils.toBytes(bitmap);
        if (bytes.length > 100 * 1024 * 6) {
            bytes = BitmapUtils.getSmallBitmapBytes(url, 300, 520, 80);
        } else {
            bytes = BitmapUtils.getSmallBitmapBytes(url, 400, 800, 80);
        }
        bitmap.recycle();
        Bitmap bitmapsend = BitmapUtils.createBitmap(bytes, 480, 800);
        try {
            BitmapUtil.saveMyBitmap(path, bitmapsend);
            bitmapsend.recycle();
        } catch (IOException e) {
        }
        return path;
    }

    //发送中转站
    private Handler mHandlerConfig = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            setData();
        }
    };

    //接收人人员信息
    private List<Object> userses = new ArrayList<>();
    //接收人部门信息
    private List<Object> departmentses = new ArrayList<>();
    //缓存人员的userId
    private List<String> userObject = new ArrayList<>();
    //人员集合map
    private HashMap<String, List<Object>> map = new HashMap<>();
    /**
     * SMS counterpart of map: the same departments list with users taken from smsUserses.
     */
    private HashMap<String, List<Object>> smsMap = new HashMap<>();
    private List<Object> smsUserses = new ArrayList<>();
    /**
     * Estimated number of recipients from setData, checked against the 1000-person SMS limit.
     */
    private int headcount = 0;
    private Boolean displaySmsLimit = false;
    //选择分类
    private int CLASSIFYID = 2;
    /**
     * True after a start from a group screen. It turns on loading the stored selection in onCreate
     * and the 1993 result after a send.
     */
    private boolean istribe = false;
    private Boolean iszhuanfa = false;//是否为转发
    /**
     * Index of the chosen category reported by ClassifyActivity, -1 when none.
     */
    private int sendclassify = -1;
    /**
     * Chosen category name, empty when none; an empty value is not passed to ClassifyActivity.
     */
    private String name = "";
    private String groupnumber;//机构id
    private String orgName;//机构名称

    /**
     * Reloads the selection from the "unchoice" store, sorts each entry into persons, departments
     * or groups, and rebuilds choice in the order departments, groups, persons. Entries of any
     * other type are dropped. Example: stored [Person A, Group G, Department D] → choice [D, G,
     * A].
     */
    public void setSendData() {
        RefreshPage();
        choice = ImHelper.getInstance().getChoice(this, "unchoice");
        objects = ImHelper.getInstance().getObjects(this, "unchoice");
        for (Object object : choice) {
            if (object instanceof Person) {
                persons.add((Person) object);
            } else if (object instanceof Department) {
                departments.add((Department) object);
            } else if (object instanceof Group) {
                groups.add((Group) object);
            }
        }

        choice.clear();
        choice.addAll(departments);
        choice.addAll(groups);
        choice.addAll(persons);

        Log.d("数据显示", choice.size() + "/" + objects.size());
        //将接收人显示到页面
        getSelectMember();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("isopentrye", "19" + requestCode + "*" + resultCode);
        // Branches on resultCode first, so those checks win over requestCode: codes 1, 4 and 7
        // reload recipients, 2 and 3 set or clear the category, and 6 replaces the picture list.
        // The camera, picker and photo-screen branches run only when no earlier result code
        // matched. Example: RESULT_OK (-1) for request 66 passes the earlier checks and appends
        // the returned "outputList" paths.
        if (resultCode == 1 || resultCode == 4) {            //跳转返回的调用
            setSendData();

        } else if (resultCode == 2) {//选择分类
            // The category name and index come from the "classifyname" and "classifysend" extras;
            // the intent must be present on this code.
            classifynamesend.setText(data.getStringExtra("classifyname"));
            name = data.getStringExtra("classifyname");
            sendclassify = data.getIntExtra("classifysend", -1);
            classifyedit.setVisibility(View.GONE);
        } else if (resultCode == 3) {//取消分类
            classifynamesend.setText("");
            name = "";
            classifynamesend.setHint("请选择分类");
            classifyedit.setVisibility(View.GONE);
            sendclassify = -1;
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (tempFile != null) {
                    path.add(tempFile.getAbsolutePath());
                    addsendImage.notifyDataSetChanged();
                }
            } else {
                // A cancelled or failed capture deletes the file prepared for it.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            }

        } else if (resultCode == CHOICE_IMAGE) {
            //删除图片
            path.clear();
            // The returned list replaces path, so a new adapter is bound to the new object; the
            // old adapter would keep showing the old list.
            path = (List<String>) data.getSerializableExtra("infromurl");
            addsendImage = new AddsendImage(this, path);
            addimagegrid.setAdapter(addsendImage);

        }else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("result");
            for (String image : images) {
                path.add(image);
            }
            addsendImage.notifyDataSetChanged();

        } else if (resultCode == 7) {
            Log.d("数据显示", "1234545646/");
            setSendData();
        }else if (resultCode == RESULT_OK && requestCode == 66) { // 图片选择结果回调
            if(data!=null){
                List<String> pathList = (List<String>) data.getSerializableExtra("outputList");
                for (String s : pathList) {
                    path.add(s);
                }
                addsendImage.notifyDataSetChanged();
            }
        }else if(resultCode == 1212 && requestCode == 1212){
            // The photo screen returns a single path under "image_path"; a missing value adds
            // nothing.
            if(data.getStringExtra("image_path")!=null){
                path.add(data.getStringExtra("image_path"));
                addsendImage.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picasso transformation that scales the image to the view's current width while keeping its
     * aspect ratio. Example: view 300 px wide, source 600×400 → ratio 0.667 → 300×200. A source
     * narrower than the view is returned unchanged, and so is any image while the view is
     * unmeasured, since width 0 gives height 0.
     */
    private static Transformation getTransformation(final ImageView imageView) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = imageView.getWidth();

                if (source.getWidth() == 0 || source.getWidth() < targetWidth ) {
                    // if image height is zero or we don't have size yet,
                    // just return the original
                    return source;
                }

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                if (targetHeight == 0 || targetWidth == 0) {
                    return source;
                }
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // The source is recycled only when a new bitmap was made, as Picasso expects of
                // transformations that return a different bitmap.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return "transformation desiredWidth";
            }
        };
    }

    /**
     * 图标片适配器
     */
    class AddsendImage extends BaseAdapter {

        private Context mContext;
        private List<String> mList;
        private Dialog dialog;
        private View view_dialog;
        private static final int REQUEST_CAMERA = 5;
        private BadgeView badgeView;

        /**
         * Stores the given list by reference, so this adapter shows and edits the activity's path
         * list directly.
         */
        public AddsendImage(Context mContext, List<String> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }


        @Override
        public int getCount() {

            // One tile more than the list, for the trailing add tile; a null list still shows that
            // tile. Example: 3 pictures → 4 tiles, and position 3 is the add tile.
            return mList != null ? 1 + mList.size() : 1;
        }

        @Override
        public Object getItem(int i) {
            return mList != null ? mList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHoder mHolder;
            // Standard holder reuse: a recycled view brings its looked-up children in its tag, so
            // inflation and findViewById run only for new views.
            if (view == null) {
                mHolder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.sendadd_adapter, null);
                mHolder.imageaddsend = view.findViewById(R.id.imageaddsend);
                mHolder.imagedelete = view.findViewById(R.id.imagedelete);
                mHolder.sendinfoimage = view.findViewById(R.id.sendinfoimage);
                mHolder.addimageline = view.findViewById(R.id.addimageline);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHoder) view.getTag();
            }
            /**
             * 展示默认添加背景
             */
            if (i == mList.size()) {
                // The position equal to the size is the add tile, so the picture frame is hidden.
                // Both visibilities are set in every branch because a recycled view may have shown
                // the other kind.
                mHolder.sendinfoimage.setVisibility(View.GONE);
                mHolder.addimageline.setVisibility(View.VISIBLE);
            } else if (mList.size() > i) {
                mHolder.sendinfoimage.setVisibility(View.VISIBLE);
                mHolder.addimageline.setVisibility(View.GONE);
                // URLs load from the network and anything else as a local file. Both are scaled to
                // the view width and then cropped to a centered square, and RGB_565 halves memory
                // per pixel compared with ARGB_8888.
                if (mList.get(i).contains("http")) {//网络图片
                    Picasso.with(mContext).load(mList.get(i))
                            .config(Bitmap.Config.RGB_565)
                            .error(R.drawable.errorimage)
                            .transform(getTransformation(mHolder.imageaddsend))
                            .transform(new CropSquareTransformation())
                            .into(mHolder.imageaddsend);
                } else {//本地文件
                    Picasso.with(mContext).load(new File(mList.get(i)))
                            .config(Bitmap.Config.RGB_565)
                            .error(R.drawable.errorimage)
                            .transform(getTransformation(mHolder.imageaddsend))
                            .transform(new CropSquareTransformation())
                            .into(mHolder.imageaddsend);
                }

                mHolder.imagedelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks before deleting, then removes the position i captured when this
                        // tile was bound. notifyDataSetChanged rebinds every tile with fresh
                        // positions and listeners.
                        if (mList.size() > i) {
                            new AlertDialog(mContext).builder().setMsg("是否确定删除？")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mList.remove(i);
                                            notifyDataSetChanged();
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

            // The listener is set on every bound view, though addimageline is visible only on the
            // add tile.
            mHolder.addimageline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //创建Dialog对象
                    dialog2 = new Dialog(SendNotificationActivity.this, R.style.DialogTheme);
                    //将需要显示的布局文件转换为view对象
                    view_dialog = LayoutInflater.from(SendNotificationActivity.this).inflate(R.layout.dialog_photo, null);
                    dialog2.setContentView(view_dialog);
                    TextView textview = view_dialog.findViewById(R.id.textview);
                    TextView textview2 = view_dialog.findViewById(R.id.textview2);
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String[] permissionList = {Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE};
                            PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onShouldShowRequestPermissionRationale(ArrayList<String> deniedPermissions, int requestCode) {
                                    showPermisssionDialog("需要相机、存储权限");
                                }

                                @Override
                                public void onAllPermissonsGranted() {
                                    openCamera();
                                }
                            };
                            // From API 23 on, camera and storage permissions are requested at run
                            // time. Older versions grant them at install, so the camera opens
                            // directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                mPermissionUtil.requestPermissions(SendNotificationActivity.this, permissionList, PERMISSIONS_CODE_FOR_CAMERA, callback);
                            } else {
                                //拍照
                                openCamera();
                            }
                        }
                    });
                    textview2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String[] permissionList = {Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE};
                            PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onShouldShowRequestPermissionRationale(ArrayList<String> deniedPermissions, int requestCode) {
                                    showPermisssionDialog("需要相机、存储权限");
                                }

                                @Override
                                public void onAllPermissonsGranted() {
                                    openPicSelect();
                                }
                            };
                            if (Build.VERSION.SDK_INT > 23) {
                                mPermissionUtil.requestPermissions(SendNotificationActivity.this, permissionList, PERMISSIONS_CODE_FOR_CHOICE_IMAGE, callback);
                            } else {
                                openPicSelect();
                            }
                        }
                    });

                    Window dialogWindow = dialog2.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    android.view.WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();
                    // The dialog width is 80% of the display width, e.g. 1080 px → 864 px, and its
                    // height wraps the content.
                    dialogWindow.setLayout((int) (d.getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog2.show();
                }
            });

            return view;
        }

        class ViewHoder {
            ImageView imageaddsend;
            TextView imagedelete;
            RelativeLayout sendinfoimage;
            LinearLayout addimageline;
        }

        /**
         * Opens this app's detail page in system settings. For API 8 and below it targets the
         * settings app's InstalledAppDetails screen instead of the details action.
         */
        private void getAppDetailSettingIntent(Context context) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
            }
            mContext.startActivity(localIntent);
        }
    }

    /**
     * Runs on its own thread. After a one-second pause it closes the message dialog through
     * mHandler_Susscess, sets "sendNotification" to 1, returns result 1993 in group mode, clears
     * the "usernameentity" hand-off and finishes the activity.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                // sleep is static, so this pauses the current worker thread, not the newly created
                // Thread object.
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
                SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("sendNotification", 1);
                if (istribe) {
                    setResult(1993);
                }
                SharePreferenceUtil.getInstance(SendNotificationActivity.this).setValue("usernameentity", "");
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The same one-second pause, after which it only closes the message dialog; it follows
     * refusals and errors, where the screen stays open.
     */
    class RunnableTwo implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Glide-backed implementation of the image selection library's ImageLoader interface.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    private PermissionUtil mPermissionUtil = new PermissionUtil();

    /**
     * Cuts out the centered square whose side is min(width, height). Example: 300×200 → size 200,
     * x = 50, y = 0.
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
            // Cache key; the crop depends only on the input, so a fixed key is enough.
            return "square()";
        }
    }

    /**
     * Uses the system capture intent only to check that a camera app exists. The photo itself is
     * taken in SendPhotoActivity, whose result under request 1212 adds the path.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Intent intentTwo = new Intent(SendNotificationActivity.this, SendPhotoActivity.class);
            startActivityForResult(intentTwo,1212);
            dialog2.dismiss();
        } else {
            Toast.makeText(this, getString(R.string.open_camera_failure), Toast.LENGTH_SHORT).show();
        }
    }

    private List<String> photo = new ArrayList<>();

    private void openPicSelect() {
        String mechainsmid = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        // The picker's colours come from preference keys built from the stored organisation id; a
        // missing key gives an empty string.
        String topBarColor = SharePreferenceUtil.getInstance(this).getString("common_topBar_bgColor_" + mechainsmid, "");
        String color = SharePreferenceUtil.getInstance(this).getString("Image_" + mechainsmid, "");
        Log.d("dpwjdwjpidwdwq",topBarColor+"74");
        // The picker returns the chosen paths under request 66 with the extra "outputList".
        ImageSelectorActivity.start(this, 99, 1, false,
                true, true, topBarColor,color);
        dialog2.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_CODE_FOR_CAMERA: {
                boolean allPermissionsGranted = true;
                for (int result : grantResults) {
                    allPermissionsGranted = allPermissionsGranted && (result == PackageManager.PERMISSION_GRANTED);
                }
                if (allPermissionsGranted) {
                    openCamera();
                } else {
                    showPermisssionDialog("需要相机、存储权限");
                }
                break;
            }
            case PERMISSIONS_CODE_FOR_CHOICE_IMAGE: {
                boolean allPermissionsGranted = true;
                for (int result : grantResults) {
                    allPermissionsGranted = allPermissionsGranted && (result == PackageManager.PERMISSION_GRANTED);
                }
                if (allPermissionsGranted) {
                    openPicSelect();
                } else {
                    showPermisssionDialog("需要相机、存储权限");
                }
                break;
            }
            case PERMISSIONS_CODE_FOR_INIT:
                boolean allPermissionsGranted = true;
                for (int result : grantResults) {
                    allPermissionsGranted = allPermissionsGranted && (result == PackageManager.PERMISSION_GRANTED);
                }
                if (!allPermissionsGranted) {
                    showPermisssionDialog("无访问手机存储权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Explains which permission is missing and, on confirm, opens the app's settings page through
     * ImHelper; cancel only closes the dialog.
     */
    private void showPermisssionDialog(String content) {
        new AlertDialog(this)
                .builder()
                .setTitle("请开启权限")
                .setMsg(content + "，请在权限管理中开启权限")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImHelper.getInstance().getAppDetailSettingIntent(SendNotificationActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    private void initPermission() {
        // Storage-only request made at startup. A grant needs no action, and the rationale case
        // shows the settings dialog.
        String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override
            public void onShouldShowRequestPermissionRationale(ArrayList<String> deniedPermissions, int requestCode) {
                showPermisssionDialog("需要存储权限");
            }

            @Override
            public void onAllPermissonsGranted() {

            }
        };
        mPermissionUtil.requestPermissions(this, permissionList, PERMISSIONS_CODE_FOR_INIT, callback);
    }

}
