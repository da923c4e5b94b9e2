/*
 * Opens the local SQLite file and creates four tables on first use: plans, daily timing records,
 * trophies and discover articles. The columns match the bean classes field for field.
 */
package com.torvarel.zggson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：计划、计时、奖杯与文章
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "genius_plan.db";
	/**
	 * onUpgrade does nothing, so raising this version leaves the existing tables as they are.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE plan (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
				+ " level INTEGER, addTime TEXT, toTime INTEGER, isFinish INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE duration (id INTEGER PRIMARY KEY AUTOINCREMENT, plan_id INTEGER,"
				+ " plan_title TEXT, duration INTEGER, percent REAL, datetime TEXT)");
		db.execSQL("CREATE TABLE achievement (id INTEGER PRIMARY KEY AUTOINCREMENT, plan_id INTEGER,"
				+ " plan_title TEXT, plan_level INTEGER, takeTime TEXT)");
		// Unlike the other tables, article has no autoincrement key; each row keeps whatever id it
		// is inserted with.
		db.execSQL("CREATE TABLE article (id INTEGER, goUrl TEXT, ifMobile INTEGER, title TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
