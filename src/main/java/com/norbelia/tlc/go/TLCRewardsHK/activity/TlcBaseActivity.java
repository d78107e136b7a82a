/*
 * Routes network replies from the request layer to the fragment currently on screen, and manages
 * that fragment's container and back stack. serviceResponseSuccess and serviceResponseError each
 * strip the query from the request URL, map the endpoint to an integer id, then call the matching
 * success or failure callback on baseFragment. The static baseActivity, set in onCreate, is what
 * getBaseActivity, isNetworkAvailable and getSharedrefInstance reach, so an instance must have
 * been created before those are used. baseFragment must be non-null whenever a mapped endpoint
 * replies, since every dispatch and spinner call goes through it.
 */
package com.norbelia.tlc.go.TLCRewardsHK.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.data.UserDetailsEvent;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.TlcBaseFragment;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.norbelia.tlc.go.TLCRewardsHK.volley.Response;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TlcBaseActivity extends AppCompatActivity {
    private static final String TAG = TlcBaseActivity.class.getSimpleName();

    /**
     * Receives every response callback and spinner call made here; nothing in this class assigns
     * it, so other code must set it before requests complete.
     */
    public TlcBaseFragment baseFragment;
    /**
     * Static flags shared by all instances; this class neither reads nor writes them.
     */
    public static boolean myOwnData;
    public static boolean dealerData;
    public static boolean manufacturerData;
    /**
     * The most recently created instance; each onCreate overwrites it, so it points at whichever
     * activity started last, not necessarily the visible one.
     */
    protected static TlcBaseActivity baseActivity;

    /**
     * Calls super first, then publishes this instance statically, then initialises the request
     * helper with this activity as its context.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;
        VolleyUtils.init(this);
    }

    /**
     * Returns null until some instance's onCreate has run.
     */
    public static TlcBaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * Two-stage dispatch: the endpoint string is turned into an id, and the id picks the fragment
     * callback, so adding an endpoint means a case in both switches.
     */
    public void serviceResponseSuccess(Response response) {
        if (response != null) {
            String reqUrl = response.mReqUrl;
            String endpoint = reqUrl;
            // Strips the query so the lookup sees only scheme, host and path; "get_user.php?id=5"
            // splits on the escaped "?" (a regex metacharacter) and keeps "get_user.php". mReqUrl
            // must be non-null here.
            if(reqUrl.contains("?")){
                String[] tempUrl = reqUrl.split("\\?");
                endpoint = tempUrl[0];
            }
            Log.d(TAG, "serviceResponseSuccess"+endpoint);
            // Map the request URL (without query) to a request id
            int id = -1;
            // String switch compares with equals, so the URL must match exactly, host and scheme
            // included; an unmatched endpoint leaves id at -1, which no case below handles, so the
            // reply is only logged.
            switch (endpoint) {
                case "https://api.example/newapp/first_time_user.php":
                    id = 3;
                    break;

                case "https://api.example/newapp/login.php":
                    id = 0;
                    break;

                case "https://api.example/newapp/tlc_first_time_login.php":
                    id = 2;
                    break;

                case "https://api.example/newapp/get_user.php":
                    id = 1;
                    break;

                case "https://api.example/newapp/get_cat.php":
                    id = 4;
                    break;
                case "https://api.example/newapp/search_cat.php":
                    id = 5;
                    break;

                case "https://api.example/newapp/get_product.php":
                    id = 6;
                    break;

                case "https://api.example/newapp/get_program_popular_offers.php":
                    id = 7;
                    break;

                case "https://api.example/newapp/get_favourites.php":
                    id = 8;
                    break;

                case "https://api.example/newapp/set_favourites.php":
                    id = 9;
                    break;

                case "https://api.example/newapp/get_appnotifications_list.php":
                    id = 10;
                    break;

                case "https://api.example/newapp/forgot_pwd.php":
                    id = 11;
                    break;

                case "https://api.example/newapp/save_udata.php":
                    id = 12;
                    break;

                case "https://api.example/newapp/country_list.php":
                    id = 13;
                    break;

                case "https://api.example/newapp/put_user_actions.php":
                    id = 14;
                    break;

                // This endpoint sits on a different host from all the others, so changing the main
                // host alone will not affect it.
                case "https://notification.example/newapp/put_user_fcm_token.php":
                    id = 15;
                    break;
                case "https://api.example/newapp/get_voucher.php":
                    id = 16;
                    break;
                case "https://api.example/newapp/redeemed.php":
                    id = 17;
                    break;

            }

            // Each id forwards the already-parsed body to one fragment callback; nothing is parsed
            // or checked here.
            switch (id) {

                case 0:
                    baseFragment.onLoginDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 14:
                    baseFragment.onUserActionsDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 15:
                    baseFragment.onFcmTokenRegistrationDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 13:
                    baseFragment.onCountryStateDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 12:
                    baseFragment.onSaveUserDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 11:
                    baseFragment.onForgotPasswordDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 10:
                    baseFragment.onNotificationListDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 9:
                    baseFragment.onSetFavouriteItemDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 8:
                    baseFragment.onFavouritesListDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 7:
                    baseFragment.onPopularOfferDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 4:
                    baseFragment.onCategoriesDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 5:
                    baseFragment.onCategoriesItemListDataLoadedSuccessfully(response.jsonObject);
                    break;

                case 6:
                    baseFragment.onProductDetailsDataLoadedSuccessfully(response.jsonObject);
                    break;
                // get_user is the only endpoint whose body is passed as jsonArray; every other id
                // passes jsonObject, so its reply must be parsed into that field.
                case 1:
                    baseFragment.onUserDetailsDataLoadedSuccessfully(response.jsonArray);
                    break;
                case 2:
                    baseFragment.onFirstTimeLoginDataLoadedSuccessfully(response.jsonObject);
                    break;
                case 3:
                    baseFragment.onFirstTimeUserLoginDetailsDataLoadedSuccessfully(response.jsonObject);
                    break;
                case 16:
                    baseFragment.onVoucherDetailsDataLoadedSuccessfully(response.jsonObject);
                    break;
                case 17:
                    baseFragment.onVoucherRedeemedDataLoadedSuccessfully(response.jsonObject);
                    break;

            }
        }
    }

    /**
     * Mirrors serviceResponseSuccess with the same URL-to-id table; the two tables must be kept
     * identical, or the same endpoint would route differently on success and failure.
     */
    public void serviceResponseError(Response response) {
        if (response != null) {
            String reqUrl = response.mReqUrl;
            String endpoint = reqUrl;
            if(reqUrl.contains("?")){
                String[] tempUrl = reqUrl.split("\\?");
                endpoint = tempUrl[0];
            }
            Log.d(TAG, "serviceResponseError"+endpoint);
            // Map the request URL (without query) to a request id
            int id = -1;
            // As in the success path, any URL not listed leaves id at -1 and the error is dropped
            // after logging.
            switch (endpoint) {
                case "https://api.example/newapp/first_time_user.php":
                    id = 3;
                    break;

                case "https://api.example/newapp/login.php":
                    id = 0;
                    break;

                case "https://api.example/newapp/tlc_first_time_login.php":
                    id = 2;
                    break;

                case "https://api.example/newapp/get_user.php":
                    id = 1;
                    break;

                case "https://api.example/newapp/get_cat.php":
                    id = 4;
                    break;
                case "https://api.example/newapp/search_cat.php":
                    id = 5;
                    break;

                case "https://api.example/newapp/get_product.php":
                    id = 6;
                    break;

                case "https://api.example/newapp/get_program_popular_offers.php":
                    id = 7;
                    break;

                case "https://api.example/newapp/get_favourites.php":
                    id = 8;
                    break;

                case "https://api.example/newapp/set_favourites.php":
                    id = 9;
                    break;

                case "https://api.example/newapp/get_appnotifications_list.php":
                    id = 10;
                    break;

                case "https://api.example/newapp/forgot_pwd.php":
                    id = 11;
                    break;

                case "https://api.example/newapp/save_udata.php":
                    id = 12;
                    break;

                case "https://api.example/newapp/country_list.php":
                    id = 13;
                    break;

                case "https://api.example/newapp/put_user_actions.php":
                    id = 14;
                    break;

                case "https://notification.example/newapp/put_user_fcm_token.php":
                    id = 15;
                    break;
                case "https://api.example/newapp/get_voucher.php":
                    id = 16;
                    break;
                case "https://api.example/newapp/redeemed.php":
                    id = 17;
                    break;

            }

            // Failure callbacks get the same payload field as their success counterparts, so a
            // fragment can read an error body from it.
            switch (id) {

                case 0:
                    baseFragment.onLoginDataLoadedFailed(response.jsonObject);
                    break;

                case 14:
                    baseFragment.onUserActionsDataLoadedFailed(response.jsonObject);
                    break;

                case 15:
                    baseFragment.onFcmTokenRegistrationDataLoadedFailed(response.jsonObject);
                    break;

                case 13:
                    baseFragment.onCountryStateDataLoadedFailed(response.jsonObject);
                    break;

                case 12:
                    baseFragment.onSaveUserDataLoadedFailed(response.jsonObject);
                    break;

                case 11:
                    baseFragment.onForgotPasswordDataLoadedFailed(response.jsonObject);
                    break;

                case 10:
                    baseFragment.onNotificationListDataLoadedFailed(response.jsonObject);
                    break;

                case 9:
                    baseFragment.onSetFavouriteItemDataLoadedFailed(response.jsonObject);
                    break;

                case 8:
                    baseFragment.onFavouritesListDataLoadedFailed(response.jsonObject);
                    break;

                case 7:
                    baseFragment.onPopularOfferDataLoadedFailed(response.jsonObject);
                    break;

                case 4:
                    baseFragment.onCategoriesDataLoadedFailed(response.jsonObject);
                    break;

                case 5:
                    baseFragment.onCategoriesItemListDataLoadedFailed(response.jsonObject);
                    break;

                case 6:
                    baseFragment.onProductDetailsDataLoadedFailed(response.jsonObject);
                    break;
                case 1:
                    // As on success, get_user failures carry the array rather than the object.
                    baseFragment.onUserDetailsDataLoadedFailed(response.jsonArray);
                    break;
                case 2:
                    baseFragment.onFirstTimeLoginDataLoadedFailed(response.jsonObject);
                    break;
                case 3:
                    baseFragment.onFirstTimeUserLoginDetailsDataLoadedFailed(response.jsonObject);
                    break;
                case 16:
                    baseFragment.onVoucherDetailsDataLoadedFailed(response.jsonObject);
                    break;
                case 17:
                    baseFragment.onVoucherRedeemedDataLoadedFailed(response.jsonObject);
                    break;


            }
        }
    }

    /**
     * Only acts when a network is connected; otherwise it shows a toast. It builds a JSON body
     * from the token and a fixed platform value and shows the spinner.
     */
    public void sendFcmTokenRegistrationToServer(String token) {
        Log.e(TAG, "Entered In Updation of FCM Token");
        if (isNetworkAvailable()) {
            try {
                Log.e(TAG, "Entered In Updation of FCM Token");
                JSONObject fcmTokenJsonObject = new JSONObject();
                // Any exception from building the body is caught below and printed, so the caller
                // gets no signal.
                fcmTokenJsonObject.put("fcm_token", token);
                fcmTokenJsonObject.put("platform", "android");
                baseFragment.startSpinwheel(false, true);
                Log.e(TAG, "FCM Json Request" + fcmTokenJsonObject.toString());
                new CommandFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            displayToastMsg("");
        }
    }

    /**
     * Stops the spinner before parsing so it ends even if the body is malformed.
     */
    public void onFcmTokenRegistrationDataLoadedSuccessfully(JSONObject jsonObject) {
        baseFragment.stopSpinWheel();
        parseFcmTokenUpdatedJsonData(jsonObject);
    }



    /**
     * A null object is ignored; a body without a "message" key throws JSONException, which is
     * caught and printed, so nothing is shown to the user.
     */
    private void parseFcmTokenUpdatedJsonData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                String message = jsonObject.getString("message");
                // Case-sensitive match: "Success" or any other text is treated as a server message
                // and shown as a toast.
                if (message.equals("success")) {
                    Log.e(TAG, "FCM token Updated Successfully");
                } else {
                    displayToastMsg(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure body is ignored; only the spinner is stopped.
     */
    public void onFcmTokenRegistrationDataLoadedFailed(JSONObject jsonObject) {
        baseFragment.stopSpinWheel();
    }

    /**
     * The fragment's class name serves as both its tag and its back-stack entry name, so at most
     * one entry per class can be found by name.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        String className = fragment.getClass().getName();
        Log.e(TAG, "backstack Name" + className);

        try {
            // Skips everything when the requested class is the one already in baseFragment, so
            // pushing the current screen again does nothing.
            if (isNeedTransaction(className)) {
                // With flags 0, popping stops at the named entry and leaves it on top; true means
                // an earlier instance of this class was restored and the passed fragment is
                // discarded.
                boolean fragmentPopped = fragmentManager.popBackStackImmediate(className, 0);
                if (!fragmentPopped) { //fragment not in back stack, create it.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    if (shouldAnimate) {
                        // Order is enter, exit, popEnter, popExit, so the last two play when the
                        // user goes back.
                        ft.setCustomAnimations(R.anim.slide_inn_left, R.anim.slide_outt_right, R.anim.slide_inn_right, R.anim.slide_outt_left);
                    }
                    ft.replace(R.id.fragment_container, fragment, className);
                    // Without the back-stack entry, back cannot return here and a later push of
                    // this class will not find it to pop to.
                    if (shouldAdd)
                        ft.addToBackStack(className);

                    ft.commit();
                    // Runs the commit at once, so the stack is up to date before the next push or
                    // pop looks at it.
                    fragmentManager.executePendingTransactions();
                }
            }
        } catch (Exception e) {
            // Swallows failures such as the IllegalStateException that commit throws after the
            // activity's state has been saved; the screen then stays unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Example: with baseFragment a LoginFragment, pushing another LoginFragment gives false;
     * pushing any other class, or any push while baseFragment is null, gives true.
     */
    private boolean isNeedTransaction(String className) {
        if (baseFragment == null) {
            return true;
        } else if (baseFragment.getClass().getName().equals(className)) {
            return false;
        } else {
            return true;
        }
    }


    /* -- Clear Fragment Stack --*/
    public void clearAllBackStackEntries() {
        // Queues an asynchronous pop back to the entry with id 0, including it, and returns before
        // the pop has run.
        getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops the entry named after the fragment's class and everything above it, then commits a
     * separate transaction that removes the fragment itself.
     */
    public void popFragments(Fragment fragment) {
        Log.e("Enterd here", "Inside pop fragment");
        try {
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            // This pop is asynchronous and is queued before the remove commit, so both run later
            // in that order.
            fm.popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.remove(fragment).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the static activity, not this one, for the connectivity service; returns false when
     * there is no active network or it is not connected.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connManager = (ConnectivityManager) getBaseActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return true;

    }

    /**
     * Static, so it depends on getBaseActivity having been set by onCreate; the file is opened in
     * private mode.
     */
    public static SharedPreferences getSharedrefInstance() {

        return getBaseActivity().getSharedPreferences("",
                getBaseActivity().MODE_PRIVATE);
    }

    /**
     * Uses this activity as context and the long display duration.
     */
    public void displayToastMsg(String toastMsg) {
        Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();


    }

    @Override
    public void onBackPressed() {
        // When one entry remains, the activity finishes instead of popping it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else
            super.onBackPressed();

    }

    /**
     * Event handler with an empty body; receiving the event has no effect here, and this class
     * never registers itself with the bus.
     */
    @Subscribe
    public void onUserDetailsEvent(UserDetailsEvent event) {
    }


}
