/*
 * Reports whether an APK download succeeded; the no-argument form means success.
 */
package com.zensanex.gym.eventbus;

/**
 * 安装包下载结束事件
 */
public class DownloadApkEvent {
	public boolean success = true;

	public DownloadApkEvent() {
		success = true;
	}

	public DownloadApkEvent(boolean success) {
		this.success = success;
	}
}
