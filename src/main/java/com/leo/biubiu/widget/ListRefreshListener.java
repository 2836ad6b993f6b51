/*
 * Each call starts work that the owner ends through stopRefresh or stopLoadMore.
 */
package com.leo.biubiu.widget;

/**
 * XListView reports a pull to refresh and a load of the next page through this.
 */
public interface ListRefreshListener
{
	void onRefresh();

	void onLoadMore();
}
