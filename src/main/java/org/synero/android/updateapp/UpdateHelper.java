/*
 * Checks a server for a newer APK, asks the user about it, and downloads and installs it. Each
 * check runs as an AsynCheckUpdate task: it fetches JSON from updateServiceUrl in the background
 * and parses it into a ResultDataBody. Back on the UI thread it compares the server's version code
 * with the installed one. A newer code leads to an update dialog, or a listener's custom dialog,
 * or straight to startDownLoadAsync, which hands the URL and a local path to DownloadFileAsnyc and
 * installs the file on success. The activity, the cached update dialog, the optional listener and
 * the dialog style are shared across these steps, and check times are kept in shared preferences
 * for interval checks.
 */
package org.synero.android.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.synero.android.util.AndroidUtil;
import org.synero.android.util.FileUtil;
import org.synero.android.util.HttpUtil;

/**
 * apk自动更新辅助类
 *
 */

public class UpdateHelper {
    /**
     * Preference key holding the last check time in milliseconds, inside the preferences file
     * named by APPNAME.
     */
    public static final String PRE_LAST_CHECK_TIME = "last_check_time";
    public static final String APPNAME = "APP_UPDATE";

    public static final String UPDATE_APPCODE = "D_UPDATA";
    public static final String JSON_NODATA = "nodata";
    public static final String JSON_SUCCESS = "success";
    /**
     * Top-level keys of the server's JSON reply; RESULT is read only when STATU matches
     * JSON_SUCCESS.
     */
    public static final String JSON_STATU = "STATU";
    public static final String JSON_RESULT = "RESULT";
    public static final String JSON_MESSAGE = "MESSAGE";
    /**
     * Keys inside the RESULT object; VERSIONCODE must hold a decimal integer because it is later
     * passed to Integer.parseInt.
     */
    public static final String MSG = "MSG";
    public static final String VERSIONCODE = "VERSIONCODE";
    public static final String VERSIONNAME = "VERSIONNAME";
    public static final String UPDATEURL = "UPDATEURL";
    public static final String ISFORCE = "ISFORCE";
    /**
     * Endpoint queried by every check; it can also be set with setUpdateUrl, and autoUpdate and
     * autoSlientUpdate throw if it is empty.
     */
    public String updateServiceUrl;
    /**
     * Passed to AndroidUtil.installAPK after a successful download; stays empty when the
     * one-argument constructor is used.
     */
    private String fileAuthorty = "";
    /**
     * Fallback file name when the download URL gives no name ending in .apk.
     */
    private final String updateApkName = "update.apk";
    private Activity mActivity;
    /**
     * Built once by showUpdataMsgDialog and reused afterwards; while it is showing, autoUpdate and
     * autoSlientUpdate start no new check.
     */
    private Dialog updateAlertDialog;//更新提示框
    private CheckAfterListerner mChkListerner;
    private CustomDialogStyle mCustomDialogStyle;

    /**
     * Leaves updateServiceUrl unset, so setUpdateUrl must be called before autoUpdate or
     * autoSlientUpdate, which would otherwise throw.
     */
    public UpdateHelper(Activity ctx) {
        this.mActivity = ctx;
    }

    public UpdateHelper(Activity ctx, String serviceUrl, String fileAuthorty) {

        this.mActivity = ctx;
        this.updateServiceUrl = serviceUrl;
        this.fileAuthorty = fileAuthorty;
    }

    /**
     * 自动检测更新，显示等待框，已是最新版本时不提示
     */
    public void autoUpdate() {

        if (updateAlertDialog != null && updateAlertDialog.isShowing()) {
            return;    //更新提示框正在显示，则跳过
        }

        if (TextUtils.isEmpty(updateServiceUrl)) {
            throw new RuntimeException("错误：更新地址为空");
        }
        // Shows the waiting dialog and the update dialog, but no message when the app is already
        // up to date.
        AsynCheckUpdate try1 = new AsynCheckUpdate(true, true, false);
        try1.execute(updateServiceUrl);

    }

    /**
     * Like autoUpdate but without the waiting dialog: an update still raises the update dialog,
     * and an up-to-date result stays silent.
     */
    public void autoSlientUpdate() {

        if (updateAlertDialog != null && updateAlertDialog.isShowing()) {
            return;    //更新提示框正在显示，则跳过
        }

        if (TextUtils.isEmpty(updateServiceUrl)) {
            throw new RuntimeException("错误：更新地址为空");
        }
        AsynCheckUpdate try1 = new AsynCheckUpdate(false, true, false);
        try1.execute(updateServiceUrl);

    }

    public void setUpdateUrl(String serviceUrl) {
        updateServiceUrl = serviceUrl;
    }

