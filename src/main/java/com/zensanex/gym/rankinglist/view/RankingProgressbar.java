/*
 * Draws a horizontal rounded bar: a grey track across the view's width, then a filled part whose
 * length follows progress. setProgress stores the value and the fill colour, then invalidates;
 * onDraw rebuilds the track and fill rectangles from the current size on every draw. The two RectF
 * fields are reused across draws, with their left and top fixed at 2.
 */
package com.zensanex.gym.rankinglist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RankingProgressbar extends View {

    private Context context;

    private float progress;

    // 背景颜色
    private int bgColor = Color.parseColor("#676767");

    /**
     * Two colours are needed for LinearGradient; both are the same, so the fill is one solid
     * colour.
     */
    private int[] gradientColors = {Color.parseColor("#ffe500"),Color.parseColor("#ffe500")};

    private LinearGradient gradient;

    /**
     * Left and top stay at the 2-pixel inset; right and bottom are set in onDraw from the current
     * size.
     */
    private RectF bgRect = new RectF(2, 2, 0, 0);
    private RectF progressRect = new RectF(2, 2, 0, 0);


    public RankingProgressbar(Context context) {
        this(context,null);
    }

    public RankingProgressbar(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        progress = 0;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setProgress(float progress, boolean highlight) {
        this.progress = progress;
        // Values above 1 are capped at 1, but negative values are kept as given.
        if (this.progress > 1) {
            this.progress = 1;
        }
        // Highlighted bars use orange, others yellow; the colour takes effect on the next draw.
        if (highlight) {
            gradientColors = new int[]{Color.parseColor("#fb7807"),Color.parseColor("#fb7807")};
        } else {
            gradientColors = new int[]{Color.parseColor("#ffe500"),Color.parseColor("#ffe500")};
        }

        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();

        paint.setAntiAlias(true); // 消除锯齿
        paint.setMaskFilter(null);

        float width = this.getWidth();
        float height = this.getHeight();


        // A radius of half the inset height makes the ends fully round.
        float round = (height-2)/2;
        // 画笔，画步数条底部
        paint.setColor(bgColor);
        bgRect.right = width-2;
        bgRect.bottom = height-2;
        canvas.drawRoundRect(bgRect, round, round, paint);


        // Values at or below 0.001 skip the fill, leaving only the track.
        if(progress>0.001F) {
            //画笔，画进度
            gradient = new LinearGradient(2, 2, width * progress, height - 2,
                    gradientColors, null, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            // The right edge scales with the track, from its inset of 2 to width - 2. A small
            // progress value can therefore end up narrower than the rounded caps.
            progressRect.right = 2 + (width - 4) * progress;
            progressRect.bottom = height - 2;
            canvas.drawRoundRect(progressRect, round, round, paint);
        }

    }
}
