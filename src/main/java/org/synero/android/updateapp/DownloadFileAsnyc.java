/*
 * Downloads one URL to a local file on a background thread, shows progress, and reports the
 * outcome through callbacks. execute takes the URL and the save path. onPreExecute opens either
 * the caller's CustomDialogStyle or a built-in horizontal ProgressDialog whose cancel asks the
 * user to confirm. doInBackground streams the body in 1 KB chunks and publishes progress after
 * each one. It then returns a Message whose what code (fail, success or cancel) onPostExecute
 * sends to OnDownFail, OnDownSuccess or a toast. The progress text and percent reach the UI
 * through the shared fields message and total, and the mCancleUpdate flag stops the copy loop.
 */
package org.synero.android.updateapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsnyc extends AsyncTask<String, Object, Object> {

	private OnDownSuccess onDownSuccess;
	private OnDownFail onDownFail;
	/**
	 * Stays Integer.MAX_VALUE until the connection reports a content length, which is -1 when the
	 * server sends none.
	 */
	private int updateSize = Integer.MAX_VALUE;
	private String downFileUrl = null;
	private String fileSavePath = null;
	ProgressDialog proDialog = null;
	AlertDialog mAltdialog = null;
	InputStream is = null;
	FileOutputStream fos = null;
	int nowdlsize = 0;
	private Context context;
	/**
	 * Written by the background thread and read by onProgressUpdate on the main thread.
	 */
	private String message;
	private int total;

	// 下载中
	public final int MSG_WHAT_DOWNLOADING = 0;
	// 下载失败
	public final int MSG_WHAT_DOWNLOAD_FAIL = 1;
	// 下载成功
	public final int MSG_WHAT_DOWNLOAD_Suc = 2;
	// 用户取消下载
	public final int MSG_WHAT_DOWNLOAD_CANCEL = 3;

	/**
	 * Set by the confirm button, or at the start of doInBackground if the task is already
	 * cancelled. The copy loop checks it after each chunk, and when true the result carries the
	 * cancel code.
	 */
	public boolean mCancleUpdate = false;//用户是否正在取消下载

	//是否展示进度条
	public boolean mIsShowDialog = true;

	//自定义style
	private CustomDialogStyle mCustomDialogStyle;

	public boolean ismCancleUpdate() {
		return mCancleUpdate;
	}

	public void setmCancleUpdate(boolean mCancleUpdate) {
		this.mCancleUpdate = mCancleUpdate;
	}

	public DownloadFileAsnyc(Context _context) {
		context = _context;
	}

	// 设置下载成功回调
	public void setOnSucComplete(OnDownSuccess _onDownSuccess) {
		this.onDownSuccess = _onDownSuccess;
	}

	// 设置下载失败回调
	public void setOnFailComplete(OnDownFail _onDownFail) {
		this.onDownFail = _onDownFail;
	}

	// 设置是否显示进度条
	public void setShowDialog(boolean mIsShowDialog) {
		this.mIsShowDialog = mIsShowDialog;
	}

	// 设置自定义风格
	public void setCustomDialogStyle(CustomDialogStyle mCustomDialogStyle) {
		this.mCustomDialogStyle = mCustomDialogStyle;
	}

	// 下载前的准备工作
	@Override
	protected void onPreExecute() {

		// Read only here, so setShowDialog and setCustomDialogStyle must be called before execute.
		// With a custom style, proDialog is never created and stays null.
		if (mIsShowDialog) {
			if (mCustomDialogStyle != null) {
				mCustomDialogStyle.showProgressDialog(0);
			} else {
				proDialog = new ProgressDialog(context);
				proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				proDialog.setProgress(0);
				proDialog.setTitle("请稍候...");
				proDialog.setMessage("开始下载文件...");
				proDialog.setCancelable(true);
				// Back press cancels the progress dialog and shows this confirmation. The negative
				// button shows the progress dialog again.
				proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示")
								.setMessage("当前文件正在下载中是否中断下载？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick( DialogInterface dialog, int which ) {
										mCancleUpdate = true;
										// Besides setting the flag, cancel(true) marks the task
										// cancelled and requests an interrupt of the worker
										// thread.
										DownloadFileAsnyc.this.cancel(true);

									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick( DialogInterface dialog, int which ) {
										if (proDialog!=null&&!proDialog.isShowing()) {
											proDialog.show();
										}
									}
								});
						mAltdialog = builder.create();
						mAltdialog.show();
					}
				});
				proDialog.show();
			}
		}

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {

		// All dialogs are closed before the result is acted on.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
			proDialog = null;
		}

		if (mAltdialog != null) {
			mAltdialog.cancel();
			mAltdialog = null;
		}
		if (mCustomDialogStyle!=null) {
			mCustomDialogStyle.dismissProgressDialog();
		}

		if (isCancelled()) {
			Toast.makeText(context, "您取消了下载啦！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Every result from doInBackground is a Message whose obj is a String.
		Message msg = (Message) result;
		String msgTxt = (String) msg.obj;
		int nowWhat = msg.what;
		switch (nowWhat) {
			case MSG_WHAT_DOWNLOAD_FAIL:
				System.out.println(msgTxt);
				if (onDownFail != null)
					onDownFail.uncomplete(msgTxt);
				break;
			case MSG_WHAT_DOWNLOAD_Suc:
				if (onDownSuccess != null)
					onDownSuccess.complete(fileSavePath);
				break;
			case MSG_WHAT_DOWNLOAD_CANCEL:
				Toast.makeText(context, msgTxt, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, msgTxt, Toast.LENGTH_SHORT).show();
				break;
		}

		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(String... args) {
		if (isCancelled()) {
			mCancleUpdate = true;
		}
		
		Message msg = new Message();
		msg.obj = "下载文件...";
		msg.what = MSG_WHAT_DOWNLOADING;
		// args[0] is the URL and args[1] is the save path. Fewer than two arguments fails at once.
		if (args.length < 2) {
			msg.obj = "下载文件，传入的参数不对...";
			msg.what = MSG_WHAT_DOWNLOAD_FAIL;
			return msg;
		}
		downFileUrl = args[0];
		fileSavePath = args[1];

		File downFile = new File(fileSavePath);
		URLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		// Runs before the folder and URL checks, so even a download rejected for a bad URL removes
		// the old file.
		if (downFile.exists())
			downFile.delete();
		try {
			// getParent is null for a bare file name, and BExistFolder accepts that.
			if (!BExistFolder(downFile.getParent())) {
				message = "无法将文件写入到指定的文件!";
				msg.obj = message;
				msg.what = MSG_WHAT_DOWNLOAD_FAIL;
				return msg;
			}

			// Only http and https addresses pass.
			if (!URLUtil.isNetworkUrl(downFileUrl)) {

				message = "网络连接失败或无效的下载地址!";
				msg.obj = message;
				msg.what = MSG_WHAT_DOWNLOAD_FAIL;
				return msg;
			}
			URL url = new URL(downFileUrl);

			conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				message = "服务器端文件不存在!";
				msg.obj = message;
				msg.what = MSG_WHAT_DOWNLOAD_FAIL;
				return msg;
			}

			updateSize = conn.getContentLength();

			fos = new FileOutputStream(downFile);
			int count = 0;
			byte[] buf = new byte[1024];
			while (true) {

				int numread = is.read(buf);
				if (numread == -1)
					break;

				fos.write(buf, 0, numread);

				count += numread;

				// Multiplies in long so count*100 cannot overflow int past about 21 MB. For
				// example, 512000 of 1024000 bytes gives 50. If the count exceeds the declared
				// size, the result is held at 99.
				total = (int) (count * 100L / updateSize);
				if (total > 100)
					total = 99;

				message = "文件下载中...\n[" + Formatter.formatFileSize(context, count) + "/"
						+ Formatter.formatFileSize(context, updateSize) + "]";
				msg.obj = message;
				msg.arg1 = total;
				msg.what = MSG_WHAT_DOWNLOADING;
				// The same Message is republished for each chunk, but onProgressUpdate takes its
				// text and percent from the fields.
				publishProgress( msg );
				// The chunk is written and published before this check, so a cancelled download
				// leaves a partial file on disk.
				if (mCancleUpdate){
					Log.e("------"," Cancel  Break");
					break;
				}

			}
			fos.flush();
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			message = "网络连接失败或无效的下载地址!异常信息:" + e.toString();
			msg.obj = message;
			msg.what = MSG_WHAT_DOWNLOAD_FAIL;
			return msg;
		} catch (FileNotFoundException e) {
			message = "服务端文件不存在，文件存储失败! 异常信息:" + e.toString();
			msg.obj = message;
			msg.what = MSG_WHAT_DOWNLOAD_FAIL;
			return msg;
		} catch (IOException e) {
			message = "网络连接失败或无效的下载地址!异常信息:" + e.toString();
			msg.obj = message;
			msg.what = MSG_WHAT_DOWNLOAD_FAIL;
			return msg;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception ex) {

			}
		}
		// Reached after end of stream or a cancel break. The flag decides which of the two codes
		// is returned.
		if (mCancleUpdate) {
			message = "取消下载,下载中断";
			msg.obj = message;
			msg.arg1 = total;
			msg.what = MSG_WHAT_DOWNLOAD_CANCEL;
		}else {
			message = "文件下载完毕";
			msg.obj = message;
			msg.arg1 = total;
			msg.what = MSG_WHAT_DOWNLOAD_Suc;
		}

		return msg;
	}

	@Override
	protected void onProgressUpdate( Object... values ) {
		Message msg  = (Message) values[0];
		// Only downloading messages update the UI.
		if (msg.what==MSG_WHAT_DOWNLOADING){
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.setMessage(message);
				proDialog.setProgress(total);
			}
			if (mCustomDialogStyle!=null){
				mCustomDialogStyle.showProgressDialog(total);
			}
		}

		super.onProgressUpdate( values );
	}

	// 文件检查
	public boolean BExistFolder(String rootPath) {
		if (rootPath == null)
			return true;
		File fdir = new File(rootPath);

		if (!fdir.exists()) {
			if (!fdir.mkdirs())
				return false;
		}

		return true;
	}

	// 文件下载成功
	public interface OnDownSuccess {
		/**
		 * Called with one argument, the save path.
		 */
		void complete(Object... params);
	}

	// 文件下载失败
	public interface OnDownFail {
		/**
		 * Called with one argument, the failure text.
		 */
		void uncomplete(Object... params);
	}

}
