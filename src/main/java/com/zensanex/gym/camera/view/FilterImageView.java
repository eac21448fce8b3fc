/*
 * Shows a picture before and after a filter, letting the user compare them by touching.
 * setOriginalBitmap, setProcessedBitmap and each touch change call showBitmap, which shows the
 * processed bitmap unless a finger is down or none is set, and the original otherwise. The height
 * is forced to 4/3 of the width, so the 4:3 frame of EditPreviewImageView inside it is matched.
 */
package com.zensanex.gym.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.zensanex.gym.R;
import com.zensanex.gym.approot.BaseFrameLayout;
import com.zensanex.gym.approot.InjectView;

public class FilterImageView extends BaseFrameLayout
{
    @InjectView(viewId = R.id.preview_image_view)
    private EditPreviewImageView previewView;

    private Bitmap originalBitmap;
    private Bitmap processedBitmap;

    /**
     * True between a finger going down and going up or being cancelled; while it is true, the
     * original is shown.
     */
    private boolean touchDown;

    public FilterImageView(Context context)
    {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mContentView = LayoutInflater.from(context).inflate(R.layout.filter_image_view_layout,this,true);

        autoInjectAllFields();
    }

    private void dealEventCancel(MotionEvent event)
    {
        touchDown = false;
        showBitmap();
    }

    private void dealEventDown(MotionEvent event)
    {
        touchDown = true;
        showBitmap();
    }

    private void dealEventMove(MotionEvent event)
    {
    }

    private void dealEventUp(MotionEvent event)
    {
        touchDown = false;
        showBitmap();
    }

    /**
     * With no processed bitmap, the original is shown even when no finger is down; if the original
     * is also null, the preview is cleared.
     */
    private void showBitmap()
    {
        if(processedBitmap != null && !touchDown)
        {
            previewView.setImageBitmap(processedBitmap);
        }
        else
        {
            previewView.setImageBitmap(originalBitmap);
        }
    }

    public Bitmap getOriginalBitmap()
    {
        return originalBitmap;
    }

    public Bitmap getProcessedBitmap()
    {
        return processedBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 1.3333333), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The action is not masked, so a second finger's pointer events match no branch and change
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            dealEventDown(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            dealEventMove(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            dealEventUp(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // A cancel, for example when a parent takes over the gesture, restores the processed
            // bitmap just as lifting the finger does.
            dealEventCancel(event);
        }

        // Returning true for every event claims the gesture, so the later move and up events reach
        // this view; otherwise the up would not arrive and the original would stay on screen.
        return true;
    }

    public void setOriginalBitmap(Bitmap bitmap)
    {
        originalBitmap = bitmap;
        showBitmap();
    }

    public void setProcessedBitmap(Bitmap processedBitmap)
    {
        this.processedBitmap = processedBitmap;
        showBitmap();
    }
}
