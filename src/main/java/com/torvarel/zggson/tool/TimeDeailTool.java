/*
 * Turns date-time text into Unix seconds, parsed in the device's default time zone.
 */
package com.torvarel.zggson.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 时间处理
 */
public class TimeDeailTool {
	/**
	 * yyyy-MM-dd HH:mm:ss 转为秒，无法解析时为0
	 */
	public static long strtimeToLong(String time) {
		try {
			// The parsed milliseconds are divided by 1000, so "1970-01-01 00:00:10" in UTC gives
			// 10.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
