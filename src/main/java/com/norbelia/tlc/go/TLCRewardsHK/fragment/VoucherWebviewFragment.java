/*
 * Shows one voucher's HTML in a WebView and lets a merchant record its redemption. newInstance
 * stores the ids in the arguments, and onCreate reads them back. onCreateView binds the views,
 * sends a GET for the voucher details and wires the redeem button. Results return through the base
 * class handlers overridden here. A successful details result loads the voucher HTML. Confirming
 * the redeem dialog sends a POST, and a "200" redeem status shows an alert whose OK sends a PUT
 * user-action record. Each request starts a spinner that does not close by itself, and both
 * handlers of that request stop it.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.content.DialogInterface;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

/**
Doc : For redeem the voucher
        */

public class VoucherWebviewFragment extends TlcBaseFragment {

    private static final String TAG = "VoucherWebviewFragment";
    private WebView wb_voucher_content;
    private Button btn_merchant_redeem;
    String userId;
    String clientId;
    String productId;
    String merchantId;

    /**
     * Use this rather than the bare constructor, since onCreate reads all four ids from the
     * arguments.
     */
    public static VoucherWebviewFragment newInstance(String userId, String clientId, String productId, String merchantId) {

        VoucherWebviewFragment fragment = new VoucherWebviewFragment();
        // Kept in the arguments, which a fragment made anew by the framework gets back.
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("clientId", clientId);
        args.putString("productId", productId);
        args.putString("merchantId", merchantId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public VoucherWebviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the value super.onCreate took from getActivity with the one
        // TlcBaseActivity.getBaseActivity returns.
        Activity = TlcBaseActivity.getBaseActivity();
        // getArguments is null when the fragment was not built through newInstance, and then this
        // line throws.
        userId = getArguments().getString("userId");
        clientId = getArguments().getString("clientId");
        productId = getArguments().getString("productId");
        merchantId = getArguments().getString("merchantId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_voucher_webview, container, false);
        // initView must run before initActions and before any details result arrives, since both
        // use the views it finds.
        initView(rootView);
        getVoucherDetails();
        initActions();
        return rootView;

    }

    @Override
    public void onResume() {
        // The casts below assume the host is a MainActivity; any other host throws
        // ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).showActionbar();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).hideTopBigAppbar();
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        wb_voucher_content = (WebView) parentView.findViewById(R.id.wb_voucher_content);
        btn_merchant_redeem = (Button) parentView.findViewById(R.id.btn_merchant_redeem);
    }

    private void initActions() {
        // A tap only opens a confirmation dialog; nothing is sent until CONTINUE is pressed.
        btn_merchant_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity);
                builder.setTitle("The Redeem button is for merchant use only");
                builder.setMessage("A merchant will press this to record your redemption. some offers/vouchers do not permit multiple use,so don't waste a voucher")
                        .setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only the positive button redeems; CANCEL just closes the dialog.
                                getReedeem();
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        });
    }

    private void getReedeem() {
        // When no network is reported, nothing is sent and no message is shown.
        if (Activity.isNetworkAvailable()) {
            try {
                // The same fields go both into the JSON body and into the Params map, with lat and
                // lon fixed at "0.00". The user and client ids come from PreferenceUtil, not from
                // the argument fields.
                JSONObject object = new JSONObject();
                object.putOpt("cid", PreferenceUtil.getClientId(Activity));
                object.putOpt("lat", "0.00");
                object.putOpt("lon", "0.00");
                object.putOpt("pid", productId);
                object.putOpt("user_id", PreferenceUtil.getUserId(Activity));
                object.putOpt("response_type", "json");
                Map<String, String> Params = new HashMap<String, String>();
                Params.put("user_id", PreferenceUtil.getUserId(Activity));
                Params.put("cid", PreferenceUtil.getClientId(Activity));
                Params.put("pid", productId);
                Params.put("lat", "0.00");
                Params.put("lon", "0.00");
                Params.put("response_type", "json");
                // Not auto-dismissing and cancelable by Back; the spinner stays until a redeemed
                // handler below calls stopSpinWheel.
                startSpinwheel(false, true);
                new CommandFactory().sendPostCommand(AppConstants.GET_REDEEMED, object, Params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onVoucherRedeemedDataLoadedSuccessfully(JSONObject result) {
        super.onVoucherRedeemedDataLoadedSuccessfully(result);
        stopSpinWheel();
        // The spinner is stopped before parsing, so it closes even if the result has no usable
        // status.
        parseRedeemData(result);
    }

    private void parseRedeemData(JSONObject result) {
        // Only a "200" status is a redemption; any other status is toasted as the server words it.
        JSONObject status = result == null ? null : result.optJSONObject("status");
        // For {"status":{"200":"ok"}} an alert is shown. For {"status":{"409":"Already used"}} the
        // toast reads "Already used". A missing or empty status shows nothing.
        if (status != null && status.has("200")) {
            showAlert("Successfully Redeemed");
        } else if (status != null && status.keys().hasNext()) {
            // Shows the value of the first key the status iterator yields.
            Activity.displayToastMsg(status.optString(status.keys().next()));
        }
    }

    @Override
    public void onVoucherRedeemedDataLoadedFailed(JSONObject result) {
        super.onVoucherRedeemedDataLoadedFailed(result);
        stopSpinWheel();
    }

    private void getVoucherDetails() {
        if (Activity.isNetworkAvailable()) {
            try {

                JSONObject obj = new JSONObject();
                obj.putOpt("uid", PreferenceUtil.getUserId(Activity));
                obj.putOpt("cid", PreferenceUtil.getClientId(Activity));

                obj.putOpt("mid", merchantId);
                obj.putOpt("pid", productId);

                Map<String, String> Params = new HashMap<String, String>();
                Params.put("uid", PreferenceUtil.getUserId(Activity));
                Params.put("cid", PreferenceUtil.getClientId(Activity));
                Params.put("mid", merchantId);
                Params.put("pid", productId);
                Log.e(TAG, "Json request:" + obj.toString());

                startSpinwheel(false, true);
                // With uid u1, cid c2, mid m3 and pid p4, this gives GET_VOUCHER_DETAILS +
                // "?uid=u1&cid=c2&mid=m3&pid=p4". Only this URL is sent; the body and map above
                // are logged or unused.
                String url = AppConstants.GET_VOUCHER_DETAILS + "?uid=" + PreferenceUtil.getUserId(Activity) + "&cid=" + PreferenceUtil.getClientId(Activity) + "&mid=" + merchantId + "&pid=" + productId;
                Log.e(TAG, "Url:" + url);
                new CommandFactory().sendGetCommand(url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onVoucherDetailsDataLoadedSuccessfully(JSONObject result) {
        super.onVoucherDetailsDataLoadedSuccessfully(result);
        stopSpinWheel();
        // Calls toString on result, so this handler needs a non-null result.
        Log.e(TAG, "Json Responseee:" + result.toString());
        parseVocherData(result);
    }

    private void parseVocherData(JSONObject result) {
        try {
            // Loads only when status."200" equals "success", ignoring case. A missing status
            // object or "200" key throws JSONException, which is caught and logged, leaving the
            // WebView empty.
            if (result != null && result.getJSONObject("status").getString("200").equalsIgnoreCase("success")) {
                wb_voucher_content.getSettings().setLoadWithOverviewMode(true);
                // The voucher field is plain HTML, loaded with no base URL, so relative links in
                // it have nothing to resolve against.
                wb_voucher_content.loadDataWithBaseURL(null, result.getString("voucher"), "text/html", "utf-8", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVoucherDetailsDataLoadedFailed(JSONObject result) {
        super.onVoucherDetailsDataLoadedFailed(result);
        stopSpinWheel();
    }

    private void showAlert(String message) {

        // Uses the framework AlertDialog, not the support one used for the confirmation.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(Activity).create();
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Records the redemption before closing the alert. The category id, category name
                // and product name are sent as empty strings, and the product id comes from the
                // arguments.
                putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), "", "", productId, "", "Redeem Voucher page", GeneralUtilities.getCurrentDateTime(Activity), "Voucher Redeemed", "From Category page");
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds {cid, uid, platform, device_id, action:{category_id, category_name, product_id,
     * product_name, page, datetime, status, message}} and sends it as a PUT. Nothing is sent when
     * offline.
     */
    private void putUserActions(String cid, String uid, String platform, String deviceId, String catid, String categoryName, String productId, String productName, String page, String datetime, String status, String message) {
        if (Activity.isNetworkAvailable()) {
            try {
                JSONObject object = new JSONObject();
                object.put("cid", cid);
                object.put("uid", uid);
                object.put("platform", platform);
                object.put("device_id", deviceId);

                JSONObject action = new JSONObject();
                action.put("category_id", catid);
                action.put("category_name", categoryName);
                action.put("product_id", productId);
                action.put("product_name", productName);
                action.put("page", page);
                action.put("datetime", datetime);
                action.put("status", status);
                action.put("message", message);

                object.put("action", action);
                new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, object);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject result) {
        super.onUserActionsDataLoadedSuccessfully(result);
        // The result is only logged; the screen does not change.
        Log.e(TAG, "User Actions: Json Response::" + result.toString());

    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject result) {
        // A failed user-action call is ignored, with no spinner to stop and no message.
        super.onUserActionsDataLoadedFailed(result);

    }
}
