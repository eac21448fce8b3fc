/*
 * A ViewPager that is always as tall as it is wide, and that lets a zoomed TouchImageView pan
 * before the pager takes a swipe. Touch handling catches IllegalArgumentException from the base
 * pager and treats that event as not handled.
 */
package com.zensanex.gym.rankinglist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScaleViewPager extends ViewPager {

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For a TouchImageView the pager asks the image whether it can pan by -dx; if it can, the
        // image keeps the drag instead of the page changing.
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).canPanHorizontally(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        // An IllegalArgumentException from the base class is logged and the event is reported as
        // not intercepted, rather than crashing.
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by an exact one equal to the width, so a 720-pixel-wide
        // pager is measured 720 pixels tall.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 高度固定为宽度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Same guard as onInterceptTouchEvent: a failing event is logged and reported as not
            // handled.
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }


}
