package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.MoreFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.PopularOfferFragment;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;
import stubserver.StubServer;

/**
 * Drives the app from its start, as a user would, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected MainActivity main;

    @Before
    public void resetServer() {
        server = StubServer.start();
        server.reset();
    }

    /**
     * The shared queue, Glide and Picasso outlive a run of the app: a reply still on its way must
     * not reach the next run, and images Glide keeps would spare the next run its requests.
     */
    @After
    public void forgetThisRun() throws ReflectiveOperationException {
        cancelRequests();
        Glide.tearDown();
        forgetPicasso();
    }

    /**
     * Picasso joins a load to a load of the same image still under way, and one instance serves the
     * whole process: a popular-offer image still loading when a run ends, or waiting to retry on a
     * looper whose clock has stopped, would take in the next run's load, which then never reaches
     * the server. The next run gets a new instance, as a new process would.
     */
    private static void forgetPicasso() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    private void cancelRequests() {
        if (VolleyUtils.getRequestQueue() != null) {
            VolleyUtils.getRequestQueue().cancelAll(request -> true);
        }
    }

    protected MainActivity launch() throws InterruptedException {
        cancelRequests();
        main = StartApp.launch();
        return main;
    }

    /** Launches the app and sends its Login form. */
    protected void logIn(String webAddress, String user, String password) throws InterruptedException {
        launch();
        click(R.id.btn_login);
        type(R.id.et_login_web_address, webAddress);
        type(R.id.et_login_user_name, user);
        type(R.id.et_login_pswd, password);
        click(R.id.btn_login);
    }

    /** Logs alice in on the demo client through the Login screen until Popular offers shows. */
    protected MainActivity loggedIn() throws InterruptedException {
        logIn("members.client-demo.example", "alice", "alice123");
        waitForScreen(PopularOfferFragment.class);
        return main;
    }

    /**
     * Runs the main looper, where Volley delivers its replies, until cond holds. The limit only
     * ends a wait that will never be met: on a loaded 2-CPU machine a step takes seconds at most.
     */
    protected void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + StartApp.WAIT_LIMIT_MS;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting", cond.getAsBoolean());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return StartApp.shownFragment(main);
    }

    protected <T> T waitForScreen(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(shown()));
        return type.cast(shown());
    }

    protected void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected List<String> texts() {
        return StartApp.visibleTexts(main.getWindow().getDecorView());
    }

    protected void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** Opens the menu with ib_more_drawer and taps its row (0 = Home ... 9 = Terms). */
    protected void menu(int row) {
        click(R.id.ib_more_drawer);
        MoreFragment more = (MoreFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        ListView list = more.getView().findViewById(R.id.lv_list_more);
        // the header row stands before the items
        View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        click(item.findViewById(R.id.linLayMoreItem));
    }

    protected String string(int id) {
        return main.getString(id);
    }
}
