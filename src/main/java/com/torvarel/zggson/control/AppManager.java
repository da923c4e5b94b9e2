/*
 * Asks the server for a download link or a newer APK, sending the app's version and name, but only
 * over Wi-Fi. Each request posts through HttpConnectionUtils, and its reply arrives on an
 * HttpHandler field built with the activity, which super has set before field initializers run.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.torvarel.zggson.http.HttpConnectionUtils;
import com.torvarel.zggson.http.HttpHandler;
import com.torvarel.zggson.tool.UploadApp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppManager extends BaseControl {
	private StringCallBack stringCallBack;

	public AppManager(Activity activity) {
		super(activity);
	}

	public interface StringCallBack {
		public void stringRes(String string);
	}

	/**
	 * 自动获取下载链接
	 */
	public void getDonloadUrl(StringCallBack stringCallBack) {
		// Kept in a field for donloadHandler; a second call before the reply replaces the callback
		// that receives it.
		this.stringCallBack = stringCallBack;
		if (isWifiConnected(activity)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("versionName", version));
			params.add(new BasicNameValuePair("appName", appName));
			String pathString = basePath + "Android/getDonloadUrl";
			new HttpConnectionUtils(donloadHandler).post(pathString, params);
		} else {
			// Without Wi-Fi the callback gets an empty string at once.
			stringCallBack.stringRes("");
			Toast.makeText(activity, "请链接网络~", Toast.LENGTH_LONG).show();
		}
	}
	
	private Handler donloadHandler = new HttpHandler(activity) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			stringCallBack.stringRes(data);
		}
	};

	/**
	 * 检查更新刷新
	 */
	public void checkVersionUpdate() {
		// Without Wi-Fi the check is skipped silently.
		if (isWifiConnected(activity)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("versionName", version));
			params.add(new BasicNameValuePair("appName", appName));
			String pathString = basePath + "Android/checkVersion";
			new HttpConnectionUtils(checkVersionHandler).post(pathString, params);
		}
	}

	private Handler checkVersionHandler = new HttpHandler(activity) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			// A reply is taken as an APK link when it is over three characters and its last
			// dot-separated part is "apk", e.g. "x/app.apk".
			if (!data.equals("") && data.length() > 3) {
				String[] temStrings = data.split("\\.");
				if (temStrings[temStrings.length - 1].equals("apk")) {
					UploadApp uploadApp = new UploadApp();
					uploadApp
							.dialog(activity,
									"1.优化产品性能。\n2.修复部分bug。",
									data, false);
				}
			}
		}

		@Override
		protected void failed(String object) {
			Log.e("ZHAO", object);
		}
	};

}
