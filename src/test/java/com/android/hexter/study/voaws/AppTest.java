package com.android.hexter.study.voaws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.android.hexter.study.voaws.dataio.AsyncDbData;
import com.android.hexter.study.voaws.db.GetDBdata;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.StandInServer;

/** Starts each test as a fresh app process on a phone with a card, its servers answering. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startHost() throws Exception {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    protected static String data(String name) throws Exception {
        return new String(Files.readAllBytes(new File(StandInServer.DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Stores the n oldest stories of the server's list, as the app does with a fetched list. */
    protected void storeStories(int n) throws Exception {
        JSONArray all = new JSONArray(data("voawsdata.txt"));
        JSONArray older = new JSONArray();
        for (int i = all.length() - n; i < all.length(); i++)
            older.put(all.get(i));
        new AsyncDbData(null, app).execute(older.toString());
        waitForToast("本次更新了" + n + "个新故事");
    }

    /** A column of the story at rowid, read through the app's own query. */
    protected String stored(String column, int rowid) {
        Cursor stories = GetDBdata.getdata(app, "select rowid, " + column + " from tb_article");
        while (stories.moveToNext()) {
            if (stories.getInt(0) == rowid)
                return stories.getString(1);
        }
        return null;
    }

    protected static void waitForToast(String text) throws Exception {
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
