package com.zensanex.gym.common.network.baseresult;

/*
	请求返回数据的基类
 */
public class BaseResult
{
}
