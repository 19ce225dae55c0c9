package com.android.hexter.study.voaws.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hexter.study.voaws.AppTest;
import com.android.hexter.study.voaws.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

public class DictoryAcTest extends AppTest {

    private DictoryAc openList(int rows) throws Exception {
        DictoryAc ac = Robolectric.buildActivity(DictoryAc.class).setup().get();
        ListView stories = ac.findViewById(R.id.listv);
        Host.waitFor(() -> stories.getChildCount() == rows);
        return ac;
    }

    private static String row(DictoryAc ac, int position) {
        ListView stories = ac.findViewById(R.id.listv);
        return ((TextView) stories.getChildAt(position).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void listShowsNewestFirstAndGrowsAfterAnUpdate() throws Exception {
        storeStories(2);
        DictoryAc ac = openList(2);
        assertEquals("2.The Night Train", row(ac, 0));
        assertEquals("1.A Garden on the Roof", row(ac, 1));

        ac.findViewById(R.id.back).performClick();
        assertEquals("更新中...", ShadowToast.getTextOfLatestToast());
        waitForToast("本次更新了1个新故事");
        ListView stories = ac.findViewById(R.id.listv);
        Host.waitFor(() -> stories.getChildCount() == 3);
        assertEquals("3.Learning to Swim", row(ac, 0));
        assertEquals("1.A Garden on the Roof", row(ac, 2));

        ac.findViewById(R.id.back).performClick();
        waitForToast("没有新故事");
        assertEquals(3, stories.getAdapter().getCount());
    }

    @Test
    public void starMarksAFavouriteAndTheTabsFilter() throws Exception {
        storeStories(3);
        // The tabs are tapped while the list is still being read.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DictoryAc ac = Robolectric.buildActivity(DictoryAc.class).setup().get();
        ac.findViewById(R.id.favored).performClick();
        ac.findViewById(R.id.shumu).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        ListView stories = ac.findViewById(R.id.listv);
        Host.waitFor(() -> stories.getChildCount() == 3);
        stories.getChildAt(1).findViewById(R.id.favor).performClick();
        assertEquals("1", stored("isfavor", 2));

        ac.findViewById(R.id.favored).performClick();
        idleFor(0);
        assertEquals(1, stories.getAdapter().getCount());
        assertEquals("3.The Night Train", row(ac, 0));
        ac.findViewById(R.id.shumu).performClick();
        idleFor(0);
        assertEquals(3, stories.getAdapter().getCount());

        ac.findViewById(R.id.about).performClick();
        assertEquals("谢谢使用，希望您能学好英语", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RelativeLayout) ac.findViewById(R.id.rl1)).getChildCount());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        DictoryAc ac = openList(0);
        ac.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ac.isFinishing());
        ac.onBackPressed();
        assertTrue(ac.isFinishing());
    }

    @Test
    public void dailySentenceChangesTranslatesAndSpeaks() throws Exception {
        DictoryAc ac = openList(0);
        ac.findViewById(R.id.newword).performClick();
        TextView sentence = ((RelativeLayout) ac.findViewById(R.id.rl1)).findViewById(R.id.everyday_one_english);
        Host.waitFor(() -> "Practice makes perfect.".equals(sentence.getText().toString()));
        assertEquals(View.GONE, ac.findViewById(R.id.english_daily_progress).getVisibility());

        View change = ac.findViewById(R.id.btnChange);
        change.performClick();
        assertEquals("Every day is a new start.", sentence.getText().toString());
        change.performClick();
        change.performClick();
        assertEquals("Practice makes perfect.", sentence.getText().toString());

        ac.findViewById(R.id.translate).performClick();
        Host.waitFor(() -> sentence.getText().toString().contains("\n"));
        assertEquals("Practice makes perfect.\n练习 造就 完美", sentence.getText().toString());

        ac.findViewById(R.id.btnSpeak).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Practice makes perfect.", shadowOf(tts).getLastSpokenText());
    }
}
