package com.android.hexter.study.voaws.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的 Activity 栈，全局唯一
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * Only removes the activity from the stack; finishing it is left to the caller.
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}
}