    /**
     * 手动更新
     */
    public void manualUpdate() {
        // Shows every dialog, including the up-to-date message; unlike the automatic variants it
        // neither checks for an empty URL nor skips when the update dialog is showing.
        new AsynCheckUpdate(true, true, true).execute(updateServiceUrl);
    }

    /**
     * The three flags control the waiting dialog, the update dialog (false downloads at once
     * without asking) and the up-to-date message.
     */
    public void checkUpdate(boolean showWaitingDialog, boolean showDialog, boolean showAlertDailog) {
        new AsynCheckUpdate(showWaitingDialog, showDialog, showAlertDailog).execute(updateServiceUrl);
    }


    /**
     * 向服务器发起更新请求，比较版本号
     */
    class AsynCheckUpdate extends android.os.AsyncTask<String, Void, Object> {
        boolean isShowWaittingDialg = true;
        boolean isShowMsgDialog = true;
        boolean isShowNoneUpdateDialog = true;
        /**
         * Always created in onPreExecute even when not shown, so onPostExecute can cancel it
         * unconditionally.
         */
        ProgressDialog waitingDialog = null;

        AsynCheckUpdate(boolean isTrue, boolean showDialog, boolean showAlertDialog) {
            this.isShowWaittingDialg = isTrue;
            this.isShowMsgDialog = showDialog;
            this.isShowNoneUpdateDialog = showAlertDialog;

        }

        protected void onPreExecute() {
            waitingDialog = new ProgressDialog(mActivity);
            waitingDialog.setMessage("正在检查更新...");
            if (isShowWaittingDialg) {
                // A custom style returning true has shown its own waiting UI; false falls back to
                // the built-in progress dialog.
                if (mCustomDialogStyle != null) {
                    boolean isCustomShowDialog = mCustomDialogStyle.showWaitingDialog("请稍后...");
                    if (!isCustomShowDialog) {
                        waitingDialog.show();
                    }
                } else {
                    waitingDialog.show();
                }
            }
        }

        protected Object doInBackground(String... params) {

            // params[0] is the service URL passed to execute.
            String updateUrl = params[0];
            ResultDataBody resultDataBody = new ResultDataBody();
            String jsons = HttpUtil.methodGet(updateUrl);
            if (TextUtils.isEmpty(updateUrl)) {
                return resultDataBody;
            }
            try {
                JSONObject jObj = new JSONObject(jsons);
                String statu = jObj.optString(JSON_STATU);
                String message = jObj.optString(JSON_MESSAGE, "");

                resultDataBody.setSTATU(statu);
                resultDataBody.setMSG(message);

                ResultDataBody.RESULTBean resultBean = new ResultDataBody.RESULTBean();
                // RESULT is itself parsed from a JSON string; if it is missing, parsing the empty
                // string throws JSONException and the catch marks the check failed. A missing
                // VERSIONCODE defaults to 0, which never counts as newer.
                if (statu.equalsIgnoreCase(JSON_SUCCESS)) {

                    String result = jObj.optString(JSON_RESULT, "");
                    JSONObject jObjresult = new JSONObject(result);

                    String msg = jObjresult.optString(MSG, "");
                    String versionCode = jObjresult.optString(VERSIONCODE, "0");
                    String versionName = jObjresult.optString(VERSIONNAME, "0");
                    String updateUrlstr = jObjresult.optString(UPDATEURL, "");
                    boolean bfore = jObjresult.optBoolean(ISFORCE, false);

                    resultBean.setMSG(msg);
                    resultBean.setVERSIONCODE(versionCode);
                    resultBean.setVERSIONNAME(versionName);
                    resultBean.setUPDATEURL(updateUrlstr);
                    resultBean.setISFORCE(bfore);

                }

                // The bean is attached even when the status is not success, with its fields left
                // unset.
                resultDataBody.setRESULT(resultBean);
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty status makes onPostExecute treat the reply as a failed check.
                resultDataBody.setSTATU("");
            }
            return resultDataBody;
        }


        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // Both the built-in and any custom waiting dialog are dismissed before the result is
            // handled.
            if (waitingDialog != null) {
                waitingDialog.cancel();
            }
            if (mCustomDialogStyle != null) {
                mCustomDialogStyle.dismissWaitingDialog();
            }

            ResultDataBody resultDataBody = (ResultDataBody) object;

            // Any status other than exactly success, for example nodata, ends here with
            // afterCheck, so no dialog or download follows.
            if (TextUtils.isEmpty(resultDataBody.getSTATU()) || !(resultDataBody.getSTATU()).equals(JSON_SUCCESS)) {
                if (mChkListerner != null) {
                    mChkListerner.afterCheck(resultDataBody);
                }
                return;
            }

