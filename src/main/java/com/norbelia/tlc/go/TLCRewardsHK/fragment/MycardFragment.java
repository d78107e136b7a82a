/*
 * Shows the signed-in member's virtual card. The holder name and username come from saved
 * preferences, and Glide loads the card image, rotated 90 degrees, from a URL built from the
 * stored client id and card extension. Each time the view is created, a card-viewed user action is
 * sent (when online) and an analytics event is logged. onResume registers this fragment as the
 * host's base fragment and sets up the MainActivity action bar and banner. The terms link opens
 * AboutFragment.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.image.RotateTransformation;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;

import org.json.JSONObject;

public class MycardFragment extends TlcBaseFragment {

    private static final String TAG = "MycardFragment";

    private ImageView iv_virtual_card;
    private TextView tv_card_holder_name, tv_membership_name, tv_terms;

    public static MycardFragment newInstance(String param1, String param2) {
        MycardFragment fragment = new MycardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity is the field inherited from TlcBaseFragment. It is filled from
        // TlcBaseActivity.getBaseActivity() rather than getActivity(), and every helper below uses
        // it.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycard, container, false);
        // initView must run before setMycardData and initActions, because both use the views it
        // finds.
        initView(view);
        //set data
        setMycardData();
        //actions
        initActions();
        return view;
    }

    @Override
    public void onResume() {
        // The casts assume the host is a MainActivity; any other host throws ClassCastException
        // here.
        super.onResume();

        ((TlcBaseActivity) getActivity()).baseFragment = this;

        ((MainActivity) getActivity()).showActionbar();
        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).setActionbarTitle(getResources().getString(R.string.text_my_card));
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        iv_virtual_card = view.findViewById(R.id.iv_virtual_card);

        tv_card_holder_name = view.findViewById(R.id.tv_card_holder_name);
        tv_membership_name = view.findViewById(R.id.tv_membership_name);
        tv_terms = view.findViewById(R.id.tv_terms);

    }

    private void setMycardData() {

        // The names are joined with a single space, so an empty first or last name leaves a
        // leading or trailing space.
        tv_card_holder_name.setText(PreferenceUtil.getFirstName(Activity) + " " + PreferenceUtil.getLastName(Activity));
        tv_membership_name.setText(PreferenceUtil.getUserName(Activity));

        // No image request is made unless both the card extension and the client id are non-empty.
        // Logout clears the extension, so the card stays blank until it is stored again.
        if (!PreferenceUtil.getCardExtention(Activity).equals("") &&
                !PreferenceUtil.getClientId(Activity).equals("")) {

            // SIZE_ORIGINAL loads the source at full resolution rather than scaling it to the
            // view. ic_loading shows until the rotated image arrives.
            Glide.with(Activity)
                    .load("https://s3-ap-southeast-2.amazonaws.com/loyalty-app-media/webroot/files/mobile_membership_card/" + PreferenceUtil.getClientId(Activity) + "." +
                            PreferenceUtil.getCardExtention(Activity))
                    .apply(new RequestOptions().override(Target.SIZE_ORIGINAL)
                            .transform(new RotateTransformation(Activity, 90f))
                            .placeholder(R.drawable.ic_loading))
                    .into(iv_virtual_card);
        }

        // /put_user_actions
        putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity),
                "android", GeneralUtilities.getDeviceId(Activity), "", "", "", "",
                "Mycard page", GeneralUtilities.getCurrentDateTime(Activity), "Card viewed", "From Side menu");

        //firebase analytics
        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                "NavButton", "Mycard page"));
    }

    private void initActions() {

        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AboutFragment is pushed with false as the second argument, unlike the menu
                // destinations in MoreFragment.
                Activity.pushFragments(new AboutFragment(), false, true);
            }
        });

    }

    private void putUserActions(String cid, String uid, String platform, String device_id, String cat_id, String cat_name,
                                String product_id, String product_name, String page, String datetime, String status,
                                String message) {
        // Views made while offline are never reported and are not retried.
        if (Activity.isNetworkAvailable()) {
            try {
                JSONObject json = new JSONObject();
                json.put("cid", cid);
                json.put("uid", uid);
                json.put("platform", platform);
                json.put("device_id", device_id);

                JSONObject action = new JSONObject();

                action.put("cat_id", cat_id);
                action.put("category_name", cat_name);
                action.put("product_id", product_id);
                action.put("product_name", product_name);
                action.put("page", page);
                action.put("datetime", datetime);
                action.put("status", status);
                action.put("message", message);
                // The action details are nested under "action" next to the client, user and device
                // ids.
                json.put("action", action);
                new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject jsonObject) {
        super.onUserActionsDataLoadedSuccessfully(jsonObject);

        // Only logs the reply; nothing on this screen changes in response to it.
        Log.e(TAG, "User Actions: Json Response::" + jsonObject.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject jsonErrorObject) {
        super.onUserActionsDataLoadedFailed(jsonErrorObject);
    }

}
