/*
 * A categories screen that loads a client's category list from the server into a two-column grid,
 * and offers a place-autocomplete field plus a free-text field that together launch a search.
 * onCreate must run first, because initView builds the Places autocomplete adapter from the
 * GeoDataClient made there. onCreateView then binds the views, sends the categories GET and sets
 * the client banner before attaching listeners. The server reply arrives in
 * onCategoriesDataLoadedSuccessfully, which fills categoriesList and the adapter and also PUTs a
 * user-action record. Tapping a category, or running a search from either field or icon, pushes a
 * CategoriesItemListFragment with either a category id or an encoded query string.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.annotation.SuppressLint;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.CategoriesListAdapter;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.PlaceArrayAdapter;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.PlaceAutocompleteAdapter;
import com.norbelia.tlc.go.TLCRewardsHK.data.CategoriesListData;
import com.norbelia.tlc.go.TLCRewardsHK.interfaces.RecyclerviewItemClickListener;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filled only after a successful categories response; onItemClick reads it by adapter position.
 */
public class CategoriesFragment extends TlcBaseFragment implements RecyclerviewItemClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, View.OnClickListener {
    private static final String TAG = "CategoriesFragment";
    private String searchQuery = "";
    private List<CategoriesListData> categoriesList;
    private AutoCompleteTextView et_search_bar001;
    private EditText et_search_bar002;
    private ImageView iv_search001, iv_search002;

    private RecyclerView rv_categories_list;
    private CategoriesListAdapter mCategoriesAdapter;

    /**
     * Attaches an empty argument Bundle; both parameters are not read.
     */
    public static CategoriesFragment newInstance(String param1, String param2) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything else here, since every later method reaches the host through
        // this field.
        this.Activity = TlcBaseActivity.getBaseActivity();

