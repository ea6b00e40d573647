/*
 * Static helpers that read this app's version from the package manager, check and locate external
 * storage, and open the system installer for an APK file.
 */
package org.synero.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用版本、存储卡和安装包的工具方法
 */
public class AndroidUtil {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo keeps callers from getting null: the version code then reads 0
            // and the version name null.
            return new PackageInfo();
        }
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static boolean hasSDcardRead() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 通过FileProvider打开安装界面
     */
    public static void installAPK(Context context, String apkPath, String authority) {
        // The authority must match a FileProvider declared by the app, and the file must lie under
        // one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, authority, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a context that is not an activity, and the read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
