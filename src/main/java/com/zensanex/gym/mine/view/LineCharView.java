/*
 * Draws a line chart of monthly check-in counts. Each GraphVO becomes one point, spaced stepWidth
 * apart, with a shaded area under the line and a vertical line and month label under each point.
 * The last point is highlighted, and a dashed reference line marks about half the maximum. Style
 * values come from the LineChar attributes; onLayout derives baselineY, startX and charWidth when
 * the size changes, setValue stores the data and its maximum, and onDraw renders from these.
 */
package com.zensanex.gym.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zensanex.gym.R;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.login.vo.GraphVO;

import java.util.ArrayList;
import java.util.List;

public class LineCharView extends View {
	private int axisColor;
	private int strokeWidth;
	private int labelColor;
	private int textSize;
	private int gridColor;
	private int stepWidth;
	private int backgroundColor;
	// 坐标原点的 y 坐标
	private int baselineY;
	// 起始x坐标
	private int startX;

	// 左侧预留空间
	private int leftPadding;

	// y轴最大值
	private double maxValue = 1;
	private int labelGap;

	private float charWidth;

	private List<GraphVO> dataPoints;
	private int viewWidth, viewHeight;

	public LineCharView(Context context) {
		this(context, null);
	}

	public LineCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.LineChar);
		axisColor = array.getColor(R.styleable.LineChar_axisColor, Color.GRAY);
		// strokeWidth is read as a plain int, not a dimension, and also serves as a spacing unit
		// for label and dot placement.
		strokeWidth = array.getInt(R.styleable.LineChar_strokeWidth, 3);
		labelColor = array.getColor(R.styleable.LineChar_labelColor, Color.BLACK);
		// textSize and stepWidth fall back to 20 and 30 pixels when the attribute is absent.
		textSize = array.getLayoutDimension(R.styleable.LineChar_textSize, 20);
		gridColor = array.getColor(R.styleable.LineChar_gridColor, Color.GRAY);
		stepWidth = array.getLayoutDimension(R.styleable.LineChar_stepWidth, 30);
		backgroundColor = array.getColor(R.styleable.LineChar_backgroundColor, 0);
		array.recycle();

		dataPoints = new ArrayList<GraphVO>();
	}

	/**
	 * Maps a count to a screen y. The ratio to maxValue is capped at 1, and ratios below 0.5 are
	 * lifted by 0.1 so small values clear the axis. The result then scales the height above
	 * baselineY, less four 13 dp steps of headroom. With maxValue 20 and 5 check-ins, 0.25 becomes
	 * 0.35; if baselineY is 300 and 13 dp is 39 px, y = 300 - 0.35 * 144 = 249.6.
	 */
	private float valueToY(double checkins) {
		double y;

		y = checkins / maxValue > 1 ? 1 : checkins / maxValue;
		y = y < 0.5 ? y + 0.1 : y;
		y *= baselineY - (DisplayUtils.dp2px(13) * 4);
		return baselineY - (float) y;
	}

	private int hexToColor(String hex) {
		return Color.parseColor(hex);
	}

	private void drawChart(Canvas canvas) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.FILL);
		// 绘制折线
		float preX = 0, preY = 0, preChartX = 0, preChartY = 0, maxOverY = 0, maxOverX = 0;
		Path chartPath = new Path();
		Paint shaPaint = new Paint();
		shaPaint.setAntiAlias(true);
		shaPaint.setAlpha(70);
		Path shaderPath = new Path();
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(hexToColor("#525252"));
		String label;
		float x, y;
		for (int i = 0; i < dataPoints.size(); i++) {
			// 点在屏幕上的坐标
			x = startX + stepWidth * i;
			y = valueToY(dataPoints.get(i).checkins);
			Log.e("xy", "xxxx" + x + "yyyy" + y);
			// preX and preY end at the last point; the first point sets them too, so a single
			// point gets its end dot and dashed line.
			if (i == 0) {
				chartPath.moveTo(x, y);
				shaderPath.moveTo(x, y);
				preChartX = x;
				preChartY = y;
				preX = x;
				preY = y;
			} else if (i == dataPoints.size() - 1) {
				// 最后一个点
				preX = x;
				preY = y;
				chartPath.lineTo(x, y);
				shaderPath.lineTo(x, y);
			} else {
				chartPath.lineTo(x, y);
				shaderPath.lineTo(x, y);
			}
			// Screen y grows downward, so this tracks the lowest point on screen, the smallest
			// count, which anchors the fill gradient.
			if (y > maxOverY) {
				maxOverY = y;
				maxOverX = x;
			}
			// 画到底部的竖线
			canvas.drawLine(x, y, x, baselineY, linePaint);
			label = dataPoints.get(i).getMonth();
			textPaint.setColor(labelColor);
			canvas.drawText(label, x - textPaint.measureText(label) / 2,
					baselineY + textSize + strokeWidth * 2, textPaint);
		}

		// Dropping to the baseline under the last point and back under the first closes the area
		// beneath the line for shading.
		shaderPath.lineTo(preX, baselineY);
		shaderPath.lineTo(preChartX, baselineY);
		shaderPath.close();
		Shader shader = new LinearGradient(maxOverX / 2, maxOverY,
				preChartX / 2, baselineY, new int[] {
						hexToColor("#525252"), hexToColor("#282B35") }, null,
				Shader.TileMode.CLAMP);
		shaPaint.setShader(shader);
		canvas.drawPath(shaderPath, shaPaint);

		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(strokeWidth * 2);
		// The line's gradient runs from the first point to the last, yellow through orange to red.
		shader = new LinearGradient(preChartX, preChartY, preX, preY,
				new int[] { hexToColor("#ffe500"), hexToColor("#FDA405"),
						hexToColor("#FB5C0A") }, null, Shader.TileMode.CLAMP);
		textPaint.setShader(shader);
		// 画这个折线
		canvas.drawPath(chartPath, textPaint);

		// 最后一个点上绘制一个圆点
		Paint point = new Paint();
		point.setAntiAlias(true);
		point.setColor(hexToColor("#ffe500"));
		// A solid dot of radius strokeWidth + 2, then a translucent halo of five times
		// strokeWidth.
		canvas.drawCircle(preX, preY, strokeWidth + 2, point);
		point.setAlpha(70);
		canvas.drawCircle(preX, preY, strokeWidth * 5, point);

		// 绘制虚线
		Paint dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(2);
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 4, 6 }, 2));//数字越小越密
		dashPaint.setColor(hexToColor("#525252"));
		dashPaint.setAntiAlias(true);

		// 绘制虚线
		Path dashPath = new Path();
		// Half the maximum, rounded down after adding 1: maxValue 20 gives 10, maxValue 7 gives 4,
		// maxValue 1 gives 1.
		int middleNum = (int) ((maxValue + 1) / 2);
		// The dashed line extends 12 px past the first and last points.
		dashPath.moveTo(startX - 12, valueToY(middleNum));
		dashPath.lineTo(preX + 12, valueToY(middleNum));
		canvas.drawPath(dashPath, dashPaint);

		// 绘制文字
		Paint dashText = new Paint();
		dashText.setAntiAlias(true);
		dashText.setTextSize(textSize);
		dashText.setStyle(Paint.Style.FILL);
		dashText.setColor(labelColor);
		// The number sits one character width above the line and the unit character one width
		// below, both just right of the last point.
		canvas.drawText(middleNum + "", preX + 26, valueToY(middleNum)
				- charWidth, dashText);
		canvas.drawText("次", preX + 20, valueToY(middleNum) + charWidth,
				dashText);
	}

	private void setupPaint(Canvas canvas) {
		Paint colorPaint = new Paint();
		colorPaint.setColor(axisColor);
		colorPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制折线
		drawChart(canvas);
		setupPaint(canvas);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Metrics are recomputed only when the bounds change; baselineY leaves room under the axis
		// for the month labels.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			Paint textPaint = new Paint();
			textPaint.setTextSize(textSize);
			charWidth = textPaint.measureText("A");

			leftPadding = (int) (charWidth + 6 + strokeWidth * 2);
			baselineY = viewHeight - textSize - strokeWidth * 2 - 3;

			// startX is half a step in from leftPadding, so the first point sits mid-step.
			startX = leftPadding + stepWidth / 2;
			labelGap = 18;

			setBackgroundColor(backgroundColor);
		}
	}

	/**
	 * An all-zero or null list keeps the previous maxValue, so valueToY never divides by zero;
	 * null data draws as an empty chart.
	 */
	public void setValue(List<GraphVO> data) {
		this.dataPoints = data != null ? data : new ArrayList<GraphVO>();
		if(this.dataPoints != null){
			
			int size = dataPoints.size();
			double max = 0;
			for (int i = 0; i < size; i++) {
				max = dataPoints.get(i).checkins > max ? dataPoints.get(i).checkins : max;
			}
			if (max > 0) {
				this.maxValue = max;
			}
		}
		
		

		invalidate();
	}
}