        // The autocomplete adapter built in initView depends on this client, so it has to exist
        // before onCreateView runs.
        mGeoDataClient = Places.getGeoDataClient(this.Activity, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The call order matters: initView binds the fields that setData's response handler and
        // initActions use, and initActions attaches listeners to those already-bound views.
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        initView(rootView);
        setData();
        fetchClientBanner();
        initActions();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casting getActivity() to TlcBaseActivity and MainActivity means this fragment may only
        // be hosted by a MainActivity; any other host throws ClassCastException here.
        TlcBaseActivity baseActivity = (TlcBaseActivity) getActivity();
        baseActivity.baseFragment = this;
        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).showActionbar();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).setActionbarTitle(getResources().getString(R.string.text_program_services));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        et_search_bar001 = (AutoCompleteTextView) view.findViewById(R.id.et_search_bar001);
        et_search_bar002 = (EditText) view.findViewById(R.id.et_search_bar002);
        iv_search001 = (ImageView) view.findViewById(R.id.iv_search001);
        iv_search002 = (ImageView) view.findViewById(R.id.iv_search002);
        rv_categories_list = (RecyclerView) view.findViewById(R.id.rv_categories_list);

        // Autocomplete
        et_search_bar001.setThreshold(3);

        // The adapter receives the bounds pair and a null filter, so predictions are not narrowed
        // to any place type.
        mAdapter = new PlaceAutocompleteAdapter(Activity, mGeoDataClient, BOUNDS_MOUNTAIN_VIEW, null);
        et_search_bar001.setAdapter(mAdapter);
    }

    private void setData() {
        // When no network is available nothing is sent and no spinner is shown, so the grid stays
        // empty.
        if (Activity.isNetworkAvailable()) {
            try {
                // The spinner started here is stopped in onCategoriesDataLoadedSuccessfully.
                startSpinwheel(false, true);
                Log.e(TAG, "Request Url: " + "http://api.example/newapp/get_cat.php?cid=" + PreferenceUtil.getClientId(Activity) + "&country=" + PreferenceUtil.getUserCountry(Activity) + "&response_type=json&images=new_cat");
                CommandFactory commandFactory = new CommandFactory();
                // The query string carries the stored client id and user country, and asks for a
                // JSON response and the new_cat image set.
                commandFactory.sendGetCommand(AppConstants.GET_CATEGORIES + "?cid=" + PreferenceUtil.getClientId(Activity) + "&country=" + PreferenceUtil.getUserCountry(Activity) + "&response_type=json&images=new_cat");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void fetchClientBanner() {
        // Without a network connection the banner is neither stored nor shown.
        if (Activity.isNetworkAvailable()) {
            String url = AppConstants.GET_CLIENT_BANNER + "?cid=" + PreferenceUtil.getClientId(Activity);
            // The banner URL is saved to preferences first and then read back from there, so
            // MainActivity receives the stored value.
            PreferenceUtil.setBanner(Activity, url);
            ((MainActivity) getActivity()).setTopBanner(PreferenceUtil.getBanner(Activity));
        }
    }

    // Server response callbacks
    @Override
    public void onCategoriesDataLoadedSuccessfully(JSONObject responseObject) {
        super.onCategoriesDataLoadedSuccessfully(responseObject);
        // The spinner is stopped before parsing, so a parse failure still removes it.
        stopSpinWheel();
        Log.e(TAG, "Json response:" + responseObject.toString());
        parserServerResponse(responseObject);
    }

    private void parserServerResponse(JSONObject responseObject) {
        if (responseObject != null) {
            try {
                Gson gson = GeneralUtilities.getGsonInstance();
                // A response with no "cat" key throws JSONException here; the catch below then
                // also skips the user-action PUT and the analytics event.
                JSONArray jsonArray = responseObject.getJSONArray("cat");

                // An empty array leaves any existing adapter in place, yet the user action and
                // analytics event below are still sent.
                if (jsonArray.length() > 0) {
                    CategoriesListData[] catDataArray = gson.fromJson(jsonArray.toString(), CategoriesListData[].class);
                    // Arrays.asList gives a fixed-size list backed by the Gson array, so the
                    // adapter sees exactly the parsed order.
                    categoriesList = Arrays.asList(catDataArray);
                    mCategoriesAdapter = new CategoriesListAdapter(Activity, categoriesList);
                    // Registering this fragment routes grid taps to onItemClick, which indexes
                    // categoriesList with the same position.
                    mCategoriesAdapter.setOnItemClickListener(this);
                    // Two columns: eight categories, for example, fill four rows.
                    rv_categories_list.setLayoutManager(new GridLayoutManager(Activity, 2));
                    rv_categories_list.setAdapter(mCategoriesAdapter);
                }

                // Records a "Category page" visit with empty category and product fields and the
                // message "From side menu".
                putUserActions( PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android",
                        GeneralUtilities.getDeviceId(Activity), "", "", "",
                        "", "Category page", GeneralUtilities.getCurrentDateTime(Activity), "",
                        "From side menu");

                // Logs a select_content event whose bundle is built from the tag, "NavButton" and
                // "Categories Page".
                FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG, "NavButton", "Categories Page"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCategoriesDataLoadedFailed(JSONObject responseObject) {
        // Only delegates to the base class; no local state changes on failure.
        super.onCategoriesDataLoadedFailed(responseObject);
    }

    private void initActions() {

        // Selecting a suggestion goes to mAutocompleteClickListener, which requests place details
        // rather than running a search.
        et_search_bar001.setOnItemClickListener(mAutocompleteClickListener);
        iv_search001.setOnClickListener(this);
        iv_search002.setOnClickListener(this);

        // Only the keyboard's search action is handled; the listener returns true to consume it
        // and false for every other action so default handling still applies.
        et_search_bar001.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView text, int code, KeyEvent event) {

                //Check input
                if (code == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();

                    //Hide Keyboard
                    if(text !=null){
                        InputMethodManager imm = (InputMethodManager) Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    }

                    return true;
                }
                return false;
            }
        });

        // Same handling as the first field, so pressing search in either field builds the query
        // from both fields.
        et_search_bar002.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView text, int code, KeyEvent event) {

                //Check input
                if (code == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();

                    //Hide Keyboard
                    if(text !=null){
                        InputMethodManager imm = (InputMethodManager) Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    }

                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onItemClick(View v, int position) {

        Log.e(TAG, "adapter click position: " + position);
        // Passes the tapped category's id and name with an empty search string, which is the
        // category path into CategoriesItemListFragment.
        Activity.pushFragments(CategoriesItemListFragment.newInstance(categoriesList.get(position).getCategoryId(), "", categoriesList.get(position).getCategoryName()), true, true);

    }

    /**
     * Places client state: mAdapter feeds the autocomplete field, mGeoDataClient serves place
     * lookups, and the GoogleApiClient callbacks below hand mGoogleApiClient to
     * mPlaceArrayAdapter.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private PlaceAutocompleteAdapter mAdapter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Both corners are the same point, so the bounds cover a single location.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.4224629, -122.0855711), new LatLng(37.4224629, -122.0855711));
    private PlaceArrayAdapter mPlaceArrayAdapter;
    protected GeoDataClient mGeoDataClient;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Hands the connected client to the array adapter so it can query predictions.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        Log.i(TAG, "Google Places API connected.");

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Clearing the client while suspended stops the adapter from using a disconnected client.
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only the error code is logged; no retry or user message follows.
        Log.e(TAG, "Google Places API connection failed with error code: "
                + connectionResult.getErrorCode());
    }

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a AutocompletePrediction from which we
             read the place ID and title.
              */
            final AutocompletePrediction item = mAdapter.getItem(position);
            // The position indexes into mAdapter, the same adapter that supplied the dropdown
            // rows.
            final String placeId = item.getPlaceId();
            final CharSequence primaryText = item.getPrimaryText(null);

            Log.i(TAG, "Autocomplete item selected: " + primaryText);

            /*
             Issue a request to the Places Geo Data Client to retrieve a Place object with
             additional details about the place.
              */
            Task<PlaceBufferResponse> placeResult = mGeoDataClient.getPlaceById(placeId);
            // Details arrive asynchronously in mUpdatePlaceDetailsCallback; the toast below is
            // shown at once, before they return.
            placeResult.addOnCompleteListener(mUpdatePlaceDetailsCallback);

            Toast.makeText(Activity, "Clicked: " + primaryText,
                    Toast.LENGTH_SHORT).show();
            Log.i(TAG, "Called getPlaceById to get Place details for " + placeId);
        }
    };

    // Logs the first place returned by a Places Geo Data Client query.
    private OnCompleteListener<PlaceBufferResponse> mUpdatePlaceDetailsCallback
            = new OnCompleteListener<PlaceBufferResponse>() {
        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {
            try {
                // getResult throws RuntimeExecutionException if the task failed, which the catch
                // below logs.
                PlaceBufferResponse places = task.getResult();

                // Get the Place object from the buffer.
                final Place place = places.get(0);

                CharSequence attributions = places.getAttributions();

                Log.i(TAG, "Place details received: " + place.getName());

                // The buffer is released after reading the first place, so the Place object must
                // not be used once this line has run.
                places.release();
            } catch (RuntimeRemoteException | RuntimeExecutionException e) {
                Log.e(TAG, "Place query did not complete.", e);
                // On failure the method ends after logging, and the buffer was never obtained, so
                // there is nothing to release.
                return;
            }
        }
    };

    @SuppressLint("StringFormatInvalid")
    private static Spanned formatPlaceDetails(Resources res, CharSequence name, String id,
                                              CharSequence address, CharSequence phoneNumber, Uri websiteUri) {
        // The same formatted string is logged and then parsed as HTML into a Spanned.
        Log.e(TAG, res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri));
        return Html.fromHtml(res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri));

    }

    @Override
    public void onClick(View view) {
        // Both search icons run the same search; other view ids fall through without action.
        switch (view.getId()){
            case R.id.iv_search001:
                performSearch();
                break;
            case R.id.iv_search002:
                performSearch();
                break;
        }
    }

    private void performSearch(){

        // Four cases, both fields filled, only the place field, only the text field, or neither.
        // With place "Central" and text "coffee shop" the query becomes
        // "p=Central&q=coffee%20shop", since Uri.encode turns the space into %20.
        if(!TextUtils.isEmpty(et_search_bar001.getText().toString()) && !TextUtils.isEmpty(et_search_bar002.getText().toString())){
            searchQuery ="p="+Uri.encode(et_search_bar001.getText().toString())+"&q="+Uri.encode(et_search_bar002.getText().toString());
        }else if(!TextUtils.isEmpty(et_search_bar001.getText().toString()) ){

            searchQuery ="p="+Uri.encode(et_search_bar001.getText().toString());

        }else if(!TextUtils.isEmpty(et_search_bar002.getText().toString())){
            // With only the text field filled the query is just q=..., and that field is cleared
            // after it is read.
            searchQuery ="q="+Uri.encode(et_search_bar002.getText().toString());
            et_search_bar002.setText("");
        }else {
            // Both fields empty still pushes the results screen, with an empty query.
            searchQuery ="";
        }

        // An empty category id with a query string is the search path into
        // CategoriesItemListFragment, titled with the search-result label.
        Activity.pushFragments(CategoriesItemListFragment.newInstance("", searchQuery, getResources().getString(R.string.text_search_result)), false, true);
    }

    private void putUserActions(String cid, String uid, String platform, String device_id,
                                String category_id, String category_name, String product_id,
                                String product_name, String page, String datetime, String status,
                                String message) {
        // Offline calls are dropped silently; nothing is queued for later.
        if (Activity.isNetworkAvailable()) {
            try {
                // Builds {cid, uid, platform, device_id, action:{...}}, with the device fields at
                // the top level and the page details nested under "action".
                JSONObject parentObj = new JSONObject();
                parentObj.put("cid", cid);
                parentObj.put("uid", uid);
                parentObj.put("platform", platform);
                parentObj.put("device_id", device_id);

                JSONObject userActionObj = new JSONObject();
                userActionObj.put("category_id", category_id);
                userActionObj.put("category_name", category_name);
                userActionObj.put("product_id", product_id);
                userActionObj.put("product_name", product_name);
                userActionObj.put("page", page);
                userActionObj.put("datetime", datetime);
                userActionObj.put("status",status);
                userActionObj.put("message", message);

                parentObj.put("action", userActionObj);
                CommandFactory commandFactory = new CommandFactory();
                // The reply comes back through onUserActionsDataLoadedSuccessfully or
                // onUserActionsDataLoadedFailed.
                commandFactory.sendPutCommand(AppConstants.USER_ACTIONS, parentObj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject responseObject) {
        super.onUserActionsDataLoadedSuccessfully(responseObject);
        // Only logs the reply after the base class handles it; no screen state depends on it.
        Log.e(TAG, "User Actions: Json Response::" + responseObject.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject responseObject) {
        // Only delegates to the base class, so a failed user-action PUT has no visible effect
        // here.
        super.onUserActionsDataLoadedFailed(responseObject);
    }
}
