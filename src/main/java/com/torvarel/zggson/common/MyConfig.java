/*
 * Holds app-wide settings: a fixed debug switch and a changeable toast time.
 */
package com.torvarel.zggson.common;

public class MyConfig {
	public static final Boolean DEBUG=false;
	public static int TOAST_TIME=2000;
}
