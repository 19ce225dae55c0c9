package com.android.hexter.study.voaws.entity;

/**
 * 一行歌词：开始时间（毫秒）和内容
 */
public class Lyric {
	private long lrcTime;
	private String lrcContent;

	public long getLrcTime() {
		return lrcTime;
	}

	public void setLrcTime(long lrcTime) {
		this.lrcTime = lrcTime;
	}

	public String getLrcContent() {
		return lrcContent;
	}

	public void setLrcContent(String lrcContent) {
		this.lrcContent = lrcContent;
	}
}
