package com.velvevex.ppxiaohua.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens dbdb.db, which holds the table homeDate: one row per name, with a text content column.
 */
public class DBHelp extends SQLiteOpenHelper{

	private static String name = "dbdb.db";
	/**
	 * Raising this makes Android call onUpgrade. That method is empty, so existing tables and rows
	 * stay as they are.
	 */
	private static final int version = 1;
	private static String createTable = "create table homeDate(name vchar[20],content text)";
	public DBHelp(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created. It seeds five named rows,
		// each with empty content.
		db.execSQL(createTable);
		ContentValues values_asks = new ContentValues();
		values_asks.put("name", "tuijian");
		values_asks.put("content", "");
		
		ContentValues values_asks_cate = new ContentValues();
		values_asks_cate.put("name", "shiping");
		values_asks_cate.put("content", "");
		
		ContentValues values_course = new ContentValues();
		values_course.put("name", "tupian");
		values_course.put("content", "");
		
		ContentValues values_course_cate = new ContentValues();
		values_course_cate.put("name", "duanzi");
		values_course_cate.put("content", "");
		
		ContentValues values_home = new ContentValues();
		values_home.put("name", "wenzhang");
		values_home.put("content", "");
		
		// Rows go in as tuijian, shiping, tupian, duanzi, wenzhang. The table has no unique
		// constraint, so inserting a name again adds a duplicate row.
		db.insert("homeDate", null, values_asks);
		db.insert("homeDate", null, values_asks_cate);
		db.insert("homeDate", null, values_course);
		db.insert("homeDate", null, values_course_cate);
		db.insert("homeDate", null, values_home);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
