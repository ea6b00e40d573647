/*
 * Sends debug, info and error messages to android.util.Log only while the shared DEBUG flag is on.
 * Separately, saveLogToFile appends text entries to one file per package and per day under a fixed
 * storage root. File writing ignores DEBUG, so it still runs when console output is off.
 */
package org.synero.android.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log工具，类似android.util.Log，通过DEBUG开关控制输出，并可将日志写入本地文件。
 */
public class LogUtils {
	/**
	 * This flag is static and public, so one assignment anywhere switches d, i and e for the whole
	 * process.
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}

	private static final String CRASH_REPORTER_DIR = "/sdcard/SyneRo/log/";// 日志存放路径
	private static final String CRASH_REPORTER_EXTENSION = ".txt";// 日志文件后缀

	/**
	 * 写日志到本地
	 * @param context
	 * @param ex
	 */
	public static void saveLogToFile(Context context, String ex) {
		String pathName = CRASH_REPORTER_DIR + context.getPackageName()
				+ "/";
		File dir = new File(pathName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		// Each entry is the timestamp line, then the message, then a dashed separator and a blank
		// line.
		String contentLog = time + "\n" + (ex) + "\r\n"
				+ "-----------------------------\r\n\r\n";

		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			// The file name carries only the day, so all entries written on the same day go into
			// the same crash-yyyyMMdd.txt file.
			String date = new SimpleDateFormat("yyyyMMdd")
					.format(new Date(System.currentTimeMillis()));
			String fullPathFileName = pathName
					+ "/crash-"
					+ date
					+ CRASH_REPORTER_EXTENSION ;

			// 日志内容以追加形势写入文件
			fw = new FileWriter(fullPathFileName, true);
			bw = new BufferedWriter(fw);
			bw.write(contentLog);
			bw.flush();
			fw.close();
			bw.close();

		} catch (IOException ioe) {
			// 写文件异常，打印日志
			Log.e("LogUtil", "an error occured while writing report file...", ioe);
		} finally {

			// The writers are closed again here so they are released when writing fails partway.
			try {
				if (null != fw) {
					fw.close();
				}
				if (null != bw) {
					bw.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

		}
	}

}
