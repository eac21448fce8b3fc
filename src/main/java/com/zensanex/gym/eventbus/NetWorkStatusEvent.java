/*
 * Carries a public hasNet flag, which is false unless true is passed to the constructor.
 */
package com.zensanex.gym.eventbus;

/**
 * 网络状态改变事件
 */
public class NetWorkStatusEvent {
	public boolean hasNet = false;

	public NetWorkStatusEvent() {
		hasNet = false;
	}

	public NetWorkStatusEvent(boolean hasNet) {
		this.hasNet = hasNet;
	}
}
