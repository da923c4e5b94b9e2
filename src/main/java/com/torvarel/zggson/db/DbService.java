/*
 * Generic database helper built on DBHelper. Each call opens the database, runs one query, insert,
 * update or delete, closes it, and returns the result. Query rows come back as maps from column
 * name to text, so callers parse numbers themselves, as PlanFragment does with Integer.parseInt.
 */
package com.torvarel.zggson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的增删改查，查询结果为列名到文本的映射
 */
public class DbService {
	private DBHelper helper;

	public DbService(Context context) {
		helper = new DBHelper(context);
	}

	public List<Map<String, String>> listInfo(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The arguments go straight to SQLiteDatabase.query. Null columns selects every column,
		// and a null limit means no limit.
		Cursor cursor = db.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		while (cursor.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every value is read as text, whatever its column type.
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(row);
		}
		// The cursor is closed before the database, since all rows have been copied into the list
		// by now.
		cursor.close();
		db.close();
		return list;
	}

	public Map<String, String> viewInfo(boolean distinct, String table,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<Map<String, String>> list = listInfo(distinct, table, null,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		// When nothing matches, this returns an empty map rather than null, so a lookup like
		// get("title") gives null instead of failing on the map itself.
		return list.size() > 0 ? list.get(0) : new HashMap<String, String>();
	}

	public long add(String table, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// This returns the new row id, or -1 if the insert fails.
		long id = db.insert(table, null, values);
		db.close();
		return id;
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// This returns how many rows were changed.
		int count = db.update(table, values, whereClause, whereArgs);
		db.close();
		return count;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// This returns how many rows were removed.
		int count = db.delete(table, whereClause, whereArgs);
		db.close();
		return count;
	}
}
