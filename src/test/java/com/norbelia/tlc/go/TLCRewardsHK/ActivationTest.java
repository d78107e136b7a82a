/*
 * Runs the two-step account activation through the UI against StubServer. The first test goes from
 * step one to the Login screen, checks what login.php and save_udata.php received and what the
 * server stored for user 102, and counts finished country_list.php requests to show that returning
 * from the terms screen reloads the list. The second test checks three refusals: mismatched
 * passwords never reach login.php, an already registered user gets a toast, and a malformed email
 * sets an error on the field without a call to save_udata.php.
 */
package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.Activate001Fragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.Activate002Fragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.LoginFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.TermsConditionsFragment;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivationTest extends AppTest {

    @Test
    public void activationSavesTheUsersDetailsAndOpensLogin() throws Exception {
        launch();
        // Counts only country_list.php requests that finished without being cancelled.
        AtomicInteger countryLists = new AtomicInteger();
        VolleyUtils.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && !request.isCanceled()
                    && request.getUrl().contains("country_list.php")) {
                countryLists.incrementAndGet();
            }
        });
        stepOne("bob", "bob456", "bob456");
        waitForScreen(Activate002Fragment.class);
        Map<String, String> sent = server.last("login.php").params;
        // Step one sends the user name with page=activate to login.php.
        assertEquals("bob activate", sent.get("uname") + " " + sent.get("page"));
        // Waiting for the first list before leaving means the second count can only come from the
        // return.
        waitFor(() -> countryLists.get() == 1);
        click(R.id.tv_terms_conditions);
        waitForScreen(TermsConditionsFragment.class);
        main.onBackPressed();
        waitForScreen(Activate002Fragment.class);
        // coming back loads the country list again, in place of the names shown before
        waitFor(() -> countryLists.get() == 2);
        click(R.id.et_activate_country);
        // The reloaded dialog lists three countries from the stub's data.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        stepTwo("bob@client-demo.example");
        click(R.id.rb_news_letter_acceptance);
        click(R.id.btn_activate002_next);
        waitForScreen(LoginFragment.class);
        Map<String, String> saved = server.last("save_udata.php").params;
        // The save sends the country by name, "Hong Kong".
        assertEquals("102 Bob Chan bob456 Hong Kong 1", saved.get("uid") + " " + saved.get("fname") + " " + saved.get("lname")
                + " " + saved.get("pwd") + " " + saved.get("country") + " " + saved.get("newsletter"));
        JsonObject bob = server.user("102");
        // The server keeps the country as the code HK and marks the user registered with 1.
        assertEquals("1 bob456 HK bob@client-demo.example", bob.get("registered").getAsString() + " " + bob.get("password").getAsString()
                + " " + bob.get("country").getAsString() + " " + bob.get("email").getAsString());
        // The user action may go out after the Login screen shows, so this waits rather than
        // asserts once.
        waitFor(() -> server.puts("put_user_actions.php").stream()
                .anyMatch(a -> a.getAsJsonObject("action").get("page").getAsString().equals("Activation Page")));
    }

    @Test
    public void activationChecksPasswordsRegistrationAndEmail() throws Exception {
        // No launch here: stepOne launches when main is still null.
        stepOne("bob", "bob456", "bob789");
        waitForToast(string(R.string.validation_msg_mismatch_password));
        // The mismatch is caught on the device, so no login.php request was sent.
        assertNull(server.last("login.php"));
        stepOne("alice", "x", "x");
        // Matched letter for letter as a literal, not through a string resource.
        waitForToast("User already reigstered, please go to Login screen to access the program");
        // The same step-one screen is reused, since stepOne only clicks btn_activate when another
        // screen shows.
        stepOne("bob", "bob456", "bob456");
        waitForScreen(Activate002Fragment.class);
        stepTwo("bob@");
        click(R.id.btn_activate002_next);
        // getError() gives a CharSequence, and String.valueOf turns a null error into "null",
        // failing the match.
        assertEquals("Invalid email address. Please enter a valid email address",
                String.valueOf(((EditText) main.findViewById(R.id.et_activate_email)).getError()));
        assertNull(server.last("save_udata.php"));
    }

    /** Fills and sends step 1, opening it from the launch screen first time. */
    private void stepOne(String user, String password, String confirm) throws Exception {
        // Lets a test start with stepOne alone, as the second test does.
        if (main == null) {
            launch();
        }
        if (!(shown() instanceof Activate001Fragment)) {
            click(R.id.btn_activate);
            waitForScreen(Activate001Fragment.class);
        }
        type(R.id.et_activate_web_address, "members.client-demo.example");
        type(R.id.et_activate_user_name, user);
        type(R.id.et_activate_pswd, password);
        type(R.id.et_activate_confirm_pswd, confirm);
        click(R.id.btn_activate001_next);
    }

    /** Fills step 2, picking Hong Kong from the country dialog once the country list has arrived. */
    private void stepTwo(String email) throws Exception {
        type(R.id.et_activate_first_name, "Bob");
        type(R.id.et_activate_last_name, "Chan");
        type(R.id.et_activate_email, email);
        click(R.id.et_activate_country);
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog can open before the country list arrives, so wait for rows before reading the
        // first.
        waitFor(() -> countries.getAdapter().getCount() > 0);
        assertEquals("Hong Kong", countries.getAdapter().getItem(0));
        // Fires the list's item listener as a tap on row 0 would.
        countries.performItemClick(null, 0, 0);
        // Runs the main looper so the pick reaches the country field before the caller goes on.
        idle();
    }
}
