/*
 * Holds a static helper that strips whitespace and turns null into an empty string.
 */
package com.torvarel.zggson.tool;

/**
 * 字符串处理
 */
public class StringManager {
	/**
	 * 去掉空格、制表符与换行
	 */
	public static String replaceBlank(String str) {
		// \\s matches any whitespace character.
		return str == null ? "" : str.replaceAll("\\s", "");
	}
}
