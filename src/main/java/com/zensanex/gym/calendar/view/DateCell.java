/*
 * Holds one day square of the month grid: its pixel bounds, its date, today's date, and the
 * disabled, selected and checked flags, and draws itself from those. CalendarView creates the
 * cells, sets their flags and dates, uses contains for hit tests and calls draw on each cell at
 * every redraw.
 */
package com.zensanex.gym.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.common.utility.TextHelper;

import java.util.Locale;

/**
 * 日历的单个日期
 */
public class DateCell {

    private boolean disabled = false; // 是否禁用
    private boolean selected = false; // 选中状态
    private boolean checked = false; // 是否已签到
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * One Paint is reused for every draw, so each branch of draw sets style, colour and text size
     * before the text is drawn.
     */
    private Paint paint;
    private Context context;

    private float radius; // 半径
    private int day; // 日期号(一号、二号…)
    private int year; // 当前年
    private int month; // 当前月
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    private int normalTextSize = DisplayUtils.dp2px(16.0f); // 默认字号
    private int checkedTextSize = DisplayUtils.dp2px(16.0f);
    private int textColor = Color.parseColor("#525252"); // 默认颜色
    private int pastTextColor = Color.parseColor("#C9C9C9");
    private int checkedTextColor = Color.parseColor("#262626"); // 已签到字体颜色
    private int checkedCircleColor = Color.parseColor("#ffe500"); // 已签到背景圈颜色
    private int selectedBgColor = Color.parseColor("#888888"); // 选中背景颜色

    /**
     * Package-private, so cells are made only from this package. All state besides geometry is set
     * afterwards through setters.
     */
    DateCell(Context context, int origX, int origY, int cellWidth, int cellHeight) {
        this.context = context;
        this.x = origX;
        this.y = origY;
        this.width = cellWidth;
        this.height = cellHeight;
        // Width / 2 is integer division done before the float math: for a 100 px cell, 50 / 3.0 *
        // 2 gives about 33.3 px, two thirds of half the width.
        this.radius = width / 2 / 3.0f * 2.0f;
        paint = new Paint();
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void draw(Canvas canvas) {

        // Disabled cells draw nothing, which hides the padding squares outside the month.
        if (disabled) {
            return;
        }

        // 用户选中效果
        if (selected) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selectedBgColor);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }

        if (checked) {
            // A day that is both selected and checked shows the selection rectangle and the
            // check-in text colour, but no circle.
            if (!selected) { // 签到选中效果
                paint.setStyle(Paint.Style.FILL); // 设置为填充模式
                paint.setColor(checkedCircleColor); // 黄色圈
                canvas.drawCircle(x + (width / 2), y + (height / 2), radius, paint); // 画圈
            }
            paint.setStyle(Paint.Style.STROKE); // 描边模式
            paint.setColor(checkedTextColor);
            paint.setTextSize(checkedTextSize);
        } else {
            paint.setStyle(Paint.Style.STROKE); // 描边模式
            // 如果是过去
            if (isPast()) {
                paint.setColor(pastTextColor); // 灰色
            } else {
                paint.setColor(textColor); // 黑色
            }
            paint.setTextSize(normalTextSize);
        }

        // X在什么位置
        float textNumX = x + (width - paint.measureText(String.valueOf(day))) / 2;
        // Y在什么位置
        float textNumY = y + (height - (paint.ascent() + paint.descent())) / 2;

        // The baseline is shifted by the negative ascent plus the descent so the glyphs sit
        // centred. For a height of 100, an ascent of -15 and a descent of 4, the baseline is y +
        // 55.5.
        canvas.drawText(String.valueOf(day), textNumX, textNumY, paint);

    }

    public void setSelected(boolean flag) {
        selected = flag;
    }

    /**
     * @return 日期是否在过去
     */
    public boolean isPast() {
        // Both dates become numbers made of the year, a two-digit month and a two-digit day, so
        // month 2, day 5 of year Y gives Y followed by 0205, and numeric order follows date order.
        // Months are zero-based on both sides. The comparison is strictly greater, so today itself
        // is not past.
        String todayStr = String.format(Locale.US, "%d%02d%02d", todayYear, todayMonth, todayDay);
        String currentCellStr = String.format(Locale.US, "%d%02d%02d", this.year, this.month, this.day);
        return TextHelper.parseIntSafe(todayStr) > TextHelper.parseIntSafe(currentCellStr);
    }

    public boolean contains(int eventX, int eventY) {
        // Both edges are inclusive, so neighbouring cells share their border pixels.
        return eventX >= x && eventX <= (x + width) && eventY >= y && eventY <= (y + height);
    }

    public void setToday(int todayYear, int todayMonth, int todayDay) {
        this.todayYear = todayYear;
        this.todayMonth = todayMonth;
        this.todayDay = todayDay;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public int getYear() {
        return year;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

}
