/*
 * Holds one discover-page article: its id, title, target URL and an ifMobile flag. These are the
 * same columns as the article table, and DiscoverFragment gets lists of these from ArticleControl
 * before saving them.
 */
package com.branelix.zggson.bean;

/**
 * 发现页的文章
 */
public class Article {
	private int id;
	private String title;
	private String goUrl;
	private int ifMobile;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGoUrl() {
		return goUrl;
	}

	public void setGoUrl(String goUrl) {
		this.goUrl = goUrl;
	}

	public int getIfMobile() {
		return ifMobile;
	}

	public void setIfMobile(int ifMobile) {
		this.ifMobile = ifMobile;
	}
}
