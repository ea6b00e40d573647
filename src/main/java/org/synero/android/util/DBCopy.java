package org.synero.android.util;

import android.content.Context;

import java.io.File;

/**
 * 数据库复制的工具类
 * 
 *
 */
public class DBCopy {
	//导出文件时复制的目录
	public static final String COPY_ROOT = "/sdcard/DBCopy/";
	
	/**
	 * 复制数据库到设备存储卡上，存储的位置为/sdcard/DBCopy/包名/数据库名
	 * 
	 * @param context
	 * @param dbName  数据库名
	 * @return
	 */
	public static boolean copyDBToSdcard(Context context,String dbName){
		return copyDBToSdcard(context,dbName,getDefPath(context));
	}
	
	/**
	 * 
	 * 复制数据库到设备存储卡上的指定位置
	 * @param context
	 * @param dbName 数据库名
	 * @param path 数据库复制到的设备目录
	 * @return
	 */
	public static boolean copyDBToSdcard(Context context,String dbName,String path){
		// getDatabasePath gives the app's private database file, which is the copy source.
		String inFilePath = context.getDatabasePath(dbName).getPath();
		// getDefPath returns a path with no trailing separator, so one is added here, e.g.
		// ".../DBCopy/<package>" + "/" + "a.db".
		String outFilePath = path+File.separator+dbName;
		File inFile = new File(inFilePath);
		File outFile = new File(outFilePath);
		// Missing parent directories are created first, because FileOutputStream cannot create
		// them.
		if (!outFile.exists()) {
			outFile.getParentFile().mkdirs();
		}
		return FileUtil.copyFile(inFile, outFile);
	}
	
	/**
	 * 获取复制到的默认目录
	 * 
	 * @param context
	 * @return
	 */
	public static String getDefPath(Context context){
		// The directory is created as a side effect before its path is returned.
		File dir = new File(COPY_ROOT+context.getPackageName()+File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
	
}
