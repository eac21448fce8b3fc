/*
 * Shows a screen-wide dialog with two wheels for picking a year and a month, and posts the choice
 * on the default EventBus when it is confirmed. The constructor stores the given year and month in
 * the shared DateConfigVO instance, takes the year list and a month list from it, inflates the
 * layout, wires the listeners and fills both wheels. Turning the year wheel reloads the month list
 * for that year and resets the month wheel. The confirm button posts a DateEvent with the selected
 * year and a zero-based month, and both buttons close the dialog.
 */
package com.zensanex.gym.calendar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.R;
import com.zensanex.gym.approot.AppBaseActivity;
import com.zensanex.gym.calendar.vo.DateConfigVO;
import com.zensanex.gym.common.utility.DisplayUtils;
import com.zensanex.gym.common.wheelpicker.ArrayWheelAdapter;
import com.zensanex.gym.common.wheelpicker.OnWheelChangedListener;
import com.zensanex.gym.common.wheelpicker.WheelView;
import com.zensanex.gym.eventbus.DateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 日历-日期选择器（年、月）
 */
@NBSInstrumented
public class YearMonthPickerDialog implements View.OnClickListener, OnWheelChangedListener {

    private View contentView;
    private TextView cancelButton; // 取消按钮
    private TextView confirmButton; // 确定按钮
    private WheelView yearWheel; // 年份滚轮控件
    private WheelView monthWheel; // 月份滚轮控件

    private AlertDialog dialog;

    private Context context;

    private ArrayList<String> years;// 所有年的集合
    private ArrayList<String> months;// 所有月的集合
    private int year; // 当前年
    private int month; // 当前月

    private String selectedYear; // 滚动选中的年份
    private String selectedMonth; // 滚动选中的月
    private AppBaseActivity activity;


    public YearMonthPickerDialog(Context context, int currentYear, int currentMonth) {
        this.context = context;
        this.year = currentYear;
        this.month = currentMonth;

        // 设置当前日期
        DateConfigVO.sharedInstance().setCurrentYear(this.year);
        // Sets the current year and month on the shared singleton before the year and month lists
        // are read from it.
        DateConfigVO.sharedInstance().setCurrentMonth(this.month);

        years = DateConfigVO.sharedInstance().allYears();// 所有的年
        months = DateConfigVO.sharedInstance().allMonths(2017);// 所有的月，默认2017

        // initViews must run first, because initListeners and the adapter setup below use the
        // views it looks up.
        initViews();
        initListeners();

        // Throws ClassCastException unless the context is an AppBaseActivity.
        activity = (AppBaseActivity) context;

        ArrayWheelAdapter yearAdapter = new ArrayWheelAdapter<>(context, years.toArray(new String[years.size()]));
        yearAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearAdapter);
        // The selection starts at the first entry of each list, not at currentYear and
        // currentMonth.
        selectedYear = String.valueOf(years.get(0));

        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter<>(context, months.toArray(new String[months.size()]));
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        selectedMonth = String.valueOf(months.get(0));

    }

    private void initViews() {
        // Inflated with no parent; show later places it in the dialog window.
        contentView = LayoutInflater.from(context).inflate(R.layout.whell_date_picker_layout, null);
        confirmButton = (TextView) contentView.findViewById(R.id.dialog_button_affirm);
        cancelButton = (TextView) contentView.findViewById(R.id.dialog_button_cancel);
        yearWheel = (WheelView) contentView.findViewById(R.id.year_picker_wheel);
        monthWheel = (WheelView) contentView.findViewById(R.id.month_picker_wheel);
    }

    private void initListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
    }

    public void show() {
        // Closes any dialog still showing, so repeated calls keep a single dialog. A fresh
        // AlertDialog is built each time around the same contentView.
        dismiss();

        dialog = new AlertDialog.Builder(context).create();
        // Neither the back key nor an outside touch closes it, so only the two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.ColorTransparent);
        // Content and width are applied after show(): the view replaces the window content, and
        // the width is set to the full screen width.
        window.setContentView(contentView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtils.getScreenWidth(context);
        window.setAttributes(layoutParams);
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 更改年份时刷新月份
        if (wheel == yearWheel) {
            // newValue is the wheel index into years.
            this.selectedYear = String.valueOf(years.get(newValue));
            months = DateConfigVO.sharedInstance().allMonths(Integer.valueOf(this.selectedYear));
            ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(context, months.toArray(new String[months.size()]));
            adapter.setLabel("月");
            monthWheel.setViewAdapter(adapter);
            // A new month list replaces the old one, so the month selection and the month wheel
            // both go back to index 0.
            this.selectedMonth = String.valueOf(months.get(0));
            monthWheel.setCurrentItem(0, true);
        } else {
            // The index is read against the month list loaded for the currently selected year.
            this.selectedMonth = String.valueOf(months.get(newValue));
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // dialog is nulled only when it was showing.
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // dismiss() skips a dialog that a first click has already closed.
        dismiss();

        try {
            if (v == confirmButton) {
                // Month strings are one-based and DateEvent takes them zero-based, so "3" posts 2.
                // If either string fails to parse, the exception is caught and nothing is posted.
                EventBus.getDefault().post(new DateEvent(Integer.valueOf(selectedYear), Integer.valueOf(selectedMonth) - 1));
            }
        } catch (Exception e) {

        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
