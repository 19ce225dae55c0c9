/*
 * Holds process-wide mutable settings as static fields, most of them filled in by ApplicationEx at
 * startup, along with helpers for storage checks, logging, toasts and preferences. Every
 * preference helper reads or writes the same SaveSetting file with MODE. A value stored by one
 * overload is read back by the get overload of the same type and key.
 */
package com.android.hexter.study.voaws.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

public class Constant {
	
	/**
	 * MODE_PRIVATE keeps the SaveSetting preferences file readable only by this app.
	 */
	public static int MODE = Context.MODE_PRIVATE;
	public static int SCREEN_HEIGHT = 0;// 屏幕分辨率
	public static int SCREEN_WIDTH = 0;// 屏幕分辨率
	public static float density;
	/**
	 * Stays 1 until ApplicationEx sets it from the screen size.
	 */
	public static float Ratio = 1f;// 相对标准比率
	public static Boolean NetIsava = true;
	public static String COOKIESTR = "";
	public static final boolean ISBUILDDB = false;
	public static final boolean ISLRC = true;

	public static Boolean ISportit = false;// 是否竖屏
	// 存儲卡相關
	public static long SDCARDava = 0;

	// 接口相关
	public static String DBNAME = "voaws.db";
	public static int DATABASE_VERSION = 1;
	public static String DBSQLSTRING = "";
	// 文件缓存相关
	public static String DATAURL = "http://appdata.example/voawsdata.txt";
	public static String LRCPre = "http://www.51voa.com";
	public static String SER_URL = "";
	public static Boolean MEDIA_MOUNTED = false;
	public static String HomeDIR = "voaws";
	/**
	 * These File fields stay null unless ApplicationEx found external storage mounted at startup.
	 */
	public static File FILE_SDCARD;
	public static File FILE_LOCAL;
	public static File FILE_MP3;
	public static File FILE_LRC;

	public static File DBCacheDir;

	/**
	 * Returns true only when mounted storage has at least 5 MB free, and records that amount in
	 * SDCARDava. Every other case shows a centered toast and returns false. The threshold here is
	 * lower than the 10 MB warning in ApplicationEx.
	 */
	public static boolean SdCardAvail(Context ct) {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// 获取sd卡内存容量
			try {
				File mSDFile = android.os.Environment
						.getExternalStorageDirectory();
				android.os.StatFs statFs = new android.os.StatFs(
						mSDFile.getPath());
				// 获取SDCard上每个block的SIZE
				long blockSize = statFs.getBlockSize();
				// 获取SDCard上BLOCK总数
				long totalBlocks = statFs.getBlockCount();
				// 获取可供程序使用的Block数量
				long availaBlock = statFs.getAvailableBlocks();
				// The formatted string is discarded; only the megabyte count below is used.
				Formatter.formatFileSize(ct, availaBlock * blockSize);
				// Integer division truncates, so 5.9 MB counts as 5 and passes.
				long sizeSD = availaBlock * blockSize / 1024 / 1024;
				if (sizeSD < 5) {
					showtoastcenter(ct, "亲,您的SD卡可用空间太少,可能影响使用！");
					return false;
				} else {
					SDCARDava = sizeSD;
					return true;
				}
			} catch (IllegalArgumentException e) {
				// An IllegalArgumentException from StatFs is reported to the user as a missing
				// card.
				showtoastcenter(ct, "亲,没有sd卡哦！");
				return false;
			}
		} else {
			showtoastcenter(ct, "亲,没有sd卡哦！");
			return false;
		}
	}

	/**
	 * 说明：普通Log内容输出
	 * 
	 * @param st
	 */

	public static void Logcat(String st) {
		// Every message goes to the debug level under the voaws tag.
		Log.d("voaws", st);
	}

	/**
	 * 说明：toast提示
	 * 
	 * @param st
	 */
	public static void showtoast(Context ct, String st) {
		Toast.makeText(ct, st, 2000).show();
	};

	/**
	 * 说明：toast提示,居中
	 * 
	 * @param st
	 */
	public static void showtoastcenter(Context ct, String st) {
		Toast toast = Toast.makeText(ct, st, 2000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	};

	/**
	 * This overload takes a string resource id instead of text.
	 */
	public static void showtoastcenter(Context ct, int st) {
		Toast toast = Toast.makeText(ct, st, 2000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	};

	public static void showtoastcenter(Context ct, String st, int length) {
		Toast toast = Toast.makeText(ct, st, length);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	};

	/**
	 * Prop相关函数
	 * */
	public static void InputSharedPreferences(Context ct, String Key,
			String Then) {
		SharedPreferences sp = ct.getSharedPreferences("SaveSetting", MODE);
		// commit writes synchronously on the calling thread, and its result is ignored.
		sp.edit().putString(Key, Then).commit();
	}

	public static void InputSharedPreferences(Context ct, String Key, int Then) {
		SharedPreferences sp = ct.getSharedPreferences("SaveSetting", MODE);
		sp.edit().putInt(Key, Then).commit();
	}

	public static void InputSharedPreferences(Context ct, String Key,
			Boolean Then) {
		SharedPreferences sp = ct.getSharedPreferences("SaveSetting", MODE);
		sp.edit().putBoolean(Key, Then).commit();
	}

	public static int getSharedPreferences(Context ct, String Key, int Default) {
		SharedPreferences sp = ct.getSharedPreferences("SaveSetting", MODE);
		// Returns Default when the key is absent; if the key holds a value of another type,
		// SharedPreferences throws ClassCastException.
		return sp.getInt(Key, Default);
	}

	public static String getSharedPreferences(Context ct, String Key,
			String Default) {
		SharedPreferences sp = ct.getSharedPreferences("SaveSetting", MODE);
		return sp.getString(Key, Default);
	}

	public static Boolean getSharedPreferences(Context ct, String Key,
			Boolean Default) {
		SharedPreferences sp = ct.getSharedPreferences("SaveSetting", MODE);
		return sp.getBoolean(Key, Default);
	}

}
