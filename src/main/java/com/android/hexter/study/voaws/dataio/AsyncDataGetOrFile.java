/*
 * Background task that returns a file's content from a local cache directory, downloading and
 * storing it when the file is missing or unreadable. It takes the URL as its first parameter and
 * the base file name as its second, and reports through the callback on the UI thread. Text is
 * cached as .txt and returned as text; when the directory is Constant.FILE_MP3 the audio is
 * streamed to a .mp3 file and only the marker streamok is returned.
 */
package com.android.hexter.study.voaws.dataio;

import android.content.Context;
import android.os.AsyncTask;

import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.util.HttpTools;
import com.android.hexter.study.voaws.util.InputStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AsyncDataGetOrFile extends AsyncTask<String, String, String> {
    private DataInterface.Callback mCallback = null;
    private File dir = Constant.FILE_LRC;
	private Context ct;

    public AsyncDataGetOrFile(DataInterface.Callback callback,Context ct) {
        setCallback(callback);
        dir = Constant.FILE_LRC;
        this.ct=ct;
    }

    public AsyncDataGetOrFile(DataInterface.Callback callback,File dir,Context ct){
        setCallback(callback);
        this.dir = dir;
        this.ct = ct;
    }

    @Override
    protected String doInBackground(String... params) {
        Constant.Logcat("AsyncDataGetOrFile:"+params[0]);
        String regresult = null;

        String filename=params[1] +".txt";
        // The directory is compared by reference, so only the very FILE_MP3 object selects the
        // .mp3 extension and the binary download.
        if(dir==Constant.FILE_MP3)
        	filename = params[1] +".mp3";
        
        File file = new File(dir, filename);
        if (!isInsideDir(dir, file)) {
        	Constant.Logcat("AsyncDataGetOrFile:invalid name " + params[1]);
        	return null;
        }
       
        
        	if (file.exists()) {
        		Constant.Logcat(filename + "in sdcard");
        		regresult = fromfileget(file);
        		/**
        		 *如果读文件出错可能是文件损坏了，再从网络获取下吧
        		 */
        		if(regresult==null){
        			regresult = fromhttpget(params[0],file);
        		}
        	}else
        		regresult = fromhttpget(params[0],file);
        
        return regresult;
    }
    /**
     * Compares canonical paths with a trailing separator on the base, so for base /x/lrc a name of
     * ../a resolves to /x/a and fails, and /x/lrcb/a fails too because the prefix is /x/lrc/; any
     * IOException also counts as outside.
     */
    private static boolean isInsideDir(File base, File file){
    	try {
    		String basePath = base.getCanonicalPath();
    		String filePath = file.getCanonicalPath();
    		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    		return filePath.startsWith(prefix);
    	} catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    }
    /**
     * Returns null when the file cannot be opened or read, which the caller treats as a damaged
     * cache entry and downloads again.
     */
    private String fromfileget(File file){
    	String regresult = null;
    	try {
			regresult = InputStreamUtil.toString(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	Constant.Logcat("fromfileget");
    	return regresult;
    }
    
    private String fromhttpget(String url,File file){
    	InputStream instr = null;
		String regresult = null;
    	if(dir==Constant.FILE_MP3){//mp3文件
    		try {
    			instr=new HttpTools(ct).doGetStream(url);
    			if(instr!=null){
    				outtofile(instr, file);
    				// The marker is returned only if the file still exists, since a failed write
    				// deletes it.
    				regresult=file.exists()?"streamok":null;
        		}
			} catch (Exception e) {
				e.printStackTrace();
				Constant.Logcat("mp3httperror:"+e.toString());
			}
        }else{//新闻文件
	        regresult = new HttpTools(ct).doGet(url);
	        if (regresult != null)
	        	outtofile(regresult, file);
	        Constant.Logcat("fromhttpget");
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

    /**
     * Writes the text with the platform default charset; on failure the partial file is deleted so
     * it is not read back from the cache later.
     */
    private void outtofile(String info,File file){
		try (OutputStream ostream = new FileOutputStream(file)) {
			ostream.write(info.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}        
		
	}
    private void outtofile(InputStream inputs,File file){
		// The input stream is closed together with the file stream; a 100 KB buffer copies until
		// read reports no more bytes.
		try (InputStream in = inputs; OutputStream ostream = new FileOutputStream(file)) {
			byte[] buffer=new byte[1024*100];
			int len=0;
			while((len=inputs.read(buffer))>0)
				ostream.write(buffer, 0, len);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}        
		
	}
}
