/*
 * Shows a paged list of items for one category or search result, with a favourite toggle on each
 * row and usage logging to the server. When the view is built, onCreateView resets the page offset
 * and setData sends a GET request. The response comes back through
 * onCategoriesItemListDataLoadedSuccessfully, and parseServerResponse appends each item to the
 * static shared list before refreshing the adapter. Scrolling to the end fires onLoadMore, which
 * moves the offset by 10 and requests the next page. A search stores the keyword in PreferenceUtil
 * and detaches then reattaches the fragment, so the same create path runs again with the new
 * query.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.content.Context;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.CategoriesItemListAdpater;
import com.norbelia.tlc.go.TLCRewardsHK.data.CategoriesItemListData;
import com.norbelia.tlc.go.TLCRewardsHK.interfaces.OnLoadMoreListener;
import com.norbelia.tlc.go.TLCRewardsHK.interfaces.RecyclerviewItemClickListener;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.RecyclerViewLoadMoreScroll;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesItemListFragment extends TlcBaseFragment implements RecyclerviewItemClickListener, CategoriesItemListAdpater.FavouriteIconClickListener {

    private static final String TAG = CategoriesItemListFragment.class.getSimpleName();

    private RecyclerView rv_categories_item_list;

    private LinearLayoutManager layoutManager;
    /**
     * Static, so every instance shares one list. newInstance replaces it, parseServerResponse
     * appends to it and initActions clears it, so the adapter, the click handlers and the
     * favourite update all index into this same list.
     */
    private static ArrayList<CategoriesItemListData> categoriesItemList;

    private CategoriesItemListAdpater categoriesItemListAdpater;
    private RecyclerViewLoadMoreScroll rvMoreLoadListener;

    /**
     * Start offset of the next page, sent as the "start" parameter. It is reset to 0 in
     * newInstance and onCreateView, and grows by 10 per load, e.g. 0, then 10, then 20.
     */
    private static int pageNumber;
    /**
     * Page size sent as "limit". onLoadMore adds a literal 10 rather than this field, so the two
     * must stay equal for pages to line up.
     */
    private static int pageOffset = 10;

    private String categoryId;
    private ImageView iv_search003;
    private EditText et_search_bar003;
    private String actionBarTitle;
    private String searchQuery;
    private String location = "";
    private String country;
    private String keyword = "";
    /**
     * favStatusValue, favStatus and position hold the last favourite click until the server
     * answers. parseFavouriteData applies favStatusValue to the item at position.
     */
    private int favStatusValue;
    private String favStatus;
    private int position;

    /**
     * Layout state captured in initView and restored before each extra page request.
     */
    private Parcelable recyclerviewState;

    /**
     * Arguments go straight into fields rather than a Bundle. Because the page offset and item
     * list are static, creating a new instance also clears the offset and items of any other
     * instance.
     */
    public static CategoriesItemListFragment newInstance(String categoryId, String searchQuery, String actionBarTitle) {
        CategoriesItemListFragment fragment = new CategoriesItemListFragment();

        fragment.categoryId = categoryId;
        fragment.searchQuery = searchQuery;
        fragment.actionBarTitle = actionBarTitle;

        pageNumber = 0;
        categoriesItemList = new ArrayList<>();

        return fragment;
    }

    public CategoriesItemListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_categories_item_list, container, false);

        initView(view);

        Log.e(TAG, "onCreateview");
        // Runs on every view creation, including the reattach done by performSearch, so a rebuilt
        // view always starts again at the first page.
        pageNumber = 0;
        // setData sends the first request. initActions then builds the adapter and listeners that
        // parseServerResponse and onLoadMore rely on.
        setData();
        initActions();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "OnResumeeee");

        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).showActionbar();

        ((MainActivity) getActivity()).showBanner();

        // The case-insensitive match against the search-result string shows the localized resource
        // text. Any other non-empty title is shown as given. A null or empty title gives a blank
        // action bar.
        if(getResources().getString(R.string.text_search_result).equalsIgnoreCase(actionBarTitle)){
            ((MainActivity) getActivity()).setActionbarTitle(getResources().getString(R.string.text_search_result));
        }
        else if(!TextUtils.isEmpty(actionBarTitle)){
            ((MainActivity) getActivity()).setActionbarTitle(actionBarTitle);
        }
        else{
            ((MainActivity) getActivity()).setActionbarTitle("");
        }


    }

    @Override
    public void initView(View view) {
        super.initView(view);

        rv_categories_item_list = (RecyclerView)view.findViewById(R.id.rv_categories_item_list);
        iv_search003 = (ImageView)view.findViewById(R.id.iv_search003);
        et_search_bar003 = (EditText)view.findViewById(R.id.et_search_bar003);

        layoutManager = new LinearLayoutManager(Activity);
        rv_categories_item_list.setLayoutManager(layoutManager);
        rv_categories_item_list.setHasFixedSize(true);

        // Captured right after the layout manager is attached, before any items are loaded.
        recyclerviewState = rv_categories_item_list.getLayoutManager().onSaveInstanceState();

    }

    /**
     * Builds the query from stored preferences, categoryId, searchQuery, the current offset and
     * the limit, then sends a GET. For example, the first call sends start=0&limit=10 and the call
     * after one load-more sends start=10. When offline, only a toast is shown and nothing is sent.
     */
    private void setData(){

        // The search flag is read once and then cleared below. searchQuery keeps the encoded
        // keyword, so later pages of the same view still carry it.
        if(PreferenceUtil.getIsSerchInsideFragment(Activity)){
            // Encode the keyword so it stays a single query value
            searchQuery = "&q="+Uri.encode(PreferenceUtil.getSearchKeyword(Activity));
        }

        PreferenceUtil.setIsSerchInsideFragment(Activity, false);
        PreferenceUtil.setSearchKeyword(Activity, "");

        String queryParameters = "cid="+PreferenceUtil.getClientId(Activity)+"&cat_id="+categoryId+"&"+searchQuery+"&country="+PreferenceUtil.getUserCountry(Activity)+
                "&start="+pageNumber+"&limit="+pageOffset+"&response_type=json&uid="+PreferenceUtil.getUserId(Activity);

        if (Activity.isNetworkAvailable()) {
            try {
                // The spinner is stopped in both the success and the failure callback.
                startSpinwheel(false, true);

                CommandFactory commandFactory = new CommandFactory();

                Log.e(TAG, "Request Url: http://www.loyalty-portal.example/newapp/search_cat.php?" + queryParameters);

                commandFactory.sendGetCommand(AppConstants.SEARCH_CATEGORIES_ITEM_LIST + "?" + queryParameters);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_internet));
        }

    }

    /**
     * Wires the adapter, infinite scroll, analytics and the two search triggers.
     */
    private void initActions() {

        categoriesItemListAdpater = new CategoriesItemListAdpater(Activity, categoriesItemList);
        categoriesItemListAdpater.setItemClickListener(this);
        categoriesItemListAdpater.setFavouriteIconListener(this);
        rv_categories_item_list.setAdapter(categoriesItemListAdpater);
        // Clears entries left from an earlier load, for example before a search reattach, so
        // results start fresh.
        categoriesItemList.clear();

        rvMoreLoadListener = new RecyclerViewLoadMoreScroll(layoutManager);
        rvMoreLoadListener.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Example: after the first page the offset goes from 0 to 10, and the next request
                // asks for items 10 to 19.
                pageNumber = pageNumber + 10;

                rv_categories_item_list.getLayoutManager().onRestoreInstanceState(recyclerviewState);

                loadMore();

            }
        });

        rv_categories_item_list.addOnScrollListener(rvMoreLoadListener);

        putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android",
                GeneralUtilities.getDeviceId(Activity), categoryId, actionBarTitle, "", "",
                "Categories item list page",  GeneralUtilities.getCurrentDateTime(Activity),
                "Category list with category id", "From category page");

        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content",
                FirebaseAnalyticsClass.getBundle(TAG,"NavButton","category product list page"));

        // Only the keyboard's search action starts a search. Returning true consumes that action,
        // and false leaves other actions to default handling.
        et_search_bar003.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    performSearch();
                    //Hide the keypad
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) Activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        iv_search003.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "clicked Search...");
                performSearch();

            }
        });


    }

    /**
     * Passes the keyword through preferences and then rebuilds this fragment's view in place.
     * onCreateView then resets the offset, and setData picks up the keyword.
     */
    private void performSearch() {

        PreferenceUtil.setIsSerchInsideFragment(Activity, true);
        PreferenceUtil.setSearchKeyword(Activity, et_search_bar003.getText().toString());

        FragmentTransaction ft = Activity.getSupportFragmentManager().beginTransaction();

        // On API 24 and above, detach and attach are committed as two immediate transactions.
        // Below that, one transaction holding both steps is committed asynchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ft.detach(this).commitNow();
            Activity.getSupportFragmentManager().beginTransaction().attach(this).commitNow();
        } else {
            ft.detach(this).attach(this).commit();
        }

    }

    private void loadMore() {

        setData();
    }

    @Override
    public void onCategoriesItemListDataLoadedSuccessfully(JSONObject response) {
        super.onCategoriesItemListDataLoadedSuccessfully(response);

        stopSpinWheel();

        Log.e(TAG, "Json Response: "+response.toString());

        parseServerResponse(response);

    }

    /**
     * Reads the "cat" object, where each key other than the link keys holds one item. Gson maps
     * each item to CategoriesItemListData and appends it, so pages build up in arrival order. Any
     * exception is caught and printed, and the list keeps what was added before it.
     */
    private void parseServerResponse(JSONObject response) {

        try {

            if (response != null) {


                JSONObject productsObj = response.getJSONObject("cat");

                Gson gson = GeneralUtilities.getGsonInstance();

                Iterator<String> searchResult = productsObj.keys();

                while (searchResult.hasNext()) {

                    String result;
                    result = searchResult.next().toString();

                    // link_next and link_prev are skipped here; every other key is treated as an
                    // item object.
                    if(!result.equalsIgnoreCase("link_next") && !result.equalsIgnoreCase("link_prev")){

                        Log.e(TAG, "Json Key value: "+result);

                        JSONObject object = productsObj.getJSONObject(result);
                        CategoriesItemListData homeCategoryItemListData = gson.fromJson(object.toString(), CategoriesItemListData.class);

                        categoriesItemList.add(homeCategoryItemListData);

                    }

                }

                Log.e(TAG, "Arraylist size: "+categoriesItemList.size());

                //Now update the adapter
                categoriesItemListAdpater.notifyDataSetChanged();

            }

            categoriesItemListAdpater.notifyDataSetChanged();
            // Marks the current load as finished on the scroll listener.
            rvMoreLoadListener.setLoaded();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCategoriesItemListDataLoadedFailed(JSONObject error) {
        super.onCategoriesItemListDataLoadedFailed(error);

        stopSpinWheel();

        // A failure on the first page (offset 0) reports no data, and a failure after scrolling
        // (offset 10 or more) reports no more data.
        if (pageNumber > 0) {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_more_data_found));
        } else {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_data));
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Opens the detail screen for the tapped row, passing its product id and title along with
        // this list's category id and title.
        Activity.pushFragments(CategoriesProductsDetailsFragment.newInstance(
                categoriesItemList.get(position).getProductId(),
                categoriesItemList.get(position).getTitle(), categoryId,actionBarTitle), true, true);

    }

    /**
     * Maps the checkbox to 1 or 0 for the local item, e.g. checked gives 1 here and the flag
     * "true" in the request.
     */
    @Override
    public void onFavouriteItemClick(int position, boolean isFavChecked) {

        this.position = position;

        if (isFavChecked) {
            favStatusValue = 1;
        } else {
            favStatusValue = 0;
        }

        setFavouriteItem(position, isFavChecked);
    }


    /**
     * Sends the same uid, pid and "true"/"false" flag both as a JSON body and as a map. It logs a
     * Set or Remove Favourite action first and then POSTs. When offline, only a toast is shown and
     * the local item is unchanged.
     */
    private void setFavouriteItem(int position, boolean isFavChecked) {

        if (Activity.isNetworkAvailable()) {
            try {

                JSONObject dataObject = new JSONObject();

                dataObject.putOpt("uid",PreferenceUtil.getUserId(Activity));
                dataObject.putOpt("pid",categoriesItemList.get(position).getProductId());
                dataObject.putOpt("flag",String.valueOf(isFavChecked));

                Map<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("uid", PreferenceUtil.getUserId(Activity));
                dataMap.put("pid", categoriesItemList.get(position).getProductId());
                dataMap.put("flag", String.valueOf(isFavChecked));

                favStatus = String.valueOf(isFavChecked);

                Log.e(TAG, "Favourite status: "+favStatus);

                if(favStatus.equals("true")){

                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android",
                            GeneralUtilities.getDeviceId(Activity), categoryId, actionBarTitle, categoriesItemList.get(position).getProductId(),
                            categoriesItemList.get(position).getTitle(), "Categories item list page", GeneralUtilities.getCurrentDateTime(Activity),
                            "Set Favourite", "From category page");

                }
                else {

                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android",
                            GeneralUtilities.getDeviceId(Activity), categoryId, actionBarTitle, categoriesItemList.get(position).getProductId(),
                            categoriesItemList.get(position).getTitle(), "Categories item list page", GeneralUtilities.getCurrentDateTime(Activity),
                            "Remove Favourite", "From category page");

                }

                startSpinwheel(false,true);

                CommandFactory commandFactory = new CommandFactory();

                commandFactory.sendPostCommand(AppConstants.SET_FAVOURITES, dataObject, dataMap);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_internet));
        }

    }

    @Override
    public void onSetFavouriteItemDataLoadedSuccessfully(JSONObject response) {
        super.onSetFavouriteItemDataLoadedSuccessfully(response);

        stopSpinWheel();

        parseFavouriteData(response);
    }

    /**
     * Applies the stored favourite value to the stored position only when the "status" object has
     * a key equal to "200". Otherwise the row keeps its old state.
     */
    private void parseFavouriteData(JSONObject response) {

        if (response != null) {
            try{

                JSONObject statusObject = response.getJSONObject("status");

                Iterator<?> iter = statusObject.keys();

                while (iter.hasNext()) {

                    String statusCode = (String) iter.next();

                    if (statusCode.equals("200")) {

                        categoriesItemList.get(position).setIsFavourite(favStatusValue);
                        categoriesItemListAdpater.notifyDataSetChanged();

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetFavouriteItemDataLoadedFailed(JSONObject error) {
        super.onSetFavouriteItemDataLoadedFailed(error);

        stopSpinWheel();
    }

    /**
     * Builds {cid, uid, platform, device_id, action:{…}} and sends it with a PUT. It shows no
     * spinner, and it does nothing when the network is unavailable.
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
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject error) {
        super.onUserActionsDataLoadedFailed(error);
    }
}
