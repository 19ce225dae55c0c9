package com.android.hexter.study.voaws.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，全局唯一。tb_article 保存故事列表。
 */
public class SQLiteDB extends SQLiteOpenHelper {
	private static SQLiteDB instance = null;

	private SQLiteDB(Context ct, String name, int version) {
		super(ct, name, null, version);
	}

	public static synchronized SQLiteDB getinstance(Context ct, String name,
			int version) {
		if (instance == null) {
			instance = new SQLiteDB(ct.getApplicationContext(), name, version);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists tb_article ("
				+ "title text, titlecn text, lrc text, mp3name text,"
				+ " time text not null default '',"
				+ " isfavor integer not null default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	public void insert(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void update(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
