/*
 * Translates text by fetching a Google Translate page through HttpTools and using Jsoup to read
 * the text of the element with id result_box. The short form fixes the pair to English →
 * simplified Chinese.
 */
package com.android.hexter.study.voaws.util;

import android.content.Context;

import com.android.hexter.study.voaws.base.Constant;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TranslateUtil {

	protected static final String URL_TEMPLATE = "http://translate.google.com.hk/?langpair={0}&text={1}";
	protected static final String CHINA = "zh-CN";
	protected static final String TAIWAN = "zh-TW";
	protected static final String ENGLISH = "en";
	protected static final String JAPAN = "ja";
	protected static final String AUTO = "auto";
	protected static final String ENCODING = "UTF-8";
	protected static final String ID_RESULTBOX = "result_box";

	public static String translate(Context ct, String text) throws Exception {
		return translate(ct, text, ENGLISH, CHINA);
	}

	public static String translate(Context ct, String text, String src_lang,
			String target_lang) throws Exception {

		try {
			HttpTools request;
			// The pair is joined as "src|target" and URL-encoded, so the default call fills
			// langpair with en%7Czh-CN.
			String url = MessageFormat.format(URL_TEMPLATE,
					URLEncoder.encode((src_lang + "|" + target_lang), ENCODING),
					URLEncoder.encode(text, ENCODING));


			request = new HttpTools(ct);
			String buf = request.doGet(url);
			
			Document doc = Jsoup.parse(buf);
			Constant.Logcat(doc.getAllElements().toString());
			
			// If the page lacks result_box, getElementById gives null and this throws; the catch
			// passes the error on.
			String result = doc.getElementById(ID_RESULTBOX).text();
			Constant.Logcat(result);
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}

}
