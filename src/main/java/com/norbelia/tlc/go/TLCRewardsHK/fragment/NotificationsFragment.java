/*
 * Shows the signed-in user's notification list and records that the page was viewed. When the view
 * is created, it sends a Volley GET with the user id, client id and platform, turns the JSON array
 * into NotificationListData items, and binds them to the RecyclerView through a new
 * NotificationListAdapter. After a successful parse it sends a user-action PUT through
 * CommandFactory and logs a Firebase select_content event. A second fetch path also uses
 * CommandFactory, and its results arrive through the inherited onNotificationListData callbacks,
 * which map the same fields. onResume sets up MainActivity's action bar and registers this
 * fragment as the activity's current fragment.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.content.Context;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.NotificationListAdapter;
import com.norbelia.tlc.go.TLCRewardsHK.data.NotificationListData;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends TlcBaseFragment {


    /**
     * Used as the log tag and as the first argument of the Firebase analytics bundle.
     */
    private static final String TAG = "NotificationsFragment";
    /**
     * Replaced with a new list on each parsed non-empty response and stays null until the first
     * one.
     */
    private List<NotificationListData> notificationList;
    private RecyclerView rv_list_notifications;
    private NotificationListAdapter notificationListAdapter;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new fragment with an empty arguments Bundle attached.
     */
    public static NotificationsFragment newInstance(String param1, String param2) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity comes from TlcBaseActivity's static getter, not getActivity(). Later code uses
        // it for preferences, device id, the network check and the adapter context.
        Activity = TlcBaseActivity.getBaseActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // initView must run before getNotification, because the response listener reads
        // rv_list_notifications to bind the adapter.
        initView(view);
        // The request is sent each time the view is created, so the list is fetched again whenever
        // the view is rebuilt.
        getNotification(Activity);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).showActionbar();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).setActionbarTitle(getResources().getString(R.string.text_notifications));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        rv_list_notifications = (RecyclerView) view.findViewById(R.id.rv_list_notifications);
    }

    public void getNotification(final Context context) {
        // Both the success and the error listener stop this spinner, so it never stays up after a
        // reply.
        startSpinwheel(false, true);
        // For uid "42" and cid "7" the URL becomes GET_NOTIFICATION_LIST +
        // "?uid=42&cid=7&platform=android".
        final String url = AppConstants.GET_NOTIFICATION_LIST + "?uid=" + PreferenceUtil.getUserId(Activity) + "&cid=" + PreferenceUtil.getClientId(Activity) + "&platform=android";
        RequestQueue requestQueue = VolleyUtils.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Json Response:", response);
                stopSpinWheel();
                try {
                    // The body must be a top-level JSON array. Anything else throws JSONException,
                    // which is caught below, so no list, toast or analytics follow.
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array leaves any earlier list and adapter as they were and only
                    // shows a toast.
                    if (jsonArray.length() > 0) {
                        notificationList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject responseObject = jsonArray.getJSONObject(i);
                            NotificationListData data = new NotificationListData();
                            // getString throws when a key is missing, so one bad item ends the
                            // whole parse and nothing is bound.
                            data.setDateTime(responseObject.getString("sent_time"));
                            data.setTitle(responseObject.getString("android_title"));
                            data.setMessage(responseObject.getString("android_push_content"));
                            notificationList.add(data);
                            Log.e(TAG, "Notification item:" + responseObject.getString("sent_time"));
                            Log.e(TAG, "Notification Title :" + responseObject.getString("android_title"));
                        }
                        // A new adapter is built on each load. The layout manager is also set
                        // here, since initView does not set one.
                        notificationListAdapter = new NotificationListAdapter(Activity, notificationList);
                        rv_list_notifications.setLayoutManager(new LinearLayoutManager(Activity));
                        rv_list_notifications.setAdapter(notificationListAdapter);
                        notificationListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "No Notification Found", Toast.LENGTH_LONG).show();

                    }
                    // Runs for both empty and non-empty results, but only once the JSON has
                    // parsed. In this path status is null.
                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity),
                            "android", GeneralUtilities.getDeviceId(Activity),
                            "", "",
                            "", "", "Notification list page",
                            GeneralUtilities.getCurrentDateTime(Activity), null,
                            "From Side menu");
                    // Sends the same Firebase event that the CommandFactory path logs after
                    // parsing.
                    FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG, "NavButton", "Notification list page"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user sees no message and the list keeps whatever it showed
                // before.
                stopSpinWheel();
                Log.e(TAG, "Notification data: " + error.getMessage());
            }
        });

        // Adding request to request queue
        requestQueue.add(stringRequest);
    }


    /**
     * Alternative fetch whose reply comes through the onNotificationListData callbacks instead of
     * inline listeners. When offline it shows a toast and never starts the spinner.
     */
    private void fetchNotificationData() {

        if (Activity.isNetworkAvailable()) {
            try {
                startSpinwheel(false, true);
                CommandFactory commandFactory = new CommandFactory();
                commandFactory.sendGetCommand(AppConstants.GET_NOTIFICATION_LIST + "?uid="
                        + PreferenceUtil.getUserId(Activity) + "&cid="
                        + PreferenceUtil.getClientId(Activity) + "&platform="
                        + "android");


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Activity.displayToastMsg(getResources().getString(
                    R.string.toast_msg_no_internet));

        }
    }

    /**
     * Stops the spinner before parsing; any exception from logging or parsing is only printed.
     */
    @Override
    public void onNotificationListDataLoadedSuccessfully(JSONObject mResponse) {
        super.onNotificationListDataLoadedSuccessfully(mResponse);
        stopSpinWheel();
        try {
            Log.e(TAG, "Json Response: " + mResponse.toString());
            parseServerResponse(mResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseServerResponse(JSONObject serverResponse) {
        if (serverResponse != null) {
            try {
                // Same field mapping as in getNotification, but this path has no empty-result
                // toast and sets no layout manager.
                JSONArray arrNotificationAry = new JSONArray(serverResponse.toString());
                notificationList = new ArrayList<>();
                for (int i = 0; i < arrNotificationAry.length(); i++) {
                    JSONObject responseObject = arrNotificationAry.getJSONObject(i);
                    NotificationListData data = new NotificationListData();
                    data.setDateTime(responseObject.getString("sent_time"));
                    data.setTitle(responseObject.getString("android_title"));
                    data.setMessage(responseObject.getString("android_push_content"));
                    notificationList.add(data);
                }
                // This relies on getNotification having set a layout manager on the RecyclerView
                // earlier.
                notificationListAdapter = new NotificationListAdapter(Activity, notificationList);
                rv_list_notifications.setAdapter(notificationListAdapter);
                // Here status is passed as an empty string, while the Volley path passes null.
                putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity),
                        "android", GeneralUtilities.getDeviceId(Activity),
                        "", "",
                        "", "", "Notification list page",
                        GeneralUtilities.getCurrentDateTime(Activity), "",
                        "From Side menu");
                FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG, "NavButton", "Notification list page"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * On failure the spinner is stopped and the list is left unchanged.
     */
    @Override
    public void onNotificationListDataLoadedFailed(JSONObject sResponse) {
        super.onNotificationListDataLoadedFailed(sResponse);
        stopSpinWheel();
    }

    /**
     * Builds {"cid","uid","platform","device_id","action":{...}} and PUTs it to USER_ACTIONS. When
     * offline the call is skipped silently. The reply comes back through onUserActionsDataLoaded.
     */
    private void putUserActions(String cid, String uid, String platform, String device_id, String category_id, String category_name, String product_id, String product_name, String page, String datetime, String status, String msg) {

        if (Activity.isNetworkAvailable()) {

            try {

                JSONObject userDeviceData = new JSONObject();
                userDeviceData.put("cid", cid);
                userDeviceData.put("uid", uid);
                userDeviceData.put("platform", platform);
                userDeviceData.put("device_id", device_id);

                JSONObject jsonData = new JSONObject();
                jsonData.put("category_id", category_id);
                jsonData.put("category_name", category_name);
                jsonData.put("product_id", product_id);
                jsonData.put("product_name", product_name);
                jsonData.put("page", page);
                jsonData.put("datetime", datetime);
                // With org.json, putting a null value removes the key, so a null status leaves
                // "status" out of the action entirely, while "" sends an empty string.
                jsonData.put("status", status);
                jsonData.put("message", msg);
                // The page details go in as a nested "action" object, not as top-level fields.
                userDeviceData.put("action", jsonData);

                CommandFactory commandFactory = new CommandFactory();
                commandFactory.sendPutCommand(AppConstants.USER_ACTIONS, userDeviceData);


            } catch (Exception e) {
                // Any failure while building or sending is only printed; the caller gets no
                // signal.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject mResponse) {
        super.onUserActionsDataLoadedSuccessfully(mResponse);
        // The response is only logged; nothing on screen depends on it.
        Log.e(TAG, "User Actions: Json Response::" + mResponse.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject xResponse) {
        super.onUserActionsDataLoadedFailed(xResponse);
    }

}
