/*
 * Shows a client's popular offers in an auto-scrolling pager with a dot indicator and
 * previous/next arrows. onCreateView looks up the views, sends a GET for the client's offers,
 * stores and shows the top banner URL, and wires the click and page-change listeners. The reply
 * arrives in onPopularOfferDataLoadedSuccessfully, which parses it into PopularOffersData items,
 * installs the adapter, and logs a user action plus an analytics event. When the list is empty or
 * the server reports not found, a fragment opened from "Home" forwards to CategoriesFragment,
 * while others show a toast. Auto scroll is started in initView, onStart and onResume, and stopped
 * in onPause.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.os.Bundle;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.HighlightImageScrollAdapter;
import com.norbelia.tlc.go.TLCRewardsHK.data.PopularOffersData;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.AutoScrollViewPager;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.CirclePageIndicator;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularOfferFragment extends TlcBaseFragment implements View.OnClickListener,
        HighlightImageScrollAdapter.ItemChangedClickListener {

    private static final String TAG = PopularOfferFragment.class.getSimpleName();
    /**
     * Static, so the value set by newInstance(String) is shared by every instance and overwritten
     * by the next call; parseServerResponse compares it with "Home" to decide whether an empty
     * result forwards to CategoriesFragment.
     */
    private static String opensFrom;
    private WebView wv_popular_offer_details;
    private AutoScrollViewPager vp_popular_offer_conent;
    /**
     * Starts empty so the click and page-change handlers can read its size before any response
     * arrives; it is replaced by a fixed-size list from Arrays.asList once offers are parsed.
     */
    private List<PopularOffersData> popularOffersList = new ArrayList<>();
    private ImageButton ib_prev, ib_next;
    private CirclePageIndicator indicator;
    /**
     * Created by setPageAutoScroll, which schedules RemindTask on it.
     */
    private Timer timer;
    private LinearLayout ll_previous_btn_container, ll_next_btn_container;

    /**
     * <p>
     *  Page number of popular offer activity.
     *  Use for handle page scrolling
     * </p>
     * */
    int  currentPage = 0;

    /**
     * <p>
     *     Time interval for auto scroll popular offer pager
     * </p>
     *
     * */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;

    public PopularOfferFragment() {

    }

    /**
     * Use this factory method to create a new instance of this
     * Fragment using the provided parameters.
     *
     */
    public static PopularOfferFragment newInstance(String opensFrom) {
        PopularOfferFragment fragment = new PopularOfferFragment();
        // Kept in the static field rather than in the fragment arguments, so it applies to every
        // instance until the next call.
        PopularOfferFragment.opensFrom = opensFrom;
        Log.e(TAG, "Opens From:" + PopularOfferFragment.opensFrom);
        return fragment;
    }

    public static PopularOfferFragment newInstance(String param1, String param2) {
        // The arguments bundle is left empty; param1 and param2 are not stored, and opensFrom
        // keeps whatever value it already holds.
        PopularOfferFragment fragment = new PopularOfferFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity is the field inherited from TlcBaseFragment; the network checks, spinner,
        // toasts and preference reads below all go through it, so it must be set before
        // onCreateView runs.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_popular_offer, container, false);

        // initView must run first because initActions and navigateButtons use the views it looks
        // up; the offer request only starts here, and its result comes back later through
        // onPopularOfferDataLoadedSuccessfully.
        initView(mRootView);
        fetchPopularOffers();

        fetchClientBanner();
        initActions();
        // No adapter is set yet, so the current item is 0 and navigateButtons hides the previous
        // arrow.
        navigateButtons();

        return mRootView;
    }

    /**
     * Fetch Client Banner according to client ID
     */
    private void fetchClientBanner() {
        // With no network, nothing is stored and the banner keeps whatever was saved before.
        if (Activity.isNetworkAvailable()) {
            // The URL is built from the stored client id, e.g. id 42 gives GET_CLIENT_BANNER +
            // "?cid=42". It is saved in preferences and read back to hand to MainActivity.
            String serverUrl = AppConstants.GET_CLIENT_BANNER + "?cid=" +
                    PreferenceUtil.getClientId(Activity);
            PreferenceUtil.setBanner(Activity, serverUrl);
            ((MainActivity) getActivity()).setTopBanner(PreferenceUtil.getBanner(Activity));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart excecuted......");
        Log.e(TAG, "Open From Window:" + PopularOfferFragment.opensFrom);
        // Any exception from the pager is only printed, so the lifecycle call still completes.
        try{

            vp_popular_offer_conent.startAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause excecuted......");

        try{
            vp_popular_offer_conent.stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // After super, the activity records this fragment as its current one and switches to the
        // small action bar with title and banner.
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;

        ((MainActivity) getActivity()).showActionbar();
        ((MainActivity) getActivity()).hideTopBigAppbar();

        ((MainActivity) getActivity()).setActionbarTitle(getResources().getString(R.string.text_popular_offers));
        ((MainActivity) getActivity()).showBanner();
        // onPause stops the scrolling, also when the fragment is not stopped, so it starts again here
        vp_popular_offer_conent.startAutoScroll();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop excecuted......");


    }

    @Override
    public void initView(View view) {
        super.initView(view);

        vp_popular_offer_conent = (AutoScrollViewPager) view.findViewById(R.id.vp_popular_offer_conent);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        ib_prev = (ImageButton) view.findViewById(R.id.ib_prev);
        ib_next = (ImageButton) view.findViewById(R.id.ib_next);
        ll_previous_btn_container = (LinearLayout) view.findViewById(R.id.ll_previous_btn_container);
        ll_next_btn_container = (LinearLayout) view.findViewById(R.id.ll_next_btn_container);

        // Turning off clip-to-padding and adding 40 px side padding lets the edges of the
        // neighbouring pages show beside the current one.
        vp_popular_offer_conent.setClipToPadding(false);
        vp_popular_offer_conent.setPadding(40, 0, 40, 0);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The pager is made to fill its FrameLayout parent in both directions.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        vp_popular_offer_conent.setLayoutParams(params);

        try {
            // Scrolling starts before the interval is set to 5000 ms; cycling wraps from the last
            // page back to the first, and a touch stops the auto scroll.
            vp_popular_offer_conent.startAutoScroll();
            vp_popular_offer_conent.setInterval(5000);
            vp_popular_offer_conent.setCycle(true);
            vp_popular_offer_conent.setStopScrollWhenTouch(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method fetch popular offers from server
     */
    private void fetchPopularOffers() {
        // Without a network nothing is sent and no spinner is shown, so the pager stays empty.
        if (Activity.isNetworkAvailable()) {
            startSpinwheel(false, true);
            CommandFactory cmdFactory = new CommandFactory();
            // A plain GET with the client id as the cid query parameter; both result callbacks
            // stop the spinner started here.
            String serverUrl = AppConstants.GET_POPULAR_OFFERS + "?cid="
                    + PreferenceUtil.getClientId(Activity);

            Log.e(TAG, "Popular offer URL:" + serverUrl);
            cmdFactory.sendGetCommand(serverUrl);
        }
    }

    @Override
    public void onPopularOfferDataLoadedSuccessfully(JSONObject response) {
        super.onPopularOfferDataLoadedSuccessfully(response);
        stopSpinWheel();
        Log.e(TAG, "Server response:" + response.toString());
        parseServerResponse(response);
    }

    /**
     * <p>
     * Parse json response of popular offer and apply to view.
     * </p>
     */
    private void parseServerResponse(JSONObject response) {
        // A null response is ignored; the caller has already stopped the spinner.
        if (response != null) {
            try {
                // Success is signalled by the presence of a "200" key in the status object, not by
                // its value; a missing "status" throws and lands in the catch that shows the
                // no-offers toast.
                JSONObject statusObject = response.getJSONObject("status");
                if (statusObject.has("200")) {
                    String image_base_link = "";

                    // getString throws if image_base_link is absent; an empty value leaves the
                    // base link empty.
                    if (!(response.getString("image_base_link").equals("")))
                        image_base_link = response.getString("image_base_link");

                    JSONArray popularOfferArray = response.getJSONArray("popular_offers");

                    if (popularOfferArray.length() > 0) {
                        Gson mGson = GeneralUtilities.getGsonInstance();
                        // Gson maps the JSON array directly to PopularOffersData objects; the
                        // resulting list is fixed-size.
                        PopularOffersData[] popularOffersData = mGson.fromJson(popularOfferArray.toString(), PopularOffersData[].class);
                        popularOffersList = Arrays.asList(popularOffersData);
                        vp_popular_offer_conent.setAdapter(new HighlightImageScrollAdapter(Activity, popularOffersList, image_base_link));

                        // The off-screen limit equals the item count, so every page view is kept
                        // once built; e.g. 6 offers keep all 6 pages in memory.
                        vp_popular_offer_conent.setOffscreenPageLimit(popularOfferArray.length());
                        // The indicator is bound after the adapter is set so it can read the page
                        // count from the pager.
                        indicator.setViewPager(vp_popular_offer_conent);
                    } else {
                        // For an empty array, a fragment opened from Home forwards to
                        // CategoriesFragment; otherwise the arrows are hidden and a toast reports
                        // no offers.
                        if ("Home".equals(opensFrom)) {
                            Activity.pushFragments(new CategoriesFragment(), true, true);
                        } else {
                            ib_prev.setVisibility(View.GONE);
                            ib_next.setVisibility(View.GONE);

                            Activity.displayToastMsg("No New Offers Found");
                        }

                    }

                    Log.e(TAG, "User_id" + PreferenceUtil.getUserId(Activity));
                    // Sent for every 200 response, whether or not offers were present; fields that
                    // don't apply to this page are sent as empty strings.
                    putUserActions(PreferenceUtil.getClientId(Activity),
                            PreferenceUtil.getUserId(Activity),
                            "android",
                            GeneralUtilities.getDeviceId(Activity),
                            "",
                            "Popular offers",
                            "",
                            "",
                            "Popular offers page",
                            GeneralUtilities.getCurrentDateTime(Activity),
                            "",
                            "From Side menu");

                    // Logs a select_content event to Firebase Analytics with a bundle built from
                    // this fragment's tag.
                    FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content",
                            FirebaseAnalyticsClass.getBundle(TAG, "NavButton", "Home page"));

                   /*-------number of  popular offer==1 ******/
                    if (popularOffersList.size() == 1) {

                        // With one offer there is nowhere to move, so both arrows and their
                        // containers are hidden; onPageSelected repeats this check on each page
                        // change.
                        ib_prev.setVisibility(View.GONE);
                        ib_next.setVisibility(View.GONE);

                        ll_previous_btn_container.setVisibility(View.GONE);
                        ll_next_btn_container.setVisibility(View.GONE);

                    }
                } else {
                    Log.e(TAG, "Else in Popular offer no data");
                    // Without a "200" key, a "503" entry with the value "not found" is handled
                    // like an empty list; get throws if "503" is absent, which lands in the catch.
                    if (statusObject.get("503").equals("not found")) {

                        if ("Home".equals(opensFrom)) {
                            Activity.pushFragments(new CategoriesFragment(), true, true);
                        } else {
                            ib_prev.setVisibility(View.GONE);
                            ib_next.setVisibility(View.GONE);
                            Activity.displayToastMsg("No New Offers Found");

                        }


                    } else {
                        Activity.displayToastMsg("Server error");
                    }
                }
            } catch (JSONException e) {
                // Any parse failure is shown as no offers, and the arrows are hidden.
                e.printStackTrace();
                ib_prev.setVisibility(View.GONE);
                ib_next.setVisibility(View.GONE);
                Activity.displayToastMsg("No New Offers Found");
            }
        }
    }

    @Override
    public void onPopularOfferDataLoadedFailed(JSONObject response) {
        super.onPopularOfferDataLoadedFailed(response);
        // On failure only the spinner is stopped; the pager keeps no adapter.
        stopSpinWheel();
    }

    /**
     * All initialize events are here
     */
    private void initActions() {
        ib_prev.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ll_previous_btn_container.setOnClickListener(this);
        ll_next_btn_container.setOnClickListener(this);

        final HighlightImageScrollAdapter adapter = new HighlightImageScrollAdapter();
        adapter.setOnItemchangedClickListener(this);

        // Arrow visibility follows the selected page. E.g. with 4 offers, position 0 hides prev,
        // position 3 hides next, and positions 1 and 2 show both. A single offer hides both.
        vp_popular_offer_conent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.e(TAG, "Scrolled item notified..." + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "Page selected..." + position);
                if (popularOffersList.size() == 1) {

                    ib_prev.setVisibility(View.GONE);
                    ib_next.setVisibility(View.GONE);

                    ll_previous_btn_container.setVisibility(View.GONE);
                    ll_next_btn_container.setVisibility(View.GONE);

                } else if (position == 0) {
                    ib_prev.setVisibility(View.GONE);
                    ll_previous_btn_container.setVisibility(View.GONE);

                    ib_next.setVisibility(View.VISIBLE);
                    ll_next_btn_container.setVisibility(View.VISIBLE);


                } else if (position == popularOffersList.size() - 1) {
                    ib_prev.setVisibility(View.VISIBLE);
                    ll_previous_btn_container.setVisibility(View.VISIBLE);
                    ib_next.setVisibility(View.GONE);

                    ll_next_btn_container.setVisibility(View.GONE);

                } else {
                    ib_prev.setVisibility(View.VISIBLE);
                    ib_next.setVisibility(View.VISIBLE);
                    ll_previous_btn_container.setVisibility(View.VISIBLE);
                    ll_next_btn_container.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * <p>
     * This method control the previous and next button visibility for view pager
     * </p>
     */
    private void navigateButtons() {
        // Only the first-page case is handled here; later page changes are handled by
        // onPageSelected.
        int position = vp_popular_offer_conent.getCurrentItem();
        if (position == 0) {
            ib_prev.setVisibility(View.GONE);
            ll_previous_btn_container.setVisibility(View.GONE);
            ib_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * /----------------Server call for save user actions----start--------------------
     */

    private void putUserActions(String cid, String uid, String platform, String device_id,
                                String category_id, String category_name, String product_id,
                                String product_name, String page, String datetime,
                                String status, String message) {
        // With no network nothing is sent; any exception while building or sending is printed and
        // the action is dropped.
        if (Activity.isNetworkAvailable()) {

            try {
                // Page-level detail is nested under "action", e.g.
                // {"cid":…,"uid":…,"platform":"android","device_id":…,"action":{"page":"Popular
                // offers page",…}}.
                JSONObject rootObject = new JSONObject();
                rootObject.put("cid", cid);
                rootObject.put("uid", uid);
                rootObject.put("platform", platform);
                rootObject.put("device_id", device_id);

                JSONObject actionObject = new JSONObject();
                actionObject.put("category_id", category_id);
                actionObject.put("category_name", category_name);
                actionObject.put("product_id", product_id);
                actionObject.put("product_name", product_name);
                actionObject.put("page", page);
                actionObject.put("datetime", datetime);
                actionObject.put("status", status);
                actionObject.put("message", message);

                rootObject.put("action", actionObject);
                new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, rootObject);
                Log.e(TAG, "Json request: " + rootObject.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject response) {
        super.onUserActionsDataLoadedSuccessfully(response);
        Log.e(TAG, "User Actions: Json Response::" + response.toString());

    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject response) {
        super.onUserActionsDataLoadedFailed(response);
    }

    /*------------------------Call for Save Product User Action Ends---------------*/

    @Override
    public void onItemChanged(int position) {
    }

    /**
     * All user event handle methods are here
     */
    @Override
    public void onClick(View view) {
        // Each arrow shares a case with its surrounding container, so both act as one tap target.
        switch (view.getId()) {
            case R.id.ib_prev:
            case R.id.ll_previous_btn_container:
                // Moves back one page unless already on the first.
                if (vp_popular_offer_conent.getCurrentItem() > 0) {
                    vp_popular_offer_conent.setCurrentItem(vp_popular_offer_conent.getCurrentItem() - 1);
                }
                break;

            case R.id.ib_next:
            case R.id.ll_next_btn_container:
                // Moves forward while the current index is below the list size; with an empty
                // list, 0 < 0 is false and nothing happens.
                if (vp_popular_offer_conent.getCurrentItem() < popularOffersList.size()) {
                    vp_popular_offer_conent.setCurrentItem(vp_popular_offer_conent.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * <p>
     *     Auto scroll of viewpager
     * </p>
     * @param seconds
     */
    private void setPageAutoScroll(int seconds) {
        try {

            timer = new Timer();
            // The first run is after 3000 ms, then every 4000 × seconds ms; e.g. seconds = 2 gives
            // one step every 8 s.
            timer.scheduleAtFixedRate(new RemindTask(), 3000, 4000 * seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timer class for auto scrolling
     *
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            // Timer runs tasks on its own background thread, so the page change is posted to the
            // UI thread.
            Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // currentPage is reset to 0 once it exceeds the list size, then used and
                    // incremented. E.g. with 3 offers it yields 0, 1, 2, 3, then 0 again.
                    if (currentPage > popularOffersList.size()) {
                        currentPage = 0;
                    }
                    vp_popular_offer_conent.setCurrentItem(currentPage++);
                }
            });
        }
    }
}
