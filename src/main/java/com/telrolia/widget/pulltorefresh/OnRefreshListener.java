/*
 * Callback contract of four no-argument hooks and one that takes an integer height.
 */
package com.telrolia.widget.pulltorefresh;

public interface OnRefreshListener {
    public void onRefreshing();
    public void onReleaseRefresh();
    public void onIdle();
    public void onRefreshComplete();
    public void onScrollHeight(int height);
}
