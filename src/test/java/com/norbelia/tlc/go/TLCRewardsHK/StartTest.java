/*
 * Drives the app's start-up and back navigation through Robolectric: the splash screen, its
 * hand-off to MainActivity, the offline start and stepping back through screens. The tests use
 * helpers and the main field inherited from AppTest (waitFor, waitForScreen, shown, texts, string,
 * loggedIn, menu, click). The splash tests build their own activities, while the navigation test
 * logs in first and then works on main. The splash hands off from a Thread it keeps in
 * splashTread, so the tests poll for the started intent or join that thread instead of assuming it
 * is already there.
 */
package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.SplashActivity;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.AboutFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.ContactFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.LaunchFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.PopularOfferFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.StartApp;

public class StartTest extends AppTest {

    @Test
    public void splashOpensMainActivityWithTheLaunchScreenAfterFiveSeconds() throws Exception {
        // the splash's five seconds start in onCreate, within setup(), which can itself take seconds
        long start = System.currentTimeMillis();
        // setup() takes the activity through create, start and resume, so the splash's timer is
        // already running when get() returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StartApp.visibleTexts(splash.getWindow().getDecorView()).contains(splash.getString(R.string.app_name)));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // start was read before setup(), so the span covers the whole wait and a hand-off well
        // under five seconds fails here.
        assertTrue(System.currentTimeMillis() - start > 4500);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the splash's own intent starts it with whatever the splash
        // passed, and stores it in the inherited main field.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown() instanceof LaunchFragment);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The channel is looked up by its id, so a missing channel gives null here and the test
        // fails with a NullPointerException rather than a mismatch.
        assertEquals(string(R.string.default_notification_channel_name),
                notifications.getNotificationChannel(string(R.string.default_notification_channel_id)).getName());
        assertTrue(texts().contains(string(R.string.text_login)));
        assertTrue(texts().contains(string(R.string.text_activate)));
    }

    @Test
    public void backOnTheSplashClosesItWithoutOpeningMainActivity() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.onBackPressed();
        // Tearing the activity down before the join means the null check below runs only after the
        // thread has ended and can no longer start MainActivity.
        controller.pause().stop().destroy();
        ReflectionHelpers.<Thread>getField(splash, "splashTread").join();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineStartToastsAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the app sees no connection before the splash is even created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(app.getString(R.string.toast_msg_no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backStepsBackAndClosesTheAppOnTheLastScreen() throws Exception {
        loggedIn();
        menu(6);
        waitForScreen(AboutFragment.class);
        assertTrue(main.findViewById(R.id.ib_back).isShown());
        click(R.id.ib_back);
        waitForScreen(PopularOfferFragment.class);
        menu(7);
        waitForScreen(ContactFragment.class);
        main.onBackPressed();
        waitForScreen(PopularOfferFragment.class);
        // On PopularOfferFragment, back finishes the activity instead of stepping further.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
