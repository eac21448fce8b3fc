/*
 * Keeps a row of indicator dots in step with a ViewPager. When a page is selected, the matching
 * ImageView shows the second image resource and every other one shows the first. Each pager event
 * is then passed on to an optional inner listener.
 */
package com.zensanex.gym.common.convenientbanner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * viewpager切换监听，用于不循环轮播时点的偏移
 */
public class CBPageChangeListener implements ViewPager.OnPageChangeListener {
    private ViewPager.OnPageChangeListener pageListener;
    private ArrayList<ImageView> imageViews;
    private int[] imageResIds;

    /**
     * imageViews must hold one view per page, and imageResIds must have at least two entries:
     * index 0 for an unselected dot and index 1 for the selected dot.
     */
    public CBPageChangeListener(ArrayList<ImageView> imageViews, int[] imageResIds) {
        this.imageViews = imageViews;
        this.imageResIds = imageResIds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int index) {
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(index).setImageResource(imageResIds[1]);
            if (index != i) {
                imageViews.get(i).setImageResource(imageResIds[0]);
            }
        }

        if (pageListener != null) {
            pageListener.onPageSelected(index);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
