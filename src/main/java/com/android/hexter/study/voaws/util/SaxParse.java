package com.android.hexter.study.voaws.util;

import com.android.hexter.study.voaws.bean.EnglishTranslateBean;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析翻译接口的 XML 回复：每个 youdao-fanyi 元素得到一个 EnglishTranslateBean，
 * translation/paragraph 为译文，basic/phonetic 为音标，basic/explains/ex 为释义（多条以换行分隔）。
 */
public class SaxParse extends DefaultHandler {
	private List<EnglishTranslateBean> datas = new ArrayList<EnglishTranslateBean>();
	private EnglishTranslateBean bean;
	private StringBuilder text = new StringBuilder();

	public List<EnglishTranslateBean> getDatas() {
		return datas;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if ("youdao-fanyi".equals(qName)) {
			bean = new EnglishTranslateBean();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (bean == null)
			return;
		String value = text.toString().trim();
		if ("paragraph".equals(qName)) {
			bean.setParagraph(join(bean.getParagraph(), value));
		} else if ("phonetic".equals(qName)) {
			bean.setPhoetic(value);
		} else if ("ex".equals(qName)) {
			bean.setExplains(join(bean.getExplains(), value));
		} else if ("youdao-fanyi".equals(qName)) {
			datas.add(bean);
			bean = null;
		}
		text.setLength(0);
	}

	private static String join(String old, String value) {
		return old == null ? value : old + "\n" + value;
	}
}
