/*
 * Shows the launch screen and decides where to go next. onCreate stores the status bar height and
 * reads the saved organization and its launch-image settings. It then either checks auto-login at
 * once or, after a delay, shows the organization's image or name before posting to the goLogin
 * handler. goLogin and goMain both require the privacy policy to be accepted first; the dialog's
 * agree button records acceptance and reruns chekcAutoLogin, which opens FragmentTabs when the
 * APP_LOGIN flag is set and LoginActivity otherwise. onDestroy cancels pending handler messages
 * and the image load.
 */
package com.telrolia.jsyIM.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.burnweb.rnwebview.AppUtil;
import com.telrolia.jsyIM.BuildConfig;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.dialog.WebLinkDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 闪屏页
 */

public class StartActivity extends AppCompatActivity implements WebLinkDialog.OnWebLinkClickListener{
    private TextView theName;
    private String groupname;
    private String groupnumber;
    private Typeface typeface;
    private ImageView ibMainpic;
    private String TAG = StartActivity.class.getSimpleName();
    /**
     * Per-organization switch for the launch image; it is true when nothing has been stored.
     */
    private Boolean launchImageBoolean;
    /**
     * Local file path of the organization's launch image; empty means the organization name is
     * shown instead.
     */
    private String lauchUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 21 and above draws content behind transparent system bars; API 19 and 20 can only
        // make the bars translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            //设置系统UI元素的可见性
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.start);
        Log.d("godaddw", "开始");
        //获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Fallback of 60 pixels, used when getIdentifier returns 0 because the platform dimen
        // "status_bar_height" is not found.
        int statusBarHeight = 60;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        SharePreferenceUtil.getInstance(this).setValue("margintop", statusBarHeight);
        ibMainpic = (ImageView) findViewById(R.id.ibMainpic);
        theName = (TextView) findViewById(R.id.theName);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hanyidaheijian.otf");
        theName.setTypeface(typeface);
        // GroupStructureActivity writes these keys when an organization is confirmed; before any
        // confirmation both default to empty.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");
        //闪屏页设置按组织机构区分
        launchImageBoolean=SharePreferenceUtil.getInstance(this).getBoolean("displayOrganizationLaunchImage_"+groupnumber,true);
        //标记为冷启动
        SharePreferenceUtil.getInstance(this).setValue("startgo", true);
        SharePreferenceUtil.getInstance(this).setValue("coldboot", true);
        // Launch settings are keyed by organization id, so each organization keeps its own image
        // path, text color and text size.
        lauchUrl=SharePreferenceUtil.getInstance(this).getString("launchImage_url_"+groupnumber,"");
        LogUtils.d(TAG,"launchImageBoolean="+launchImageBoolean+"  lauchUrl="+lauchUrl);
        //判断启动页广告页是否为当前应用设置启动页
        if (SharePreferenceUtil.getInstance(this).getBoolean("lauchforstart", false)) {
            // When "lauchforstart" is set, the splash image and its delays are skipped and
            // auto-login is checked at once.
            chekcAutoLogin();
        } else {
            // With no saved organization or a disabled launch image, a plain splash goes to the
            // login path after one second; the return stops the branding block below from
            // scheduling a second navigation.
            if (groupnumber.equals("") || !launchImageBoolean) {
                goLogin.sendEmptyMessageDelayed(0, 1000);
                return;
            }
            LogUtils.d(TAG,"lauchUrl="+lauchUrl);
            // After 600 ms the branding appears, and navigation follows one second after that,
            // about 1.6 s in total on the text path.
            goLogin.postDelayed(new Runnable() {
                public void run() {
                    if (lauchUrl.equals("")) {
                        String color = SharePreferenceUtil.getInstance(StartActivity.this).getString("common_launch_text_color_" + groupnumber, "#FF387AC9");
                        // The stored size is halved: the default 46 gives 23 sp, since
                        // setTextSize(float) takes scaled pixels.
                        float size = SharePreferenceUtil.getInstance(StartActivity.this).getInt("common_launch_text_size_" + groupnumber, 46) / 2f;
                        theName.setVisibility(View.VISIBLE);
                        theName.setTextColor(Color.parseColor(color));
                        theName.setTextSize(size);
                        theName.setText(groupname);
                        goLogin.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // Disk and memory caching are turned off, so each launch reads the file as
                        // it is now.
                        Picasso.with(StartActivity.this).load(new File(lauchUrl)).networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ibMainpic, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                goLogin.sendEmptyMessageDelayed(0, 1000);
                            }

                            @Override
                            public void onError() {
                                // A failed image load falls back to the same organization-name
                                // display as an empty path, so navigation still happens.
                                String color = SharePreferenceUtil.getInstance(StartActivity.this).getString("common_launch_text_color_" + groupnumber, "#FF387AC9");
                                float size = SharePreferenceUtil.getInstance(StartActivity.this).getInt("common_launch_text_size_" + groupnumber, 46) / 2f;
                                theName.setVisibility(View.VISIBLE);
                                theName.setTextColor(Color.parseColor(color));
                                theName.setTextSize(size);
                                theName.setText(groupname);
                                goLogin.sendEmptyMessageDelayed(0, 1000);
                            }
                        });
                    }
                }
            }, 600);
        }

    }

    /**
     * Each message, whatever its content, runs goLogin; the delayed splash paths post here.
     */
    final Handler goLogin = new Handler() {
        public void handleMessage(Message msg) {
            goLogin();
        }
    };

    @Override
    protected void onDestroy() {
        // Leaving or rotating during the splash drops its pending steps, so a destroyed screen
        // opens nothing.
        goLogin.removeCallbacksAndMessages(null);
        // Cancelling the Picasso request keeps its callback from posting a new navigation message
        // after the handler was cleared.
        Picasso.with(this).cancelRequest(ibMainpic);
        super.onDestroy();
    }

    final Handler goFrag = new Handler() {
        public void handleMessage(Message msg) {
            goMain();
        }
    };


    /**
     * APP_LOGIN is the flag GroupStructureActivity sets on confirming an organization; true opens
     * the main tabs, false the login screen.
     */
    private void chekcAutoLogin() {
        if (Boolean.valueOf(SharePreferenceUtil.getInstance(StartActivity.this).getBoolean(BuildConfig.APP_LOGIN, false))) {
            goMain();
        } else {
            goLogin();
        }
    }


    /**
     * Until the policy is accepted this returns without navigating and the activity waits on the
     * dialog; acceptance reroutes through chekcAutoLogin rather than straight to login.
     */
    private void goLogin() {
        boolean is_agree_policy = SharePreferenceUtil.getInstance().getBoolean("is_agree_policy", false);
        if (!is_agree_policy) {
            showPolicyDialog();
            return;
        }

        startActivity(new Intent(StartActivity.this, LoginActivity.class));
        finish();
    }


    /**
     * Same policy gate as goLogin; finish() after navigating removes the splash from the back
     * stack.
     */
    private void goMain() {
        boolean is_agree_policy = SharePreferenceUtil.getInstance().getBoolean("is_agree_policy", false);
        if (!is_agree_policy) {
            showPolicyDialog();
            return;
        }

        startActivity(new Intent(this, FragmentTabs.class));
        finish();
    }

    /**
     * Back presses and outside touches cannot close the dialog, so the user must choose: disagree
     * finishes the splash, agree stores is_agree_policy and reruns the auto-login check.
     */
    private void showPolicyDialog() {
        WebLinkDialog policyDialog = new WebLinkDialog();
        policyDialog.setCancelable(false);
        policyDialog.setCanceledOnTouchOutside(false);

        // The app name and the two policy URLs fill the placeholders of the app_policy string, and
        // this activity is registered as the link click listener.
        String content = String.format(getString(R.string.app_policy), AppUtil.getAppName(this), BuildConfig.URL_PRIVACY_POLICY, BuildConfig.URL_SERVICE_CONTRACT);
        policyDialog.onWebLinkClick(StartActivity.this)
                .title("提示")
                .content(content)
                .btnText(getString(R.string.disagree), getString(R.string.agree))
                .btnColor(getResources().getColor(R.color.dialoglib_gray), getResources().getColor(R.color.theme_color))
                .btnClickListener(v -> finish(), v -> {
                    SharePreferenceUtil.getInstance().setValue("is_agree_policy", true);
                    chekcAutoLogin();
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onWebLinkClick(URLSpan urlSpan) {
        // Only http and https links open WebActivity; any other scheme is ignored.
        String weburl = urlSpan.getURL();
        if (!URLUtil.isNetworkUrl(weburl)) return;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("webtype", "web");
        intent.putExtra("weburl", weburl);
        startActivity(intent);
    }

}
