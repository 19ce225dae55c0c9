package com.android.hexter.study.voaws;

import android.app.Activity;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.util.TranslateUtil;

import java.util.Locale;

/**
 * 文本翻译：英译中（默认）或中译英，可朗读输入的文本。
 */
public class EnglishTransActivity {
	private Activity ct;
	private View view;
	private EditText et_value, et_result;
	private Button btn_type;
	private ProgressBar progress;
	private TextToSpeech tts;
	private boolean entozh = true;

	public EnglishTransActivity(LayoutInflater inflater, Activity ct) {
		this.ct = ct;
		view = inflater.inflate(R.layout.trans, null);
		et_value = (EditText) view.findViewById(R.id.et_value);
		et_result = (EditText) view.findViewById(R.id.et_result);
		btn_type = (Button) view.findViewById(R.id.btn_type);
		progress = (ProgressBar) view.findViewById(R.id.english_translte_progress);
		btn_type.setOnClickListener(ll);
		view.findViewById(R.id.btn_tran).setOnClickListener(ll);
		view.findViewById(R.id.btn_voice).setOnClickListener(ll);
		showtype();
		tts = new TextToSpeech(ct, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS)
					tts.setLanguage(Locale.US);
			}
		});
	}

	private void showtype() {
		btn_type.setText(entozh ? "英译中" : "中译英");
	}

	private OnClickListener ll = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String text = et_value.getText().toString().trim();
			switch (v.getId()) {
			case R.id.btn_tran:
				if (text.length() == 0) {
					Constant.showtoastcenter(ct, "请输入要翻译的内容");
					break;
				}
				progress.setVisibility(View.VISIBLE);
				new LoadData(entozh).execute(text);
				break;
			case R.id.btn_type:
				entozh = !entozh;
				showtype();
				break;
			case R.id.btn_voice:
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
				break;
			default:
				break;
			}
		}
	};

	private class LoadData extends AsyncTask<String, String, String> {
		private final boolean entozh;

		public LoadData(boolean entozh) {
			this.entozh = entozh;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (entozh)
					return TranslateUtil.translate(ct, params[0]);
				return TranslateUtil.translate(ct, params[0], "zh-CN", "en");
			} catch (Exception e) {
				Constant.Logcat("translate:" + e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.GONE);
			if (result == null) {
				Constant.showtoastcenter(ct, R.string.neterr);
			} else {
				et_result.setText(result);
			}
		}
	}

	public View getView() {
		return view;
	}

	public void onDestroy() {
		tts.shutdown();
	}
}
