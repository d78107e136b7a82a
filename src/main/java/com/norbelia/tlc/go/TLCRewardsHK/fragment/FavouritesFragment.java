/*
 * Loads the signed-in user's favourites list from the server and shows it in a vertical
 * RecyclerView, and tapping a row opens that product's detail fragment. onCreateView finds the
 * list view and then sends a GET request carrying the user id. The success callback stops the
 * spinner, turns the "favourites" JSON array into favouritesList, binds a new adapter with this
 * fragment as its click listener, and then records a user action and an analytics event.
 * favouritesList is shared by the parse step and the click handler, so a clicked position always
 * indexes the list that was parsed last.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.FavouritesListAdapter;
import com.norbelia.tlc.go.TLCRewardsHK.data.FavouritesListData;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesFragment extends TlcBaseFragment implements FavouritesListAdapter.FavouriteItemClickListener {

    private static final String TAG = "FavouritesFragment";

    public FavouritesFragment() {
        // Required empty public constructor
    }

    private RecyclerView rv_favourites_list;
    private List<FavouritesListData> favouritesList;

    public static FavouritesFragment newInstance(String param1, String param2) {
        FavouritesFragment fragment = new FavouritesFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity is the inherited field used for network checks, preferences, toasts and
        // navigation. It must be set here, before onCreateView calls setFavouriteData.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        initView(view);
        // initView must run first because the parse step later binds to rv_favourites_list.
        setFavouriteData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the host's chrome for this screen: action bar and banner shown, big top app bar hidden,
     * title set. Every cast throws ClassCastException if the host is not a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).showActionbar();
        ((MainActivity)getActivity()).showBanner();
        ((MainActivity)getActivity()).hideTopBigAppbar();
        ((MainActivity)getActivity()).setActionbarTitle(getResources().getString(R.string.text_favourites));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        rv_favourites_list = (RecyclerView) view.findViewById(R.id.rv_favourites_list);

    }

    private void setFavouriteData() {
        // With no network nothing is requested: no spinner is shown, no message appears and the
        // list stays unset.
        if (Activity.isNetworkAvailable()) {
            try {
                startSpinwheel(false, true);
                // The query string carries the stored user id as uid plus response_type=json. Any
                // exception from building or sending the request is only printed.
                new CommandFactory().sendGetCommand(AppConstants.GET_FAVOURITE_LIST + "?uid=" + PreferenceUtil.getUserId(Activity) + "&response_type=json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFavouritesListDataLoadedSuccessfully(JSONObject jsonObject) {
        super.onFavouritesListDataLoadedSuccessfully(jsonObject);
        // The spinner is stopped before parsing, so it clears even when parsing fails.
        stopSpinWheel();
        Log.e(TAG, "Json Response: " + jsonObject.toString());
        parseServerResponse(jsonObject);
    }

    private void parseServerResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            // getJSONArray throws JSONException when "favourites" is missing or is not an array.
            // That sends control to the catch block, which skips the adapter, the user-action
            // record and the analytics event.
            try {
                // Parse favourites
                JSONArray favourites = jsonObject.getJSONArray("favourites");

                Gson gson = GeneralUtilities.getGsonInstance();
                // An empty array gives a fresh empty ArrayList. A non-empty one is decoded by Gson
                // into an array and wrapped by Arrays.asList as a fixed-size list, so a 3-element
                // array gives 3 rows.
                if (favourites.length() > 0)
                    favouritesList = Arrays.asList(gson.fromJson(favourites.toString(), FavouritesListData[].class));
                else
                    favouritesList = new ArrayList<>();

                Log.e(TAG, "Arraylist size: " + favouritesList.size());
                // The layout manager and adapter are rebuilt on every successful response, which
                // replaces any earlier list.
                rv_favourites_list.setLayoutManager(new LinearLayoutManager(Activity));
                FavouritesListAdapter favouritesListAdapter = new FavouritesListAdapter(Activity, favouritesList);
                favouritesListAdapter.setOnFavouriteItemClickListener(FavouritesFragment.this);
                rv_favourites_list.setAdapter(favouritesListAdapter);

                //Put User Activity
                putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), "", "Favourites", "", "", "Favourite list page", GeneralUtilities.getCurrentDateTime(Activity), "", "From Side menu");
                // Logs a select_content analytics event only after the list has been bound.
                FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG, "NavButton", "Favourite list page"));
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    JSONObject status = jsonObject.getJSONObject("status");
                    // Tests whether the status object has a key named "503", not a value. If
                    // "status" itself is absent, that inner exception is only printed.
                    if (status.has("503")) {
                        Activity.displayToastMsg("No Favourite Item Found");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onFavouritesListDataLoadedFailed(JSONObject jsonObject) {
        super.onFavouritesListDataLoadedFailed(jsonObject);
        // On failure only the spinner is cleared. No message is shown and the list is left as it
        // was.
        stopSpinWheel();
    }

    /**
     * Builds {cid, uid, platform, device_id, action:{category_id, category_name, product_id,
     * product_name, page, datetime, status, message}} and sends it with a PUT to USER_ACTIONS.
     * Callers pass "" for fields that do not apply. Nothing is sent without network, and errors
     * are only printed.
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

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject jsonObject) {
        super.onUserActionsDataLoadedSuccessfully(jsonObject);
        Log.e(TAG, "User Actions: Json Response::" + jsonObject.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject jsonObject) {
        super.onUserActionsDataLoadedFailed(jsonObject);
    }

    @Override
    public void onFavouriteItemClick(int position) {
        // position comes from the adapter and indexes favouritesList. The row's product id and
        // title are passed on, with two empty strings for the remaining arguments.
        Activity.pushFragments(CategoriesProductsDetailsFragment.newInstance(favouritesList.get(position).getProductId(), favouritesList.get(position).getTitle(), "", ""), true, true);
    }
}
