package com.zensanex.gym.eventbus;

/**
 * WxPayOKEvent 微信支付成功
 */
public class WxPayOKEvent {
}
