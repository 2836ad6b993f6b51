package com.leo.biubiu.sdk.update;

/**
 * 更新对象的回调。
 * 
 * 当更新窗口的布局、更新的下载进度、以及更新通道变化时会调用相应的接口
 */
public interface UpdateCallback {
	/**
	 * 更新窗口的布局变化时的回调。
	 * 
	 * @param layout    布局
	 * @param param     布局参数
	 */
	public void onLayoutChanged(int layout, int param);

	/**
	 * 更新进度有更新的回调。用来通知更新进度。
	 * @param downloadedSize 已经下载的文件大小
	 * @param totalSize      文件的总大小
	 */
	public void onStateChanged(int downloadedSize, int totalSize);

	/**
	 * 更新通道发生变化时的回调。用来通知当前更新的来源
	 * @param channel 种类，分为GOOGLE PLAY和Direct Link
	 */
	public void onChannelChanged(int channel);
}
