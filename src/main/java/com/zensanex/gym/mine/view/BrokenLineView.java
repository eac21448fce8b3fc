/*
 * Draws a sample chart: axes with ticks, a smoothed curve over fixed x and y arrays, a white
 * gradient over the area under it, and dots with dashed drop lines for points above a threshold.
 * onLayout caches the view size, and draw calls drawAxes before drawCurve. That order matters
 * because drawAxes recomputes xScale and yScale from the current size, and drawCurve uses them to
 * map values to pixels.
 */
package com.zensanex.gym.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zensanex.gym.common.utility.DisplayUtils;

public class BrokenLineView extends View {

	
    Paint curvePaint, axisPaint, textPaint, dashPaint;
	PaintFlagsDrawFilter drawFilter;
	int margin = 15; //坐标系的边距
	int tickLength = 5; //刻度的长度

	boolean filled = true; //是否填充曲线下部
	int minValue = 0; //横坐标的最小值
	int baseY = 150; //Y坐标的最小值
	int maxX = 30;  // X坐标的最大值
	int maxY = 200;	//Y坐标最大值

	float xValues[] = {0, 1, 2, 3, 5, 7, 8, 15, 20, 30}; //X轴坐标
	float yValues[] = {165, 195, 197, 195, 193, 195, 198, 193, 199, 192}; //Y轴坐标
	/**
	 * Points whose y value is strictly above this get a dot and a dashed drop line; 195 itself
	 * does not.
	 */
	int threshold = 195;
	int lineColor = Color.parseColor("#ff6400");
	// Y， X缩放倍数
	float yScale = 15, xScale = 3;

	int yFactor = 1;//Y坐标在扩大的倍数

	private int viewWidth;
	private int viewHeight;

	public BrokenLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#000000"));
        textPaint = new Paint();
    	dashPaint = new Paint();
        // margin and tickLength are declared in dp and become pixels here, so later code treats
        // them as pixel lengths.
        margin = DisplayUtils.dip2px(context, margin);
        tickLength = DisplayUtils.dip2px(context, tickLength);
        
        filled = true;
        minValue = 0; //横坐标的最小值
        baseY = 150; //Y坐标的最小值
    	maxX = 30;  // X坐标的最大值
    	maxY = 200;	//Y坐标最大值
    	
