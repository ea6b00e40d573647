/*
 * Wires the forgot-password link on a login screen. The constructor looks up the link, then init
 * looks up the account field and attaches the link's click handler. checkViewShow asks ImHelper
 * for login config keyed by its argument, and on success shows or hides the link and stores the
 * returned string as the base URL. A click reads that stored URL, adds the trimmed account text
 * and an app name as encoded query parameters, and opens a web page, or shows an alert when there
 * is no network.
 */
package com.telrolia.jsyIM.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.LeancloudDataCallback;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.webview.WebActivity;
import com.telrolia.jsyIM.widget.MyEditView;

public class LoginViewBiz {
	 private final String TAG = LoginViewBiz.class.getSimpleName();
    private Activity mAct;
    private TextView tvForgetPwd;
    private String mUrl;
    public LoginViewBiz(Activity act) {
        mAct = act;
        // The link must be found before init runs, because init attaches its click listener to
        // this view.
        tvForgetPwd = (TextView) mAct.findViewById(R.id.tv_forgetPassword);
        init();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public void checkViewShow(String dd){
        ImHelper.getInstance().loadLoginConfig(dd, new LeancloudDataCallback() {
            @Override
            public void onSuccess(AVObject object, boolean bool, String val) {
                LogUtils.d(TAG, "checkViewShow() 重置密码url=" + val);
                // GONE rather than INVISIBLE, so a hidden link takes no layout space.
                tvForgetPwd.setVisibility(bool ? View.VISIBLE : View.GONE);
                // Kept for the click handler, which builds the page URL from the value stored by
                // the last successful callback.
                mUrl = val;
            }
            // On error nothing changes: the link keeps its current visibility and mUrl keeps its
            // previous value.
            @Override
            public void onError() {
            }
        });
    }
    public static final int REQ_FORGET_PWD = 1;
    MyEditView userIdView;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * url跳转登陆
     */
    private void IsUrlSchemeLogin(Intent intent) {
        // With no intent it does nothing; otherwise the whole data URI must equal the reset scheme
        // string exactly, so any extra query or path does not match.
        if (intent == null) {
            return;
        }
        if ("app.scheme://www.site.example/login/passwordreset".equals(intent.getData().toString())) {
            // Opens the main tab screen and then finishes this activity, so Back does not return
            // to it.
            Intent fragment_intent = new Intent(mAct, FragmentTabs.class);
            mAct.startActivity(fragment_intent);
            mAct.finish();
        }
    }

    private void naivtoWebView(String url) {
        // The network check comes first; without a connection only the alert is shown and no page
        // opens.
        if (!AndroidUtil.hasNetEnviroment(mAct)) {
            new AlertDialog(mAct).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
            return;
        }
        LogUtils.d(TAG, "naivtoWebView() url=" + url);
        // The page opens without refresh and titled "忘记密码"; the intent targets the application
        // context's package but is started from the activity.
        Intent intent = new Intent(BaseApplication.getContext(), WebActivity.class);
        intent.putExtra("REFRESH_ABLE", false);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", "忘记密码");
        mAct.startActivity(intent);
    }
    private void init() {
        userIdView = (MyEditView) mAct.findViewById(R.id.account);

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到忘记密码页面，带上输入的账号
                String phoneNum = userIdView.getText().toString().trim();
                // For example, account text " 138 0000 " is trimmed to "138 0000" and encoded as
                // "138%200000", giving mUrl + "?phoneNumber=138%200000&appName=" followed by the
                // percent-encoded UTF-8 bytes of the name.
                String fullUrl = mUrl + "?phoneNumber=" + Uri.encode(phoneNum) + "&appName=" + Uri.encode("水库云");
                naivtoWebView(fullUrl);
            }
        });
    }
}
