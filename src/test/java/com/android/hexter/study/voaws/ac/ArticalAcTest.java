package com.android.hexter.study.voaws.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hexter.study.voaws.AppTest;
import com.android.hexter.study.voaws.R;
import com.android.hexter.study.voaws.base.Constant;
import com.android.hexter.study.voaws.base.MoreApp;
import com.android.hexter.study.voaws.dataio.AsyncDbData;
import com.android.hexter.study.voaws.util.SearchWords;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

public class ArticalAcTest extends AppTest {

    private ActivityController<ArticalAc> open(Intent intent) {
        return Robolectric.buildActivity(ArticalAc.class, intent).setup();
    }

    /** Opens the story at rowid and waits until its lyric is listed and its audio prepared. */
    private ActivityController<ArticalAc> openPrepared(int rowid) throws Exception {
        ActivityController<ArticalAc> controller = open(new Intent(app, ArticalAc.class).putExtra("rowid", rowid));
        ListView lines = controller.get().findViewById(R.id.listv);
        TextView showinfo = controller.get().findViewById(R.id.showinfo);
        Host.waitFor(() -> lines.getChildCount() > 0 && "0/60".equals(showinfo.getText().toString()));
        return controller;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void openingAStoryFromTheList() throws Exception {
        storeStories(3);
        DictoryAc list = Robolectric.buildActivity(DictoryAc.class).setup().get();
        ListView stories = list.findViewById(R.id.listv);
        Host.waitFor(() -> stories.getChildCount() == 3);
        View row = stories.getChildAt(1);
        stories.performItemClick(row, 1, 1);

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticalAc.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("rowid", 0));
        assertEquals(1, Constant.getSharedPreferences(list, "lastitem", 0));
        String time = stored("time", 2);
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(time, text(row, R.id.time));

        ArticalAc ac = open(next).get();
        TextView showinfo = ac.findViewById(R.id.showinfo);
        Host.waitFor(() -> "0/60".equals(showinfo.getText().toString()));
        click(ac, R.id.favored);
        assertEquals(Color.GREEN, ((TextView) ac.findViewById(R.id.favored)).getCurrentTextColor());
        assertEquals("1", stored("isfavor", 2));

        RelativeLayout rl1 = ac.findViewById(R.id.rl1);
        click(ac, R.id.fanyi);
        assertNotNull(rl1.findViewById(R.id.et_value));
        click(ac, R.id.tingli);
        assertNotNull(rl1.findViewById(R.id.play));
        click(ac, R.id.more);
        assertEquals(MoreApp.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());

        click(ac, R.id.back);
        assertTrue(ac.isFinishing());
        // The player was stopped: play no longer starts it.
        click(ac, R.id.play);
        idleFor(5000);
        assertEquals("0/60", showinfo.getText().toString());
    }

    @Test
    public void playerReadsTheLyricOnceThenFromItsCacheAndPlays() throws Exception {
        storeStories(1);
        ActivityController<ArticalAc> controller = openPrepared(1);
        ArticalAc ac = controller.get();
        ListView lines = ac.findViewById(R.id.listv);
        TextView showinfo = ac.findViewById(R.id.showinfo);
        // The title tag is no line.
        assertEquals(4, lines.getAdapter().getCount());
        File cache = new File(Constant.FILE_LRC, "a-garden-on-the-roof.lrc.txt");
        assertEquals(data("lrc/a-garden-on-the-roof.lrc"), new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));

