/*
 * Lets a user ask the server to resend forgotten credentials by entering a username and an email
 * address. initView finds the fields, and initActions wires the send button and a touch handler
 * that hides the keyboard. Pressing send runs nullCheck, and only if every check passes does
 * sendForgotCredentials start the spinner and POST both values. The success callback stops the
 * spinner and reads the "status" object: a "200" key gives a success toast and a user-action
 * record, and any other status gives a not-activated toast.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotCredentialsFragment extends TlcBaseFragment {

    private static final String TAG = "ForgotCredentialsFragment";


    public ForgotCredentialsFragment() {
        // Required empty public constructor
    }

    private Button btn_send;
    private AppCompatEditText et_email_address, et_user_name;
    private NestedScrollView ns_001;

    public static ForgotCredentialsFragment newInstance(String param1, String param2) {
        ForgotCredentialsFragment fragment = new ForgotCredentialsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity = TlcBaseActivity.getBaseActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_credentials, container, false);
        initView(view);
        initActions();
        return view;
    }

    /**
     * Registers this fragment as the host's baseFragment, hides the action bar and shows the big
     * top bar with a centred forgot-password title. Every cast throws ClassCastException if the
     * host is not a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).hideActionbar();
        ((MainActivity) getActivity()).showTopBigAppbar();
        ((MainActivity) getActivity()).setTopbarBigTitle(getResources().getString(R.string.text_caption_forgot_pswd));
        ((MainActivity) getActivity()).setTopbarBigTitleGravityCenter();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        et_email_address = (AppCompatEditText) view.findViewById(R.id.et_email_address);
        et_user_name = (AppCompatEditText) view.findViewById(R.id.et_user_name);
        ns_001 = (NestedScrollView) view.findViewById(R.id.ns_001);
        btn_send = (Button) view.findViewById(R.id.btn_send);
    }

    private void initActions() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when validation passes. Otherwise nullCheck has already
                // flagged the failing field.
                if (nullCheck()) {
                    sendForgotCredentials();
                }
            }
        });

        // Any touch on the scroll area hides the keyboard. Returning false leaves the event
        // unconsumed, so scrolling still works.
        ns_001.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtilities.hideKeyboard(Activity, ns_001);
                return false;
            }
        });

    }


    private void sendForgotCredentials() {
        // Without network the user gets a no-internet toast and no request or spinner starts.
        if (Activity.isNetworkAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("uusername", et_user_name.getText().toString());
                jsonObject.putOpt("uemail", et_email_address.getText().toString());

                // The same two values are sent twice, once as the JSON body and once as a string
                // map, both passed to sendPostCommand.
                Map<String, String> params = new HashMap<>();
                params.put("uusername", et_user_name.getText().toString());
                params.put("uemail", et_email_address.getText().toString());
                Log.e(TAG, "Json Request: " + jsonObject.toString());

                startSpinwheel(false, true);
                new CommandFactory().sendPostCommand(AppConstants.SET_FORGOT_PASSWORD, jsonObject, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_internet));
        }
    }


    /**
     * Checks run in a fixed order: username not empty, then email not empty, then email format.
     * Only the first failing field gets focus and an error. Both email failures show the same
     * message. For example, username "amy" with email "amy@" passes the first two checks and fails
     * the pattern check, so the error appears on the email field.
     */
    private boolean nullCheck() {
        if (!TextUtils.isEmpty(et_user_name.getText().toString())) {
            if (!TextUtils.isEmpty(et_email_address.getText().toString())) {
                if (isValidEmail()) {
                    return true;
                } else {
                    et_email_address.requestFocus();
                    et_email_address.setError(getResources().getString(R.string.alert_enter_email_address));
                    return false;
                }
            } else {
                et_email_address.requestFocus();
                et_email_address.setError(getResources().getString(R.string.alert_enter_email_address));
                return false;
            }
        } else {
            et_user_name.requestFocus();
            et_user_name.setError(getResources().getString(R.string.alert_enter_username));
            return false;
        }
    }


    /**
     * Patterns.EMAIL_ADDRESS must match the whole text. The emptiness test repeated here keeps
     * this method correct even when it is called on its own.
     */
    private boolean isValidEmail() {
        return !TextUtils.isEmpty(et_email_address.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(et_email_address.getText().toString()).matches();
    }

    @Override
    public void onForgotPasswordDataLoadedSuccessfully(JSONObject jsonObject) {
        super.onForgotPasswordDataLoadedSuccessfully(jsonObject);
        stopSpinWheel();
        // parseServerResponse catches JSONException itself, so this catch handles other
        // exceptions. For example, a null jsonObject throws NullPointerException at toString(),
        // which ends in the invalid-credential toast.
        try {
            Log.e(TAG, "Json response: " + jsonObject.toString());
            parseServerResponse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_invalid_credential));
        }
    }

    private void parseServerResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject status = jsonObject.getJSONObject("status");
                // Success means the status object has a "200" key. A status holding only some
                // other key falls through to the not-activated toast. A missing "status" throws
                // JSONException, which is printed and shows no toast.
                if (status.has("200")) {
                    Activity.displayToastMsg(getResources().getString(R.string.toast_msg_forgot_pwd_success));
                    // A user action is recorded only on success, with the login page named as the
                    // source.
                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), "", "", "", "", "Forogot Username or Password Page", GeneralUtilities.getCurrentDateTime(Activity), "Forgot user credential send successfully", "From Login Page");
                } else {
                    Activity.displayToastMsg(getResources().getString(R.string.toast_msg_non_activated_));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onForgotPasswordDataLoadedFailed(JSONObject jsonObject) {
        super.onForgotPasswordDataLoadedFailed(jsonObject);
        // On failure only the spinner is cleared. The user gets no message and the entered fields
        // are kept.
        stopSpinWheel();
    }

    /**
     * Builds the same nested payload as the favourites screen, the client and device fields with
     * an "action" object, and sends it with a PUT to USER_ACTIONS. Nothing is sent without
     * network, and errors are only printed.
     */
    private void putUserActions(String cId, String uId, String platform, String deviceId, String catId, String catName, String prodId, String prodName, String page, String dateTime, String status, String message) {
        if (Activity.isNetworkAvailable()) {
            try {
                JSONObject paramjSon = new JSONObject();
                paramjSon.put("cid", cId);
                paramjSon.put("uid", uId);
                paramjSon.put("platform", platform);
                paramjSon.put("device_id", deviceId);

                JSONObject jSon = new JSONObject();
                jSon.put("category_id", catId);
                jSon.put("category_name", catName);
                jSon.put("product_id", prodId);
                jSon.put("product_name", prodName);
                jSon.put("page", page);
                jSon.put("datetime", dateTime);
                jSon.put("status", status);
                jSon.put("message", message);

                paramjSon.put("action", jSon);
                new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, paramjSon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both user-action callbacks only delegate to the base class, and the response is ignored.
     */
    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject jsonObject) {
        super.onUserActionsDataLoadedSuccessfully(jsonObject);
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject jsonObject) {
        super.onUserActionsDataLoadedFailed(jsonObject);
    }
}
