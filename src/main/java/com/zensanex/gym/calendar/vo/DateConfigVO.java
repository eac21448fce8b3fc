/*
 * Keeps one shared instance holding the year and month a picker opened on, and builds the year and
 * month lists the picker offers, both as text and bounded by today's date.
 */
package com.zensanex.gym.calendar.vo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择器的年、月配置
 */
public class DateConfigVO {

    // 代码所知的第一年
    private static final int FIRST_YEAR = 2017;

    private static DateConfigVO instance;

    private int currentYear; // 选择器打开时的年
    private int currentMonth; // 选择器打开时的月

    public static DateConfigVO sharedInstance() {
        if (instance == null) {
            instance = new DateConfigVO();
        }
        return instance;
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    /**
     * 2017 up to this year, ascending, as text.
     */
    public ArrayList<String> allYears() {
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // If the clock reads a year before 2017, the list comes back empty.
        for (int y = FIRST_YEAR; y <= thisYear; y++) {
            years.add(String.valueOf(y));
        }
        return years;
    }

    /**
     * Months 1 to 12 as text; in this year only up to this month.
     */
    public ArrayList<String> allMonths(int year) {
        ArrayList<String> months = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so in June of this year last is 5 + 1 = 6; any other year
        // gets all 12.
        int last = year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12;
        for (int m = 1; m <= last; m++) {
            months.add(String.valueOf(m));
        }
        return months;
    }
}