		// These assignments overwrite the field initializers, so the chart draws from these
		// values; the first y value here is 185.
		xValues = new float[] {0, 1, 2, 3, 5, 7, 8, 15, 20, 30};
		yValues = new float[] {185, 195, 197, 195, 193, 195, 198, 193, 199, 192};
		threshold = 195;
       
        
	}

	private void drawCurve(Canvas canvas) {
		// Entries stay 0 for points not above the threshold; drawDropLines uses that 0 to skip
		// them.
		float dropCxs[] = new float[xValues.length];
		float dropCys[] = new float[xValues.length];
		Rect bounds = new Rect();
        // left leaves room for a three-digit label beside the Y axis, and bottom leaves room for a
        // label row under the X axis, matching drawAxes.
        textPaint.getTextBounds("300", 0, 3, bounds);
        int left = getPaddingLeft() + bounds.width() + margin;
        int bottom = viewHeight - bounds.height() - getPaddingBottom() - margin;

		//开启画笔，绘制折线
		curvePaint = new Paint();
		curvePaint.setColor(Color.parseColor("#b95e14"));

		if(!filled) {
			curvePaint.setStyle(Paint.Style.STROKE); //不填充
		}

		Path curvePath = new Path();
		Path topPath = new Path();
		// Each value maps to pixels as left + (x - minValue) * xScale and bottom - (y - baseY) *
		// yScale * yFactor. yScale already maps a unit to pixels, so yFactor stays 1 and maxY
		// reaches the top of the plot area: y = 195 with yScale 2 gives 45 * 2 = 90 px above bottom.
		curvePath.moveTo(left + (xValues[0] - minValue) * xScale, bottom - (yValues[0] - baseY) * yScale * yFactor);

		// The loop visits segments, not points, so i is a segment's start; the last point is never
		// tested against the threshold.
		for (int i = 0; i < xValues.length - 1; i++) {
			float startX = left + (xValues[i] - minValue) * xScale; //第i个点的x坐标
			float endX = left + (xValues[i + 1] - minValue) * xScale;//第i+1个点的x坐标

			// Both control points share the segment's middle x and keep the start and end y, so
			// the curve leaves and enters each point horizontally.
			float controlX = (startX + endX) / 2;
			float startY = bottom - (yValues[i] - baseY) * yScale * yFactor;//第i个点的y坐标
			float endY = bottom - (yValues[i + 1] - baseY) * yScale  * yFactor;//第i+1个点的y坐标
			
			if(yValues[i] > threshold) {
				dropCxs[i] = startX;
				dropCys[i] = startY;
			}

			
			if(filled || i != 0) {

				// When filled, curvePath starts on the X axis under the first point and rises to
				// it, giving the area a bottom edge; topPath carries only the curve for the
				// outline stroked later.
				if(filled && i == 0) {//填充状态下的起始点(topPath和curvePath)
					topPath.moveTo(startX, startY);
					curvePath.moveTo(startX, bottom);
					curvePath.lineTo(startX, startY);
				}

				//绘制曲线（贝塞尔曲线）
				curvePath.cubicTo(controlX, startY, controlX, endY, endX, endY);

				//单曲线
				topPath.cubicTo(controlX, startY, controlX, endY, endX, endY);
			}else {
				topPath.moveTo(startX, startY);
				curvePath.moveTo(startX, startY);
			}
		}

		// Dropping back to the axis under the last point closes the area, which the default fill
		// style then paints.
		if(filled) {
			//填充状态下最后一条线
			curvePath.lineTo(left + (xValues[xValues.length - 1] - minValue) * xScale, bottom);
		}

		//绘制渐变区域
		Paint gradientPaint = new Paint();
		gradientPaint.setColor(Color.parseColor("#0080ec"));
		float startX = left + (xValues[0] - minValue) * xScale;
		float startY = getPaddingTop();
		float endX = left + (xValues[xValues.length - 1] - minValue) * xScale;
		float finalY = bottom;
		// The gradient runs vertically from fully transparent white at the top of the plot to
		// mostly opaque white at the axis, so the area lightens toward the bottom.
		LinearGradient mShader = new LinearGradient(startX, startY, startX, finalY,
				Color.parseColor("#00ffffff"), Color.parseColor("#bFffffff"),
				Shader.TileMode.CLAMP);
		gradientPaint.setShader(mShader);
		// SRC_ATOP keeps the rectangle only where the area already has pixels, so the gradient
		// takes the area's shape instead of covering the whole plot.
		gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		// The area and its gradient go to a layer of their own, so SRC_ATOP sees only the area.
		int layer = canvas.saveLayer(startX, startY, endX, finalY, null);
		if(filled)
			canvas.drawPath(curvePath, curvePaint);    //绘制图形

		canvas.drawRect(startX, startY, endX, finalY, gradientPaint); //绘制渐变区域
		gradientPaint.setXfermode(null);
		// Restoring the layer composites the tinted area onto the canvas before the outline is
		// stroked on top.
		canvas.restoreToCount(layer);

		// curvePaint is reused for the outline, switched to stroke in lineColor so only topPath's
		// line shows.
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setColor(lineColor);
		canvas.drawPath(topPath, curvePaint);

		curvePaint.setPathEffect(null);

		//绘制区间虚线
		drawDropLines(dropCxs, dropCys,  bottom, canvas);
	}
	
	private void drawDropLines(float dropXs[], float dropYs[], float bottom, Canvas canvas) {
		PathEffect mEffects = new DashPathEffect(new float[] {10, 10}, 1);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setPathEffect(mEffects);
		dashPaint.setColor(lineColor);
		
		Paint dotPaint = new Paint();
		dotPaint.setColor(lineColor);
		
		for(int i=0; i<dropXs.length; i++) {
			// Unmarked entries hold 0, so this test skips them; each marked point gets a 2 px dot
			// and a dashed line from the axis up to it.
			if(dropYs[i] > 1) {
				canvas.drawCircle(dropXs[i], dropYs[i], 2, dotPaint);
			
				Path dashPath = new Path();
				dashPath.moveTo(dropXs[i], bottom);
				dashPath.lineTo(dropXs[i], dropYs[i]);
				canvas.drawPath(dashPath, dashPaint);
			}
			
		}
		
	}

	

	private void drawAxes(Canvas canvas) {
        Rect bounds = new Rect();
        textPaint.getTextBounds("300", 0, 3, bounds);
        int left = getPaddingLeft() + bounds.width() + margin;
        int bottom = viewHeight - bounds.height() - getPaddingBottom() - margin;

        int axeWidth = viewWidth - getPaddingRight() - left;
        int axeHeight = bottom - getPaddingTop();


        float xPartNum = maxX - minValue;
        float yPartNum = maxY - baseY;
        // Each unit becomes an equal share of the plot size: with the defaults of 30 X units and
        // 50 Y units, a 600 px wide plot gives xScale 20 px per unit.
        xScale = axeWidth * 1.0f/xPartNum;
        yScale = axeHeight * 1.0f/yPartNum;

        //画X轴
        canvas.drawLine(left, bottom, viewWidth - getPaddingRight(), bottom, axisPaint);
        //画Y轴
        canvas.drawLine(left, bottom, left, getPaddingTop(), axisPaint);

        // Both loops run once per unit from 0 to the range, so the tick count follows maxX -
        // minValue and maxY - baseY; every fifth tick is drawn twice as long and labeled.
        for(int i=0; i<=xPartNum; i++) {
            if(i == 0) {//首刻度文字
                canvas.drawText(minValue + "", left, viewHeight - getPaddingBottom(), textPaint);
            }else {
                float x = left + i * xScale;
                float shortEnd = bottom - tickLength;
                float longEnd = bottom - tickLength * 2;
                boolean isFive = i % 5 == 0; //刻度画长线，并出文字
                if(isFive) {
                    canvas.drawLine(x, bottom, x, longEnd, axisPaint);
                    canvas.drawText((i + minValue) + "", x - bounds.width()/2, viewHeight - getPaddingBottom(), textPaint);
                }else {
                    canvas.drawLine(x, bottom, x, shortEnd, axisPaint);
                }
            }
        }
        for(int i=0; i<=yPartNum; i++) {
            if(i == 0) {//首刻度文字
                canvas.drawText(baseY + "", getPaddingLeft(), bottom, textPaint);
            }else {
                float y = bottom - i * yScale;
                float shortEnd = left + tickLength;
                float longEnd = left + tickLength * 2;
                boolean isFive = i % 5 == 0; //刻度画长线，并出文字
                if(isFive) {
                    canvas.drawLine(left, y, longEnd, y, axisPaint);
                    // The label baseline is pushed down by half the text height so the digits
                    // center on the tick.
                    canvas.drawText((i + baseY) + "", getPaddingLeft(), y + bounds.height()/2, textPaint);
                }else {
                    canvas.drawLine(left, y, shortEnd, y, axisPaint);
                }
            }
        }

    }

	
	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		drawAxes(canvas);
		drawCurve(canvas);




	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Width and height are cached here, and the drawing code reads these fields instead of
		// calling getWidth and getHeight.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When neither dimension is wrap_content, the measurement from super stands.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The chart has no size of its own, so wrap_content takes the room the parent offers.
		if(widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST){
			//both are wrap_content
			setMeasuredDimension(widthSize, heightSize);
		}else if(widthMode == MeasureSpec.AT_MOST){
			//width wrap_content
			setMeasuredDimension(widthSize, heightSize);
		}else if(heightMode == MeasureSpec.AT_MOST){
			//height is wrap_content
			setMeasuredDimension(widthSize, heightSize);
		}
	}
}
