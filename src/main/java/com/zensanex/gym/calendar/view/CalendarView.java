/*
 * Draws a six-row, seven-column month grid of DateCell objects and turns taps on enabled cells
 * into date callbacks. The cells are built once, on the first layout, when the width is known.
 * setYearMonth then enables and dates the cells of one month, and setCheckinResult marks check-in
 * days on that grid. Because setYearMonth first resets every cell, check-in marks have to be
 * applied after the month is set. A touch selects a cell on down, reports it to the listener on
 * up, and clears it on up or cancel, with a redraw after every event.
 */
package com.zensanex.gym.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensanex.gym.calendar.util.CalendarMath;
import com.zensanex.gym.calendar.service.CheckinService;
import com.zensanex.gym.calendar.vo.CheckinVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View {

    /**
     * Non-null only between a touch down on an enabled cell and the following up or cancel; the
     * getSel getters read it and return 0 at any other time.
     */
    private DateCell selectedCell; // 当前选中之日期
    /**
     * Holds 42 cells in row-major order once initialized: index i is column i % 7 and row i / 7.
     * It stays empty until the first layout.
     */
    private ArrayList<DateCell> cells = new ArrayList<DateCell>();
    private OnDateSelectedListener listener;

    /**
     * Kept as passed to setCheckinResult and handed back unchanged by getCheckinResult.
     */
    private CheckinService.GetCheckinResult checkinResult;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    private void handleTouchDown(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        selectedCell = findCellAt(eventX, eventY);

        if (selectedCell != null) {
            selectedCell.setSelected(true);
        }
    }

    /* 根据当前手指触摸处查找对应DateCell */
    private DateCell findCellAt(int eventX, int eventY) {
        DateCell cell = null;

        // Returns the first enabled cell whose inclusive bounds hold the point. Padding cells
        // before and after the month are disabled, so they can't be picked. Since the edges are
        // inclusive, a point on the border between two cells goes to the lower index.
        for (int i = 0; i < this.cells.size(); i++) {
            if (cells.get(i).contains(eventX, eventY) && !cells.get(i).isDisabled()) {
                cell = cells.get(i);
                break;
            }
        }
        return cell;
    }

    /**
     * 初始化日历视图
     */
    private void initCells() {
        // The body runs only once, because later layouts return here; cell geometry therefore
        // stays fixed at the first layout's width.
        if (cells.size() > 0)
            return;

        // 总宽度
        int viewWidth = this.getWidth();

        // 单个文本周期的宽度
        int cellWidth = (int) ((float) viewWidth / 7.0f);

        // 单个周期的高度
        int cellHeight = cellWidth;

        // x方向 移动的格式 y 方向格式
        int x;
        int y;

        // 构建全部元素
        for (int i = 0; i < 42; i++) {
            x = i % 7;
            y = i / 7;

            // For a 700 px wide view, cells are 100 by 100, so cell 15 sits at column 1, row 2,
            // with origin (100, 200). Width / 7 is truncated, so up to 6 px can stay unused at the
            // right edge.
            DateCell cellModel = new DateCell(this.getContext(), x * cellWidth, y * cellHeight, cellWidth, cellHeight);
            cellModel.setSelected(false);
            // Every cell starts disabled, so only the days that setYearMonth fills in are drawn
            // and can be touched.
            cellModel.setDisabled(true);
            cellModel.setChecked(false);
            cells.add(cellModel);
        }

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        // Shows the current month. Calendar.MONTH is zero-based, the same convention that
        // setYearMonth and the cells use.
        setYearMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
    }

    private void handleTouchMove(MotionEvent event) {
        if (selectedCell != null) {

        }
    }

    private void handleTouchUp(MotionEvent event) {
        if (selectedCell != null) {
            if (listener != null) {
                // The month passed here is zero-based, as stored by setDate.
                listener.onDateSelected(selectedCell.getYear(), selectedCell.getMonth(), selectedCell.getDay());
            }
            selectedCell.setSelected(false);
            selectedCell = null;
        }
    }

    private void handleTouchCancel(MotionEvent event) {
        // Cancel clears the selection without notifying the listener.
        if (selectedCell != null) {
            selectedCell.setSelected(false);
            selectedCell = null;
        }
    }

    // 清空当前日历上的状态
    public void clearSelection() {
        // Also returns every cell to disabled and unchecked, so the visible month and any check-in
        // marks disappear until setYearMonth runs again.
        selectedCell = null;
        for (int i = 0; i < cells.size(); i++) {
            DateCell cell = cells.get(i);
            cell.setSelected(false);
            cell.setDisabled(true);
            cell.setChecked(false);
        }
    }

    public void setYearMonth(int year, int month) {
        // Calls made before the first layout are ignored because no cells exist yet; initCells
        // shows the current month once they do.
        if (cells.size() <= 0)
            return;

        clearSelection();

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH);
        int todayDay = c.get(Calendar.DATE);

        // 当前月一共多少天
        int days = CalendarMath.getDaysInMonth(year, month);
        // 当前这月一号从周几开始
        int startWeekDay = CalendarMath.getFirstDayOfWeek(year, month);

        // 日期从1开始，而UI从0开始。
        startWeekDay = startWeekDay - 1;
        // If getFirstDayOfWeek gives 3, startWeekDay becomes 2, so day 1 goes to cell 2 (row 0,
        // column 2) and day 10 goes to cell 11 (row 1, column 4). A 31-day month whose first day
        // lands in column 6 reaches cell 36, which is within the 42 cells.
        for (int i = 0; i < days; i++) {
            DateCell cellModel = cells.get(i + startWeekDay);
            cellModel.setDate(year, month, i + 1);
            // Each enabled cell gets today's date so it can draw earlier days in a different
            // colour.
            cellModel.setToday(todayYear, todayMonth, todayDay);
            cellModel.setDisabled(false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cells draw in list order, and disabled cells draw nothing.
        for (int i = 0; i < this.cells.size(); i++) {
            DateCell cell = cells.get(i);
            cell.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 这里可以得出正确的宽
        initCells();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // 六行七列，高度固定为宽度的 6/7
        int viewHeight = (int) ((float) widthSize / 7.0f * 6.0f);
        int heightSize = viewHeight;
        int heightMode = MeasureSpec.EXACTLY;

        // A 700 px width gives a height of 600 px, which holds six rows of 100 px square cells.
        // The parent's height spec is ignored.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouchDown(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handleTouchMove(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp(event);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            handleTouchCancel(event);
        }
        invalidate();
        // Returning true for every action, including DOWN, keeps the later MOVE, UP and CANCEL
        // events of the gesture coming to this view.
        return true;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {

        /**
         * Called on touch up with the cell's year, zero-based month and day.
         */
        public void onDateSelected(int year, int month, int day);

    }

    public int getSelYear() {
        return this.selectedCell != null ? this.selectedCell.getYear() : 0;
    }

    public int getSelMonth() {
        return this.selectedCell != null ? this.selectedCell.getMonth() : 0;
    }

    public int getSelDay() {
        return this.selectedCell != null ? this.selectedCell.getDay() : 0;
    }

    public void setCheckinResult(CheckinService.GetCheckinResult result) {
        this.checkinResult = result;

        try {
            // Year and month come from the first check-in's dash-separated text, and every entry
            // is placed using that month's first-weekday offset. The text month is one-based,
            // hence month - 1.
            String dateText = checkinResult.checkins.get(0).date;
            String[] dateArr = dateText.split("-");
            int year = Integer.valueOf(dateArr[0]);
            int month = Integer.valueOf(dateArr[1]);
            int startWeekDay = CalendarMath.getFirstDayOfWeek(year, month - 1);
            // 日期从1开始，而UI从0开始。
            startWeekDay = startWeekDay - 1;

            for (CheckinVO v : checkinResult.checkins) {
                String[] da = v.date.split("-");
                int day = Integer.valueOf(da[2]);
                // For a day part of 05 and a startWeekDay of 2, cell 6 is marked.
                cells.get(day - 1 + startWeekDay).setChecked(true);
            }

            // If the list is empty or a date doesn't split or parse, the exception is caught and
            // the rest is skipped. The result stays stored, and any cells marked so far stay
            // marked.
            invalidate();
        } catch (Exception e) {
            
        }

    }

    public CheckinService.GetCheckinResult getCheckinResult() {
        return this.checkinResult;
    }

    public OnDateSelectedListener getListener() {
        return listener;
    }
}
