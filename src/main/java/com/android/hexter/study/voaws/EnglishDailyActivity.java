package com.android.hexter.study.voaws;

import android.app.Activity;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.bean.EnglishTranslateBean;
import com.android.hexter.study.voaws.dataio.AsyncDataGet;
import com.android.hexter.study.voaws.dataio.DataInterface;
import com.android.hexter.study.voaws.util.SearchWords;

import java.util.Locale;

/**
 * 每日一句：句子从数据服务器取得（每行一句），可换句、翻译和朗读。
 */
public class EnglishDailyActivity {
	private static final String DAILYURL = "http://appdata.example/daily.txt";
	private Activity ct;
	private View view;
	private TextView everyday;
	private ProgressBar progress;
	private TextToSpeech tts;
	private String[] sentences = {};
	private int index = 0;

	public EnglishDailyActivity(LayoutInflater inflater, Activity ct) {
		this.ct = ct;
		view = inflater.inflate(R.layout.english_study, null);
		everyday = (TextView) view.findViewById(R.id.everyday_one_english);
		progress = (ProgressBar) view.findViewById(R.id.english_daily_progress);
		view.findViewById(R.id.btnChange).setOnClickListener(ll);
		view.findViewById(R.id.translate).setOnClickListener(ll);
		view.findViewById(R.id.btnSpeak).setOnClickListener(ll);
		tts = new TextToSpeech(ct, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS)
					tts.setLanguage(Locale.US);
			}
		});

		progress.setVisibility(View.VISIBLE);
		new AsyncDataGet(new DataInterface.Callback() {
			@Override
			public void onFinish(String result) {
				progress.setVisibility(View.GONE);
				// A result of two characters or fewer counts as a network failure.
				if (result.length() > 2) {
					sentences = result.trim().split("\r?\n");
					show(0);
				} else {
					Constant.showtoastcenter(ct, R.string.neterr);
				}
			}
		}).execute(DAILYURL);
	}

	private void show(int i) {
		index = i;
		everyday.setText(sentences[i]);
	}

	private OnClickListener ll = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sentences.length == 0)
				return;
			switch (v.getId()) {
			case R.id.btnChange:
				// After the last sentence it starts again from the first.
				show((index + 1) % sentences.length);
				break;
			case R.id.translate:
				new LoadData(index).execute(sentences[index]);
				break;
			case R.id.btnSpeak:
				tts.speak(sentences[index], TextToSpeech.QUEUE_FLUSH, null, null);
				break;
			default:
				break;
			}
		}
	};

	private class LoadData extends AsyncTask<String, String, String> {
		private final int p;

		public LoadData(int p) {
			this.p = p;
		}

		@Override
		protected String doInBackground(String... params) {
			EnglishTranslateBean bean = new SearchWords().transWord(params[0].trim());
			return (bean == null) ? null : bean.getParagraph();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Constant.showtoast(ct, ":{,翻译遇到点问题，抱歉。");
				return;
			}
			// Skips the update when another sentence is shown by now.
			if (index == p)
				everyday.setText(sentences[p] + "\n" + result);
		}
	}

	public View getView() {
		return view;
	}

	public void onDestroy() {
		tts.shutdown();
	}
}
