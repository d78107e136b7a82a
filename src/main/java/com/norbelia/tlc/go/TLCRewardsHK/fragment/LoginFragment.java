/*
 * Drives a login screen: it refills the web address, user name and password fields from stored
 * values, checks that none is empty, and posts them to the login endpoint through CommandFactory.
 * The reply arrives asynchronously in onLoginDataLoadedSuccessfully, which saves the returned ids,
 * sends the push token with a separate PUT request, and asks for the user's details. When the
 * details array arrives, profile fields and credentials are saved, a "Login" user action is
 * reported, and the stack is switched to the home offers screen. Every step uses the inherited
 * Activity reference and reads the input widgets again, so the fields must still hold the
 * submitted values when the details reply comes back.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.LoginDetails;
import com.norbelia.tlc.go.TLCRewardsHK.data.UserDetailsData;
import com.norbelia.tlc.go.TLCRewardsHK.db.DatabaseHelper;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends TlcBaseFragment {

    private static final String TAG = "LoginFragment";
    private AppCompatEditText et_login_web_address, et_login_user_name, et_login_pswd;
    private Button btn_login;
    private ScrollView sv_001;
    private TextView tv_forgot_credentials;
    /**
     * Holds the parsed user details reply; only its first entry is ever read.
     */
    private List<UserDetailsData> userData;
    private ConstraintLayout const_lay_login_container;

    public LoginFragment() {
    }

    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity is an inherited field set here, before onCreateView, because initActions and
        // every later network, preference and navigation call go through it.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // initView must run before initActions, since the listeners are attached to the widgets
        // that initView looks up.
        initView(rootView);
        initActions();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).hideActionbar();
        ((MainActivity) getActivity()).hideBanner();
        ((MainActivity) getActivity()).showTopBigAppbar();
        ((MainActivity) getActivity()).setTopbarBigTitle(getResources().getString(R.string.text_login));
        ((MainActivity) getActivity()).setTopbarBigTitleGravityCenter();
        // Runs on every resume, so any field with a non-empty stored value is overwritten with it,
        // replacing whatever was typed before the pause.
        checkIsLogined();
    }

    /**
     * The once-login flag chooses the source: preferences after a completed login, otherwise the
     * login record kept in the database. Empty stored values are skipped so the field keeps its
     * hint; a null from any getter would throw here, because equals is called on the result.
     */
    private void checkIsLogined() {
        DatabaseHelper databaseHelper = new DatabaseHelper(Activity);
        if (PreferenceUtil.getOnceLogin(Activity)) {
            if (!PreferenceUtil.getWebAddress(Activity).equals("")) {
                et_login_web_address.setText(PreferenceUtil.getWebAddress(Activity));
            }
            if (!PreferenceUtil.getUserName(Activity).equals("")) {
                et_login_user_name.setText(PreferenceUtil.getUserName(Activity));
            }
            if (!PreferenceUtil.getPassword(Activity).equals("")) {
                et_login_pswd.setText(PreferenceUtil.getPassword(Activity));
            }
        } else {
            // The database may hold no record, in which case null is returned and all three fields
            // are left untouched.
            LoginDetails loginDetails = databaseHelper.getLoginDetails();
            if (loginDetails != null) {
                if (!loginDetails.getSubDomain().equals("")) {
                    et_login_web_address.setText(loginDetails.getSubDomain());
                }
                if (!loginDetails.getUserName().equals("")) {
                    et_login_user_name.setText(loginDetails.getUserName());
                }
                if (!loginDetails.getPassword().equals("")) {
                    et_login_pswd.setText(loginDetails.getPassword());
                }
            }
        }
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        et_login_web_address = v.findViewById(R.id.et_login_web_address);
        et_login_user_name = v.findViewById(R.id.et_login_user_name);
        et_login_pswd = v.findViewById(R.id.et_login_pswd);
        tv_forgot_credentials = v.findViewById(R.id.tv_forgot_credentials);
        const_lay_login_container = v.findViewById(R.id.const_lay_login_container);
        sv_001 = v.findViewById(R.id.sv_001);
        btn_login = v.findViewById(R.id.btn_login);
    }

    private void initActions() {

        tv_forgot_credentials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity.pushFragments(new ForgotCredentialsFragment(), true, true);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginCredentials();
            }
        });

        // Hides the keyboard on every touch of the scroll view; returning false leaves the event
        // unconsumed so scrolling still works.
        sv_001.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(TAG, "outside keyboardd:");
                GeneralUtilities.hideKeyboard(Activity, const_lay_login_container);
                return false;
            }
        });
    }

    /**
     * Sends nothing unless all three fields are filled and the network is available; when the
     * network check fails, this method itself shows no message.
     */
    private void checkLoginCredentials() {
        if (nullCkeck()) {
            if (Activity.isNetworkAvailable()) {
                try {
                    // The same five values are built twice, as a JSON body and as a string map,
                    // and both are handed to sendPostCommand.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("uname", et_login_user_name.getText().toString());
                    jsonObject.putOpt("pwd", et_login_pswd.getText().toString());
                    jsonObject.putOpt("sub", et_login_web_address.getText().toString());
                    jsonObject.putOpt("appname", "tlcgo");
                    jsonObject.putOpt("response_type", "json");

                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("uname", et_login_user_name.getText().toString());
                    parameters.put("pwd", et_login_pswd.getText().toString());
                    parameters.put("sub", et_login_web_address.getText().toString());
                    parameters.put("appname", "tlcgo");
                    parameters.put("response_type", "json");

                    // The spinner started here is stopped in onLoginDataLoadedSuccessfully when
                    // the reply arrives.
                    startSpinwheel(false, true);
                    Log.e(TAG, "Json request for user: " + et_login_user_name.getText().toString());
                    new CommandFactory().sendPostCommand(AppConstants.LOGIN, jsonObject, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the fields in a fixed order: web address, user name, password. Only the first empty
     * one gets focus and an error, so one error shows at a time; with the address filled and the
     * user name empty, the user name is flagged and the password is not checked. TextUtils.isEmpty
     * tests only for zero length, so a field holding just spaces passes.
     */
    private boolean nullCkeck() {
        if (!TextUtils.isEmpty(et_login_web_address.getText().toString())) {
            if (!TextUtils.isEmpty(et_login_user_name.getText().toString())) {
                if (!TextUtils.isEmpty(et_login_pswd.getText().toString())) {
                    return true;
                } else {
                    et_login_pswd.requestFocus();
                    et_login_pswd.setError(getResources().getString(R.string.validation_msg_enter_password1));
                    return false;
                }
            } else {
                et_login_user_name.requestFocus();
                et_login_user_name.setError(getResources().getString(R.string.validation_msg_enter_username));
                return false;
            }
        } else {
            et_login_web_address.requestFocus();
            et_login_web_address.setError(getResources().getString(R.string.validation_msg_enter_webaddress1));
            return false;
        }
    }

    @Override
    public void onLoginDataLoadedSuccessfully(JSONObject jsonObject) {
        super.onLoginDataLoadedSuccessfully(jsonObject);
        // The spinner is stopped before parsing, so it also stops when the reply is rejected.
        stopSpinWheel();
        // parseLoginResponse catches its own exceptions, so this catch and its invalid-credential
        // toast are reached only if building the log text fails.
        try {
            Log.e(TAG, "Response:" + jsonObject.toString());
            parseLoginResponse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_invalid_credential));
        }
    }

    @Override
    public void onLoginDataLoadedFailed(JSONObject jsonObject) {
        super.onLoginDataLoadedFailed(jsonObject);
    }

    /**
     * A reply without a "status" key is treated as success and must carry "registered"; it is read
     * as a string and parsed, so "1" means registered and a missing or non-numeric value throws
     * and is only printed. A reply with "status" holds the error text under the key "503": the
     * three known texts map to localized toasts and focus the matching field. For example,
     * {"status":{"503":"User not found"}} shows the user name toast and opens the keyboard on that
     * field; any other text is shown as received.
     */
    private void parseLoginResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {

                if (!jsonObject.has("status")) {
                    if (Integer.parseInt(jsonObject.getString("registered")) == 1) {
                        if (jsonObject.has("user_id"))
                            PreferenceUtil.setUserId(Activity, jsonObject.getString("user_id"));
                        if (jsonObject.has("client_id"))
                            PreferenceUtil.setClientId(Activity, jsonObject.getString("client_id"));
                        if (jsonObject.has("client_name"))
                            PreferenceUtil.setClientName(Activity, jsonObject.getString("client_name"));
                        // Must follow the preference writes above, because fetchUserDetails reads
                        // the user and client ids back from preferences. getString throws if
                        // "user_id" or "client_id" is absent even though the writes above check
                        // has() first, which ends the login without a message.
                        sendFcmToken(jsonObject.getString("user_id"), jsonObject.getString("client_id"));
                        fetchUserDetails();

                    } else {
                        Activity.displayToastMsg("User is not registered");
                    }
                } else {
                    JSONObject status = jsonObject.getJSONObject("status");
                    Log.e(TAG, "response 2:" + jsonObject.toString());

                    if (status.get("503").equals("Domain not found")) {
                        Activity.displayToastMsg(getResources().getString(R.string.toast_msg_incorrect_webaddress));
                        // The field is made focusable before requestFocus, and the keyboard is
                        // opened with a short delay through showKeyboard.
                        et_login_web_address.setFocusable(true);
                        et_login_web_address.requestFocus();
                        showKeyboard(et_login_web_address);
                    } else if (status.get("503").equals("User not found")) {
                        Activity.displayToastMsg(getResources().getString(R.string.toast_msg_incorrect_username));
                        et_login_user_name.setFocusable(true);
                        et_login_user_name.requestFocus();
                        showKeyboard(et_login_user_name);
                    } else if (status.get("503").equals("Password is incorrect")) {
                        Activity.displayToastMsg(getResources().getString(R.string.toast_msg_incorrect_password));
                        et_login_pswd.setFocusable(true);
                        et_login_pswd.requestFocus();
                        showKeyboard(et_login_pswd);
                    } else {
                        Activity.displayToastMsg(status.getString("503"));
                    }


                }
            } else {
                Activity.displayToastMsg("Login Failed...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the push token with a direct Volley PUT instead of CommandFactory, so the reply
     * reaches only the listeners below, which just log, and not the onFcmTokenRegistration
     * overrides of this class. The login flow continues whether or not this request succeeds.
     */
    public void sendFcmToken(String u_id, String c_id) {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", u_id);
            jsonObject.put("cid", c_id);
            jsonObject.put("platform", "android");
            // A JSONException from any put is only printed, and the request is still sent with
            // whichever fields were set before it.
            jsonObject.put("fcm_token", PreferenceUtil.getRefreshTokenId(Activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("FCM Token Registration", "Json request:" + jsonObject.toString());
        RequestQueue queue = VolleyUtils.getRequestQueue();

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.PUT, AppConstants.FCM_TOKEN_REGISTRATION, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("FCM Token Registration", "Respons " + response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            // Overrides the headers so the body is declared as UTF-8 JSON.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // add the request object to the queue to be executed
        queue.add(postRequest);
    }

    @Override
    public void onFcmTokenRegistrationDataLoadedSuccessfully(JSONObject jsonObject) {
        super.onFcmTokenRegistrationDataLoadedSuccessfully(jsonObject);
        Log.e(TAG, "Json Response:" + jsonObject.toString());
        Log.e(TAG, "Send FCM Token successfully");
    }

    @Override
    public void onFcmTokenRegistrationDataLoadedFailed(JSONObject jsonObject) {
        super.onFcmTokenRegistrationDataLoadedFailed(jsonObject);
        Log.e(TAG, "FCM Token registration failed");
    }

    /**
     * Builds the query from the ids that parseLoginResponse stored in preferences; the values are
     * appended to the URL as stored. Without network nothing is sent and the screen stays as it
     * is.
     */
    private void fetchUserDetails() {
        if (Activity.isNetworkAvailable()) {
            try {
                Log.e(TAG, "User details URL: http://www.rewards-app.example/newapp/get_user.php?uname=" + PreferenceUtil.getUserId(Activity) + "&client_id=" + PreferenceUtil.getClientId(Activity) + "&response_type=json");
                new CommandFactory().sendGetCommandArray(AppConstants.GET_USER_DETAILS + "?uname=" + PreferenceUtil.getUserId(Activity) + "&client_id=" + PreferenceUtil.getClientId(Activity) + "&response_type=json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserDetailsDataLoadedSuccessfully(JSONArray jsonArray) {
        super.onUserDetailsDataLoadedSuccessfully(jsonArray);
        Log.e(TAG, "Json response: " + jsonArray.toString());
        parseUserDetails(jsonArray);
    }

    /**
     * Gson turns the array into UserDetailsData objects and only the first is used. Null or empty
     * fields are skipped so earlier stored values survive. An empty array does nothing at all: the
     * user stays on this screen with the spinner already stopped.
     */
    private void parseUserDetails(JSONArray jsonArray) {
        try {
            if (jsonArray.length() > 0) {
                userData = Arrays.asList(GeneralUtilities.getGsonInstance().fromJson(jsonArray.toString(), UserDetailsData[].class));
                if (userData.get(0).getCardExtention() != null && !userData.get(0).getCardExtention().equals(""))
                    PreferenceUtil.setCardExtention(Activity, userData.get(0).getCardExtention());
                if (userData.get(0).getFirstName() != null && !userData.get(0).getFirstName().equals(""))
                    PreferenceUtil.setFirstName(Activity, userData.get(0).getFirstName());
                if (userData.get(0).getLastName() != null && !userData.get(0).getLastName().equals(""))
                    PreferenceUtil.setLastName(Activity, userData.get(0).getLastName());
                if (userData.get(0).getUserName() != null && !userData.get(0).getUserName().equals(""))
                    PreferenceUtil.setUserName(Activity, userData.get(0).getUserName());
                if (userData.get(0).getCountry() != null && !userData.get(0).getCountry().equals(""))
                    PreferenceUtil.setUserCountry(Activity, userData.get(0).getCountry());

                Log.e(TAG, "user country:" + userData.get(0).getCountry());

                // Setting the once-login flag makes checkIsLogined refill the fields from
                // preferences instead of the database from now on.
                PreferenceUtil.setKeepMeLogin(Activity, true);
                PreferenceUtil.setOnceLogin(Activity, true);
                // These values are read from the widgets now, not at submit time, so an edit made
                // while the requests were pending is what gets saved.
                PreferenceUtil.setWebAddress(Activity, et_login_web_address.getText().toString());
                PreferenceUtil.setPassword(Activity, et_login_pswd.getText().toString());
                DatabaseHelper db = new DatabaseHelper(Activity);
                // The database row also records the login time from getCurrentDate.
                db.addLoginDetails(et_login_user_name.getText().toString(), et_login_pswd.getText().toString(), et_login_web_address.getText().toString(), getCurrentDate());
                // The category and product fields are sent empty, because a login is not tied to
                // any category or product.
                putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), "",
                        "", "", "", "Login page", GeneralUtilities.getCurrentDateTime(Activity), "User Logged in", "Login");
                // Both the launch and login screens are popped before the home offers screen is
                // pushed.
                Activity.popFragments(new LaunchFragment());
                Activity.popFragments(this);
                Activity.pushFragments(PopularOfferFragment.newInstance("Home"), true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserDetailsDataLoadedFailed(JSONArray jsonArray) {
        super.onUserDetailsDataLoadedFailed(jsonArray);
        Log.e(TAG, "User details data failed...");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The 200 ms delay lets the focus request from parseLoginResponse take effect before the
     * keyboard is asked to open.
     */
    private void showKeyboard(EditText mEditText) {
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                GeneralUtilities.showKeyboard(Activity, mEditText);
            }
        }, 200);
    }

    /**
     * Gives two-digit day, month and year followed by a 24-hour time, using the device's default
     * time zone and locale.
     */
    private String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        String currentDateandTime = (formatter.format(Calendar.getInstance().getTime()));
        return currentDateandTime;
    }

    /**
     * The user and device ids go at the top level and the event details in a nested "action"
     * object, sent with a PUT. Without network the action is silently dropped.
     */
    private void putUserActions(String clientId, String userId, String platform, String deviceId, String catId, String catName, String productId, String productName, String page, String dateTime, String status, String message) {
        if (Activity.isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cid", clientId);
                jsonObject.put("uid", userId);
                jsonObject.put("platform", platform);
                jsonObject.put("device_id", deviceId);

                JSONObject jsonObjectAction = new JSONObject();

                jsonObjectAction.put("category_id", catId);
                jsonObjectAction.put("category_name", catName);
                jsonObjectAction.put("product_id", productId);
                jsonObjectAction.put("product_name", productName);
                jsonObjectAction.put("page", page);
                jsonObjectAction.put("datetime", dateTime);
                jsonObjectAction.put("status", status);
                jsonObjectAction.put("message", message);

                jsonObject.put("action", jsonObjectAction);

                new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject jsonObject) {
        // The reply to the user action report is only logged; no screen state depends on it.
        super.onUserActionsDataLoadedSuccessfully(jsonObject);
        Log.e(TAG, "User Actions: Json Response::" + jsonObject.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject jsonObject) {
        super.onUserActionsDataLoadedFailed(jsonObject);
    }

}
