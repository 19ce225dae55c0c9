/*
 * Static helpers that run raw SQL strings against the app's SQLite database, each getting the
 * shared handle from SQLiteDB.getinstance with the constant database name and version. The query
 * helpers either hand back a Cursor that the caller then owns and must close, or read a single id
 * string from the result.
 */
package com.android.hexter.study.voaws.db;

import android.content.Context;
import android.database.Cursor;

import com.android.hexter.study.voaws.base.Constant;

public class GetDBdata {
    public static String getmaxid(Context ct, String sqlstr) {
        String sinceid = "0";
        Cursor cr;
        // 创建或打开db数据库
        SQLiteDB db = SQLiteDB.getinstance(ct, Constant.DBNAME,
                Constant.DATABASE_VERSION);
        // 查询表的记录 <Default>
        cr = db.query(sqlstr);
        if (cr.getCount() > 0) {
            // Every row is visited, so sinceid ends up as column 0 of the last row: a query
            // returning ids 3 then 7 yields "7". An empty result keeps "0".
            while (cr.moveToNext()) {
                sinceid = cr.getInt(0) + "";
                Constant.Logcat("sinceid:" + cr.getInt(0));
            }
        } else {
            sinceid = "0";
        }
        cr.close();
        return sinceid;
    }

    public static Cursor getdata(Context ct, String sqlstr) {
        Cursor cr;
        // 创建或打开db数据库
        SQLiteDB db = SQLiteDB.getinstance(ct, Constant.DBNAME,
                Constant.DATABASE_VERSION);
        // 查询表的记录 <Default>
        cr = db.query(sqlstr);
        // The cursor is returned still open, so the caller must close it.
        return cr;
    }

    public static void insert(Context ct, String sql) {
        // 创建或打开db数据库
        SQLiteDB db = SQLiteDB.getinstance(ct, Constant.DBNAME,
                Constant.DATABASE_VERSION);
        db.insert(sql);
    }

    public static void update(Context ct, String sqlstr) {
        // 创建或打开db数据库
        SQLiteDB db = SQLiteDB.getinstance(ct, Constant.DBNAME,
                Constant.DATABASE_VERSION);
        db.update(sqlstr);
    }

    public static Cursor getoneresult(Context ct, String sqlstr) {
        Cursor cr;
        // 创建或打开db数据库
        SQLiteDB db = SQLiteDB.getinstance(ct, Constant.DBNAME,
                Constant.DATABASE_VERSION);
        // 查询表的记录 <Default>
        cr = db.query(sqlstr);
        // An empty result is closed here and replaced by null, so callers test for null rather
        // than calling getCount.
        if (cr.getCount() <= 0) {
            cr.close();
            cr = null;
        }
        return cr;
    }
}
