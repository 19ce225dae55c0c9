/*
 * Background task that posts a parameter map to the URL given as its first parameter and passes
 * the response text to the callback on the UI thread. When built with a file name, the image at
 * that path is first scaled down and recompressed by dealpic and sent with the parameters as an
 * upload; otherwise the map alone is posted. Any failure leaves the result as an empty string.
 */
package com.android.hexter.study.voaws.dataio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.util.HttpConnection;
import com.android.hexter.study.voaws.util.InputStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Map;

public class AsyncDataPost extends AsyncTask<String, String, String> {
    private DataInterface.Callback mCallback = null;
    private  Map<String, String> paramsmap = null;
    private String filename = null;
 
    public AsyncDataPost(DataInterface.Callback callback,String filename,Map<String, String> paramsmap){
        setCallback(callback);
        this. filename = filename;
        this.paramsmap = paramsmap;
    }
    public AsyncDataPost(DataInterface.Callback callback, Map<String, String> paramsmap) {
        setCallback(callback);
        this. filename = null;
        this.paramsmap = paramsmap;
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream instr = null;
        String regresult = "";
        Constant.Logcat("AsyncDataPost:"+params[0]);
        // This logging call dereferences paramsmap, so a non-null map is required in either mode.
        Constant.Logcat("send:"+paramsmap.toString());
        try {
        		if(filename!=null){
        			try {
        				// The field is replaced by the compressed copy's path, and any exception
        				// in the upload branch is caught here so the result stays empty.
        				filename = dealpic(filename);
        				instr = HttpConnection.PostuploadSubmit(params[0],paramsmap,filename);
                        regresult = InputStreamUtil.toString(instr);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
                    
        		}else{
        			if(paramsmap!=null){
        				 // Post
                        instr = HttpConnection.PostuploadSubmit(params[0],paramsmap);
                        regresult = InputStreamUtil.toString(instr);
        			}
        		}
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Constant.Logcat("MalformedURLException:"+e.toString());
            return regresult;
        } catch (IOException e) {
            e.printStackTrace();
            Constant.Logcat("IOException:"+e.toString());
            return regresult;
        }
        Constant.Logcat("regresult:"+regresult);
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
     * 将图片压缩到屏幕大小
     * */
    private String dealpic(String picpath){
		// Decodes only the bounds first, then picks the smallest integer scale at which width or
		// height drops to half the screen height or below; with a screen height of 800 the limit
		// is 400, and a 2000 by 1500 image stops at scale 4 since 1500/4 is 375.
		File f = new File(picpath);
		try {

			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream picin = new FileInputStream(f);
			BitmapFactory.decodeStream(picin, null, o);
			picin.close();

			// Find the correct scale value.
			final int REQUIRED_SIZE = Constant.SCREEN_HEIGHT/2;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / scale > REQUIRED_SIZE
						&& height_tmp / scale > REQUIRED_SIZE) {
					scale++;
				} else {
					break;
				}
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			picin = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(picin, null, o2);
			picin.close();
			
			// The scaled bitmap is written as JPEG at quality 75 to upload.jpg in
			// Constant.FILE_LOCAL, overwriting the previous upload, and that path is returned; on
			// an IOException the original path is returned instead.
			File fImage = new File(Constant.FILE_LOCAL,"upload.jpg");
			fImage.createNewFile();
			FileOutputStream iStream = new FileOutputStream(fImage);
			b.compress(Bitmap.CompressFormat.JPEG, 75, iStream);
			iStream.flush();
			iStream.close();
			picpath = fImage.getAbsolutePath();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return picpath;
    }
}
