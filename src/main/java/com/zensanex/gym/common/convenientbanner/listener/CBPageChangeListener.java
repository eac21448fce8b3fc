package com.zensanex.gym.common.convenientbanner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * viewpager切换监听，用于不循环轮播时点的偏移
 */
public class CBPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Events are forwarded to this listener only when it is set. When it is null, only the images
     * are updated.
     */
    private ViewPager.OnPageChangeListener pageListener;
    private ArrayList<ImageView> imageViews;
    private int[] imageResIds;

    public CBPageChangeListener(ArrayList<ImageView> imageViews, int[] imageResIds) {
        this.imageViews = imageViews;
        this.imageResIds = imageResIds;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (pageListener != null) {
            pageListener.onPageScrolled(i, v, i2);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // The selected position gets imageResIds[1] and every other image gets imageResIds[0]. The
        // position must be a valid index into imageViews, so the number of views must match the
        // number of pages that can be reported.
        int index = i;

        for (int i1 = 0; i1 < imageViews.size(); i1++) {
            imageViews.get(index).setImageResource(imageResIds[1]);
            if (index != i1) {
                imageViews.get(i1).setImageResource(imageResIds[0]);
            }
        }

        // Forwarding happens after the images are updated.
        if (pageListener != null) {
            pageListener.onPageSelected(index);
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(i);
        }
    }
}
