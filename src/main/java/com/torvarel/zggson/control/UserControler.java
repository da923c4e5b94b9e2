/*
 * Builds a per-device code and sends pay requests that carry it. The constructor computes the code
 * once. pay stores the caller's callback in a field and posts the request, and
 * getStringDataHandler later passes the parsed code and res to whichever callback is stored at
 * that moment. A second pay before the first reply replaces the callback, so both replies reach
 * the newer one.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.torvarel.zggson.http.HttpConnectionUtils;
import com.torvarel.zggson.http.HttpHandler;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserControler extends BaseControl{
	public interface StringDataCallBack{
		public void stringData(int code, String data);
	};
	private StringDataCallBack stringDataCallBack;
	protected String userName ="";
	private String driverCode = "";
	public UserControler(Activity act) {
		super(act);
		driverCode = deviceCode(act);
	}
	/**
	 * 设备号，BaseActivity也由此取得
	 */
	public static String deviceCode(Activity act) {
		//android 设备号
		TelephonyManager tm = (TelephonyManager) act.getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null result into the text null, so the
		// hashCode calls below never meet a null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						act.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		// The Android ID hash fills the high half of the UUID, and the low half combines the
		// shifted device id hash with the SIM serial hash, so the same inputs always give the same
		// string.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
	/**
	 * 支付
	 */
	public void pay(String money, StringDataCallBack stringDataCallBack){
		this.stringDataCallBack = stringDataCallBack;
		if (isNetworkAvailable(activity)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("money", money));
			params.add(new BasicNameValuePair("driverCode", driverCode));
			params.add(new BasicNameValuePair("comeFrom", "StudyPlan"));
			String urlInfo = basePath + "Extend/commonPay";
			new HttpConnectionUtils(getStringDataHandler).post(urlInfo, params);
		}else{
			// Without a network the callback still fires, at once, with code -1, the same value a
			// failed request reports.
			stringDataCallBack.stringData(-1, "");
			Toast.makeText(activity, "当前无网络连接，请打开网络~", Toast.LENGTH_LONG).show();
		}
	}
		
	private Handler getStringDataHandler = new HttpHandler(activity){
		protected void succeed(String data) {
			super.succeed(data);
			JSONObject dataJsonObject;
			// The defaults of -1 and empty text stand when a key is missing or the JSON does not
			// parse, and the callback is still called.
			int code = -1;
			String res = "";
			try {
				dataJsonObject = new JSONObject(data);
				if(dataJsonObject.has("code")){
					code = dataJsonObject.getInt("code");
				}
				if(dataJsonObject.has("res")){
					res = dataJsonObject.getString("res");
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			stringDataCallBack.stringData(code, res);
		}
		protected void failed(String data){
			super.failed(data);
			Toast.makeText(activity, "网络连接错误~", Toast.LENGTH_LONG).show();
			stringDataCallBack.stringData(-1, "");
		}
	};
}
