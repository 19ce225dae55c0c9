/*
 * Base activity that hides the title bar and registers each activity with the application's
 * ActivityManager on create, then removes it on back press. It also offers start and finish
 * helpers that play the app's enter and exit animations.
 */
package com.android.hexter.study.voaws.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.android.hexter.study.voaws.R;

/**
 * 抽象模板
 */
public abstract class AbstractTemplateActivity extends Activity {
	protected Context ct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subclasses must call this before setContentView, because the title feature below can
		// only be requested before content is added.
		super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// 将当前Activity加入Activity管理栈
		ApplicationEx application = (ApplicationEx) getApplication();
		application.getActivityManager().pushActivity(this);
        
		ct=this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	public void animstartActivity(Intent intent) {
		startActivity(intent);
		// Called right after startActivity so that these animations replace the default
		// transition.
		overridePendingTransition(R.anim.acin, R.anim.acout);
	}

	public void animfinish() {
		this.finish();
		overridePendingTransition(R.anim.backin, R.anim.backout);
	}

	@Override
	public void onBackPressed() {

		// 从管理数组删除当前 Activity
		ApplicationEx application = (ApplicationEx) getApplication();
		// Pops the activity before the default back handling finishes it.
		application.getActivityManager().popActivity(this);
		super.onBackPressed();
		overridePendingTransition(R.anim.backin, R.anim.backout);
	}
}
