/*
 * Plain serializable holder for one grid cell's date, weekday text, and today and current-month
 * flags.
 */
package com.branelix.zggson.widget.mycalendar;

import java.io.Serializable;

public class DateEntity implements Serializable{
	public int year;
	public int month;
	public int day;
	public String weekDay;
	public boolean isNowDate;
	public boolean isSelfMonthDate;
	private static final long serialVersionUID = -6053739977785155088L;
}
