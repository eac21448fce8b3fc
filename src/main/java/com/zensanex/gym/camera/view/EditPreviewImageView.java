/*
 * An ImageView whose height is forced to 4/3 of its offered width, for a 3:4 portrait preview; for
 * example, 900 wide gives 1199 high (1199.99 truncated).
 */
package com.zensanex.gym.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EditPreviewImageView extends ImageView
{
    public EditPreviewImageView(Context context)
    {
        this(context, null);
    }

    public EditPreviewImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 1.3333333), MeasureSpec.EXACTLY));
    }
}
