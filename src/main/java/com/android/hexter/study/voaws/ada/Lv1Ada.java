/*
 * Lists the rows of tb_article newest first, reading them once from a Cursor into Columninfo
 * objects held in memory. mColumno holds the full list and mColumn the one shown. changedata(3)
 * swaps in a favorites-only list, and any other key restores the full one. Tapping a row's star
 * flips isfavor both in memory and in the database, and settimechange does the same for a row's
 * time text.
 */
package com.android.hexter.study.voaws.ada;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.db.GetDBdata;

import java.util.ArrayList;

public class Lv1Ada extends BaseAdapter {
	private Context mContext;
	private Cursor mCursor;
	private ArrayList<Columninfo> mColumn;
	private ArrayList<Columninfo> mColumno;
	private int articlenum = 0;

	/**
	 * Loads all articles; calcount sets both lists and articlenum.
	 */
	public Lv1Ada(Context context) {
		super();
		this.mContext = context;
		String sql = "select rowid,* from tb_article ORDER BY rowid DESC";
		mCursor = GetDBdata.getdata(mContext, sql);
		calcount(mCursor);
	}

	public void checkdata() {
		String sql = "select rowid,* from tb_article ORDER BY rowid DESC";
		// Closes the old cursor before reopening it. The list is rebuilt only when the new query
		// returns more rows than the full list holds, so edits alone leave the view unchanged.
		mCursor.close();
		mCursor = GetDBdata.getdata(mContext, sql);
		if (mCursor.getCount() > mColumno.size()) {
			calcount(mCursor);
			notifyDataSetChanged();
		}
	}

	public void changedata(int key) {
		if (key == 3) {
			// The favorites list holds the same Columninfo objects as the full list, so changes
			// made through one show in the other.
			mColumn = new ArrayList<Columninfo>();
			for (Columninfo buf : mColumno) {
				if (buf.isfavor > 0)
					mColumn.add(buf);
			}
		} else {
			mColumn = mColumno;
		}
		notifyDataSetChanged();
	}

	private class Columninfo {
		int rowid;
		String title;
		String mp3name;
		String lrc;
		String time;
		int isfavor;

	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position comes from the tag set in getView at each bind, so it matches the row
			// now shown.
			int p = (Integer) v.getTag();
			int isfavor;
			if (mColumn.get(p).isfavor > 0) {
				((ImageView) v).setImageResource(R.drawable.unfavored);
				mColumn.get(p).isfavor = 0;
				isfavor = 0;
			} else {
				((ImageView) v).setImageResource(R.drawable.favored);
				mColumn.get(p).isfavor = 1;
				isfavor = 1;
			}
			// The column value is 0 or 1, and the update targets the article's rowid rather than
			// its list position.
			String sql = "update  tb_article set isfavor=" + isfavor
					+ " where rowid=" + mColumn.get(p).rowid;
			GetDBdata.update(mContext, sql);

		}
	};

	@Override
	public int getCount() {
		return mColumn.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int p = position;
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = View.inflate(mContext, R.layout.item0, null);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			mHolder.contentch = (TextView) convertView
					.findViewById(R.id.contentch);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.favor = (ImageView) convertView.findViewById(R.id.favor);
			mHolder.favor.setOnClickListener(listener);
			mHolder.favor.setTag(p);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		Columninfo buf = mColumn.get(p);
		// Retagged on every bind because a recycled row keeps the tag of the position it showed
		// before.
		mHolder.favor.setTag(p);
		if (buf.isfavor > 0) {
			mHolder.favor.setImageResource(R.drawable.favored);
		} else {
			mHolder.favor.setImageResource(R.drawable.unfavored);
		}
		// Numbers count down from articlenum; with 10 articles, position 0 shows "10." and
		// position 9 shows "1.".
		mHolder.content.setText((articlenum - p) + "." + buf.title);
		// A time of three characters or fewer is shown as a single space instead.
		if (buf.time.length() > 3) {
			mHolder.time.setText(buf.time);
		} else {
			mHolder.time.setText(" ");
		}
		return convertView;
	}

	private class Holder {
		TextView content;
		TextView contentch;
		TextView time;
		ImageView favor;

	}

	public void settimechange(View itemview, int p, String time) {
		((Holder) itemview.getTag()).time.setText(time);

		// Keeps the in-memory row in step, so a later rebind shows the same time.
		mColumn.get(p).time = time;

		((Holder) itemview.getTag()).time.setVisibility(View.VISIBLE);

		// 转义双引号，避免拼接的 SQL 被破坏
		String sql = "update  tb_article set time=\""
				+ String.valueOf(time).replace("\"", "\"\"") + "\" where rowid="
				+ mColumn.get(p).rowid;
		GetDBdata.update(mContext, sql);

	}

	/**
	 * Reads from the cursor's current position; a freshly queried cursor starts before the first
	 * row, so all rows are read. Both lists end up as the same object, so calling this drops any
	 * favorites filter.
	 */
	private void calcount(Cursor cursor) {
		this.mColumn = new ArrayList<Columninfo>();
		while (cursor.moveToNext()) {
			Columninfo buf = new Columninfo();
			buf.lrc = cursor.getString(cursor.getColumnIndex("lrc"));
			buf.isfavor = cursor.getInt(cursor.getColumnIndex("isfavor"));
			buf.rowid = cursor.getInt(cursor.getColumnIndex("rowid"));
			buf.title = cursor.getString(cursor.getColumnIndex("title"));
			buf.time = cursor.getString(cursor.getColumnIndex("time"));
			buf.mp3name = cursor.getString(cursor.getColumnIndex("mp3name"));
			mColumn.add(buf);
		}
		this.mColumno = this.mColumn;
		this.articlenum = mColumn.size();
	}

	/**
	 * Uses the shown list, so under the favorites filter the position refers to the filtered rows.
	 */
	public int getcontentid(int position) {
		return this.mColumn.get(position).rowid;
	}

}
