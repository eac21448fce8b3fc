/*
 * Draws a pill-shaped progress bar: a white rounded track inset 2 pixels, filled with an orange
 * gradient whose width follows a fraction set through setProgress. Each setProgress call stores
 * the value and invalidates. Each onDraw rebuilds the paint and gradient from the current size and
 * progress.
 */
package com.zensanex.gym.home.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AppDownloadProgressbar extends View {
	private float progress=0.0f;
	private int[] gradientColors = new int[]{Color.GREEN, Color.YELLOW};
	private LinearGradient gradient;
	private Context context;
	
	private RectF backgroundRect = new RectF(2,2,0,0);
	private RectF progressRect = new RectF(2,2,0,0);
	private MaskFilter blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID);
	
	public AppDownloadProgressbar(Context context) {
		this(context,null);
	}
	
	public AppDownloadProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		progress=0;
		// Uses a software layer because the BlurMaskFilter on the fill is not drawn under hardware
		// acceleration.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		// These replace the green and yellow defaults from the field initializer.
		gradientColors[0] = Color.parseColor("#f7872c");
		gradientColors[1] = Color.parseColor("#ff5400");
	}

	public float getProgress(){
		return  progress;
	}
	
	/**
	 * Example with width 200, height 22 and progress 0.5: radius is 10, the track is (2,2,198,20)
	 * and the fill is (2,2,100,20). The gradient runs from x 2 to 100, so its full color range
	 * spans only the filled part.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(null);
		float width = this.getWidth();
		float height = this.getHeight();
		float radius = (height - 2) / 2.0f;

		paint.setColor(Color.WHITE);
		backgroundRect.right = width - 2;
		backgroundRect.bottom = height - 2;
		canvas.drawRoundRect(backgroundRect, radius, radius, paint);

		// At or below 0.001, only the track is drawn.
		if (progress > 0.001f) {
			gradient = new LinearGradient(2, 2, progress * width, height - 2, gradientColors, null, Shader.TileMode.MIRROR);
			paint.setShader(gradient);
			progressRect.right = progress * width;
			progressRect.bottom = height - 2;
			paint.setMaskFilter(blurFilter);
			canvas.drawRoundRect(progressRect, radius, radius, paint);
		}
	}
	
	/**
	 * Expects a fraction from 0 to 1, as ApkDownloadDialog.onProgress passes; the value is not
	 * clamped.
	 */
	public void setProgress(float progress){
		this.progress=progress;
		invalidate();
	}
}
