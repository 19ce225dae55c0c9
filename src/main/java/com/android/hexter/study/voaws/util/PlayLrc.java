/*
 * Runs an audio player with a synchronized lyric list, kept as one instance per process. ready()
 * fetches the lyric text through AsyncDataGetOrFile, parses timestamped lines into Lyric entries
 * and binds them to the list. It then prepares the MediaPlayer on a background task, downloading
 * the mp3 to storage if the first prepare fails. Once prepared, the play button starts playback
 * and posts HandlerRunnable every 50 ms, which updates the time label, scrolls the list and
 * highlights the line that getIndex finds. Play and lyric-tap seeks do nothing until the prepared
 * callback sets isready.
 */
package com.android.hexter.study.voaws.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.ada.LrcAda;
import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.dataio.AsyncDataGetOrFile;
import com.android.hexter.study.voaws.dataio.DataInterface.Callback;
import com.android.hexter.study.voaws.entity.Lyric;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PlayLrc {

	private EditText txtdata;
	private Button play;
	private Button adds;
	private Button subs;
	private Button stopscoll;
	private TextView showinfo;
	private ListView listv;

	private Activity mContext;
	private ViewGroup vg;

	private String rowid;
	private String lrcname;
	private String lrc;
	private String mp3name;
	
	private ArrayList<Lyric> lrcList = null;
	private int index = 0;
	private MediaPlayer mediaPlayer = null;
	private boolean isscoll = true;

	private Handler handler;
	private HandlerRunnable hRunnable;
	private showtimeRunnable mshowtimer;
	private LrcAda mLrcAda;
	private LrcAda.fromthistimepl mfromthistimepl;
	private boolean isready = false;
	private static PlayLrc instantce = null;

	private PlayLrc(Activity ct) {
		mContext = ct;
		LayoutInflater inflater = ct.getLayoutInflater();
		vg = (ViewGroup) inflater.inflate(R.layout.playlrc, null);

		findview();
		handler = new Handler();
		hRunnable = new HandlerRunnable();
		mshowtimer = new showtimeRunnable();
		// Tapping a lyric line seeks the player to that line's time, but only once the player is
		// prepared.
		mfromthistimepl = new LrcAda.fromthistimepl() {
			@Override
			public void fromthistimepl(long thistime) {
				if (isready) {
					mediaPlayer.seekTo((int) thistime);
				}

			}
		};
	}

	/**
	 * The Activity from the first call is kept and its layout inflated once; Activities passed in
	 * later calls are ignored.
	 */
	public static PlayLrc getInstance(Activity ct) {
		if (instantce == null) {
			instantce = new PlayLrc(ct);
		}
		return instantce;
	}

	public void ready(Context ct, String rowid, String lrcname, String mp3name) {
		this.rowid = rowid;
		// Keeps the last path segment with its leading slash, e.g. "a/b/c.lrc" becomes "/c.lrc". A
		// name with no slash makes substring(-1) throw.
		this.lrcname = lrcname.substring(lrcname.lastIndexOf("/"));
		lrc = lrcname;
		this.mp3name=mp3name;
		// Nonzero placeholder until onPrepared stores the real duration; getIndex divides by
		// countTime.
		countTime = 1000;
		showinfo(0);

		progressDialog = new ProgressDialog(ct);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		AsyncDataGetOrFile adgf = new AsyncDataGetOrFile(new Callback() {
			@Override
			public void onFinish(String result) {
				if (result != null) {
					lrcList = getList(result);

					mLrcAda = new LrcAda(mContext, lrcList);
					mLrcAda.setlistioner(mfromthistimepl);
					listv.setAdapter(mLrcAda);

					progressDialog.setMessage("拼命加载文本中...");
					// prepare() blocks, so the mp3 is loaded off the UI thread.
					new AsyncTask<String, String, String>() {
						protected String doInBackground(String... args) {
							readymp3();
							return "";
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
						}
					}.execute("");
				} else {
					Constant.showtoastcenter(mContext, R.string.neterr);
				}
			}
		}, mContext);
		// The lyric is requested by Constant.LRCPre plus the full path given to ready, with the
		// trimmed name as the second argument.
		adgf.execute(new String[] { Constant.LRCPre + lrc, this.lrcname });
	}

	public ViewGroup getVg() {
		return vg;
	}

	private void findview() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				play.setTextColor(Color.MAGENTA);
				handler.removeCallbacks(hRunnable);
				handler.removeCallbacks(mshowtimer);
			}
		});
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isready = true;
				play.setTextColor(Color.MAGENTA);
				// Track length in ms, used by the time label, the forward-seek clamp and
				// getIndex's ratio.
				countTime = mediaPlayer.getDuration();
				progressDialog.dismiss();
				showinfo(0);
				handler.postDelayed(mshowtimer, 500);
			}
		});

		showinfo = (TextView) vg.findViewById(R.id.showinfo);
		play = (Button) vg.findViewById(R.id.play);
		txtdata = (EditText) vg.findViewById(R.id.txtdata);
		adds = (Button) vg.findViewById(R.id.adds);
		subs = (Button) vg.findViewById(R.id.subs);
		stopscoll = (Button) vg.findViewById(R.id.stopscoll);
		listv = (ListView) vg.findViewById(R.id.listv);

		play.setOnClickListener(ll);
		adds.setOnClickListener(ll);
		subs.setOnClickListener(ll);
		stopscoll.setOnClickListener(ll);
	}

	private OnClickListener ll = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play:
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					play.setTextColor(Color.MAGENTA);
					handler.removeCallbacks(hRunnable);
				} else {
					play.setTextColor(Color.GREEN);
					if (isready) {
						mediaPlayer.start();
						handler.postDelayed(hRunnable, 50);
					}
				}
				break;
			case R.id.adds:
				// Skips forward 10 s but stops 10 ms short of the end: at 175000 of a 180000 track
				// it seeks to 179990.
				mediaPlayer
						.seekTo(Math.min(mediaPlayer.getCurrentPosition()
								+ 10000, countTime - 10));
				break;
			case R.id.subs:
				// Skips back 10 s, never below 1 ms.
				mediaPlayer.seekTo(Math.max(
						mediaPlayer.getCurrentPosition() - 10000, 1));
				break;
			case R.id.stopscoll:
				isscoll = !isscoll;
				if (isscoll)
					stopscoll.setTextColor(Color.GREEN);
				else
					stopscoll.setTextColor(Color.MAGENTA);
				break;
			}
		}
	};

	private int currentTime;
	private int countTime;
	private int lrclen = 1;

	private ProgressDialog progressDialog;

	/**
	 * reset() lets the same player be reloaded after an earlier prepare or stop. Each caught error
	 * returns false, which lets readymp3 fall back to a download.
	 */
	private boolean getmp3file() {
		String url = lrc + ".mp3";
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(mp3name);
			mediaPlayer.prepare();
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Constant.Logcat(e.toString());
		} catch (SecurityException e) {
			e.printStackTrace();
			Constant.Logcat(e.toString());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Constant.Logcat(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Constant.Logcat(e.toString());
		}

		return false;

	}

	/**
	 * Runs on the background task, so the dialog text change is posted to the handler instead of
	 * being set directly.
	 */
	private void readymp3() {
		handler.post(new Runnable() {
			public void run() {
				progressDialog.setMessage("拼命加载mp3中...");
			}
		});
		boolean rt_mp3 = getmp3file();
		// A download is started only when the first prepare fails and storage is available. Its
		// callback retries getmp3file and reports a network error if that also fails.
		if (!rt_mp3 && Constant.SdCardAvail(mContext)) {
			AsyncDataGetOrFile adgf2 = new AsyncDataGetOrFile(new Callback() {
				@Override
				public void onFinish(String result) {
					if ((result == null) || (!getmp3file())) {
						Constant.showtoastcenter(mContext, R.string.neterr);
						progressDialog.dismiss();
					}
				}
			}, Constant.FILE_MP3, mContext);
			adgf2.execute(new String[] { mp3name, lrcname });
		}
	}

	private void showinfo(int now) {
		// Whole seconds by integer division: 65400 ms of 180000 shows "65/180".
		showinfo.setText(now / 1000 + "/" + countTime / 1000);
	}

	/**
	 * Returns the index of the last lyric line whose time is at or before the current position.
	 */
	public int getIndex() {
		currentTime = mediaPlayer.getCurrentPosition();
		if (currentTime < 0) {
			currentTime = 0;
		}
		showinfo(currentTime);
		if (currentTime <= countTime) {

			// estimate the line from the playback ratio, then walk to the line matching the current time
			int buf = lrclen * currentTime / countTime;
			if (buf >= lrclen) {
				buf = lrclen - 1;
			}
			int flag = 0;
			do {
				if (lrcList.get(buf).getLrcTime() > currentTime) {
					buf--;
					flag = -1;
				} else if (flag < 0) {
					return buf;
				} else {
					buf++;
				}
				if (buf < 0)
					return 0;
			} while (buf < lrclen);
			return lrclen - 1;

		} else
			return 0;

	}

	class HandlerRunnable implements Runnable {
		public void run() {
			currentTime = mediaPlayer.getCurrentPosition();
			if (currentTime < 0)
				currentTime = 0;

			showinfo(currentTime);
			// After the first 20 s with auto-scroll on, the list moves 2 px per 50 ms tick.
			if (mediaPlayer.isPlaying() && currentTime > 20 * 1000
					&& isscoll == true)
				listv.smoothScrollBy(2, 50);

			if (mediaPlayer.isPlaying() && lrcList != null && !lrcList.isEmpty()) {
				int buf = getIndex();
				mLrcAda.setcolorline(buf);
			}
			// The runnable reschedules itself, so it keeps running until pause, completion or stop
			// removes it.
			handler.postDelayed(hRunnable, 50);
		}
	}

	class showtimeRunnable implements Runnable {
		public void run() {
		}
	}

	private ArrayList<Lyric> getList(String lrcmsg) {
		ArrayList<Lyric> list = new ArrayList<Lyric>();
		InputStream inputStream = new ByteArrayInputStream(lrcmsg.getBytes());
		BufferedReader buffReader = null;
		try {
			buffReader = new BufferedReader(new InputStreamReader(inputStream));
			String temp;
			while ((temp = buffReader.readLine()) != null) {
				Lyric keyword = new Lyric();
				// Accepts "[mm:ss.xx]text" lines of at least 11 chars, skipping any that contain
				// "51voa" (case-insensitive) past the first char. For example, "[00:58.35]Hello"
				// gives time 58350 and text "Hello".
				if (temp.length() >= 11 && temp.toLowerCase().indexOf("51voa") <= 0
						&& parseTime(temp.substring(1, 9)) >= 0) {
					keyword.setLrcTime(parseTime(temp.substring(1, 9)));
					keyword.setLrcContent(temp.substring(10));
					list.add(keyword);
				}

			}
		} catch (Exception e) {
			// Any read or parse failure surfaces as an unchecked exception.
			throw new RuntimeException("读取文件时发生异常：" + e);
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// getIndex relies on lrclen matching lrcList; HandlerRunnable checks lrcList for empty, so
		// a file with no timed lines never reaches getIndex.
		lrclen = list.size();
		return list;
	}

	/**
	 * Acts only on a prepared player. Clearing isready makes play and lyric taps ignored until the
	 * next prepare completes.
	 */
	public void stop() {
		if (isready) {
			handler.removeCallbacks(hRunnable);
			handler.removeCallbacks(mshowtimer);
			mediaPlayer.stop();
			isready=false;
		}
	}

	/**
	 * Returns milliseconds, or -1 for text not in mm:ss.xx form: "00:58.35" gives
	 * (0*60+58)*1000+35*10 = 58350.
	 */
	private static long parseTime(String time) {
		// 匹配 00:58.35
		long ptime = -1;
		if (time.matches("[0-5][0-9][:][0-5][0-9][.][0-9]{2}")) {
			int m = Integer.parseInt(time.substring(0, 2));
			int s = Integer.parseInt(time.substring(3, 5));
			int ms = Integer.parseInt(time.substring(6, 8));
			ptime = (m * 60 + s) * 1000 + ms * 10;
		}
		return ptime;
	}

}
