/*
 * Shows the confirmation step of QR login. It reloads the same stored credentials and token as
 * LoginQRCode and takes the scanned URL from the "urlsystem" extra. The login button sends a PUT
 * with state "login" to that URL. A 200 status_code just closes the screen, while a failed request
 * or any other status opens LoginError with "404". The back and cancel buttons close the screen
 * without contacting the server.
 */
package com.telrolia.jsyIM.qrcode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSystem extends BaseActivity {
    View title_bar;
    String groupnumber;
    String username;
    String password;
    String orgToken;
    String url;
    TextView detailsleft_button;
    TextView cancel_loginsystem;
    Button loginsystem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginsystem);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        password  = SharePreferenceUtil.getInstance(this).getString("rdpasswordkey", "");
        // The same per-group token key is used as in LoginQRCode, so groupnumber has to be loaded
        // before the token.
        orgToken = SharePreferenceUtil.getInstance(this).getString("orgToken_"+groupnumber, "");


        // The URL only comes from this extra. LoginQRCode sets it after its "waitLogin" PUT has
        // returned status 200.
        if(getIntent().getStringExtra("urlsystem") != null){
            url = getIntent().getStringExtra("urlsystem");
        }

        detailsleft_button = (TextView) findViewById(R.id.detailsleft_button);
        cancel_loginsystem = (TextView) findViewById(R.id.cancel_loginsystem);
        loginsystem = (Button) findViewById(R.id.loginsystem);
        title_bar = findViewById(R.id.title_bar);
        ImHelper.getInstance().setTitleMoudle(title_bar, this);

        detailsleft_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cancel_loginsystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loginsystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               loginsystem();
            }
        });
    }

    /**
     * Sends the confirmation PUT. The body is QrCode("login", groupnumber) as JSON, and the
     * Authorization and X-telrolia-token headers match the first step. Each tap on the button
     * sends a new request.
     */
    public void loginsystem(){

        QrCode qrCode = new QrCode("login",groupnumber);
        Gson gson = new Gson();
        String json = gson.toJson(qrCode);
        String urllogin = ImHelper.getInstance().getBase64(username+":"+password);
        String login = "basic "+urllogin;
        OkHttpUtils
                .put()
                .url(url)
                .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json))
                .addHeader("Authorization", login)
                .addHeader("X-telrolia-token",orgToken)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both network and HTTP failures map to "404", which LoginError shows as
                        // the re-login message.
                        Intent mIntent = new Intent(LoginSystem.this, LoginError.class);
                        mIntent.putExtra("errorcode", "404");
                        LoginSystem.this.startActivity(mIntent);
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("dwdw",response);
                        try {
                            JSONObject datas = new JSONObject(response);
                            String status = datas.optString("status_code");
                            // On "200" the login flow ends here; the screen simply closes with no
                            // further message.
                            if(status.equals("200")) {
                                finish();
                            }else{
                                Intent mIntent = new Intent(LoginSystem.this, LoginError.class);
                                mIntent.putExtra("errorcode", "404");
                                LoginSystem.this.startActivity(mIntent);
                                finish();
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON is only printed. The screen stays open and
                            // the button can be tapped again.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
