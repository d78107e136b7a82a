/*
 * Runs the first activation step. It collects program web address, username, password and
 * confirmation, checks them, and posts them to the login endpoint. Clicking Next first runs
 * nullCkeck and then isValidPassword, and only if both pass does sendDataToServer start a spinner
 * and send the request. Either login success callback stops the spinner and passes the response to
 * parseServerResponse. That method stores the user and client ids and opens Activate002Fragment
 * for unregistered users, or shows the server's error and focuses the matching field. It then
 * always posts a sticky UserDetailsEvent holding the entered values.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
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

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.UserDetailsEvent;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Activate001Fragment extends TlcBaseFragment
{

    private static final String TAG = Activate001Fragment.class.getSimpleName();
    private AppCompatEditText et_activate_web_address, et_activate_user_name, et_activate_pswd, et_activate_confirm_pswd;
    private Button btn_activate001_next;
    private ScrollView sv_002;

    public Activate001Fragment()
    {
    }

    public static Activate001Fragment newInstance(String param1, String param2)
    {
        Activate001Fragment fragment = new Activate001Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Activity is inherited and is used for toasts, network checks, preferences and
        // navigation, so it must be set before any click can occur.
        Activity = TlcBaseActivity.getBaseActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activate001, container, false);
        initView(view);
        initActions();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).hideActionbar();
        ((MainActivity) getActivity()).hideBanner();
        ((MainActivity) getActivity()).showTopBigAppbar();
        ((MainActivity) getActivity()).setTopbarBigTitle(getResources().getString(R.string.text_activate));
        ((MainActivity) getActivity()).setTopbarBigTitleGravityCenter();
    }

    @Override
    public void initView(View _view)
    {
        super.initView(_view);

        et_activate_web_address = _view.findViewById(R.id.et_activate_web_address);
        et_activate_user_name = _view.findViewById(R.id.et_activate_user_name);
        et_activate_pswd = _view.findViewById(R.id.et_activate_pswd);
        et_activate_confirm_pswd = _view.findViewById(R.id.et_activate_confirm_pswd);
        sv_002=(ScrollView)_view.findViewById(R.id.sv_002);

        btn_activate001_next = _view.findViewById(R.id.btn_activate001_next);
    }

    private void initActions()
    {
        btn_activate001_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // nullCkeck already shows the mismatch toast and returns false when the passwords
                // differ. This else branch is reached only if the two fields no longer match by
                // the time isValidPassword reads them.
                if (nullCkeck())
                {
                    if (isValidPassword())
                    {
                        sendDataToServer();
                    } else
                    {
                        Activity.displayToastMsg(getResources().getString(R.string.validation_msg_mismatch_password));
                    }
                }
            }
        });

        sv_002.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtilities.hideKeyboard(Activity, sv_002);
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    private void sendDataToServer()
    {
        if (Activity.isNetworkAvailable())
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                // The same four values go both into the JSON body and into the params map. The map
                // also carries page "activate" and appname, and how CommandFactory uses each is
                // decided there.
                jsonObject.putOpt("uname", et_activate_user_name.getText().toString());
                jsonObject.putOpt("sub", et_activate_web_address.getText().toString());
                jsonObject.put("pwd", et_activate_pswd.getText().toString());
                jsonObject.putOpt("response_type", "json");

                Map<String, String> params = new HashMap<>();
                params.put("uname", et_activate_user_name.getText().toString());
                params.put("sub", et_activate_web_address.getText().toString());
                params.put("pwd", et_activate_pswd.getText().toString());
                params.put("page", "activate");
                params.put("appname", "tlcgo");
                params.put("response_type", "json");
                Log.e(TAG, "Json request: uname=" + et_activate_user_name.getText().toString() + ", sub=" + et_activate_web_address.getText().toString());
                // The spinner is stopped only in the four login callbacks below, so it stays up
                // until one of them runs.
                startSpinwheel(false,true);
                new CommandFactory().sendPostCommand(AppConstants.LOGIN, jsonObject, params);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_internet));
        }

    }

    /**
     * Checks the fields top to bottom and stops at the first empty one, giving it focus and an
     * inline error. For example, with the address filled and the username blank, only the username
     * field gets an error, and the password fields are not checked. If all four are filled, it
     * returns true only when password and confirmation are equal; otherwise it shows a toast.
     */
    private boolean nullCkeck()
    {
        if (!TextUtils.isEmpty(et_activate_web_address.getText().toString()))
        {

            if (!TextUtils.isEmpty(et_activate_user_name.getText().toString()))
            {
                if (!TextUtils.isEmpty(et_activate_pswd.getText().toString()))
                {
                    if (!TextUtils.isEmpty(et_activate_confirm_pswd.getText().toString()))
                    {
                        if (et_activate_pswd.getText().toString().equals(et_activate_confirm_pswd.getText().toString()))
                        {
                            return true;
                        } else
                        {
                            Activity.displayToastMsg(getResources().getString(R.string.validation_msg_mismatch_password));
                            return false;
                        }

                    } else
                    {
                        et_activate_confirm_pswd.requestFocus();
                        et_activate_confirm_pswd.setError(getResources().getString(R.string.validation_msg_enter_confirm_password));
                        return false;
                    }

                } else
                {
                    et_activate_pswd.requestFocus();
                    et_activate_pswd.setError(getResources().getString(R.string.validation_msg_enter_password));
                    return false;
                }

            } else
            {
                et_activate_user_name.requestFocus();
                et_activate_user_name.setError(getResources().getString(R.string.validation_msg_enter_username));
                return false;
            }
        } else
        {
            et_activate_web_address.requestFocus();
            et_activate_web_address.setError(getResources().getString(R.string.validation_msg_enter_webaddress));
            return false;
        }
    }

    /**
     * Plain string equality of the two password fields, case-sensitive and with no trimming.
     */
    private boolean isValidPassword()
    {
        if (et_activate_pswd.getText().toString().equals(et_activate_confirm_pswd.getText().toString()))
        {
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onLoginDataLoadedSuccessfully(JSONObject response)
    {
        super.onLoginDataLoadedSuccessfully(response);
        stopSpinWheel();

        try
        {
            Log.e(TAG, "Json Response: " + response.toString());
            // parseServerResponse catches its own exceptions. So this catch, and its
            // invalid-credential toast, fires only for errors outside it, such as
            // response.toString() on a null response.
            parseServerResponse(response);

        } catch (Exception e)
        {
            e.printStackTrace();
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_invalid_credential));
        }
    }

    @Override
    public void onLoginDataLoadedFailed(JSONObject result)
    {
        super.onLoginDataLoadedFailed(result);
        stopSpinWheel();
    }

    @Override
    public void onFirstTimeLoginDataLoadedSuccessfully(JSONObject response)
    {
        super.onFirstTimeLoginDataLoadedSuccessfully(response);
        stopSpinWheel();
        try
        {
            Log.e(TAG, "Json response: " + response.toString());
            parseServerResponse(response);

        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Json response: " + response.toString());
            // As in the login callback, this toast shows only for exceptions thrown outside
            // parseServerResponse, for example a null response.
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_invalid_activation));
        }
    }

    private void parseServerResponse(JSONObject response)
    {
        if (response != null)
        {
            try
            {
                Log.e(TAG, "response 0:" + response.toString());
                // A response without a "status" key is a success. One with it carries an error
                // message under the "503" key of the nested status object.
                if (!response.has("status"))
                {
                    Log.e(TAG, "response 1:" + response.toString());
                    // "registered" is read as a string and parsed. For example, "0" gives 0, so
                    // the ids are saved and the second activation step opens. A missing key or a
                    // non-numeric value throws, which the catch below prints, and no navigation
                    // happens.
                    if (Integer.parseInt(response.getString("registered")) == 0)
                    {
                        if (response.has("user_id"))
                        {
                            PreferenceUtil.setUserId(Activity, response.getString("user_id"));
                        }
                        if (response.has("client_id"))
                        {
                            PreferenceUtil.setClientId(Activity, response.getString("client_id"));
                        }

                        // The ids are saved before navigating, so the next fragment can read them
                        // from preferences.
                        Activity.pushFragments(new Activate002Fragment(), true, true);

                    } else
                    {

                        if (response.has("user_id"))
                        {
                            PreferenceUtil.setUserId(Activity, response.getString("user_id"));
                        }
                        if (response.has("client_id"))
                        {
                            PreferenceUtil.setClientId(Activity, response.getString("client_id"));
                        }
                        // Ids are still saved for an already registered user, but the screen stays
                        // here.
                        Activity.displayToastMsg("User already reigstered, please go to Login screen to access the program");
                    }
                } else
                {

                    JSONObject jsonObject = response.getJSONObject("status");

                    Log.e(TAG, "response 2:" + response.toString());
                    // get("503") throws if the key is absent, which ends parsing through the catch
                    // below. Each of the three known messages gets its own toast and field focus;
                    // any other text is shown as it is.
                    if (jsonObject.get("503").equals("Domain not found"))
                    {
                        Activity.displayToastMsg("Program Website does not exist. Please enter the correct address");
                        et_activate_web_address.setFocusable(true);
                        et_activate_web_address.requestFocus();
                        showKeyboard(et_activate_web_address);
                    } else if (jsonObject.get("503").equals("User not found"))
                    {
                        Activity.displayToastMsg("Username does not exist. Please double check your username");
                        et_activate_user_name.setFocusable(true);
                        et_activate_user_name.requestFocus();
                        showKeyboard(et_activate_user_name);
                    } else if (jsonObject.get("503").equals("Password is incorrect"))
                    {
                        Activity.displayToastMsg("Incorrect Password, Please enter correct password");
                        et_activate_pswd.setFocusable(true);
                        et_activate_pswd.requestFocus();
                        showKeyboard(et_activate_pswd);
                    } else
                    {
                        Log.e(TAG, "Error message: " + jsonObject.getString("503"));
                        Activity.displayToastMsg(jsonObject.getString("503"));
                    }

                }


            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // Runs for every call, including null or unparsable responses, and after pushFragments.
        // Because the event is sticky, a subscriber that registers later still receives the last
        // posted values. The first field is always empty here.
        EventBus.getDefault().postSticky(new UserDetailsEvent("", et_activate_web_address.getText().toString(), et_activate_user_name.getText().toString(), et_activate_pswd.getText().toString()));

    }

    @Override
    public void onFirstTimeLoginDataLoadedFailed(JSONObject result) {
        super.onFirstTimeLoginDataLoadedFailed(result);
        stopSpinWheel();
    }

    /**
     * Posting with a 200 ms delay runs the keyboard call later on the view's message queue, after
     * the focus change made just before it has been handled.
     */
    private void showKeyboard(final EditText et){
        et.postDelayed(new Runnable(){
            @Override
            public void run() {
                GeneralUtilities.showKeyboard(Activity,et);
            }
        },200);
    }

}
