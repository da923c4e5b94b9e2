/*
 * Shared base for the control classes. Each construction opens a DBHelper, reads the server base
 * path from preferences and copies it into the static baseWebUrl, and loads the app name and
 * versionName. Subclasses reach the activity, helper and path through protected fields, and get
 * two network checks built on the active connection.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvarel.zggson.GeniusPlan3.R;
import com.torvarel.zggson.db.DBHelper;

/**
 * 所有控制类的基类：数据库、服务器地址与网络状态
 */
public class BaseControl {
	/** 服务器地址的设置：SharedPreferences "server" 中的 "basePath" */
	public static final String SERVER_PREFERENCES = "server";
	/**
	 * This is used when the preferences hold no basePath.
	 */
	public static final String DEFAULT_BASE_PATH = "http://203.0.113.86:88/b9/1/index.php?s=/";
	// 相对文章地址的前缀
	public static String baseWebUrl = DEFAULT_BASE_PATH;
	// 应用的versionName
	public static String version = "";

	protected Activity activity;
	protected DBHelper helper;
	protected SQLiteDatabase database;
	protected String basePath;
	protected String appName;

	public BaseControl(Activity activity) {
		this.activity = activity;
		helper = new DBHelper(activity);
		basePath = activity.getSharedPreferences(SERVER_PREFERENCES,
				Context.MODE_PRIVATE).getString("basePath", DEFAULT_BASE_PATH);
		// baseWebUrl is static, so every reader sees the value from the most recently constructed
		// control.
		baseWebUrl = basePath;
		appName = activity.getString(R.string.app_name);
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, version keeps its previous value, which is empty at
			// first.
			e.printStackTrace();
		}
	}

	public boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Being connected is not enough: the active network must also be Wi-Fi, so mobile data
		// returns false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network gives null, and both checks treat null as not
		// connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
