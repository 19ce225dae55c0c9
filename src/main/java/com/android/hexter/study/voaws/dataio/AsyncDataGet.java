/*
 * Background task that fetches the text at the URL passed as its first parameter and hands it to
 * the callback on the UI thread. Only one callback is kept; setCallback replaces it, and a null
 * callback drops the result.
 */
package com.android.hexter.study.voaws.dataio;

import android.os.AsyncTask;

import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.util.HttpConnection;
import com.android.hexter.study.voaws.util.InputStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class AsyncDataGet extends AsyncTask<String, String, String> {
    private DataInterface.Callback mCallback = null;

    public AsyncDataGet(DataInterface.Callback callback) {
        setCallback(callback);
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream instr = null;
        // The result starts empty and stays empty when the URL is malformed or the request fails,
        // so callers check its length rather than null.
        String regresult = "";
        Constant.Logcat("AsyncDataGet:"+params[0]);
        try {
            instr = HttpConnection.get(params[0]);
            regresult = InputStreamUtil.toString(instr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Constant.Logcat("AsyncDataGet:"+e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Constant.Logcat("AsyncDataGet:"+e.toString());
        }
        return regresult;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onFinish(result);

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setCallback(DataInterface.Callback callback) {
        mCallback = callback;
    }

    void Log(String msg) {
        android.util.Log.i("weibo", "Asyc---" + msg);
    }
}
