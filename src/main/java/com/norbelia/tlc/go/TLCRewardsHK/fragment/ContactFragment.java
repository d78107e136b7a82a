/*
 * Shows the contact screen and, when its view is built, reports the visit both as a user-action
 * PUT to the server and as a Firebase select_content event. onResume registers this fragment as
 * the activity's current base fragment and sets up the app bar and title.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;

import org.json.JSONObject;

public class ContactFragment extends TlcBaseFragment {

    private static final String TAG = ContactFragment.class.getSimpleName();

    /**
     * Both parameters are ignored, and the Bundle is left empty.
     */
    public static ContactFragment newInstance(String param1, String param2) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited Activity field, which initView and putUserActions use for preferences
        // and network checks.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        initView(view);
        return view;
    }

    /**
     * Registers this fragment as the activity's baseFragment, switches to the small action bar
     * with the banner, and sets the contact title.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((TlcBaseActivity) getActivity()).baseFragment = ContactFragment.this;

        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).showActionbar();

        ((MainActivity) getActivity()).showBanner();

        ((MainActivity) getActivity()).setActionbarTitle(getResources().getString(R.string.text_contact));

    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Logs the visit with empty category and product fields and an empty status, since this
        // page is opened from the side menu.
        putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android",
                GeneralUtilities.getDeviceId(Activity), "", "", "", "",
                "Contact page",  GeneralUtilities.getCurrentDateTime(Activity),
                "", "From Side menu");

        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content",
                FirebaseAnalyticsClass.getBundle(TAG,"NavButton","Contact page"));


    }

    /**
     * Sends {cid, uid, platform, device_id, action:{…}} with a PUT, and does nothing when offline.
     * Exceptions are caught and printed.
     */
    private void putUserActions(String cid, String uid, String platform, String deviceId, String categoryId, String categoryName,
                                String productId, String productName, String page, String datetime, String status, String message) {

        if (Activity.isNetworkAvailable()) {
            try {

                JSONObject dataObject = new JSONObject();

                dataObject.put("cid", cid);
                dataObject.put("uid", uid);
                dataObject.put("platform", platform);
                dataObject.put("device_id", deviceId);

                JSONObject actionDataObject = new JSONObject();
                actionDataObject.put("category_id", categoryId);
                actionDataObject.put("category_name", categoryName);
                actionDataObject.put("product_id", productId);
                actionDataObject.put("product_name", productName);
                actionDataObject.put("page", page);
                actionDataObject.put("datetime", datetime);
                actionDataObject.put("status", status);
                actionDataObject.put("message", message);

                dataObject.put("action", actionDataObject);

                CommandFactory commandFactory = new CommandFactory();
                commandFactory.sendPutCommand(AppConstants.USER_ACTIONS, dataObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject response) {
        super.onUserActionsDataLoadedSuccessfully(response);

        // Only logs the server reply, and nothing on screen changes.
        Log.e(TAG, "User Actions: Json Response::" + response.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject error) {
        super.onUserActionsDataLoadedFailed(error);
    }
}
