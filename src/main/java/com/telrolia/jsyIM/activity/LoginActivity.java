/*
 * Runs the phone-number login screen. It restores a saved number and password, checks for an app
 * update, and then does one of three things: jumps to the main tabs when a stored flag says the
 * user is logged in, logs in from a token in the launching link, or waits for the user to request
 * an SMS code and press login. A policy checkbox, whose state lives in the image view's tag, gates
 * both the code request and login. Login is a chain of callbacks: credential check, user lookup,
 * device status check, then group loading. Each failure path dismisses the shared loading dialog
 * through mHandler and then shows a dialog.
 */
package com.telrolia.jsyIM.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.common.BaseFragmentActvity;
import com.telrolia.jsyIM.config.APPConfig;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.login.LoginCallback;
import com.telrolia.jsyIM.login.LoginViewBiz;
import com.telrolia.jsyIM.permission.LoadDataCallback;
import com.telrolia.jsyIM.util.AES;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.PermissionUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialogFragment;
import com.telrolia.jsyIM.widget.MyEditView;
import com.telrolia.jsyIM.widget.TimeCountTextView;
import com.telrolia.jsyIM.widget.view.PolicyTipsView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.synero.android.updateapp.CustomDialogStyle;
import org.synero.android.updateapp.UpdateHelper;

/**
 * Also acts as the click listener for the service-phone text, the code button, the policy checkbox
 * and the login button, with onClick dispatching on the view id.
 */
