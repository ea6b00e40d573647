/*
 * Requests the next page when the list reaches its last item, guarded by loadFinish; the flag
 * starts false and the caller sets it true once a page has loaded.
 */
package com.telrolia.jsyIM.widget;

import android.widget.AbsListView;

public final class ScrollListener implements AbsListView.OnScrollListener {
	public interface LoadCallBack {

		void load();

	}

	private LoadCallBack callBack;

	private boolean loadFinish;

	public ScrollListener(LoadCallBack callBack) {
		this.callBack = callBack;
	}

	public void setLoadFinish(boolean loadFinish) {
		this.loadFinish = loadFinish;
	}

	@SuppressWarnings("deprecation")
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底部长度为集合长度，加载下一页
		if (view.getLastVisiblePosition() + 1 == totalItemCount
				&& totalItemCount > 0 && loadFinish) {
			// Cleared before load runs, so with 20 items and last visible position 19, further
			// scroll events fire only one request.
			loadFinish = false;
			if (callBack != null)
				callBack.load();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
