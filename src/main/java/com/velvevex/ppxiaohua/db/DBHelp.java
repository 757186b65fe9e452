/*
 * Opens a local SQLite file through SQLiteOpenHelper and, the first time the file is created,
 * makes a homeDate table of name/content pairs seeded with five named rows whose content is empty.
 * With the version fixed at 1 and an empty upgrade hook, the schema and seed rows only ever come
 * from onCreate.
 */
package com.velvevex.ppxiaohua.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp extends SQLiteOpenHelper{

	private static String name = "dbdb.db";
	/**
	 * Raising this number makes the helper call onUpgrade, which does nothing, so an existing file
	 * keeps its old table and rows.
	 */
	private static final int version = 1;
	/**
	 * SQLite accepts any type name; because this one contains CHAR the column gets TEXT affinity
	 * and the [20] puts no limit on length. There is no key or unique constraint on name.
	 */
	private static String createTable = "create table homeDate(name vchar[20],content text)";
	public DBHelp(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs once, when the database file does not yet exist, so the seed rows below
		// are written only on first open.
		db.execSQL(createTable);
		ContentValues values_tuijian = new ContentValues();
		values_tuijian.put("name", "tuijian");
		values_tuijian.put("content", "");
		
		ContentValues values_shiping = new ContentValues();
		values_shiping.put("name", "shiping");
		values_shiping.put("content", "");
		
		ContentValues values_tupian = new ContentValues();
		values_tupian.put("name", "tupian");
		values_tupian.put("content", "");
		
		ContentValues values_duanzi = new ContentValues();
		values_duanzi.put("name", "duanzi");
		values_duanzi.put("content", "");
		
		ContentValues values_wenzhang = new ContentValues();
		values_wenzhang.put("name", "wenzhang");
		values_wenzhang.put("content", "");
		
		// Each insert adds one row keyed by name; insert reports failure by returning -1, which is
		// ignored here.
		db.insert("homeDate", null, values_tuijian);
		db.insert("homeDate", null, values_shiping);
		db.insert("homeDate", null, values_tupian);
		db.insert("homeDate", null, values_duanzi);
		db.insert("homeDate", null, values_wenzhang);
	}

	/**
	 * Left empty, so a version bump neither migrates nor recreates the table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
