/*
 * Splash screen that sizes its title image, copies the bundled database and lyric files out of
 * assets on first launch, then starts an update download and a translate list download. The
 * downloaded article list goes from AsyncDataGet to AsyncDbData, which adds new rows to the copied
 * database. One second after setup it opens DictoryAc and finishes itself, while the started tasks
 * keep using the shared context ct.
 */
package com.android.hexter.study.voaws.base;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.ac.DictoryAc;
import com.android.hexter.study.voaws.dataio.AsyncDataGet;
import com.android.hexter.study.voaws.dataio.AsyncDbData;
import com.android.hexter.study.voaws.dataio.DataInterface;
import com.android.hexter.study.voaws.util.NetworkUtil;
import com.android.hexter.study.voaws.util.SearchWords;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends AbstractTemplateActivity  {

	private ImageView title;
	private AsyncDataGet mAsyncDataGet;
	private final String[] url = {};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findview();
		setview();
	}

	private  void findview() {
		title = (ImageView) findViewById(R.id.title);
		if(!NetworkUtil.isAvailable(ct))
			Constant.showtoastcenter(ct, R.string.neterr);
	}

	
	/**
	 * Streams one asset to an absolute path in 10 KB chunks; returns true only when every read and
	 * write succeeded, and on any exception closes whichever streams were opened and returns
	 * false.
	 */
	private  boolean copyAssetsToFilesystem(String assetsSrc, String des){
        InputStream istream = null;
        OutputStream ostream = null;
        try{
            AssetManager am = ct.getAssets();
            istream = am.open(assetsSrc);
            ostream = new FileOutputStream(des);
            byte[] buffer = new byte[1024*10];
            int length;
            while((length = istream.read(buffer))>0){
                ostream.write(buffer, 0, length);
            }
            istream.close();
            ostream.close();
        }
        catch(Exception e){
            e.printStackTrace();
            try{
                if(istream!=null)
                    istream.close();
                if(ostream!=null)
                    ostream.close();
            }
            catch(Exception ee){
                ee.printStackTrace();
                return false;
            }
            return false;
        }
        return true;
    }
	/**
	 * The database is copied on the calling thread, and only if that copy succeeds are the files
	 * under the lrc asset folder copied in the background; the isfirst flag is cleared after that
	 * copy finishes, so a failed database copy leaves it true and the next launch tries again.
	 */
	private void dealdb(){
		if(copyAssetsToFilesystem(Constant.DBNAME, "/data/data/"+ct.getPackageName()+"/databases/"+Constant.DBNAME))
			new AsyncTask<String , String,String>(){

				@Override
				protected String doInBackground(String... params) {
					try {
						String[] lrclist = ct.getAssets().list("lrc");
						for(int i=0,l=lrclist.length;i<l;i++)
							copyAssetsToFilesystem("lrc/"+lrclist[i], Constant.FILE_LRC+"/"+lrclist[i]);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return "ok";
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					Constant.InputSharedPreferences(ct, "isfirst", false);
				}
				
			}.execute("");
	}
	private  void setview() {
		mAsyncDataGet = new AsyncDataGet(new DataInterface.Callback(){

			@Override
			public void onFinish(String result) {
				// AsyncDataGet hands back an empty string when the request fails, so a result of
				// two characters or fewer is treated as a network error instead of being parsed.
				if(result.length()>2)
					new AsyncDbData(new DataInterface.Callback(){

						@Override
						public void onFinish(String result) {
							
						}
						
					},ct).execute(result);
				else
					Constant.showtoastcenter(ct, R.string.neterr);
			}
		});

		
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title.getLayoutParams();
	    // The title is sized from a 315 by 58 base scaled by Constant.Ratio, so a ratio of 2 gives
	    // 630 by 116 pixels.
	    int w = (int)(315*Constant.Ratio);
	    int h = (int)(58*Constant.Ratio);
	    lp.width = w;
	    lp.height = h;
	    title.setLayoutParams(lp);
	    
	    // dealdb copies the database synchronously, so the file is in place before the update
	    // request below is started and its rows are later counted.
	    if(Constant.getSharedPreferences(ct, "isfirst", true)){
	    	Constant.showtoastcenter(ct, "第一次使用，正在为您拼命加载数据中...");
	    	dealdb();
	    }
	    //更新数据库
	    mAsyncDataGet.execute(Constant.DATAURL);
        // After one second the dictionary screen replaces this one; finish removes the splash from
        // the back stack.
        title.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
		      	intent.setClass(MainActivity.this, DictoryAc.class);
		      	animstartActivity(intent);
		      	finish();
            }
        }, 1000);
        
     // 翻译api
     		new AsyncDataGet(new DataInterface.Callback() {

     			@Override
     			public void onFinish(String result) {
     				// A result that differs from the stored one is saved; either way it is split
     				// on commas into SearchWords.apiURL, so a reply of a,b yields two entries.
     				if (result.length() > 2) {
     					String old=Constant.getSharedPreferences(ct, "translateapi", " ");
     					if(!old.equals(result)){
     						Constant.InputSharedPreferences(ct, "translateapi", result);
     					}else{
     						result=Constant.getSharedPreferences(ct, "translateapi", " ");
     					}
     					String[] buf=result.split(",");
     					SearchWords.apiURL=buf;    					
     				}
     			}
     		}).execute("http://appdata.example/translateapi.txt");
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	@Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    private View.OnClickListener ll = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // 辞典
            intent.setClass(MainActivity.this, DictoryAc.class);
            startActivity(intent);
            overridePendingTransition(R.anim.acin, R.anim.acout);
        }
    };
}
