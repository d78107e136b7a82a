/*
 * Exercises log-in, forgotten credentials, log-out and the opening of a notification under
 * Robolectric against the stub server, checking the requests sent, what the app keeps in its
 * preferences and database, and the user actions it reports. Tests begin either on a fresh launch
 * or already logged in, and three helpers read back state: action finds a reported user action by
 * page name, while error and text read an EditText. Reported actions and token uploads are PUT in
 * the background after the screen changes, so they are awaited before being read.
 */
package com.norbelia.tlc.go.TLCRewardsHK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.LoginDetails;
import com.norbelia.tlc.go.TLCRewardsHK.db.DatabaseHelper;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.ForgotCredentialsFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.LaunchFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.LoginFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.PopularOfferFragment;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer.Received;

public class LoginTest extends AppTest {

    /**
     * Web address the default member logs in with; the saved login row and the refilled login form
     * must both hold it.
     */
    private static final String WEB = "members.client-demo.example";

    @Test
    public void loginStoresTheSessionAndTheNextStartOpensPopularOffers() throws Exception {
        loggedIn();
        // Log-in goes over a secure request; the user lookup that follows sends the returned user
        // id 101 as uname together with client id 7.
        assertEquals("alice", server.last("login.php").params.get("uname"));
        assertTrue(server.last("login.php").secure);
        Received user = server.last("get_user.php");
        assertEquals("101", user.params.get("uname"));
        assertEquals("7", user.params.get("client_id"));
        assertEquals("101", PreferenceUtil.getUserId(main));
        assertEquals("7", PreferenceUtil.getClientId(main));
        assertEquals("Client Demo Ltd", PreferenceUtil.getClientName(main));
        // Names, card extension and country are joined into one string, so a failing assertion
        // shows all four values.
        assertEquals("Alice Wong png HK", PreferenceUtil.getFirstName(main) + " " + PreferenceUtil.getLastName(main)
                + " " + PreferenceUtil.getCardExtention(main) + " " + PreferenceUtil.getUserCountry(main));
        assertTrue(PreferenceUtil.getKeepMeLogin(main));
        // The saved login row keeps the user name and sub-domain but an empty password.
        LoginDetails row = new DatabaseHelper(main).getLoginDetails();
        assertEquals("alice " + WEB, row.getUserName() + " " + row.getSubDomain());
        assertEquals("", row.getPassword());
        // Both PUTs happen in the background, so they are awaited before the login action's uid
        // and the token's uid and cid are read.
        waitFor(() -> action("Login page") != null && !server.puts("put_user_fcm_token.php").isEmpty());
        assertEquals("101", action("Login page").get("uid").getAsString());
        JsonObject token = server.puts("put_user_fcm_token.php").get(0);
        assertEquals("101 7", token.get("uid").getAsString() + " " + token.get("cid").getAsString());

        // A new launch with keep-me-logged-in set skips the login form and opens popular offers.
        launch();
        assertTrue(shown() instanceof PopularOfferFragment);
    }

    @Test
    public void loginRejectsEmptyFieldsAndWrongCredentials() throws Exception {
        launch();
        click(R.id.btn_login);
        click(R.id.btn_login);
        // Validation checks web address, user name and password in that order, one error at a
        // time, and sends no login request until all three are filled.
        assertEquals(string(R.string.validation_msg_enter_webaddress1), error(R.id.et_login_web_address));
        type(R.id.et_login_web_address, WEB);
        click(R.id.btn_login);
        assertEquals(string(R.string.validation_msg_enter_username), error(R.id.et_login_user_name));
        type(R.id.et_login_user_name, "alice");
        click(R.id.btn_login);
        assertEquals(string(R.string.validation_msg_enter_password1), error(R.id.et_login_pswd));
        assertNull(server.last("login.php"));

        // Each case is web address, user name, password and the expected toast: unknown address,
        // unknown user, wrong password, and a user the server reports as not registered.
        String[][] cases = {{"nowhere.example", "alice", "x", string(R.string.toast_msg_incorrect_webaddress)},
                {WEB, "zed", "x", string(R.string.toast_msg_incorrect_username)},
                {WEB, "alice", "wrong", string(R.string.toast_msg_incorrect_password)},
                {WEB, "bob", "x", "User is not registered"}};
        for (String[] c : cases) {
            type(R.id.et_login_web_address, c[0]);
            type(R.id.et_login_user_name, c[1]);
            type(R.id.et_login_pswd, c[2]);
            click(R.id.btn_login);
            waitForToast(c[3]);
        }
        // After all four failures the login form is still shown and keep-me-logged-in is still
        // false.
        assertTrue(shown() instanceof LoginFragment);
        assertFalse(PreferenceUtil.getKeepMeLogin(main));
    }

