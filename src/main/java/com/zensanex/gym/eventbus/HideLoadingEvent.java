/*
 * An empty event type whose class alone identifies it.
 */
package com.zensanex.gym.eventbus;

/**
 * 隐藏loading事件
 */
public class HideLoadingEvent {
	public HideLoadingEvent() {
	}
}
