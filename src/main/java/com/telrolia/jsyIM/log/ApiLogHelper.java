/*
 * Records module-access events. submitApiLog fills a ModuleAccessLog object with a fixed app id,
 * the organisation and account cached in SharePreferenceUtil, and the OS and app versions, then
 * queues it on one background thread. That thread looks up the device's public IP with a blocking
 * HTTP GET, adds it as "ip" and hands the object to saveEventually. Callers return at once, and
 * events are processed one at a time in the order they were submitted.
 */
package com.telrolia.jsyIM.log;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiLogHelper {

    private static final String TAG = ApiLogHelper.class.getSimpleName();
    /**
     * Single worker thread: getIP blocks on the network, so it never runs on the caller's thread,
     * and queued logs are saved in the order they were submitted.
     */
    private static ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    public static final String IP_URL = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";

    /**
     * 投递访问日志
     */
    public static void submitApiLog(String eventName, String name) {
        AVObject mApiLogObj = new AVObject("ModuleAccessLog");

        // LoginBiz.saveLoginInfoToLocal writes these keys. After LoginBiz.logout the organisation
        // fields are empty strings, and the defaults also give empty strings when nothing was ever
        // saved.
        String mOrgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        String mOrgName = SharePreferenceUtil.getInstance().getString("jgname", "");
        String mAppVerName = AndroidUtil.getAppVersionName(BaseApplication.getContext());
        String mMobile = SharePreferenceUtil.getInstance().getString("openimaccountkey", "");

        mApiLogObj.put("appId", "cp2017025");
        mApiLogObj.put("appName", "水库云");
        mApiLogObj.put("orgId", mOrgId);
        mApiLogObj.put("orgName", mOrgName);
        mApiLogObj.put("os", "Android");
        mApiLogObj.put("osVersion", AndroidUtil.getSdkVersionName());
        mApiLogObj.put("appVersion", mAppVerName);
        mApiLogObj.put("eventName", eventName);
        mApiLogObj.put("name", name);
        mApiLogObj.put("username", mMobile);

        mSingleThreadExecutor.execute(new SubmitRunnable(mApiLogObj));
    }

    private static class SubmitRunnable implements Runnable {
        AVObject mApiLogObj;

        public SubmitRunnable(AVObject logObj) {
            this.mApiLogObj = logObj;
        }

        @Override
        public void run() {
            // This runs on the worker thread. When the lookup fails, an empty string comes back
            // and is stored unchanged as the ip field.
            String mIP = getIP();
            LogUtils.d(TAG, "ip=" + mIP);
            mApiLogObj.put("ip", mIP);
            mApiLogObj.saveEventually();
        }
    }

    private static String getIP() {
        String ip = "";

        // Only the read timeout is set, to 5 seconds; it bounds how long one stalled response
        // holds up every queued log behind it.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Call call = mOkHttpClient.newCall(new Request.Builder()
                .url(IP_URL)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36")
                .get()
                .build());

        try {
            Response response = call.execute();
            // The ip stays empty when the request throws, the body is not valid JSON, or the body
            // has no "data" object; otherwise it is data.ip, or an empty string if that key is
            // absent.
            String responseBodyStr = response.body().string();
            LogUtils.d(TAG, "getIP() 获取ip：" + "responseBodyStr=" + responseBodyStr);
            JSONObject jsonObject = new JSONObject(responseBodyStr);
            JSONObject dataJsonObj = jsonObject.optJSONObject("data");
            if (dataJsonObj != null) {
                ip = dataJsonObj.optString("ip");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
