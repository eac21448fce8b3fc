/*
 * Response type that adds one message string to the base result type.
 */
package com.zensanex.gym.common.network.baseresult;

/*
	请求返回数据的结果类，定义了消息字段message
 */
public class MessageResult extends BaseResult
{
	public String message;
}
