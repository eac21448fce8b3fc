package com.zensanex.gym.eventbus;

/**
 * 登录事件
 */
public class LoginEvent {
}
