package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The app's start under Robolectric: runs the launcher activity, SplashActivity, with the web
 * server stand-in running, lets the splash hand over to MainActivity and prints what the first
 * screen shows. README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** How long a wait for the app may take before it counts as never met, with a wide margin. */
    public static final long WAIT_LIMIT_MS = 60000;

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        System.out.println("Screen: " + shownFragment(main).getClass().getSimpleName());
        for (String text : visibleTexts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    /**
     * Starts the server stand-in and SplashActivity, waits for the splash to ask for its next
     * activity and creates that activity from the splash's own intent.
     */
    public static MainActivity launch() throws InterruptedException {
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + WAIT_LIMIT_MS;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (next == null) {
            throw new IllegalStateException("the splash opened no activity");
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts of every shown TextView (buttons and edit boxes included) under view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
