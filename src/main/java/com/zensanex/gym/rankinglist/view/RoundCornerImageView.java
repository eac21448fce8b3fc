/*
 * Clips the image to a rounded rectangle whose corner radii are half the width and half the
 * height, before the normal image drawing runs. A square view therefore draws as a circle.
 */
package com.zensanex.gym.rankinglist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        // 向路径中添加圆角矩形，按宽高的一半裁剪
        path.addRoundRect(new RectF(0,0,w,h), w/2, h/2, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
