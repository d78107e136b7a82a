/*
 * Static helpers shared across screens: showing and hiding the soft keyboard, converting dp to
 * pixels, one shared Gson instance, and the device id, timestamp and mail intent used for user
 * actions and contact links. The Gson object is the only state, created once with the class; Gson
 * instances are thread-safe, so all callers can share it.
 */
package com.norbelia.tlc.go.TLCRewardsHK.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GeneralUtilities {

    private static final Gson gson = new Gson();

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard closes, so the view must be
        // attached; a detached view gives a null token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus comes first so the input method has a target to open for.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a given context's: 8 dp at density 2.0 gives 16 px,
        // and 3 dp at 2.625 gives 7.875, rounded to 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Gson getGsonInstance() {
        return gson;
    }

    /**
     * The device's ANDROID_ID, sent as device_id with each user action.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Now, as the datetime of a user action, e.g. "2019-05-14 16:02:45".
     */
    public static String getCurrentDateTime(Context context) {
        // A new formatter per call, since SimpleDateFormat must not be shared between threads;
        // Locale.US keeps the digits ASCII whatever the device locale. The context is not used.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return formatter.format(Calendar.getInstance().getTime());
    }

    /**
     * A mail to send from a mailto: link, for the user's mail app.
     */
    public static Intent EmailIntent(Context context, String to, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_CC, cc);
        // The message/rfc822 type offers the intent to apps that handle mail.
        intent.setType("message/rfc822");
        return intent;
    }
}
