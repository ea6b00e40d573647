/*
 * Android helpers for network state, placing calls, package and intent checks, and folder
 * creation, added on top of org.synero.android.util.AndroidUtil.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * 应用内的工具方法，版本与安装部分即 org.synero.android.util.AndroidUtil
 */
public class AndroidUtil extends org.synero.android.util.AndroidUtil {

    public static boolean hasNetEnviroment(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openCallIntent(Context context, String phone) {
        // ACTION_CALL places the call without showing the dialer and needs the CALL_PHONE
        // permission. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getSdkVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isPackageExist(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which an implicit
        // startActivity needs.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 参数顺序与父类不同：先authority，后安装包路径
     */
    public static void installAPK(Context context, String authority, String apkPath) {
        org.synero.android.util.AndroidUtil.installAPK(context, apkPath, authority);
    }

    /**
     * 目录存在或创建成功时返回true
     */
    public static boolean BExistFolder(String dir) {
        // A null path returns true without touching storage.
        if (dir == null) {
            return true;
        }
        File f = new File(dir);
        // mkdirs also creates any missing parent folders.
        return f.exists() || f.mkdirs();
    }
}
