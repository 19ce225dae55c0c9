/*
 * Host glue for Robolectric, standing in for what a phone has and Robolectric lacks: a fresh app
 * process, a mounted card with room on it, an audio decoder that knows the stories' mp3 URLs and
 * a network that reaches the app's servers (StandInServer, through the JVM's proxy settings).
 * Used by the start and by the tests; nothing of the app's own is supplied here.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

public class Host {
    /** Length the decoder gives every story's audio. */
    public static final int DURATION_MS = 60000;
    private static StandInServer server;

    public static void prepare() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // The list keeps its cursor open, as do the tests' queries; the host does not report them.
        CloseGuard.setEnabled(false);
        // A new process starts without the singletons of the one before.
        clearStatic("com.android.hexter.study.voaws.util.PlayLrc", "instantce");
        clearStatic("com.android.hexter.study.voaws.db.SQLiteDB", "instance");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // The application was created before the card was mounted: let it set its folders again.
        RuntimeEnvironment.getApplication().onCreate();
        JSONArray stories = new JSONArray(new String(
                Files.readAllBytes(new File(StandInServer.DATA, "voawsdata.txt").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < stories.length(); i++) {
            // Every story's mp3 gets the same 60-second length and no preparation delay, whereas a
            // real decoder reports each file's own length after reading it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stories.getJSONObject(i).getString("mp3")),
                    new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        }
    }

    private static void clearStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            // Robolectric's paused main looper runs posted work only when idled, unlike a device's
            // looper, so each pass idles it while the background threads go on by themselves.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts that the activity's screen shows, one line a view. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ImageView)
            out.append("  [").append(view.getContentDescription() == null ? "image" : view.getContentDescription()).append("]\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
