/*
 * Carries a picked year and 0-based month to subscribers such as HomeVC.
 */
package com.zensanex.gym.eventbus;

/**
 * 选中年月事件，月份从 0 开始
 */
public class DateEvent {
	public int year;
	public int month;

	public DateEvent(int year, int month) {
		this.year = year;
		this.month = month;
	}
}
