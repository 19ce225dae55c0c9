/*
 * Shows one row of tb_article, chosen by the rowid intent extra, with a tab bar that swaps the
 * content area rl1 between the lyric-playback view built by PlayLrc and the translation view built
 * by EnglishTransActivity. onCreate runs findview before setview, because setview reads rowid and
 * the views that findview fills. setview loads the row before it hands the row's lrc and mp3name
 * to PlayLrc. One listener serves every button, and the favorite button flips isfavor in memory,
 * recolors its label and writes the new value back to the same row.
 */
package com.android.hexter.study.voaws.ac;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hexter.study.voaws.EnglishTransActivity;
import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.ada.Lv1Ada;
import com.android.hexter.study.voaws.base.AbstractTemplateActivity;
import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.base.MoreApp;
import com.android.hexter.study.voaws.db.GetDBdata;
import com.android.hexter.study.voaws.util.PlayLrc;

public class ArticalAc extends AbstractTemplateActivity{
	private RelativeLayout rl1 ;
	private ListView listv1,listv2,listv3,listv4;
	private ImageView back,more;
	private TextView tingli,fanyi,ceshi,favored;
	private ViewGroup vg1,vg2,vg3,vg4;
	private PlayLrc mPlayLrc;
	private int rowid,nceid;
	private EnglishTransActivity mEnglishTransActivity;
	private Lv1Ada mLv1Ada ;
	
	private Articleinfo mArticleinfo;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		findview();
		setview();
	}
	
	/**
	 * Resets all three tab labels to the dark background, then lightens only the one whose id was
	 * passed; any other id leaves all three dark.
	 */
	private void changemenu(int id) {
		tingli.setBackgroundColor(Color.parseColor("#222222"));
		fanyi.setBackgroundColor(Color.parseColor("#222222"));
		ceshi.setBackgroundColor(Color.parseColor("#222222"));
		switch (id) {
		case R.id.tingli:
			tingli.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case R.id.fanyi:
			fanyi.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case R.id.ceshi:
			ceshi.setBackgroundColor(Color.parseColor("#555555"));

			break;
		default:
			break;
		}
	}

	private void findview() {
		// When the starting intent carries no rowid extra, article row 1 is shown.
		rowid = getIntent().getIntExtra("rowid", 1);
		back = (ImageView) findViewById(R.id.back);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		more=(ImageView) findViewById(R.id.more);
		tingli=(TextView) findViewById(R.id.tingli);
		fanyi=(TextView) findViewById(R.id.fanyi);
		ceshi=(TextView) findViewById(R.id.ceshi);
		favored= (TextView) findViewById(R.id.favored);
		// The translation view is built once here and kept in vg2, so each switch to the
		// translation tab re-adds the same view.
		mEnglishTransActivity= new EnglishTransActivity(getLayoutInflater(),this);
		vg2= (ViewGroup) mEnglishTransActivity.getView();
	}

	private void setview() {
		getdbdata();
		changetxtcolor(mArticleinfo.isfavor);
		back.setOnClickListener(ll);
		tingli.setOnClickListener(ll);
		ceshi.setOnClickListener(ll);
		fanyi.setOnClickListener(ll);
		favored.setOnClickListener(ll);
		more.setOnClickListener(ll);
				
		mPlayLrc = PlayLrc.getInstance(this);
		// The row id is passed as a string, so row 12 becomes "12"; the player view PlayLrc builds
		// is kept in vg1 and becomes the first content of rl1.
		mPlayLrc.ready(ct, ""+mArticleinfo.rowid,mArticleinfo.lrc, mArticleinfo.mp3name);
		vg1 = mPlayLrc.getVg();
		rl1.addView(vg1);
	}
	
	/**
	 * A favorite flag above zero shows the label in green; zero or below shows it in white.
	 */
	private void changetxtcolor(int favor) {
		if (favor > 0) {
			favored.setTextColor(Color.GREEN);
		} else {
			favored.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Click handler shared by all six buttons; it dispatches on the clicked view's id.
	 */
	private View.OnClickListener ll = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// Stops PlayLrc before finishing, the same step onBackPressed takes.
				mPlayLrc.stop();
				finish();
				overridePendingTransition(R.anim.backin, R.anim.backout);
				break;
			case R.id.more:
				Intent it = new Intent();
				it.setClass(ArticalAc.this, MoreApp.class);
				animstartActivity(it);
				break;
			case R.id.tingli:
				changemenu(v.getId());
				// rl1 holds one content view at a time, so it is emptied before the chosen view is
				// added; adding a view that still has a parent throws on Android.
				rl1.removeAllViews();
				rl1.addView(vg1);
				break;
			case R.id.fanyi:
				changemenu(v.getId());
				rl1.removeAllViews();
				rl1.addView(vg2);
				break;
			case R.id.ceshi:
				changemenu(v.getId());
				// The test tab only highlights itself and shows a notice; rl1 keeps whatever view
				// it already shows.
				Constant.showtoastcenter(ct, "虚位以待，敬请期待");
				break;
			case R.id.favored:
				// 切换收藏状态并写回数据库
				if (mArticleinfo.isfavor > 0) {
					mArticleinfo.isfavor = 0;
				} else {
					mArticleinfo.isfavor = 1;
				}
				changetxtcolor(mArticleinfo.isfavor);
				// The update targets the rowid from the intent, the same row getdbdata read, so
				// turning favorite on for row 5 sets isfavor=1 where rowid=5.
				String sql = "update  tb_article set isfavor="
						+ mArticleinfo.isfavor + " where rowid=" + rowid;
				GetDBdata.update(ct, sql);
				break;

			default:
				break;
			}
		}
	};
	
	private void  getdbdata(){
		// rowid is selected explicitly next to *, so the cursor has a column named rowid to read.
		String sql = "select rowid,* from tb_article where rowid="+rowid;
		Cursor mCursor = GetDBdata.getdata(ct, sql);
		// Only the first matching row is read into a new Articleinfo, and the cursor is closed in
		// both branches.
		if(mCursor.getCount() >0){
			mCursor.moveToNext(); 
			mArticleinfo= new Articleinfo();
			mArticleinfo.rowid= mCursor.getInt(mCursor.getColumnIndex("rowid"));
			mArticleinfo.isfavor= mCursor.getInt(mCursor.getColumnIndex("isfavor"));
			mArticleinfo.title= mCursor.getString(mCursor.getColumnIndex("title"));
			mArticleinfo.lrc= mCursor.getString(mCursor.getColumnIndex("lrc"));
			mArticleinfo.time= mCursor.getString(mCursor.getColumnIndex("time"));
			mArticleinfo.mp3name= mCursor.getString(mCursor.getColumnIndex("mp3name"));
		}
		mCursor.close();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the content view that is showing and passes the destroy event on to the
		// translation view.
		rl1.removeAllViews();
		mEnglishTransActivity.onDestroy();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops PlayLrc after the default back handling, then applies the same exit animation as
		// the back button.
		mPlayLrc.stop();
		overridePendingTransition(R.anim.backin, R.anim.backout);
	}
	
	/**
	 * Holder for the columns read from one tb_article row; an isfavor above zero means favorited.
	 */
	private class  Articleinfo{
		int rowid ,isfavor;
		String title;
		String lrc;
		String time;
		String mp3name;
	}

}
