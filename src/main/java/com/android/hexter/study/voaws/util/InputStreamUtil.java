package com.android.hexter.study.voaws.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtil {
	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String toString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024 * 8];
			int len;
			while ((len = in.read(buffer)) > 0)
				out.write(buffer, 0, len);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
