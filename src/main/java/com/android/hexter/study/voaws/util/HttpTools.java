package com.android.hexter.study.voaws.util;

import android.content.Context;

import com.android.hexter.study.voaws.base.Constant;

import java.io.IOException;
import java.io.InputStream;

/**
 * GET 请求，失败时返回 null 而不抛出异常
 */
public class HttpTools {

	/**
	 * Callers hand their Context; the requests themselves need none.
	 */
	public HttpTools(Context ct) {
	}

	public String doGet(String url) {
		try {
			return InputStreamUtil.toString(HttpConnection.get(url));
		} catch (IOException e) {
			Constant.Logcat("doGet:" + e.toString());
			return null;
		}
	}

	public InputStream doGetStream(String url) {
		try {
			return HttpConnection.get(url);
		} catch (IOException e) {
			Constant.Logcat("doGetStream:" + e.toString());
			return null;
		}
	}
}
