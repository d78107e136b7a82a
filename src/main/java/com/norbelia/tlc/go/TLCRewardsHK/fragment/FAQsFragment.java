/*
 * Shows five fixed FAQ answers taken from string resources and reports the visit as a user-action
 * PUT and a Firebase event. onCreateView must run initView before setValues, because setValues
 * writes into the text views that initView looks up. onResume registers this fragment as the
 * activity's base fragment and sets the FAQ title.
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
import com.norbelia.tlc.go.TLCRewardsHK.utilities.TextViewEx;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;

import org.json.JSONObject;

public class FAQsFragment extends TlcBaseFragment {

    private static final String TAG = FAQsFragment.class.getSimpleName();

    private TextViewEx tv_faq_ans1;
    private TextViewEx tv_faq_ans2;
    private TextViewEx tv_faq_ans3;
    private TextViewEx tv_faq_ans4;
    private TextViewEx tv_faq_ans5;

    /**
     * Both parameters are ignored, and the Bundle is left empty.
     */
    public static FAQsFragment newInstance(String param1, String param2) {
        FAQsFragment fragment = new FAQsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FAQsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited Activity field, which setValues and putUserActions use for
        // preferences and network checks.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_faqs, container, false);

        initView(view);
        // Fills the answers and logs the visit each time the view is created, so returning to this
        // screen logs it again.
        setValues();

        return view;
    }

    /**
     * Registers this fragment as the activity's baseFragment, switches to the small action bar
     * with the banner, and sets the FAQ title.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((TlcBaseActivity) getActivity()).baseFragment = FAQsFragment.this;

        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).showActionbar();

        ((MainActivity) getActivity()).showBanner();

        ((MainActivity) getActivity()).setActionbarTitle(getResources().getString(R.string.text_faq));

    }

    @Override
    public void initView(View view) {
        super.initView(view);

        tv_faq_ans1 = (TextViewEx)view.findViewById(R.id.tv_faq_ans1);
        tv_faq_ans2 = (TextViewEx)view.findViewById(R.id.tv_faq_ans2);
        tv_faq_ans3 = (TextViewEx)view.findViewById(R.id.tv_faq_ans3);
        tv_faq_ans4 = (TextViewEx)view.findViewById(R.id.tv_faq_ans4);
        tv_faq_ans5 = (TextViewEx)view.findViewById(R.id.tv_faq_ans5);

    }

    /**
     * Sets each answer from its matching string resource. Analytics are sent afterwards, so they
     * are skipped if a lookup fails first.
     */
    private void setValues() {

        // Uses the two-argument setText of TextViewEx with true for every answer.
        tv_faq_ans1.setText(getResources().getString(R.string.text_faq_ans1), true);
        tv_faq_ans2.setText(getResources().getString(R.string.text_faq_ans2), true);
        tv_faq_ans3.setText(getResources().getString(R.string.text_faq_ans3), true);
        tv_faq_ans4.setText(getResources().getString(R.string.text_faq_ans4), true);
        tv_faq_ans5.setText(getResources().getString(R.string.text_faq_ans5), true);

        // Logs the visit with empty category, product and status fields, since this page is opened
        // from the side menu.
        putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android",
                GeneralUtilities.getDeviceId(Activity), "", "", "", "",
                "FAQs page",  GeneralUtilities.getCurrentDateTime(Activity),
                "", "From Side menu");

        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content",
                FirebaseAnalyticsClass.getBundle(TAG,"NavButton","FAQs page"));

    }

    @Override
    public void onPause() {
        super.onPause();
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

        // Only logs the server reply, and the screen is unaffected.
        Log.e(TAG, "User Actions: Json Response::" + response.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject error) {
        super.onUserActionsDataLoadedFailed(error);
    }
}
