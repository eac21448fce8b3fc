package com.zensanex.gym.eventbus;

/**
 * UploadPicEvent 上传成功
 */
public class UploadPicEvent {
}
