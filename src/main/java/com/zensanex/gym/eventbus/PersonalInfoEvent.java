package com.zensanex.gym.eventbus;

/**
 * PersonalInfo信息更新事件
 */
public class PersonalInfoEvent {
}
