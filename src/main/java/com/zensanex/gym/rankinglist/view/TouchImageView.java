/*
 * An ImageView that loads a url and fits the image, centred, inside itself. The user can
 * pinch-zoom up to three times the fitted size and drag while zoomed. All transforms live in one
 * Matrix: fitImage resets it whenever the drawable or the view size changes, and the scale and
 * scroll gestures post onto it. fixTranslation then re-centres or clamps the edges after each
 * gesture step. saveScale tracks zoom relative to the fit and gates both dragging and
 * canPanHorizontally, which a parent can ask before it takes a horizontal swipe.
 */
package com.zensanex.gym.rankinglist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zensanex.gym.R;

/**
 * 可双指缩放、放大后可拖动的图片，图片先居中适配到控件大小
 */
public class TouchImageView extends ImageView {

    /**
     * Upper zoom bound, relative to the fitted size.
     */
    private static final float MAX_SCALE = 3.0f;

    /**
     * Holds the whole displayed transform and is reapplied with setImageMatrix after each change.
     */
    private Matrix matrix = new Matrix();
    private float saveScale = 1.0f; // 相对适配大小的缩放倍数
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Disk-cached but not memory-cached, decoded as RGB_565, with one placeholder for loading, an
     * empty uri and failure.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading_status)
            .showImageForEmptyUri(R.drawable.img_loading_status)
            .showImageOnFail(R.drawable.img_loading_status)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public TouchImageView(Context context) {
        super(context);
        // MATRIX scale type makes the view draw through the image matrix instead of its own
        // scaling.
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // 缩放时不让 ViewPager 翻页
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 缩放限制在适配大小到 MAX_SCALE 倍之间
                float newScale = Math.max(1.0f, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
                // The matrix already holds the old zoom, so it gets only the step from the old
                // scale to the new one.
                float factor = newScale / saveScale;
                saveScale = newScale;
                // Scaling about the gesture's focus keeps that point under the fingers.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 放大后才能拖动
                if (saveScale > 1.0f) {
                    // distanceX and distanceY run opposite to the finger's motion, so they are
                    // negated to move the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                }
                return true;
            }
        });
    }

    public void setImgUrl(String url) {
        try {
            // Cancels any load still aimed at this view before starting the new one.
            ImageLoader.getInstance().cancelDisplayTask(this);
            ImageLoader.getInstance().displayImage(url, this, displayOptions);
        } catch (Exception e) {
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new drawable resets zoom and fits the image again.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout, width and height are 0 and fitImage returns early, so this call does the
        // first fit once the size is known.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    /**
     * Same sign as canScrollHorizontally: a positive direction asks whether more of the image lies
     * to the right. Only a zoomed image that is not yet at that edge can pan.
     */
    public boolean canPanHorizontally(int direction) {
        // At the fitted size nothing pans, so every horizontal swipe is left to the parent.
        if (saveScale <= 1.0f || getDrawable() == null) {
            return false;
        }
        RectF rect = imageRect();
        // The 1-pixel slack stops rounding from reporting a sliver of image past the edge.
        return direction < 0 ? rect.left < -1.0f : rect.right > getWidth() + 1.0f;
    }

    /**
     * 图片按比例缩放到控件内并居中，缩放倍数复位
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // With no drawable, no laid-out size or no positive intrinsic size there is nothing to
        // fit; the next setImageDrawable or onSizeChanged tries again.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Takes the smaller ratio so the whole image fits. For example, a 1000x500 image in a
        // 500x500 view gives 0.5, is drawn at 500x250 and is shifted down by 125.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        saveScale = 1.0f;
        setImageMatrix(matrix);
    }

    /**
     * 比控件小的方向居中，比控件大的方向不留空白
     */
    private void fixTranslation() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = imageRect();
        matrix.postTranslate(fixOffset(rect.left, rect.right, getWidth()), fixOffset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private float fixOffset(float start, float end, int size) {
        // When the image is no longer than the view on this axis, it is centred. For example,
        // start 10, end 210 and size 300 give 50 - 10 = 40.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // Maps the intrinsic rectangle through the matrix to get the image bounds in view
        // coordinates; callers check for a null drawable first.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
