/*
 * Builds the cells for one month view, padded to whole Sunday-first weeks, and remembers the last
 * year and month it built so getNowCalendar can report it. Each cell holds its date, a weekday
 * label, whether it belongs to the requested month and whether it is today.
 */
package com.branelix.zggson.widget.mycalendar;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the day grid of one month, starting on Sunday. Months are 1-12.
 */
public class CalendarTool {
	/**
	 * The labels are indexed from Sunday, to match DAY_OF_WEEK minus SUNDAY.
	 */
	private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
	private Context mContext;
	private int mYear;//最近生成的年
	private int mMonth;//最近生成的月，1-12

	public CalendarTool(Context context) {
		mContext = context;
		Calendar now = Calendar.getInstance();
		mYear = now.get(Calendar.YEAR);
		mMonth = now.get(Calendar.MONTH) + 1;
	}

	/**
	 * 最近生成的年月，x 为年，y 为月（1-12）；一开始是今天所在的月
	 */
	public Point getNowCalendar() {
		return new Point(mYear, mMonth);
	}

	/**
	 * 一个月的日期网格：从周日开始，前面补上月末的几天，后面补下月初的几天凑满整周。
	 * 每次返回新的列表。
	 */
	public List<DateEntity> getDateEntityList(int year, int month) {
		// These are stored first so getNowCalendar reports the month being shown, which may not be
		// today's month.
		mYear = year;
		mMonth = month;
		Calendar today = Calendar.getInstance();
		int todayYear = today.get(Calendar.YEAR);
		int todayMonth = today.get(Calendar.MONTH) + 1;
		int todayDay = today.get(Calendar.DAY_OF_MONTH);

		Calendar c = Calendar.getInstance();
		// clear() removes the current time of day, so the calendar sits at midnight on the 1st.
		c.clear();
		c.set(year, month - 1, 1);
		int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// If the 1st falls on a Wednesday, DAY_OF_WEEK is 4, so lead is 3.
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;//1号前要补的天数
		// This rounds up to whole weeks. With lead 3 and 31 days, (3+31+6)/7*7 = 35, which is five
		// rows.
		int total = (lead + daysInMonth + 6) / 7 * 7;
		// This steps back to the Sunday that opens the first row. Calendar rolls into the previous
		// month, and into the previous year for January.
		c.add(Calendar.DAY_OF_MONTH, -lead);

		List<DateEntity> list = new ArrayList<DateEntity>();
		for (int i = 0; i < total; i++) {
			DateEntity entity = new DateEntity();
			entity.year = c.get(Calendar.YEAR);
			entity.month = c.get(Calendar.MONTH) + 1;
			entity.day = c.get(Calendar.DAY_OF_MONTH);
			entity.weekDay = WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
			entity.isSelfMonthDate = entity.year == year && entity.month == month;
			entity.isNowDate = entity.year == todayYear && entity.month == todayMonth && entity.day == todayDay;
			list.add(entity);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
}
