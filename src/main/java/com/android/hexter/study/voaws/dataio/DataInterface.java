/*
 * Holds the one callback through which each background task returns its string result.
 */
package com.android.hexter.study.voaws.dataio;

/**
 * 定义回调的接口
 */
public class DataInterface {
	public interface Callback {
		public void onFinish(String result);

	}
}
