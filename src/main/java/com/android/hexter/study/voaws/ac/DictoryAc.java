/*
 * Main list screen: it shows a progress dialog while an Lv1Ada adapter is built on a background
 * thread, then fills listv1 and scrolls to the position saved under the "lastitem" preference.
 * Tapping an entry saves its position, passes a timestamp to the adapter and opens ArticalAc with
 * the entry's content id as the rowid extra. The tab labels swap rl1 between the shared list, with
 * changedata given 1 or 3, and the EnglishDailyActivity view. The back button downloads from
 * Constant.DATAURL, stores the result through AsyncDbData and then has the adapter recheck its
 * data.
 */
package com.android.hexter.study.voaws.ac;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hexter.study.voaws.EnglishDailyActivity;
import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.ada.Lv1Ada;
import com.android.hexter.study.voaws.base.AbstractTemplateActivity;
import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.base.MoreApp;
import com.android.hexter.study.voaws.dataio.AsyncDataGet;
import com.android.hexter.study.voaws.dataio.AsyncDbData;
import com.android.hexter.study.voaws.dataio.DataInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DictoryAc extends AbstractTemplateActivity {
	private ImageView back, more;
	private TextView title, shumu, newword, favored, about;
	private ProgressDialog progressDialog;
	private RelativeLayout rl1;
	private ListView listv1, listv2, listv3, listv4;
	private ViewGroup vg1, vg2, vg3, vg4;
	private Lv1Ada mLv1Ada = null;
	private EnglishDailyActivity mEnglishDailyActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory);
		findview();
		setview();
	}

	/**
	 * Dims all four tab labels, then highlights only the one whose id matches; any other id leaves
	 * all four dim.
	 */
	private void changemenu(int id) {
		newword.setBackgroundColor(Color.parseColor("#222222"));
		favored.setBackgroundColor(Color.parseColor("#222222"));
		shumu.setBackgroundColor(Color.parseColor("#222222"));
		about.setBackgroundColor(Color.parseColor("#222222"));
		switch (id) {
		case R.id.favored:
			favored.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case R.id.shumu:
			shumu.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case R.id.newword:
			newword.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case R.id.about:
			about.setBackgroundColor(Color.parseColor("#555555"));
			break;
		default:
			break;
		}
	}

	private void findview() {
		// The dialog is shown here, before setview starts the adapter task, and the task's
		// onPostExecute dismisses it; because it is cancelable, the user can also close it
		// earlier.
		progressDialog = new ProgressDialog(ct);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		title = (TextView) findViewById(R.id.title);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		back = (ImageView) findViewById(R.id.back);
		more = (ImageView) findViewById(R.id.showmenu);
		shumu = (TextView) findViewById(R.id.shumu);
		newword = (TextView) findViewById(R.id.newword);
		favored = (TextView) findViewById(R.id.favored);
		about = (TextView) findViewById(R.id.about);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		mEnglishDailyActivity= new EnglishDailyActivity(getLayoutInflater(),this);
	}

	private void setview() {
		title.setText(R.string.app_name);
		
		back.setOnClickListener(ll);
		more.setOnClickListener(ll);
		shumu.setOnClickListener(ll);
		newword.setOnClickListener(ll);
		favored.setOnClickListener(ll);
		about.setOnClickListener(ll);

		// vg1 wraps listv1 and serves both the contents tab and the favorites tab, which differ
		// only in the value passed to changedata; vg2 is the daily view.
		vg1 = (ViewGroup) getLayoutInflater().inflate(R.layout.listv, null);
		vg2 =(ViewGroup) mEnglishDailyActivity.getView();

		listv1 = (ListView) vg1.findViewById(R.id.listv);

		// 在后台创建适配器，完成后滚动到上次点击的条目
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The null check keeps an adapter that already exists rather than replacing it.
				if (mLv1Ada == null) {
					mLv1Ada = new Lv1Ada(ct);
				}
				return "ok";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				listv1.setAdapter(mLv1Ada);
				// Falls back to position 0 when nothing was saved; if entry 7 was tapped last
				// time, the list scrolls to 7.
				int lastitem = Constant.getSharedPreferences(ct, "lastitem", 0);
				listv1.smoothScrollToPosition(lastitem);
				progressDialog.dismiss();
			}
		}.execute("");

		listv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Saved before the article opens, so the next time this screen loads, the list
				// scrolls back to this entry.
				Constant.InputSharedPreferences(ct, "lastitem", position);
				// Minute-precision timestamp, with a colon between the date and the time.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd:HH:mm");
				Date currentTime = new Date();
				String str = sdf.format(currentTime);
				Constant.Logcat("position:" + position);
				mLv1Ada.settimechange(view, position, str);
				// The adapter maps the list position to the article's database id, so ArticalAc
				// receives a rowid and not a position.
				int contentid = mLv1Ada.getcontentid(position);
				Intent it = new Intent();
				it.putExtra("rowid", contentid);
				it.setClass(DictoryAc.this, ArticalAc.class);
				startActivity(it);
				overridePendingTransition(R.anim.acin, R.anim.acout);
			}
		});
		rl1.addView(vg1);

	}

	private View.OnClickListener ll = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// 此页的 back 按钮用于从网络更新数据
				Constant.showtoastcenter(ct, "更新中...");
				new AsyncDataGet(new DataInterface.Callback() {
					@Override
					public void onFinish(String result) {
						// A result of two characters or fewer counts as a failed download and
						// shows the network-error toast; anything longer is handed to AsyncDbData.
						if (result.length() > 2) {
							// 保存data到数据库中，存完后刷新列表
							new AsyncDbData(new DataInterface.Callback() {
								@Override
								public void onFinish(String result) {
									// The adapter is still null until the first load task sets it,
									// so the refresh is skipped in that case.
									if (mLv1Ada != null) {
										mLv1Ada.checkdata();
									}
								}
							}, ct).execute(result);
						} else {
							Constant.showtoastcenter(ct, R.string.neterr);
						}
					}
				}).execute(Constant.DATAURL);
				break;
			case R.id.showmenu:
				Intent it = new Intent();
				it.setClass(DictoryAc.this, MoreApp.class);
				animstartActivity(it);
				break;
			case R.id.shumu:
				changemenu(v.getId());
				rl1.removeAllViews();
				rl1.addView(vg1);
				// Contents passes 1 and favorites passes 3; the null check covers taps that come
				// before the background adapter task has set mLv1Ada.
				if (mLv1Ada != null)
					mLv1Ada.changedata(1);
				break;
			case R.id.newword:
				changemenu(v.getId());
				rl1.removeAllViews();
				rl1.addView(vg2);
				break;

			case R.id.favored:
				changemenu(v.getId());
				rl1.removeAllViews();
				rl1.addView(vg1);
				if (mLv1Ada != null)
					mLv1Ada.changedata(3);
				break;
			case R.id.about:
				changemenu(v.getId());
				// The about tab empties rl1 and only shows a notice.
				rl1.removeAllViews();
				Constant.showtoastcenter(ct, "谢谢使用，希望您能学好英语");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Time of the last back press that showed the hint; starting at 0 means the first press always
	 * shows the hint.
	 */
	private long exitTime = 0;
	@Override
	public void onBackPressed() {
		// A second press within 2000 ms of the hint exits; presses at t and t+1500 exit, while
		// presses at t and t+2500 show the hint again and reset the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.backin, R.anim.backout);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu has no entries.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwards the destroy event to the daily view built in findview.
		mEnglishDailyActivity.onDestroy();
	}
}
