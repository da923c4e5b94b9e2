/*
 * Routes results from HttpConnectionUtils: SUCCEED messages go to succeed, and every other what
 * value goes to failed, both with the message text. The default methods only log, so callers
 * override one or both.
 */
package com.torvarel.zggson.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 接收HttpConnectionUtils的结果：成功交给succeed，失败交给failed；
 * context不保存(调用方常在字段初始化时传入null)
 */
public class HttpHandler extends Handler {
	public static final int SUCCEED = 0;
	public static final int FAILED = 1;

	public HttpHandler(Context context) {
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SUCCEED) {
			succeed((String) msg.obj);
		} else {
			failed((String) msg.obj);
		}
	}

	protected void succeed(String data) {
		Log.d("HttpHandler", "succeed: " + data);
	}

	protected void failed(String why) {
		Log.e("HttpHandler", "failed: " + why);
	}
}
