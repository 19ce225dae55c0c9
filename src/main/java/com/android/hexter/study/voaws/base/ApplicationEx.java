/*
 * Runs once at process start and fills the static fields in Constant that the rest of the app
 * reads: the activity manager used by AbstractTemplateActivity, the screen size, density and scale
 * ratio, and the external storage paths. When external storage is mounted, it measures free space,
 * warns below 10 MB, and creates the app, mp3, lrc and database directories.
 */
package com.android.hexter.study.voaws.base;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 重写Application以管理activity。
 * 
 */
public class ApplicationEx extends Application {


	public Vibrator mVibrator01;

	private static final String TAG = "ApplicationEx";
	
	private ActivityManager activityManager = null;

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// 实例化
		activityManager = ActivityManager.getScreenManager();

		// 获得手机分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGHT = dm.heightPixels;
		Constant.density = dm.density;
		// Scales against a 480x800 baseline, limited by the tighter axis; for example, 720x1280
		// gives min(1.5, 1.6) = 1.5.
		Constant.Ratio = (float) Math.min(Constant.SCREEN_WIDTH / 480.0, Constant.SCREEN_HEIGHT / 800.0);
		// 得到sd卡是否可用
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// 获取sd卡内存容量
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();// 总块数
				long availableBlocks = stat.getAvailableBlocks();// 可用块数
				String DashSizeava = Formatter.formatFileSize(this,
						availableBlocks * blockSize);// 可用内存
				// Free space in whole megabytes; for example, 2,621,440 blocks of 4096 bytes is
				// 10240 MB. Below 10, a centered toast warns.
				if (availableBlocks * blockSize / 1024 / 1024 < 10) {
					Constant.showtoastcenter(this, "亲,您的SD卡可用空间太少,可能影响使用！");
				}
				Constant.SDCARDava = availableBlocks * blockSize / 1024 / 1024;

			} catch (IllegalArgumentException e) {
			}

			// Storage is marked mounted even when StatFs threw; in that case SDCARDava keeps its
			// previous value.
			Constant.MEDIA_MOUNTED = true;
			Constant.FILE_SDCARD = Environment.getExternalStorageDirectory();
			Constant.FILE_LOCAL = new File(Constant.FILE_SDCARD,
					Constant.HomeDIR);
			Constant.FILE_MP3 = new File(Constant.FILE_LOCAL, "mp3");
			Constant.FILE_LRC = new File(Constant.FILE_LOCAL, "lrc");
			// The database folder sits in the app's data directory, not on the card, yet it is
			// only set and created on this mounted branch.
			Constant.DBCacheDir = new File("/data/data/" + getPackageName()
					+ "/databases");
			if (!Constant.DBCacheDir.exists())
				Constant.DBCacheDir.mkdirs();
			// Each folder is created only when absent; the home folder comes before its mp3 and
			// lrc subfolders.
			if (!Constant.FILE_LOCAL.exists())
				Constant.FILE_LOCAL.mkdirs();
			if (!Constant.FILE_MP3.exists())
				Constant.FILE_MP3.mkdirs();
			if (!Constant.FILE_LRC.exists())
				Constant.FILE_LRC.mkdirs();
		} else {
			Constant.MEDIA_MOUNTED = false;
		}

	}

	private void setStyleBasic() {
	}
}