            String json_msg = resultDataBody.getRESULT().getMSG();
            final String json_versionCode = resultDataBody.getRESULT().getVERSIONCODE();
            String json_versionName = resultDataBody.getRESULT().getVERSIONNAME();
            final String json_updateUrl = resultDataBody.getRESULT().getUPDATEURL();
            boolean isforce = resultDataBody.getRESULT().getISFORCE();

            // Example: server VERSIONCODE 12 with installed code 11 offers the update; 11 or lower
            // goes to the up-to-date branch.
            int newversoionCode = Integer.parseInt(json_versionCode);


            if (newversoionCode > AndroidUtil.getAppVersionCode(mActivity)) {
                //如果当前版本号低于服务器版本号，则提示更新版本
                if (!isforce) {
                    // The check time is recorded only for non-forced updates; a forced update
                    // leaves the previous time in place.
                    setLastAutoUpdateTime(mActivity, new Date());
                }

                if (mChkListerner != null) {
                    // The listener learns the new code before any dialog or download starts.
                    mChkListerner.updateVersionCode(newversoionCode);
                }

                if (isShowMsgDialog) {
                    if (mChkListerner != null) {
                        // The listener's custom dialog takes precedence; returning false falls
                        // back to showUpdataMsgDialog, which ignores the force flag.
                        boolean customShow = mChkListerner.showUpdataMsgCustomDialog(json_msg, json_versionName, json_updateUrl, isforce);
                        if (!customShow) {
                            showUpdataMsgDialog(json_msg, json_versionName, json_updateUrl);
                        }
                    } else {
                        showUpdataMsgDialog(json_msg, json_versionName, json_updateUrl);
                    }
                } else {
                    // With the update dialog disabled, the download starts at once with false for
                    // showDialog.
                    startDownLoadAsync(json_updateUrl, false);
                }

            } else {

                // An up-to-date result also counts as a completed check for the interval methods.
                setLastAutoUpdateTime(mActivity, new Date());

                if (isShowNoneUpdateDialog) {
                    String appVersionCode = AndroidUtil.getAppVersionName(mActivity) + "." + AndroidUtil.getAppVersionCode(mActivity);
                    String msg = "当前系统版本号为" + appVersionCode + ",已经是最新版本";
                    if (mCustomDialogStyle != null) {
                        boolean isCustomShowDialog = mCustomDialogStyle.showDialog("您当前的系统已经是最新的版本");
                        if (!isCustomShowDialog) {
                            showMsgDialog("您当前的系统已经是最新的版本");
                        }
                    } else {
                        showMsgDialog("您当前的系统已经是最新的版本");
                    }
                }
                // afterCheck is reached only on failure or when no update exists, never when an
                // update was offered.
                if (mChkListerner != null) {
                    mChkListerner.afterCheck(resultDataBody);
                }
            }
        }
    }


    /**
     * 显示更新提示对话框
     *
     * @ param msg
     */
    public void showUpdataMsgDialog(String msg, String versionName, final String updateUrl) {
        // Built once per helper: later calls reuse the first dialog, so its text and download URL
        // stay those of the first call.
        if (updateAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // Without SD card read access, the dialog only explains that updating is impossible
            // and offers no download.
            if (AndroidUtil.hasSDcardRead()) {
                builder.setTitle("更新说明");
                builder.setMessage("检测到有新的版本，系统将升级至" + versionName + "版，此次的更新内容有：" + msg);
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        // Starts the download with the progress dialog enabled.
                        startDownLoadAsync(updateUrl, true);
                    }

                });
                builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }

                });
            } else {
                builder.setTitle("更新说明");
                builder.setMessage("您的手机无SD卡，无法更新升级。");
                builder.setPositiveButton("确定", null);
            }
            updateAlertDialog = builder.create();
            // Cancelable, so the back key dismisses it like the negative button; the cached
            // instance stays for later calls.
            updateAlertDialog.setCancelable(true);
        }
        if (!updateAlertDialog.isShowing()) {
            updateAlertDialog.show();
        }
    }


    /**
     * Whole days since the last recorded check, truncated by integer division; for example 50
     * hours elapsed gives 180,000,000 ms, then 180,000 s, then 50 h, and 50 / 24 = 2.
     */
    public static long checkBetweenDays(Context ctx) {
        Date preCheckTime = UpdateHelper.getLastAutoUpdateTime(ctx);
        Date nowDate = new Date();
        long hours = (nowDate.getTime() - preCheckTime.getTime()) / 1000 / 3600 / 24;
        return hours;
    }

    /**
     * Whole hours since the last recorded check; before any check, the default from
     * getLastAutoUpdateTime makes this very large.
     */
    public static long checkBetweenHour(Context ctx) {
        Date preCheckTime = UpdateHelper.getLastAutoUpdateTime(ctx);
        Date nowDate = new Date();
        long hours = (nowDate.getTime() - preCheckTime.getTime()) / 1000 / 3600;
        return hours;
    }

    /**
     * A plain one-button notice built anew on each call, unlike the cached update dialog.
     */
    public void showMsgDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * 得到升级文件所在目录
     *
     * @return
     */
    private String getAPPUpdateDirRoot() {
        // A folder under the SD card path keyed by package name, so apps using this helper keep
        // separate downloads; it is created if absent.
        String path = AndroidUtil.getSDCardPath() + "/SyneRo/Update/" + mActivity.getPackageName() + "/";
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        return path;
    }

    /**
     * Example: if FileUtil.getFileNameByUrl extracts app-2.apk, the file is saved under that name
     * in the update folder; an empty name, or one not ending in .apk, saves to update.apk.
     */
    private String getApkPath(String updateUrl) {
        String apkFileName;
        if (TextUtils.isEmpty(updateUrl)) {
            apkFileName = updateApkName;
        } else {

            String url = FileUtil.getFileNameByUrl(updateUrl);

            if (TextUtils.isEmpty(url) || !url.endsWith(".apk")) {
                apkFileName = updateApkName;
            } else {
                apkFileName = url;
            }
        }
        return getAPPUpdateDirRoot() + apkFileName;
    }


    /**
     * 获取上次检查更新时间，如果从未检查更新，则返回1900年1月1日
     *
     * @param ctx
     * @return
     */
    public static Date getLastAutoUpdateTime(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(APPNAME, Context.MODE_PRIVATE);
        // Reads the same APPNAME preferences file and key that setLastAutoUpdateTime writes.
        long millis = prefs.getLong(PRE_LAST_CHECK_TIME, new Date(0, 0, 1).getTime());
        Date lastCheckTime = new Date(millis);
        return lastCheckTime;
    }

    /**
     * 记录检查更新时间，用于判断检查更新时间间隔
     *
     * @param ctx
     * @param d
     */
    public static void setLastAutoUpdateTime(Context ctx, Date d) {
        SharedPreferences prefs = ctx.getSharedPreferences(APPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Stores the current time from new Date(); commit writes synchronously before returning.
        edit.putLong(PRE_LAST_CHECK_TIME, (new Date()).getTime());
        edit.commit();
    }

    /**
     * 下載文件
     */
    public void startDownLoadAsync(String url, boolean showDialog) {
        // Creates a new download task on each call; the custom dialog style is passed on only when
        // one was set.
        DownloadFileAsnyc downtask = new DownloadFileAsnyc(mActivity);
        if (mCustomDialogStyle != null) {
            downtask.setCustomDialogStyle(mCustomDialogStyle);
        }
        DownloadFileAsnyc.OnDownSuccess downSuc = new DownloadFileAsnyc.OnDownSuccess() {
            @Override
            public void complete(Object... result) {
                // On success result[0] is the saved file path, which is handed with fileAuthorty
                // to AndroidUtil.installAPK.
                String filepath = (String) result[0];
                AndroidUtil.installAPK(mActivity, filepath, fileAuthorty);
            }
        };

        DownloadFileAsnyc.OnDownFail downFail = new DownloadFileAsnyc.OnDownFail() {
            @Override
            public void uncomplete(Object... result) {
                // On failure result[0] is a message shown as a short toast.
                String failMessage = (String) result[0];
                Toast.makeText(mActivity, failMessage, Toast.LENGTH_SHORT).show();
            }
        };

        downtask.setOnSucComplete(downSuc);
        downtask.setOnFailComplete(downFail);
        downtask.setShowDialog(showDialog);
        System.out.println("更新地址：" + url);
        // The task receives the source URL and the local target path from getApkPath, which also
        // creates the update folder.
        downtask.execute(url, getApkPath(url));
    }

    /**
     * Optional; without a listener the helper uses its own dialogs and reports nothing back.
     */
    public void setCheckListerner(CheckAfterListerner listerner) {
        this.mChkListerner = listerner;
    }

    /**
     * Called on the UI thread after a check: afterCheck gets the ResultDataBody on failure or when
     * there is no update, updateVersionCode gets a newer server code, and
     * showUpdataMsgCustomDialog returns true when it has shown its own update UI.
     */
    public interface CheckAfterListerner {
        void afterCheck(Object resultDataBody);

        void beforeCheck();

        void updateVersionCode(int versionCode);

        boolean showUpdataMsgCustomDialog(String msg, String versionName, final String updateUrl, boolean isForce);
    }

    /**
     * Optional style whose showWaitingDialog and showDialog return false to fall back to the
     * built-in dialogs; it is also handed to each download task.
     */
    public void setCustomDialogStyle(CustomDialogStyle customDialogStyle) {
        this.mCustomDialogStyle = customDialogStyle;
    }
}