public class LoginActivity extends BaseFragmentActvity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * A permission result carrying this code makes onRequestPermissionsResult call login() when
     * the first result is granted.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    private EditText securitycodeView;
    private MyEditView userIdView;
    private MyEditView passwordView;
    private TextView tvForgetPwd;
    private TimeCountTextView mBtnGetVcode;
    private Button loginButton;
    private LoginBiz mLoginBiz;
    private DialogFragment mLoadingDialogFragment;
    private TextView Bottom;
    private TextView Banben;
    private LoginViewBiz mLoginViewBiz;
    /**
     * Request code that callServicePhone hands to PermissionUtil; onRequestPermissionsResult
     * answers it by opening the call intent for the service number.
     */
    public static final int PERMISSIONS_CODE_CALLPHONE = 200; // 打电话
    private View activityRootView;
    private TextView logo;
    /**
     * Holds the logo's own LayoutParams object, so the keyboard listener resizes the logo by
     * changing height on it and setting it back.
     */
    private RelativeLayout.LayoutParams linearParams;
    private UpdateHelper mUpdateHelper;
    /**
     * Top offset of the bottom area, recorded the last time the keyboard was judged closed; it
     * starts at 0 and serves as the baseline for the keyboard test.
     */
    private int topzhi;


    /**
     * Every message, whatever its what value, only dismisses the loading dialog; callers send
     * what=1. The no-argument Handler binds to the looper of the thread that builds the activity,
     * which is the main thread, so the dismissal runs on the UI thread even when posted from
     * network callbacks.
     */
    private Handler mHandler = new Handler() {

        // Overriding dispatchMessage rather than handleMessage means any Runnable posted to this
        // handler would not run; only the dismissal happens.
        @Override
        public void dispatchMessage(Message msg) {
            //登录结束，关闭登录图标
            if (mLoadingDialogFragment != null) {
                mLoadingDialogFragment.dismiss();
            }
        }
    };

    /**
     * Action string under which mAutoLoginStateReceiver is registered with the local broadcast
     * manager.
     */
    public static final String AUTO_LOGIN_STATE_ACTION = "com.openim.autoLoginStateActionn";

    private BroadcastReceiver mAutoLoginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default when the intent carries no state extra, and such broadcasts return
            // at once.
            int state = intent.getIntExtra("state", -1);
            if (state == -1) {
                return;
            }

        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login2 layout must contain every id looked up in initView and initPolicy, or the
        // casts and later calls fail.
        setContentView(R.layout.login2);

        initView();

        // Both values are written to shared preferences on every launch, before any login path
        // runs.
        SharePreferenceUtil.getInstance(this).setValue("urlschemes", "telrolia.sky");
        SharePreferenceUtil.getInstance(this).setValue("cpname", "水库云");


        // 检查更新
        checkAppUpdte();
        // 初始化登录数据
        initLoginInfo();

        //登录前的判断
        loginBefore();

        // Registration here is paired with myUnregisterReceiver in onDestroy, which also runs when
        // chekcAutoLogin has already called finish().
        myRegisterReceiver();
        /**状态栏透明*/
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the status bar becomes translucent, so the content can be drawn
            // under it.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 状态栏的高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 60 px is the fallback used when the platform "status_bar_height" dimen is not found
        // (getIdentifier returns 0).
        int statusBarHeight = 60; // 状态栏高度
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // The measured or fallback height is saved under "margintop" for later reads from shared
        // preferences.
        SharePreferenceUtil.getInstance(this).setValue("margintop", statusBarHeight);

        // Clearing the number also clears the code and password. That fires those fields'
        // watchers, which then disable the login button.
        userIdView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                //手机号码清空时，清空验证码和密码框的内容
                if (TextUtils.isEmpty(s)) {
                    securitycodeView.setText("");
                    passwordView.setText("");
                }

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

        /**判断键盘是否启动**/
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                boolean isOpen = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive();

                // 底部区域上移超过100像素视为键盘弹出
                if (topzhi-activityRootView.getTop()> 100) {
                    // Keyboard heuristic: if the bottom area's top has risen more than 100 px
                    // above the baseline, the keyboard is treated as open. For example, topzhi
                    // 1500 and a current top of 900 give 600 > 100, so the logo shrinks. It
                    // shrinks to 98 px only at a density of exactly 2.0 and to 150 px otherwise,
                    // and the version text and bottom area are hidden.
                    if(ImHelper.getInstance().getDensity(LoginActivity.this)==2.0) {

                        linearParams.height = 98;
                        logo.setLayoutParams(linearParams);
                    }else{
                        linearParams.height = 150;
                        logo.setLayoutParams(linearParams);
                    }

                    Banben.setVisibility(View.INVISIBLE);
                    activityRootView.setVisibility(View.INVISIBLE);
                } else {
                    // Closed case: the logo returns to 300 px and the current top becomes the new
                    // baseline. Because topzhi starts at 0, the first layout pass normally lands
                    // here and sets the baseline.
                    linearParams.height = 300;
                    logo.setLayoutParams(linearParams);
                    topzhi = activityRootView.getTop();
                    Banben.setVisibility(View.VISIBLE);
                    activityRootView.setVisibility(View.VISIBLE);

                }
            }
        });

        /**登录VIew的显示判断**/
        securitycodeView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Enables the button when the code just typed is non-empty and the trimmed number
                // and password are both non-empty; otherwise the button is disabled with pale text
                // and the plain shape.
                if (!TextUtils.isEmpty(s) && !userIdView.getText().toString().trim().equals("") && !passwordView.getText().toString().trim().equals("")) {
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(Color.WHITE);
                    loginButton.setBackgroundResource(R.drawable.shape_button);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(Color.parseColor("#b1c9e9"));
                    loginButton.setBackgroundResource(R.drawable.shape);
                }

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

        /**登录VIew的显示判断**/
        passwordView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Mirror of the code-field watcher: the password change is tested together with
                // the trimmed number and code, so either field can be the last one filled.
                if (!TextUtils.isEmpty(s) && !userIdView.getText().toString().trim().equals("") && !securitycodeView.getText().toString().trim().equals("")) {
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(Color.WHITE);
                    loginButton.setBackgroundResource(R.drawable.shape_button);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(Color.parseColor("#b1c9e9"));
                    loginButton.setBackgroundResource(R.drawable.shape);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });


        // A tap reaches onClick's btn_getvc case, which validates the number and sends the SMS
        // request.
        mBtnGetVcode.setOnClickListener(this);

        // The countdown begins only when the SMS response returns status 200. While it runs, the
        // label is gray and shows the remaining seconds plus a resend suffix; at the end the color
        // goes back and the resend text is restored.
        mBtnGetVcode.setOnCountListener(new TimeCountTextView.OnCountListener() {
            @Override
            public void onBegin(TimeCountTextView tv) {
                tv.setTextColor(getResources().getColor(R.color.login_text_gray_color));

            }

            @Override
            public void onRunning(TimeCountTextView tv, int l) {
                tv.setTextColor(getResources().getColor(R.color.login_text_gray_color));
                tv.setText(l + "秒后重发");
            }

            @Override
            public void onEnd(TimeCountTextView tv) {
                tv.setTextColor(getResources().getColor(R.color.login_text_color));
                tv.setText(getString(R.string.login_getsecuritycode_resend_text));
            }
        });

        loginButton.setOnClickListener(this);
        Bottom.setOnClickListener(this);
    }

    /**
     * A KEY_BTXX extra of 111 shows a "logged in on another phone" notice. The dialog does not
     * block, so chekcAutoLogin runs right after it is shown.
     */
    private void loginBefore() {

        int logout = getIntent().getIntExtra("KEY_BTXX", 0);
        if (logout == 111) {

            new AlertDialog(LoginActivity.this).builder()
                    .setMsg("你的账户已在其他手机上登录。")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }

        chekcAutoLogin();
    }


    /**
     * 初始化界面View
     */
    private void initView() {

        // The views found here are kept in fields that the listeners set up in onCreate and the
        // click handlers depend on.
        logo = (TextView) findViewById(R.id.logo);
        Bottom = (TextView) findViewById(R.id.Bottom);
        // activityRootView is the bottom RelativeLayout, not the window's root; the keyboard
        // listener tracks its top offset.
        activityRootView = (RelativeLayout) findViewById(R.id.BottomRL);
        Banben = (TextView) findViewById(R.id.Banben);
        Banben.setText("版本: " + getString(R.string.app_versionname));

        mLoadingDialogFragment = new LoadingDialogFragment();
        // A single loading dialog with the waiting text is created here and reused by every show
        // call, always under the tag "dialog".
        mLoadingDialogFragment = LoadingDialogFragment.newInstance(getResources().getString(R.string.load_waiting), 1);
        // The logo's params are cached so the keyboard listener can change their height in place.
        linearParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();


        userIdView = (MyEditView) findViewById(R.id.account);
        securitycodeView = (EditText) findViewById(R.id.securitycode);
        passwordView = (MyEditView) findViewById(R.id.password);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forgetPassword);
        mBtnGetVcode = (TimeCountTextView) findViewById(R.id.btn_getvc);
        loginButton = (Button) findViewById(R.id.login);
        Bottom.setText(Html.fromHtml("服务电话：<font color='#437dba'>400-555-0100</font>"));
        // Digits-only key listeners limit the number and the code to 0–9, so the code watcher's
        // emptiness test never meets letters.
        userIdView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        securitycodeView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        tvForgetPwd.setOnClickListener(this);

        // initPolicy sets the checkbox tag, which isAgree and imgAgreeClick cast to boolean; it
        // must run before any tap on the code or login button.
        initPolicy();
    }


    private void chekcAutoLogin() {
        // A true "logininfo_180524" preference skips the form: the user goes straight to
        // FragmentTabs and this activity finishes. Otherwise getUri looks for a token in the
        // launching link.
        Boolean isLogin = Boolean.valueOf(SharePreferenceUtil.getInstance(this).getBoolean("logininfo_180524", false));
        if (isLogin) {
            init();
            startActivity(new Intent(this, FragmentTabs.class));
            finish();
        }else {

            getUri();

        }
    }

    private void init() {
        String accountKey = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "error");
        String appKey = SharePreferenceUtil.getInstance(this).getString("openimappkey", APPConfig.APP_KEY);
    }

    @Override
    protected void onResume() {
        // Page tracking started here is paired with onPageEnd and onPause in onPause.
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("LoginActivity"); // 手动统计页面("页面名称"为page name自定义)
        MobclickAgent.onResume(this);               //统计时长
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUnregisterReceiver();

    }

    private void initPolicy() {
        TextView textView = (TextView) findViewById(R.id.tvPolicy);

        // The policy string gets the privacy and service links through format placeholders.
        // Html.fromHtml turns the anchors into URLSpans, which getClickableHtml then overlays with
        // styled spans.
        Spanned str = Html.fromHtml(String.format(getString(R.string.app_policy_agree_tips),
                "http://policy.example/Privacy/privacy.html",
                "http://policy.example/Privacy/service.html"
        ));


        textView.setText(getClickableHtml(str));
        // LinkMovementMethod is needed for clickable spans in a plain TextView to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final ImageView imgAgreePolicy = (ImageView) findViewById(R.id.imgAgree);
        imgAgreePolicy.setOnClickListener(this);

        // The saved agreement is restored into both the image and the tag. The tag always holds a
        // Boolean after this, which isAgree and imgAgreeClick rely on.
        boolean isAgreePolicy = SharePreferenceUtil.getInstance().getBoolean("login_isagree_policy", false);
        if (isAgreePolicy) {
            imgAgreePolicy.setTag(true);
            imgAgreePolicy.setImageResource(R.mipmap.base_agree);
        } else {
            imgAgreePolicy.setTag(false);
            imgAgreePolicy.setImageResource(R.mipmap.base_disagree);
        }

        final PolicyTipsView tipsView = (PolicyTipsView) findViewById(R.id.tipsView);
        //设置tips View的定位
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                int left = imgAgreePolicy.getLeft();
                int width = imgAgreePolicy.getWidth();

                View parent = (View) imgAgreePolicy.getParent();

                //子控件margin
                int defLeft = parent.getLeft();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
                int tipsLeft = params.leftMargin - defLeft;

                tipsView.setTriangleX(left + width / 2 - tipsLeft);
            }
        });
    }

    /**
     * 返回用户是否同意协议，如果没有同意，展示不同意协议View
     */
    private boolean isAgree() {
        // The unboxing cast needs the Boolean tag set by initPolicy. When the box is unchecked,
        // the tips view is revealed and false is returned, so callers stop.
        ImageView imgAgreePolicy = (ImageView) findViewById(R.id.imgAgree);
        boolean isAgreePolicy = (boolean) imgAgreePolicy.getTag();
        if (!isAgreePolicy) {
            findViewById(R.id.tipsView).setVisibility(View.VISIBLE);
        }
        return isAgreePolicy;
    }

    /**
     * Adds a ClickableSpan over the same range and with the same flags as the given URLSpan; the
     * URLSpan itself is left in place.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                         final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                String url = urlSpan.getURL();
                // URLUtil.isNetworkUrl accepts only http and https. Those open WebActivity with
                // webtype "web" and the URL; any other scheme does nothing.
                if (URLUtil.isNetworkUrl(url)) {
                    Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                    intent.putExtra("webtype", "web");
                    intent.putExtra("weburl", url);
                    startActivity(intent);
                }
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                // Link text takes the theme color and has no underline, whatever the default link
                // style.
                ds.setColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Copies the Spanned into a mutable builder, collects every URLSpan across its full length and
     * wraps each one. Text with no links comes back unchanged apart from the copy.
     */
    private CharSequence getClickableHtml(final Spanned html) {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Checking the box persists agreement, hides the tips and sets the tag to true. Unchecking
     * changes only the tag and image, because the preference is written only when agreeing.
     */
    private void imgAgreeClick() {
        ImageView imgAgreePolicy = (ImageView) findViewById(R.id.imgAgree);
        boolean isAgreePolicy = (boolean) imgAgreePolicy.getTag();
        if (isAgreePolicy) {
            imgAgreePolicy.setImageResource(R.mipmap.base_disagree);
            imgAgreePolicy.setTag(false);
        } else {
            SharePreferenceUtil.getInstance().setValue("login_isagree_policy", true);
            imgAgreePolicy.setImageResource(R.mipmap.base_agree);
            findViewById(R.id.tipsView).setVisibility(View.INVISIBLE);
            imgAgreePolicy.setTag(true);
        }
    }

    /** 注册上面定义的接收广播的BroadcastReceiver 消息监听*/
    private void myRegisterReceiver() {
        // Uses the application-scoped LocalBroadcastManager, so only broadcasts sent in-process
        // with AUTO_LOGIN_STATE_ACTION reach the receiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(AUTO_LOGIN_STATE_ACTION);
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(mAutoLoginStateReceiver, myIntentFilter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(mAutoLoginStateReceiver);
    }

    /**
     * Reads the launching Intent's data URI. The "token" query parameter is decrypted with AES
     * using fixed key bytes, and the JSON result gives a phoneNumber. When one is found, the form
     * is filled and authentication starts with a fixed code and password and isLogin true. With no
     * URI, token or number, unlock stays empty and nothing happens.
     */
    private void getUri() {
        //解密 的手机号码
        String unlock = "";

        AES aes = new AES();
        byte[] key = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, key would stay null for decrypt.
            key = "AES_KEY_PLACEHOLDER".getBytes("utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Uri uri = this.getIntent().getData();

        if (uri != null) {
            String host = uri.getHost();
            String dataString = this.getIntent().getDataString();
            String token = uri.getQueryParameter("token");
            Log.d("看看解密后的内容5", (token != null) + "///");
            if (token != null) {
                // A null result from decrypt skips JSON parsing, leaving unlock empty.
                byte[] valueByte = aes.decrypt(token, key);

                if (valueByte != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(valueByte));
                        // optString returns an empty string when the key is absent, which keeps
                        // the auto-login below from running.
                        String phoneNumber = jsonObject.optString("phoneNumber");
                        unlock = phoneNumber;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }
        Log.d("看看解密后的内容", unlock + "///");

        if(!unlock.equals("")){
            userIdView.setText(unlock);
            userIdView.setSelection(userIdView.getText().length());
            passwordView.setText("12345678");
            // The loading dialog is shown before authentication; every failure branch in
            // securityCodeAuthentification dismisses it through mHandler.
            mLoadingDialogFragment.show(getFragmentManager(), "dialog");
            securityCodeAuthentification(unlock.toString().trim(), "000000", "12345678", true);
        }

    }

    /**
     * The saved password is restored only when a saved account exists, and both come from the keys
     * written after a successful user lookup. The business objects are created here, before
     * loginBefore may need them.
     */
    private void initLoginInfo() {
        String openIMAcountKey = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");

        String openIMPasswordKey = SharePreferenceUtil.getInstance(this).getString("rdpasswordkey", "");
        if (!TextUtils.isEmpty(openIMAcountKey)) {
            userIdView.setText(openIMAcountKey);
            userIdView.setSelection(userIdView.getText().length());
            if (!TextUtils.isEmpty(openIMPasswordKey)) {
                passwordView.setText(openIMPasswordKey);
            }
        }

        mLoginBiz = new LoginBiz();
        mLoginViewBiz = new LoginViewBiz(this);
        mLoginViewBiz.checkViewShow("cp2017025");
    }


    /**
     * 点击事件处理：拨打服务电话、获取验证码、勾选协议、登录
     */
    @Override
    public void onClick(View v) {
        // The Editables are read up front; userId is final because the SMS confirmation callback
        // reads it later, at the moment the user confirms.
        final Editable userId = userIdView.getText();
        Editable password = passwordView.getText();
        Editable securitycode = securitycodeView.getText();

        switch (v.getId()) {

            case R.id.Bottom:
                //判断连接电话权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    callServicePhone();

                }
                break;

            case R.id.btn_getvc:
                //按钮点击去掉键盘
                hideSoftInput(this);
                //首先验证手机号是否符合要求
                if (!isAgree()) { return; }
                String textNum = userIdView.getText().toString();
                // The number must pass ImHelper's mobile check and have exactly 11 characters;
                // anything else gets the invalid-number dialog and no request.
                if (ImHelper.getInstance().isMobileNO(textNum) && textNum.length() == 11) {
                    new AlertDialog(LoginActivity.this).builder()
                            .setTitle("确认手机号码")
                            .setMsg("我们将发送验证码短信到这个号码:" + textNum)
                            .setPositiveButton("好", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    mLoadingDialogFragment.show(getFragmentManager(), "dialog");

                                    // POSTs the trimmed number as both username and phoneNumber,
                                    // together with the app name.
                                    OkHttpUtils
                                            .post()
                                            .url("https://passport.example/api/v1/passport/smscode")
                                            .addParams("username", userId.toString().trim())
                                            .addParams("phoneNumber", userId.toString().trim())
                                            .addParams("appName", "水库云")
                                            .build()
                                            .execute(new StringCallback() {

                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    // Any handler message dismisses the loading dialog
                                                    // before the network-error dialog is shown.
                                                    mHandler.sendEmptyMessage(1);

                                                    // 设置没有网络的对话框
                                                    new AlertDialog(LoginActivity.this).builder()
                                                            .setMsg("网络连接错误，请检查网络")
                                                            .setNegativeButton("确定", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                }
                                                            }).show();

                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    mHandler.sendEmptyMessage(1);
                                                    Log.d("验证码获取", response);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        // A missing status_code becomes -1 and is treated as
                                                        // failure. Error text containing the service number
                                                        // is replaced by a fixed "account not opened"
                                                        // message; any other text is shown as it is.
                                                        int status_code = jsonObject.optInt("status_code", -1);
                                                        String status_text = jsonObject.optString("status_text");
                                                        if (status_code != 200) {
                                                            if (!TextUtils.isEmpty(status_text) && status_text.contains("400-555-0100")) {
                                                                showCustomDialog("", "账号未开通，请联系本级或上级河长办", "确定", null, null, null);
                                                            } else {
                                                                showCustomDialog("", status_text, "确定", null, null, null);
                                                            }

                                                        } else {
                                                            LogUtils.d(TAG, "验证码获取成功！");
                                                            // Only a 200 status starts the resend countdown;
                                                            // failures leave the button ready for another tap.
                                                            mBtnGetVcode.start();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    new AlertDialog(LoginActivity.this).builder()
                            .setTitle("手机号码错误")
                            .setMsg("你输入的是一个无效的手机号码")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }

                break;
            case R.id.imgAgree:
                //用户协议勾选按钮
                imgAgreeClick();
                break;
            // Last case of the switch, so no break is needed after login().
            case R.id.login:
                //按钮点击去掉键盘
                hideSoftInput(this);
                if (!isAgree()) { return; }
                login();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Routes results by the request code used when asking: 100 retries login, 1 comes from the
        // service-phone tap in onClick, and 200 comes from callServicePhone.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: // login
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    login();
                }
                break;
            case 1:
                // For code 1, only a denial shows a dialog, offering to open the app's settings
                // page; a grant does nothing further.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog(LoginActivity.this).builder()
                            .setTitle("无该访问权限")
                            .setMsg("请在权限管理中开启权限")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //手动设置记录，启动应用设置画面
                                    ImHelper.getInstance().getAppDetailSettingIntent(LoginActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                }

                break;

            case PERMISSIONS_CODE_CALLPHONE:
                // 电话
                AndroidUtil.openCallIntent(LoginActivity.this, "400-555-0100");
                break;

        }
    }

    /**
     * 安全验证码认证，成功后登陆.
     *
     * @param username
     * @param smsCode
     * @param password
     * @param isLogin
     */
    private void securityCodeAuthentification(final String username, final String smsCode, final String password, final boolean isLogin) {
        // Checks the network first; without it, the dialog is dismissed and an error is shown. It
        // then calls userLogin, then queryAVUser with the returned userId, then checkUserStatus.
        // Insert or update results go on to group loading, a relogin result asks for a fresh code,
        // and an error offers a retry that reruns this whole method.
        LogUtils.d(TAG, "securityCodeAuthentification()  username=" + username + " ,smscode=" + smsCode);
        //检查网络
        if (!AndroidUtil.hasNetEnviroment(this)) {
            String networkError = getResources().getString(R.string.login_network_error);
            mHandler.sendEmptyMessage(1);
            showCustomDialog("", networkError, "确定", null, null, null);
            return;
        }

        // username is passed in two argument positions of userLogin, and the trimmed values come
        // from login() or getUri.
        mLoginBiz.userLogin(username, password, smsCode, username, new LoginCallback() {
            @Override
            public void onSuccess(final String loginName, String openIMToken, String cpmsUserId, String userId) {

                //登录成功后，参照读取调用
                mLoginBiz.queryAVUser(userId, new LoadDataCallback<AVObject>() {
                    @Override
                    public void onSuccess(List<AVObject> list) {
                        // The first object of the query result is cast to AVUser and kept for
                        // group loading.
                        final AVUser avUser = (AVUser) list.get(0);
                        // Saving the server's loginName and the password here lets initLoginInfo
                        // pre-fill the form on the next launch.
                        SharePreferenceUtil.getInstance().setValue("openimaccountkey", loginName);
                        SharePreferenceUtil.getInstance().setValue("rdpasswordkey", password);

                        //再次验证，并读取组信息
                        final View.OnClickListener postiveBtnOnclick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                securityCodeAuthentification(loginName, smsCode, password, isLogin);
                            }
                        };

                        UserStatusCallBack mUserStatusCallBack = new UserStatusCallBack() {
                            @Override
                            public void onInsertSuccess() {
                                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 添加一条设备记录！");
                                // The loading dialog is not dismissed here; mHandler goes along
                                // with the group-loading call.
                                loadGroupforLeanCloud(avUser, loginName, password);
                            }

                            @Override
                            public void onUpdateStatus() {
                                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 更新状态！");
                                loadGroupforLeanCloud(avUser, loginName, password);
                            }

                            @Override
                            public void onRelogin() {
                                LogUtils.d(TAG, " checkUserStatus（） onRelogin（） 需要重新登录！");
                                mHandler.sendEmptyMessage(1);
                                showCustomDialog("", "当前设备状态不匹配，请重新获取验证码登录", "确定", null, null, null);
                            }

                            @Override
                            public void onError(int errorCode) {
                                LogUtils.d(TAG, " checkUserStatus（） onError（） 失败！");
                                mHandler.sendEmptyMessage(1);
                                showCustomDialog("", "网络不稳定，登录失败，是否重试?", "确定", postiveBtnOnclick, "取消", null);
                            }
                        };
                        mLoginBiz.checkUserStatus(LoginActivity.this, loginName, mUserStatusCallBack);
                    }

                    @Override
                    public void onError(AVException avException) {
                        mHandler.sendEmptyMessage(1);
                        showCustomDialog("", avException.getMessage(), "确定", null, null, null);
                    }
                });


            }

            @Override
            public void onError(int errorCode, String tips) {
                mHandler.sendEmptyMessage(1);

                // Same mapping as the SMS response: tips containing the service number become the
                // fixed "account not opened" message.
                if (!TextUtils.isEmpty(tips) && tips.contains("400-555-0100")) {
                    showCustomDialog("", "账号未开通，请联系本级或上级河长办", "确定", null, null, null);
                } else {
                    showCustomDialog("", tips, "确定", null, null, null);
                }

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking begun in onResume.
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);

    }

    /**
     * @param avUser
     * @param username
     * @param password
     */
    private void loadGroupforLeanCloud(AVUser avUser, String username, String password) {
        // The "usingorganization" preference, false by default, is passed to LoginBiz as the
        // usingCityService argument.
        boolean usingCityService = SharePreferenceUtil.getInstance(this).getBoolean("usingorganization", false);
        mLoginBiz.loadGroupforLeanCloud(this, avUser, usingCityService, username, password, mHandler);
    }

    private void logout() {
        mLoginBiz.logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are forwarded to mLoginViewBiz only after initLoginInfo has created it; the
        // superclass then gets them too.
        if (mLoginViewBiz != null)
            mLoginViewBiz.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 按下提交按钮，提交登录请求
     */
    private void login() {

        // Login needs a non-empty number and code; the password is not checked for emptiness. All
        // three are trimmed before authentication.
        Editable userId = userIdView.getText();
        Editable password = passwordView.getText();
        Editable securitycode = securitycodeView.getText();
        loginButton.setEnabled(true);
        if (null != userId && userId.toString().length() != 0
                && null != securitycode && securitycode.toString().length() != 0) {
            MobclickAgent.onEvent(LoginActivity.this, "Login");
            mLoadingDialogFragment.show(getFragmentManager(), "dialog");
            securityCodeAuthentification(userId.toString().trim(), securitycode.toString().trim(), password.toString().trim(), false);
        }
    }

    /**
     * 检查更新
     */
    private void checkAppUpdte() {
        checkAutoUpdate();
    }

    /**
     * 自动检查后台更新
     */
    private void checkAutoUpdate() {
        String m_url = "http://update.example:8088/AppUpDate/S/update.aspx";
        if (m_url.equals(""))
            m_url = "http://update.example:8088/AppUpDate/J/update.aspx";
        else
            m_url = "http://update.example:8088/AppUpDate/S/update.aspx";

        // The helper receives the update URL and a FileProvider authority string, used when
        // installing a downloaded file.
        mUpdateHelper = new UpdateHelper(this, m_url, "com.telrolia.sky.fileprovider");
        LogUtils.d(TAG, "系统更新检查,上一次间隔：" + UpdateHelper.checkBetweenHour(this));

        // beforeCheck shows the waiting dialog. showUpdataMsgCustomDialog replaces it with an
        // update prompt and returns true to say the prompt was handled here.
        mUpdateHelper.setCheckListerner(new UpdateHelper.CheckAfterListerner() {
            @Override
            public void beforeCheck() {
                //显示检查中对话框
                showWaitingDialog("正在检查更新");
            }

            @Override
            public void afterCheck(Object o) {
                //do nothing
            }

            @Override
            public boolean showUpdataMsgCustomDialog(String updataMsg, final String version, final String updateurl, final boolean isForceUpdate) {
                //隐藏检查中对话框
                dismissWaitingDialog();

                View.OnClickListener positiveButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUpdateHelper.startDownLoadAsync(updateurl, true);
                    }
                };

                View.OnClickListener negativeButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a forced update finishes the activity from the negative button;
                        // otherwise that button has a null listener.
                        if (isForceUpdate) {
                            //退出软件
                            finish();
                        }
                    }
                };

                String msg = "";
                // An empty update message gives a generic "new version found" text. Otherwise the
                // version and the change notes are joined with a newline.
                if (updataMsg.equals("")) {
                    msg = "发现有升级版本.";
                } else {
                    msg = "发现新版本" + version + ",更新内容:\n" + updataMsg;
                }
                // The negative label is "退出" for forced updates and "暂不更新" otherwise.
                showCustomDialogUnCancel(null, msg, "更新", positiveButtonListener, isForceUpdate ? "退出" : "暂不更新", isForceUpdate ? negativeButtonListener : null);
                return true;
            }

            @Override
            public void updateVersionCode(int i) {
            }
        });

        mUpdateHelper.setCustomDialogStyle(new CustomDialogStyle() {
            @Override
            public boolean showWaitingDialog(String message) {
                // The message supplied by the helper is ignored; the waiting dialog always shows
                // the load_waiting string.
                LoginActivity.this.showWaitingDialog(getString(R.string.load_waiting));
                return true;
            }

            @Override
            public void dismissWaitingDialog() {
                LoginActivity.this.dismissWaitingDialog();
            }

            @Override
            public boolean showProgressDialog(int percent) {
                LogUtils.d(TAG, "progress=" + percent);
                // Below 100 the waiting text is updated, for example 42 gives "正在下载... 42%". At
                // 100 the dialog is dismissed. The method always returns false.
                if (percent < 100)
                    LoginActivity.this.setLoadingMessage("正在下载... " + percent + "%");
                else
                    LoginActivity.this.dismissWaitingDialog();
                return false;
            }

            @Override
            public void dismissProgressDialog() {
                LoginActivity.this.dismissWaitingDialog();
            }

            @Override
            public boolean showDialog(String msg) {
                LoginActivity.this.showCustomDialog("检查更新信息", msg, "确定", null, null, null);
                return true;
            }
        });

        //距上次检查超过1小时则静默检查更新
        if (UpdateHelper.checkBetweenHour(this) >= 1) {
            // Runs only when at least an hour has passed since the last check, as measured by
            // checkBetweenHour.
            mUpdateHelper.autoSlientUpdate();
        }
    }

    /**
     * On API 23 and above, the request goes through PermissionUtil with code 200. A rationale case
     * shows the settings dialog, and a grant dials the service number. Below 23, permissions are
     * granted at install time, so it dials directly.
     */
    private void callServicePhone() {
        PermissionUtil permissionUtil = new PermissionUtil();

        if (Build.VERSION.SDK_INT >= 23) {
            permissionUtil.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_CODE_CALLPHONE, new PermissionUtil.PermissionCallback() {

                @Override
                public void onShouldShowRequestPermissionRationale(ArrayList<String> rationaleList, int requestCode) {
                    showPermisssionDialog("需要拨打电话权限");
                }

                @Override
                public void onAllPermissonsGranted() {
                    // 电话
                    AndroidUtil.openCallIntent(LoginActivity.this, "400-555-0100");
                }
            });
        } else {
            // 电话
            AndroidUtil.openCallIntent(LoginActivity.this, "400-555-0100");
        }
    }

    /**
     * The positive button opens the app's settings page through ImHelper; the negative button only
     * closes the dialog.
     */
    private void showPermisssionDialog(String permissonName) {
        new AlertDialog(LoginActivity.this).builder()
                .setTitle("请开启权限")
                .setMsg(permissonName + "，请在权限管理中开启权限")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //手动设置记录，启动应用设置画面
                        ImHelper.getInstance().getAppDetailSettingIntent(LoginActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    // 关闭手机键盘
    public static void hideSoftInput(Activity context) {
        // Returns quietly if the input method service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }
        View view = context.getCurrentFocus();
        // With no focused view, a new View is created so getWindowToken has something to call on.
        if (view == null) {
            view = new View(context);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
