/*
 * Adapts a list of Lyric lines for a ListView, one row per line, with the row at colorline drawn
 * in magenta and the rest in gray. Tapping a row toggles its translate and play-from-here buttons.
 * Translate runs a LoadData task that looks the line up through SearchWords off the UI thread and
 * appends the result under the line. Play-from-here hands the line's time to the registered
 * fromthistimepl callback. Each row's Holder carries the position it currently shows, which both
 * listeners and the task read to find the right Lyric after rows are recycled.
 */
package com.android.hexter.study.voaws.ada;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.bean.EnglishTranslateBean;
import com.android.hexter.study.voaws.entity.Lyric;
import com.android.hexter.study.voaws.util.SearchWords;

import java.util.ArrayList;

/**
 * Adapter with one row per lyric line. Tapping a row reveals its translate and play-from-here
 * buttons, and the row at colorline is drawn in magenta.
 */
public class LrcAda extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Lyric> lrcList;
	private EnglishTranslateBean bean;
	/**
	 * Index of the highlighted row; it starts at 0, so the first line is magenta until
	 * setcolorline picks another.
	 */
	private int colorline = 0;// 高亮显示的行
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both buttons share this listener, and the Holder is read from the tag of the
			// button's parent, so the buttons must sit directly in the row view that getView tags.
			Holder buf = (Holder) ((View) v.getParent()).getTag();
			switch (v.getId()) {
			case R.id.trans:
				// The task gets the holder and the position it shows now, so it can tell later
				// whether the row was rebound to another line.
				new LoadData(buf, buf.p).execute(lrcList.get(buf.p)
						.getLrcContent());
				break;
			case R.id.fromthis:
				if (mfromthistimepl != null) {
					mfromthistimepl.fromthistimepl(lrcList.get(buf.p)
							.getLrcTime());
				}
			default:
				break;
			}
		}
	};

	/**
	 * Null until setlistioner is called; until then, play-from-here taps do nothing.
	 */
	private fromthistimepl mfromthistimepl = null;

	public interface fromthistimepl {
		void fromthistimepl(long p);
	}

	public LrcAda(Activity context, ArrayList<Lyric> lrcList) {
		super();
		this.mContext = context;
		this.lrcList = lrcList;

	}

	@Override
	public int getCount() {

		return lrcList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int p = position;
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			mHolder.p = p;
			convertView = View.inflate(mContext, R.layout.lrcitem, null);
			mHolder.lrcline = ((TextView) convertView.findViewById(R.id.lrcline));
			mHolder.trans = ((TextView) convertView.findViewById(R.id.trans));
			mHolder.fromthis = ((TextView) convertView
					.findViewById(R.id.fromthis));
			convertView.setTag(mHolder);
			mHolder.trans.setOnClickListener(listener);
			mHolder.fromthis.setOnClickListener(listener);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Holder buf = (Holder) v.getTag();
					// Toggles the buttons; hiding them also rewrites the plain lyric text, which
					// drops any translation that LoadData appended.
					if (buf.trans.isShown()) {
						buf.trans.setVisibility(View.INVISIBLE);
						buf.fromthis.setVisibility(View.INVISIBLE);
						buf.lrcline.setText(lrcList.get(buf.p).getLrcContent());
					} else {
						buf.trans.setVisibility(View.VISIBLE);
						buf.fromthis.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Every bind sets the holder's position and hides the buttons, so a recycled row never
		// keeps another line's position or open buttons.
		mHolder.p = p;
		mHolder.trans.setVisibility(View.INVISIBLE);
		mHolder.fromthis.setVisibility(View.INVISIBLE);
		// For example, after setcolorline(4), only the row at position 4 is magenta.
		mHolder.lrcline.setTextColor(this.colorline == p ? Color.MAGENTA
				: Color.GRAY);
		mHolder.lrcline.setText(lrcList.get(p).getLrcContent());
		return convertView;
	}

	public void setlistioner(fromthistimepl mfromthistimepl) {
		this.mfromthistimepl = mfromthistimepl;
	}

	private class Holder {
		int p;
		TextView lrcline;
		TextView trans;
		TextView fromthis;
	}

	private class LoadData extends AsyncTask<String, String, String> {
		private Holder mHolder;
		private final int p;

		public LoadData(Holder mHolder, int p) {
			super();
			this.mHolder = mHolder;
			this.p = p;
		}

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; on an exception the lookup is tried once more, and a second
			// exception is not caught here.
			String buf = null;
			try {
				buf = search(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				Constant.Logcat("error:" + e.toString());

				buf = search(params[0]);
			}
			return buf;

		}

		protected void onPostExecute(final String result) {
			// Null comes from search when SearchWords returns no bean; in that case only a toast
			// is shown.
			if (result == null) {
				Constant.showtoast(mContext, ":{,翻译遇到点问题，抱歉。");
				return;
			}
			if (mHolder.p == this.p)
				mHolder.lrcline.setText(lrcList.get(this.p).getLrcContent()
						+ "\n" + result);

		}
	}

	private String search(String st) {
		SearchWords searchWords = new SearchWords();
		this.bean = searchWords.transWord(st.trim());
		// The result is the paragraph of the lookup bean, which is also kept in the bean field; it
		// is null when the lookup returns nothing.
		return (bean == null) ? null : bean.getParagraph();
	}

	public void setcolorline(int p) {
		// Refreshes only on a change, so repeated calls with the same line cause no redraw.
		if ((this.colorline != p)) {
			this.colorline = p;
			notifyDataSetChanged();
		}
	}

}
