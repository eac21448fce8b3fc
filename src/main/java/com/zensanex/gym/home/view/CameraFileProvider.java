package com.zensanex.gym.home.view;

import android.support.v4.content.FileProvider;

/**
 * 拍照内容获取
 */
public class CameraFileProvider extends FileProvider {
}
