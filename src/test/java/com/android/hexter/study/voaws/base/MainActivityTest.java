package com.android.hexter.study.voaws.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.hexter.study.voaws.AppTest;
import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.ac.DictoryAc;
import com.android.hexter.study.voaws.db.GetDBdata;
import com.android.hexter.study.voaws.util.SearchWords;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Host;

public class MainActivityTest extends AppTest {

    @Test
    public void splashStoresTheStoriesAndHandsOverToTheList() throws Exception {
        assertEquals(Math.min(Constant.SCREEN_WIDTH / 480.0, Constant.SCREEN_HEIGHT / 800.0), Constant.Ratio, 1e-6);
        assertTrue(Constant.FILE_LRC.isDirectory() && Constant.FILE_MP3.isDirectory());

        // A stored list of translation APIs as long as the served one is still replaced by it.
        String served = data("translateapi.txt");
        Constant.InputSharedPreferences(app, "translateapi", served.replace("http", "ftp:"));
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("本次更新了3个新故事");
        assertEquals("3", GetDBdata.getmaxid(app, "select count(*) from tb_article"));
        assertFalse(Constant.getSharedPreferences(splash, "isfirst", true));
        // The stored list changes in the background after the toast, so the test polls the
        // preference; the blank default keeps a missing key from matching.
        Host.waitFor(() -> served.equals(Constant.getSharedPreferences(app, "translateapi", " ")));
        assertArrayEquals(served.split(","), SearchWords.apiURL);

        // The handover is posted a second ahead, so the main looper is run past that second before
        // the started intent is read.
        idleFor(1000);
        assertEquals(DictoryAc.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashToastsNeterrAndKeepsItsFirstRunWhenItsDataDoNotCome() throws Exception {
        // No database folder to copy the bundled database into: the first run is tried again.
        for (File file : Constant.DBCacheDir.listFiles())
            file.delete();
        Constant.DBCacheDir.delete();
        String url = Constant.DATAURL;
        // Every http URL reaches StandInServer, which answers 404 for a path absent from its data
        // folder, so the story list never arrives.
        Constant.DATAURL = "http://appdata.example/no-such-list.txt";
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitForToast(app.getString(R.string.neterr));
            assertTrue(Constant.getSharedPreferences(app, "isfirst", true));
        } finally {
            Constant.DATAURL = url;
        }
    }
}
