package org.synero.android.updateapp;

/**
 * When an implementation is set, DownloadFileAsnyc sends progress to it and never builds its own
 * ProgressDialog.
 */
public  interface CustomDialogStyle{

	/**
	 * 描述：自定义没有进度值的等待框
	 *
	 * @param msg
	 * @return boolean
	 */
	public abstract boolean showWaitingDialog(String msg);


	/**
	 * 描述：自定义消失等待框
	 */
	public abstract void dismissWaitingDialog();

	/**
	 * 描述：自定义展示进度值
	 *
	 * @param progressVal
	 * @return boolean
	 */
	public abstract boolean showProgressDialog(int progressVal);

	/**
	 * 描述：消失进度框
	 */
	public abstract void dismissProgressDialog();

	/**
	 * 描述：自定义弹出提示窗口
	 *
	 * @param msg
	 * @return boolean
	 */
	public abstract boolean showDialog(String msg);

}
