/*
 * The start: Robolectric launches the launcher activity that the manifest names, with
 * StandInServer answering for the app's servers, and prints what each screen shows until the
 * splash has handed over to the article list.
 * Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.hexter.study.voaws.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(intent);
        System.out.println("== " + splash.getLocalClassName() + "\n" + Host.screen(splash));
        // The splash stores the stories it fetched, then hands over a second later.
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("故事")
                || app.getString(R.string.neterr).equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records a started activity without launching it, so the list is built here
        // from the recorded intent, where a device would start it by itself.
        Activity list = launch(shadowOf(splash).getNextStartedActivity());
        Host.waitFor(() -> ((ListView) list.findViewById(R.id.listv)).getChildCount() > 0);
        System.out.println("== " + list.getLocalClassName() + "\n" + Host.screen(list));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
