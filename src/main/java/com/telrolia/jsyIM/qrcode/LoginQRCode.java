/*
 * Runs the first step of QR login. On create it loads the stored account, password, group number
 * and per-group token, then opens the zxing scanner. When the scan returns, a URL on one of two
 * accepted https hosts gets a PUT with state "waitLogin". A 200 status_code opens LoginSystem with
 * the same URL for confirmation, and other outcomes open LoginError or UnidentifiableCode. This
 * activity sets no layout of its own and finishes after routing.
 */
package com.telrolia.jsyIM.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginQRCode extends BaseActivity {

    String groupnumber;
    String username;
    String password;
    String orgToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        password  = SharePreferenceUtil.getInstance(this).getString("rdpasswordkey", "");
        // The token key is built from the group number, so groupnumber must be read first; each
        // group keeps its own token.
        orgToken = SharePreferenceUtil.getInstance(this).getString("orgToken_"+groupnumber, "");

        Intent intent = new Intent(this, CaptureActivity.class);
        // onActivityResult never checks request code 0; only resultCode decides what happens.
        startActivityForResult(intent, 0);
        ApiLogHelper.submitApiLog("二维码","扫码登录");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The scanner returns the decoded text under the "result" extra.
            final String url = data.getStringExtra("result");
            Log.d("dwdwdwdw",url);
            final String urllogin = ImHelper.getInstance().getBase64(username+":"+password);
            // The header value is "basic " plus what ImHelper.getBase64 returns for
            // "username:password". LoginSystem builds the same header for the second PUT, so the
            // server sees one account for both steps.
            final String login = "basic "+urllogin;
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Only an https URL whose parsed host equals one of the two names is contacted; the
            // whole host is compared, not a prefix. For example, an http URL or any other host
            // goes to UnidentifiableCode without a request.
            if("https".equals(uri.getScheme()) && ("qrlogin.example".equals(host) || "api.qrlogin.example".equals(host))){
                // The body is a QrCode built from state "waitLogin" and the group number,
                // serialized by Gson.
                QrCode qrCode = new QrCode("waitLogin",groupnumber);
                Gson gson = new Gson();
                String json = gson.toJson(qrCode);
                Log.d("dwdw",json);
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
                                // Any network or HTTP failure opens LoginError with "400", which
                                // shows the re-scan message.
                                Log.d("dwdw",String.valueOf(e.getMessage()));
                                Intent mIntent = new Intent(LoginQRCode.this, LoginError.class);
                                mIntent.putExtra("errorcode", "400");
                                LoginQRCode.this.startActivity(mIntent);
                                finish();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("dwdw",response);
                                try {
                                    JSONObject datas = new JSONObject(response);
                                    String error_status = datas.optString("status_code");
                                    // Success is read from the body's status_code field. optString
                                    // gives "" when that field is missing, so a missing field
                                    // counts as failure.
                                    if(error_status.equals("200")) {
                                        //弹出确认界面
                                        Log.d("dwdw","sucess");
                                        Intent mIntent = new Intent(LoginQRCode.this, LoginSystem.class);
                                        // LoginSystem repeats the PUT to this exact URL with state
                                        // "login", so the scanned URL is passed on unchanged.
                                        mIntent.putExtra("urlsystem", url);
                                        LoginQRCode.this.startActivity(mIntent);
                                        finish();
                                    }else{
                                        //弹出错误信息
                                        Log.d("dwdw","faile");
                                        Intent mIntent = new Intent(LoginQRCode.this, LoginError.class);
                                        mIntent.putExtra("errorcode", "403");
                                        // The body's status_text becomes the message LoginError
                                        // shows for code "403".
                                        mIntent.putExtra("errorcontent", datas.optString("status_text"));
                                        LoginQRCode.this.startActivity(mIntent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON is only printed; no screen is opened
                                    // and this activity stays open.
                                    e.printStackTrace();
                                }

                            }
                        });


            }else{
                Intent mIntent = new Intent(this, UnidentifiableCode.class);
                LoginQRCode.this.startActivity(mIntent);
                finish();
            }
        }else if(resultCode==100){
            finish();

        }
    }
}
