/*
 * Worker thread that downloads updateurl to filePath in 512-byte chunks. It reports progress to
 * the Handler as what=2 messages carrying the percent, the text and an iserror flag. Another
 * thread can stop it with setState(STATE_DONE), which the copy loop checks after each chunk; a
 * stop ends with iserror 1 and an empty message. A full download ends at 100 percent, and each
 * failure sends one error message and returns.
 */
package com.telrolia.jsyIM.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import com.telrolia.jsyIM.util.AndroidUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpdateThread extends Thread{
	/**
	 * mState is written by setState from outside and read by the loop; total holds 0 to 100
	 * percent.
	 */
	private int mState,iserror,total,updatesize;
	private Handler mHandler;
	private String filePath,updateurl,message;
	private Context context;
	
	public static final int STATE_DONE = 0;
	public static final int STATE_RUNNING = 1;
	
	public UpdateThread(Context context,Handler mHandler,String updateurl,String filePath,int updatesize){
		this.context = context;
		this.updatesize = updatesize;
		this.updateurl = updateurl;
		this.filePath = filePath;
		this.mHandler = mHandler;
		total = 0;
		message = "正在更新资料信息...";
		iserror = 0;
	}
	
	@Override
	public void run() {
		mState = STATE_RUNNING;
		total = 0;
		message = "更新文件下载中...";
		iserror = 0;
		SendMessage();
		
		FileOutputStream FOS = null;
		InputStream iS = null;
		
		try{
			// A non-positive expected size cannot drive the percent calculation, so it is rejected
			// like an empty URL.
			if(updateurl.equals("") || updatesize<=0) 
			{
				iserror = 1;
				mState = STATE_DONE;
				message = "无效的资料更新地址!";
				SendMessage();
				return;
			}
			File LocalFile = new File(filePath);
			// The old file is removed first so it is never mixed with new bytes.
			if(LocalFile.exists()) LocalFile.delete();
			if(!AndroidUtil.BExistFolder(LocalFile.getParent()))
			{
				iserror = 1;
				mState = STATE_DONE;
				message = "无法将文件写入到指定的文件!";
				SendMessage();
				return;
			}
			if(!URLUtil.isNetworkUrl(updateurl))
			{
				iserror = 1;
				mState = STATE_DONE;
				message = "网络连接失败或无效的下载地址!";
				SendMessage();
				return;
			}
			//从服务器连接下载更新文件
			URL myurl = new URL(updateurl);
			URLConnection conn =  myurl.openConnection();
			conn.connect();
			iS = conn.getInputStream();
			if(iS == null)
			{
				iserror = 1;
				mState = STATE_DONE;
				message = "服务器端文件不存在!";
				SendMessage();
				return;
			}
			// Integer.MAX_VALUE asks for the server's Content-Length instead.
			if(updatesize == Integer.MAX_VALUE) updatesize = conn.getContentLength();
			FOS = new FileOutputStream(LocalFile);
			int count;
			int total_read = 0;
			byte buf[] = new byte[512];
			while((count = iS.read(buf)) > 0)
			{
				FOS.write(buf,0,count);
				total_read += count;
				// Long arithmetic avoids int overflow past about 21 MB; for example, 51200 of
				// 102400 bytes gives 50. The value is capped at 99 so 100 is sent only after
				// success.
				total = (int) ((long) total_read*100/updatesize);
				if(total>=100) total = 99;
				message = "更新文件下载中...\n[" + Formatter.formatFileSize(context, total_read) + "/" + Formatter.formatFileSize(context, updatesize) + "]";
				if(mState != STATE_DONE) SendMessage();
				if(mState != STATE_RUNNING) break;
			}
			FOS.flush();
			FOS.close();
			iS.close();
		}catch (MalformedURLException e) {
			iserror = 1;
			mState = STATE_DONE;
			message = "网络连接失败或无效的下载地址!";
			SendMessage();
			return;
		}catch (FileNotFoundException e) {
			iserror = 1;
			mState = STATE_DONE;
			message = "文件存储失败!";
			SendMessage();
			return;
		}catch (IOException e) {
			iserror = 1;
			mState = STATE_DONE;
			message = "网络连接失败或无效的下载地址!";
			SendMessage();
			return;
		}finally{
			try{
				if(FOS!=null) FOS.close();
				if(iS!=null) iS.close();
			}catch (Exception e) {
			}	
		}
		// The loop was ended by setState rather than by the end of the stream.
		if(mState == STATE_DONE)
		{
			iserror = 1;
			message = "";
			SendMessage();
		}
		else
		{
			mState = STATE_DONE;
			message = "更新完成!";
			total = 100;
			SendMessage();
		}
	}
	
	public void SendMessage(){
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("total", total);
		b.putString("message", message);
		b.putInt("iserror", iserror);
		msg.setData(b);
		msg.what = 2;
		mHandler.sendMessage(msg);
	}
	
	public void setState(int mState) {
		// Switching a running download to done marks it as an error, so the final report signals
		// cancellation.
		if(this.mState==STATE_RUNNING && mState==STATE_DONE) iserror=1;
		this.mState = mState;
    }
}
