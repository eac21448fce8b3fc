/*
 * Callback interface that reports the index of the page just selected.
 */
package com.zensanex.gym.common.convenientbanner.listener;

/**
 * page选择监听
 *
 */
public interface PageSelectListener {
    void onPageSelected(int index);
}
