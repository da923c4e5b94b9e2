/*
 * Base class for the app's activities. In onCreate it stores itself as activity and gets the
 * device code from UserControler, and it gives subclasses a yyyy-MM-dd date format.
 */
package com.torvarel.zggson.GeniusPlan;

import android.app.Activity;
import android.os.Bundle;

import com.torvarel.zggson.control.UserControler;

import java.text.SimpleDateFormat;

/**
 * 所有Activity的基类：保存当前Activity、设备号与日期格式
 */
public class BaseActivity extends Activity {
	protected Activity activity;
	/**
	 * This stays empty until onCreate runs.
	 */
	protected String driverCode = "";
	protected SimpleDateFormat simpleDateFormat_d = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		driverCode = UserControler.deviceCode(this);
	}
}