        Button play = ac.findViewById(R.id.play);
        play.performClick();
        assertEquals(Color.GREEN, play.getCurrentTextColor());
        idleFor(17100);
        assertEquals("17/60", showinfo.getText().toString());
        TextView third = lines.getChildAt(2).findViewById(R.id.lrcline);
        assertEquals("Every morning she waters her plants.", third.getText().toString());
        assertEquals(Color.MAGENTA, third.getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) lines.getChildAt(0).findViewById(R.id.lrcline)).getCurrentTextColor());

        // Auto-scroll off: under Robolectric a list's smooth scroll moves the clock on.
        Button scroll = ac.findViewById(R.id.stopscoll);
        scroll.performClick();
        assertEquals(Color.MAGENTA, scroll.getCurrentTextColor());
        click(ac, R.id.adds);
        idleFor(50);
        assertEquals("27/60", showinfo.getText().toString());
        click(ac, R.id.subs);
        idleFor(50);
        assertEquals("17/60", showinfo.getText().toString());
        scroll.performClick();
        assertEquals(Color.GREEN, scroll.getCurrentTextColor());
        play.performClick();
        assertEquals(Color.MAGENTA, play.getCurrentTextColor());
        idleFor(5000);
        assertEquals("17/60", showinfo.getText().toString());

        // Opened again, the story's lyric comes from the cache, not from the server.
        controller.pause().stop().destroy();
        Files.write(cache.toPath(), "[00:01.00]Read from the cache.\n".getBytes(StandardCharsets.UTF_8));
        ArticalAc again = openPrepared(1).get();
        ListView cached = again.findViewById(R.id.listv);
        assertEquals(1, cached.getAdapter().getCount());
        assertEquals("Read from the cache.", text(cached.getChildAt(0), R.id.lrcline));
    }

    @Test
    public void aLineTranslatesAndPlaysFromItsTime() throws Exception {
        storeStories(1);
        ArticalAc ac = openPrepared(1).get();
        ListView lines = ac.findViewById(R.id.listv);
        View second = lines.getChildAt(1);
        second.performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.trans).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.fromthis).getVisibility());
        click(second, R.id.trans);
        Host.waitFor(() -> text(second, R.id.lrcline).contains("\n"));
        assertEquals("She has no garden, but she has a roof.\n她 有 no 花园 but 她 有 一个 屋顶",
                text(second, R.id.lrcline));
        // A second tap hides the buttons and the translation.
        second.performClick();
        assertEquals(View.INVISIBLE, second.findViewById(R.id.fromthis).getVisibility());
        assertEquals("She has no garden, but she has a roof.", text(second, R.id.lrcline));

        click(ac, R.id.play);
        View third = lines.getChildAt(2);
        third.performClick();
        click(third, R.id.fromthis);
        idleFor(50);
        assertEquals("16/60", ((TextView) ac.findViewById(R.id.showinfo)).getText().toString());

        String[] api = SearchWords.apiURL;
        SearchWords.apiURL = new String[] {"http://appdata.example/no-such-api?q="};
        try {
            click(second, R.id.trans);
            waitForToast(":{,翻译遇到点问题，抱歉。");
        } finally {
            SearchWords.apiURL = api;
        }
    }

    @Test
    public void aLyricOrAudioThatFailsToComeGivesNeterr() throws Exception {
        new AsyncDbData(null, app).execute(
                "[{\"title\":\"Lost\",\"lrc\":\"/lrc/lost.lrc\",\"mp3\":\"http://appdata.example/mp3/lost.mp3\"},"
                + "{\"title\":\"Mute\",\"lrc\":\"/lrc/a-garden-on-the-roof.lrc\",\"mp3\":\"http://appdata.example/mp3/lost.mp3\"}]");
        waitForToast("本次更新了2个新故事");
        ActivityController<ArticalAc> lost = open(new Intent(app, ArticalAc.class).putExtra("rowid", 2));
        waitForToast(app.getString(R.string.neterr));
        assertFalse(new File(Constant.FILE_LRC, "lost.lrc.txt").exists());
        lost.pause().stop().destroy();

        // The lyric comes but the audio can neither be played nor fetched: the loading ends.
        ShadowToast.reset();
        ArticalAc ac = open(new Intent(app, ArticalAc.class).putExtra("rowid", 1)).get();
        waitForToast(app.getString(R.string.neterr));
        assertEquals(4, ((ListView) ac.findViewById(R.id.listv)).getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void translationViewTranslatesBothWaysAndSpeaks() throws Exception {
        storeStories(1);
        ArticalAc ac = open(new Intent(app, ArticalAc.class).putExtra("rowid", 1)).get();
        click(ac, R.id.fanyi);
        EditText value = ac.findViewById(R.id.et_value);
        EditText result = ac.findViewById(R.id.et_result);
        Button type = ac.findViewById(R.id.btn_type);
        assertEquals("英译中", type.getText().toString());
        value.setText("Reading is good for the mind.");
        click(ac, R.id.btn_tran);
        Host.waitFor(() -> result.getText().length() > 0);
        assertEquals("阅读 是 好 对于 这 头脑", result.getText().toString());
        assertEquals(View.GONE, ac.findViewById(R.id.english_translte_progress).getVisibility());

        type.performClick();
        assertEquals("中译英", type.getText().toString());
        value.setText("每天早上");
        click(ac, R.id.btn_tran);
        Host.waitFor(() -> result.getText().toString().equals("every day morning"));

        value.setText("");
        click(ac, R.id.btn_tran);
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ac.findViewById(R.id.english_translte_progress).getVisibility());

        value.setText("Practice makes perfect.");
        click(ac, R.id.btn_voice);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Practice makes perfect.", shadowOf(tts).getLastSpokenText());
    }
}
