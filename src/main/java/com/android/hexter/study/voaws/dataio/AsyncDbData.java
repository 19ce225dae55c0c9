/*
 * Background task that parses a JSON array of articles and inserts the ones the local tb_article
 * table does not yet have, then toasts how many were added. New entries are found by count alone:
 * the difference between the array length and the row count is taken from the start of the array.
 */
package com.android.hexter.study.voaws.dataio;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.db.GetDBdata;
import com.android.hexter.study.voaws.util.getJsonfield;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 将服务器上的新数据插入数据库
 *
 */
public class AsyncDbData extends AsyncTask<String, String, String> {
    private DataInterface.Callback mCallback = null;
	private Context ct;

    public AsyncDbData(DataInterface.Callback callback,Context ct) {
        setCallback(callback);
        this.ct = ct;
    }

    @Override
    protected String doInBackground(String... params) {
        Cursor mCursor;
        JSONArray Ja = getJsonfield.getJsonArray(params[0]);
        int newnum = 0 ;
        int oldnum = 0 ;
        if(Ja!=null)
        	newnum=Ja.length();

		File cacheDir = ct.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();

		// Row count of tb_article; the query returns a single row, so the loop reads it once.
		mCursor = GetDBdata.getdata(ct, "select count(*) from tb_article");
		while (mCursor.moveToNext()) {
        	oldnum = mCursor.getInt(0);
        }
		mCursor.close();
		Constant.Logcat(oldnum+"");
        if(newnum!=0&&newnum>oldnum){//有新数据
        	// Entries are inserted from index s-1 down to 0; with 5 entries and 3 rows, s is 2,
        	// Ja[1] goes in first and Ja[0] last, and the result is 2. A JSONException skips that
        	// entry but it is still counted.
        	int s=newnum-oldnum;
        	/**
    		 *由系统时间的顺序和 json里面的顺序的相反的
    		 */
        	
        	while(s>0){
        		try {
					String title = getJsonfield.getJsonfieldinfo(Ja.getJSONObject(s-1),"title");
					String lrc = getJsonfield.getJsonfieldinfo(Ja.getJSONObject(s-1), "lrc");
					String mp3 = getJsonfield.getJsonfieldinfo(Ja.getJSONObject(s-1), "mp3");
					String titlecn=" ";
					insertdb(title,mp3,lrc,titlecn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		s--;
        	}
            return (newnum-oldnum)+"";
        }else{
            return null;
        }
    }
    private void insertdb(String title,String mp3name,String lrc, String titlecn){
    	String sqlstr="insert into tb_article (" +
				"title," +
				"titlecn," +
				"lrc," +
				"mp3name" +
				") values(" +
				"\""+ escape(title)+"\"" +
				",\""+ escape(titlecn)+"\"" +
				",\""+ escape(lrc)+"\"" +
				",\""+ escape(mp3name)+"\"" +
				")";
    	GetDBdata.insert(ct, sqlstr);
    }

    // 双引号在SQL字符串中需要写成两个
    private static String escape(String value){
    	// Doubles each double quote so values fit inside the double-quoted SQL literals, turning
    	// a"b into a""b.
    	return value==null ? null : value.replace("\"", "\"\"");
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onFinish(result);
        }
        // A null result, meaning no new entries, gives the second toast instead of a count.
        if(result!=null)
        	Constant.showtoastcenter(ct, "本次更新了"+result+"个新故事");
        else
        	Constant.showtoast(ct, "没有新故事");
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