    @Test
    public void forgotCredentialsSendsTheUsersDetails() throws Exception {
        openForgotCredentials();
        type(R.id.et_user_name, "alice");
        type(R.id.et_email_address, "alice@client-demo.example");
        click(R.id.btn_send);
        waitForToast(string(R.string.toast_msg_forgot_pwd_success));
        Received sent = server.last("forgot_pwd.php");
        // The request carries the user name as uusername and the email as uemail.
        assertEquals("alice alice@client-demo.example", sent.params.get("uusername") + " " + sent.params.get("uemail"));
        waitFor(() -> action("Forogot Username or Password Page") != null);
    }

    @Test
    public void forgotCredentialsNeedsTheEmailOfAnActivatedUser() throws Exception {
        openForgotCredentials();
        click(R.id.btn_send);
        // Validation checks the user name first, then the email; an address ending in @ is
        // rejected without any request.
        assertEquals(string(R.string.alert_enter_username), error(R.id.et_user_name));
        type(R.id.et_user_name, "alice");
        type(R.id.et_email_address, "alice@");
        click(R.id.btn_send);
        assertEquals(string(R.string.alert_enter_email_address), error(R.id.et_email_address));
        assertNull(server.last("forgot_pwd.php"));
        // A well-formed address that the server does not match to an activated user gives the
        // non-activated toast.
        type(R.id.et_email_address, "someone@client-demo.example");
        click(R.id.btn_send);
        waitForToast(string(R.string.toast_msg_non_activated_));
    }

    @Test
    public void logoutClearsTheSessionAndTheNextLoginFormIsFilledIn() throws Exception {
        loggedIn();
        assertFalse(PreferenceUtil.getBanner(main).isEmpty());
        // Menu row 8 is Logout; confirming clears keep-me-logged-in, the banner and the card
        // extension.
        menu(8);
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(R.id.btn_yes));
        waitForScreen(LaunchFragment.class);
        assertFalse(PreferenceUtil.getKeepMeLogin(main));
        assertEquals("", PreferenceUtil.getBanner(main));
        assertEquals("", PreferenceUtil.getCardExtention(main));
        waitFor(() -> action("Logout Popup") != null);

        click(R.id.btn_login);
        waitForScreen(LoginFragment.class);
        // The next login form comes back filled with web address, user name and password.
        assertEquals(WEB + " alice alice123", text(R.id.et_login_web_address) + " " + text(R.id.et_login_user_name)
                + " " + text(R.id.et_login_pswd));
        // Back from the login form returns to the launch screen, and back again finishes the
        // activity.
        main.onBackPressed();
        waitForScreen(LaunchFragment.class);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOpenedNotificationReportsItsStatus() throws Exception {
        loggedIn();
        // the system hands the tapped notification's intent to the running (singleTop) MainActivity
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performNewIntent",
                ClassParameter.from(Intent.class, new Intent(main, MainActivity.class).putExtra("notifyId", "42")));
        // The status PUT carries the action opened, the notifyId extra as notiLogId, and the
        // session's user and client ids.
        waitFor(() -> !server.puts("put_api_actionstatus.php").isEmpty());
        JsonObject status = server.puts("put_api_actionstatus.php").get(0);
        assertEquals("opened 42 101 7", status.get("action_status").getAsString() + " " + status.get("notiLogId").getAsString()
                + " " + status.get("uid").getAsString() + " " + status.get("cid").getAsString());
    }

    /**
     * Opens the login form from the launch screen, then follows its forgotten-credentials link.
     */
    private void openForgotCredentials() throws InterruptedException {
        launch();
        click(R.id.btn_login);
        click(R.id.tv_forgot_credentials);
        waitForScreen(ForgotCredentialsFragment.class);
    }

    /**
     * Returns the first reported action whose action.page equals the name, or null while there is
     * none, so it can be polled in waitFor.
     */
    private JsonObject action(String page) {
        for (JsonObject a : server.puts("put_user_actions.php")) {
            if (a.getAsJsonObject("action").get("page").getAsString().equals(page)) {
                return a;
            }
        }
        return null;
    }

    private String error(int id) {
        CharSequence error = ((EditText) main.findViewById(id)).getError();
        // Null when the field has no error, so a missing error compares with null.
        return error == null ? null : error.toString();
    }

    private String text(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }
}
