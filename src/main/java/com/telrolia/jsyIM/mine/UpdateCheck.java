/*
 * Static helpers that read the installed package's version name and code, recording any failure
 * text in the shared LastError. They also decide whether a server-advertised version code is newer
 * than the installed one.
 */
package com.telrolia.jsyIM.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.synero.android.util.AndroidUtil;

public class UpdateCheck {
	/**
	 * Cleared at the start of each getter and filled only when the package lookup throws; it is
	 * shared by all callers.
	 */
	public static String LastError = "";
	
	//获取版本名称
	public static String GetVersionName(Context context){
		LastError = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			return packInfo.versionName;
		} catch (Exception e) {
			LastError = "无法获取版本信息。错误信息："
					+ e.getLocalizedMessage();
		}
		return "";
	}
	//获取版本名称编号
	public static int GetVersionCode(Context context){
		LastError = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			return packInfo.versionCode;
		} catch (Exception e) {
			LastError = "无法获取版本信息。错误信息："
					+ e.getLocalizedMessage();
		}
		return 0;
	}
	
	/***
	 * 判断是否需要更新资料
	 * @param context 上下文
	 * @param updateurl 更新网址
	 * @param updatecode 更新资料版本号
	 * @return [返回值:True-需要更新,False-不需要更新]
	 */
	public static boolean isNeedUpdate(Context context, String updateurl, String updatecode){
		// An empty URL or code means no update. A code that is not an integer also returns false,
		// while "12" against an installed 11 returns true.
		if(updatecode.equals("")||updateurl.equals("")) return false;
		try {
			int nowCode = AndroidUtil.getAppVersionCode(context);
            return Integer.parseInt(updatecode) > nowCode;
        }catch (NumberFormatException e){
			return false;
		}

	}
}
