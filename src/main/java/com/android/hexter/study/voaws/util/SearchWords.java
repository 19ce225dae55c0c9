/*
 * Fetches a word lookup from one of a fixed list of Youdao endpoints and parses the XML reply with
 * SaxParse into an EnglishTranslateBean. The endpoint is chosen by a counter that all instances
 * share. Network and parse errors are printed and swallowed, so callers get null instead of an
 * exception.
 */
package com.android.hexter.study.voaws.util;

import com.android.hexter.study.voaws.bean.EnglishTranslateBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SearchWords {
	/**
	 * Pre-incremented before indexing, so with 11 URLs the first lookup uses index 1, and index 0
	 * is only reached on the eleventh (11 % 11 = 0).
	 */
	private static int id = 0;
	
	public static String[] apiURL = {
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_0&key=YOUR_API_KEY_0&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_1&key=YOUR_API_KEY_1&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_2&key=YOUR_API_KEY_2&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_3&key=YOUR_API_KEY_3&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_4&key=YOUR_API_KEY_4&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_5&key=YOUR_API_KEY_5&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_6&key=YOUR_API_KEY_6&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_7&key=YOUR_API_KEY_7&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_8&key=YOUR_API_KEY_8&type=data&doctype=xml&version=1.1&q=",
		"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_9&key=YOUR_API_KEY_9&type=data&doctype=xml&version=1.1&q=",
	"http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM_10&key=YOUR_API_KEY_10&type=data&doctype=xml&version=1.1&q=",};

	
	public SearchWords() {
	}

	public EnglishTranslateBean transWord(String word) {
		URL url = null;
		EnglishTranslateBean englishtranslateBean = null;
		InputStream instr = null;
		// If connecting fails, instr stays null and the parse below throws; that throw is caught,
		// so the method returns null.
		try {
			// rotate through the API keys on each lookup
			url = new URL(apiURL[++id%(apiURL.length)] + word);
			
			HttpURLConnection urlCon = (HttpURLConnection) url
					.openConnection();
			urlCon.connect();

			instr = urlCon.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// External entities and external DTD loading are turned off so the parser does not
			// fetch resources that the reply names.
			SAXParserFactory factory = SAXParserFactory.newInstance()  ;
			disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			SAXParser saxparser = factory.newSAXParser() ;  
			SaxParse parseXml = new SaxParse() ;   

			saxparser.parse(instr,parseXml);

			// Only the first parsed entry is returned; an empty list throws here, which leads to a
			// null return.
			englishtranslateBean = parseXml.getDatas().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return englishtranslateBean;
	}

	/**
	 * Ignores setFeature failures so one unsupported feature does not stop the others or the
	 * parse.
	 */
	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			// feature not offered by this parser implementation
		}
	}
	
}
