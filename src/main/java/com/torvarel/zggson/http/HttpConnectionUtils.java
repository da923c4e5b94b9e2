/*
 * Posts a URL-encoded form on a new thread for each call and reports through the given Handler. It
 * sends SUCCEED with the response body as text, or FAILED with the status code or the exception
 * text. The Handler delivers results on its own thread, so HttpHandler subclasses receive them
 * there rather than on the worker thread.
 */
package com.torvarel.zggson.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 在后台线程提交表单，把返回内容或失败原因发给Handler
 */
public class HttpConnectionUtils {
	private Handler handler;

	public HttpConnectionUtils(Handler handler) {
		this.handler = handler;
	}

	public void post(final String url, final List<NameValuePair> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder form = new StringBuilder();
					for (NameValuePair pair : params) {
						// A separator goes before every pair except the first, giving a=1&b=2.
						if (form.length() > 0) {
							form.append('&');
						}
						// Names and values are percent-encoded as UTF-8, and a null value is sent
						// as an empty string, giving name=.
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
					}
					byte[] body = form.toString().getBytes("UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and reading each get ten seconds; a timeout ends up in the catch
					// as FAILED.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					int code = conn.getResponseCode();
					// Any status other than 200, including other 2xx codes, is reported as FAILED
					// with the code as text, such as "404".
					if (code != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						handler.obtainMessage(HttpHandler.FAILED, String.valueOf(code)).sendToTarget();
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						data.write(buffer, 0, n);
					}
					in.close();
					conn.disconnect();
					// The body is decoded as UTF-8 whatever charset the server declares.
					handler.obtainMessage(HttpHandler.SUCCEED, data.toString("UTF-8")).sendToTarget();
				} catch (Exception e) {
					// Every exception, including bad URLs and timeouts, becomes a FAILED message
					// carrying the exception's toString.
					handler.obtainMessage(HttpHandler.FAILED, e.toString()).sendToTarget();
				}
			}
		}).start();
	}
}
