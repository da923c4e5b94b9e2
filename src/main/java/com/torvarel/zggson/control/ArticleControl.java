/*
 * Fetches the mobile article list and submits feedback over HTTP, and mirrors articles in the
 * local article table. Each request stores its callback in a field and posts through
 * HttpConnectionUtils; the matching HttpHandler parses the reply on success and hands the result
 * to that callback, so overlapping calls share the latest callback.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.widget.Toast;

import com.torvarel.zggson.db.DbService;
import com.torvarel.zggson.http.HttpConnectionUtils;
import com.torvarel.zggson.http.HttpHandler;
import com.branelix.zggson.bean.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleControl extends BaseControl {

	private MoblieArticleCallBack moblieArticleCallBack;

	public interface MoblieArticleCallBack {
		void articleLists(List<Article> articleLists);
	}

	public ArticleControl(Activity activity) {
		super(activity);
	}

	/**
	 * 获取移动端文章列表
	 */
	public void getMoblieArticleList(MoblieArticleCallBack moblieArticleCallBack) {
		this.moblieArticleCallBack = moblieArticleCallBack;
		// When offline nothing is sent and the callback is never called.
		if (isNetworkAvailable(activity)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String pathString = basePath + "Android/getMoblieArticleList";
			new HttpConnectionUtils(getMoblieArticleListHandler).post(
					pathString, params);
		}
	}

	private Handler getMoblieArticleListHandler = new HttpHandler(activity) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			JSONArray articleArrayObj = null;
			try {
				// A literal "null" reply or bad JSON leaves the array null, which reaches the
				// callback as null.
				if (!data.equals("null")) {
					articleArrayObj = new JSONArray(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<Article> articles = new ArrayList<Article>();
			try {
				if (articleArrayObj != null) {
					for (int i = 0; i < articleArrayObj.length(); i++) {
						JSONObject articleJsonObject = articleArrayObj
								.getJSONObject(i);
						Article article = new Article();
						// id, title and goUrl are required; if any item lacks one, the catch below
						// discards all parsed items and passes null, while ifMobile is optional.
						article.setId(articleJsonObject.getInt("id"));
						article.setTitle(articleJsonObject.getString("title"));
						article.setGoUrl(articleJsonObject.getString("goUrl"));
						if (articleJsonObject.has("ifMobile")) {
							article.setIfMobile(articleJsonObject
									.getInt("ifMobile"));
						}
						articles.add(article);
					}
					// An empty array still yields a callback with an empty list, not null.
					moblieArticleCallBack.articleLists(articles);
				} else {
					moblieArticleCallBack.articleLists(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				moblieArticleCallBack.articleLists(null);
			}
		}
	};

	/**
	 * 提交留言
	 */
	private BaseHttpCallBack baseHttpCallBack;

	public void leaveWord(String leaveWord,
			BaseHttpCallBack baseHttpCallBack) {
		// Stored for baseHttpHandler, which reads it when the reply arrives.
		this.baseHttpCallBack = baseHttpCallBack;
		if (isNetworkAvailable(activity)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("leaveWord", leaveWord));
			String pathString = basePath + "Extend/leaveWord";
			new HttpConnectionUtils(baseHttpHandler).post(pathString, params);
		} else {
			// Offline submission reports code -1 at once, matching the timeout and parse-failure
			// results.
			baseHttpCallBack.httpRes(-1);
			Toast.makeText(activity, "当前无网络连接，请打开网络~", Toast.LENGTH_LONG)
					.show();
		}
	}

	public interface BaseHttpCallBack {
		void httpRes(int code);
	}

	private Handler baseHttpHandler = new HttpHandler(activity) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			// Stays -1 when the reply is not JSON or has no code field.
			int code = -1;
			try {
				JSONObject dataJsonObject = new JSONObject(data);
				if (dataJsonObject.has("code")) {
					code = dataJsonObject.getInt("code");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArticleControl.this.baseHttpCallBack.httpRes(code);
		}

		@Override
		protected void failed(String object) {
			super.failed(object);
			// Request failure also maps to -1.
			ArticleControl.this.baseHttpCallBack.httpRes(-1);
			Toast.makeText(activity, "访问超时，请检查网络~", Toast.LENGTH_LONG)
					.show();
		}
	};

	public void addArticleToDb(List<Article> articleList) {
		DbService dbCheck = new DbService(activity);
		// Every existing row is deleted first, so the table ends up holding exactly the given
		// list; an empty list leaves it empty.
		dbCheck.delete("article", null, null);
		for (Article article : articleList) {

			ContentValues contentValues = new ContentValues();
			contentValues.put("id", article.getId());
			contentValues.put("goUrl", article.getGoUrl());
			contentValues.put("ifMobile", article.getIfMobile());
			contentValues.put("title", article.getTitle());
			dbCheck.add("article", contentValues);
		}
	}

	public List<Map<String, String>> getArticleListToDb() {
		DbService dbCheck = new DbService(activity);
		// Returns all article rows with every column, as string maps.
		List<Map<String, String>> planList = dbCheck.listInfo(false, "article",
				null, "", null, null, null, null, null);
		return planList;
	}

}
