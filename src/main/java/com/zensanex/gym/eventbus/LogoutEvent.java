package com.zensanex.gym.eventbus;

/**
 * 注销事件
 */
public class LogoutEvent {
}
