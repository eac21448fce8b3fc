/*
 * Answers two questions about a month, counting months from 0 as Calendar does: how many days it
 * has, and the weekday of its first day.
 */
package com.zensanex.gym.calendar.util;

import java.util.Calendar;

/**
 * 月份计算，月份从 0 开始（同 Calendar）
 */
public class CalendarMath {

    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 这月一号是周几，周日为 1
     */
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
