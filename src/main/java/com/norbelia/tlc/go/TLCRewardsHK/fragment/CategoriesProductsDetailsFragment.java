/*
 * Shows one reward product. When the id passed in holds "http", the id is opened in an outside
 * app. Otherwise the details are fetched by GET, and the success callback fills the title, offer,
 * heart icon, image, an HTML description and a redeem button from the first product in the reply.
 * Tapping the heart flips the isFavourite string at once and posts the new flag; only a reply
 * whose status key is "200" swaps the icon to the drawable picked at tap time, while the failure
 * callback turns the string back. Page views and favourite changes are reported by putUserActions
 * as a PUT of a nested JSON object, and a second description path writes the HTML to external
 * storage and loads it from there once the shared permission flag is set.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.Manifest;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.ProductDetailsData;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited Activity field, which onCreate sets before any view or network call
 * below runs.
 */
public class CategoriesProductsDetailsFragment extends TlcBaseFragment {

    /**
     * Also passed as the first argument of the analytics bundle in parseServerResponse, so
     * renaming the class changes what is logged there.
     */
    private static final String TAG = CategoriesProductsDetailsFragment.class.getSimpleName();
    private TextView tv_title, tv_offer_text;
    private WebView wv_product_description;
    /**
     * The heart's drawable changes only in parseServerResponse and after a favourite reply whose
     * status key is "200".
     */
    private ImageView iv_favourite_icon, iv_product_image1, iv_product_image2;
    private Button btn_redeem;

    /**
     * Filled only from the server's product array and null until the first successful details
     * reply; only element 0 is ever read.
     */
    private List<ProductDetailsData> productDetailsList;
    /**
     * productId is either a product id or, when it contains "http", a link opened outside.
     * isFavourite holds whatever non-empty value the server sent and drives the tap handler.
     * favouriteFlag keeps the flag of the last favourite request, so the reply and failure
     * handlers know which change was asked for.
     */
    private String productId, isFavourite, productName = "", favouriteFlag, categoryId = "", categoryName = "";
    /**
     * Drawable chosen at tap time and applied only when the favourite reply carries status 200; it
     * stays 0 until the first tap.
     */
    private int imageResourceId;

    /**
     * Read by loadInWebView before it writes the description file; set there when the permission
     * check passes, and in onRequestPermissionsResult.
     */
    private boolean isStoragePermissionGranted;
    /**
     * Request code given to both requestPermissions calls and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 4;


    /**
     * Copies the four values into fields. productId must be non-null because checkUrl calls
     * contains on it, and categoryName must be non-null for the equalsIgnoreCase checks in the
     * response handlers.
     */
    public static CategoriesProductsDetailsFragment newInstance(String productId, String productName, String categoryId, String categoryName) {
        CategoriesProductsDetailsFragment fragment = new CategoriesProductsDetailsFragment();
        fragment.productId = productId;
        fragment.productName = productName;
        fragment.categoryId = categoryId;
        fragment.categoryName = categoryName;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the base activity in the inherited Activity field, which every network,
        // preference and toast call below uses; onCreate runs before onCreateView, so the field is
        // set by the time setData runs.
        Activity = TlcBaseActivity.getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories_details, container, false);

        // Views must be bound before setData, since the response callback writes into them.
        initView(view);

        // A link id skips setData and initActions, so nothing is fetched and the heart gets no
        // listener. Only a user action with empty category and product name is sent, and the link
        // goes to whatever app handles ACTION_VIEW.
        if (checkUrl()) {
            //call users action api
            putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), "", "", productId, "", "product details page", GeneralUtilities.getCurrentDateTime(Activity), "", "From category product list page");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productId));
            startActivity(intent);

        } else {
            setData();
            initActions();
        }
        return view;
    }

    @Override
    public void onResume() {
        // Registers this fragment as the host's baseFragment on every resume and sets the top
        // bars; the casts require the host to be a MainActivity.
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
        ((MainActivity) getActivity()).hideTopBigAppbar();
        ((MainActivity) getActivity()).showActionbar();
        ((MainActivity) getActivity()).showBanner();
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_offer_text = (TextView) v.findViewById(R.id.tv_offer_text);
        iv_favourite_icon = (ImageView) v.findViewById(R.id.iv_favourite_icon);
        iv_product_image1 = (ImageView) v.findViewById(R.id.iv_product_image1);
        wv_product_description = (WebView) v.findViewById(R.id.wv_product_description);
        btn_redeem = (Button) v.findViewById(R.id.btn_redeem);

        // Marking the title and offer views as selected is what lets them scroll when the layout
        // uses marquee ellipsizing.
        tv_title.setSelected(true);
        tv_offer_text.setSelected(true);
    }

    /**
     * True whenever productId holds "http" anywhere, so both http and https links match, as would
     * any id that merely contains those letters.
     */
    private boolean checkUrl() {
        if (productId.contains("http"))
            return true;
        else
            return false;
    }

    private void setData() {
        // Offline, a toast is shown and no request starts. The layout keeps its default text, and
        // the heart's listener does nothing because isFavourite stays null.
        if (Activity.isNetworkAvailable()) {
            try {
                startSpinwheel(false, true);
                // GET with id, client_id, uid and response_type=json as query parameters. The
                // reply arrives in onProductDetailsDataLoadedSuccessfully or
                // onProductDetailsDataLoadedFailed, and both stop the spinner started just above.
                new CommandFactory().sendGetCommand(AppConstants.GET_PRODUCT_DETAILS + "?id=" + productId + "&client_id=" + PreferenceUtil.getClientId(Activity) + "&uid=" + PreferenceUtil.getUserId(Activity) + "&response_type=json");

                Log.e(TAG, "Request Url: http://www.shop-portal.example/newapp/get_product.php?id=" + productId + "&client_id=" + PreferenceUtil.getClientId(Activity) + "&uid=" + PreferenceUtil.getUserId(Activity) + "&response_type=json");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_internet));
        }
    }

    private void initActions() {
        // The handler flips isFavourite before the request finishes, so a second tap while a
        // request is pending sends the opposite flag. imageResourceId is chosen here, but the icon
        // only changes in parseSetFavouriteResponse.
        iv_favourite_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isFavourite is set only after productDetailsList is filled, so either branch can
                // read element 0 in setFavouriteItem. A null value or any other string matches
                // neither branch, and the tap is ignored.
                if ("true".equals(isFavourite)) { //remove favourite

                    imageResourceId = R.drawable.ic_tlc_favourite_unselected;
                    isFavourite = "false";
                    setFavouriteItem(false);

                } else if ("false".equals(isFavourite)) { //set favourite

                    setFavouriteItem(true);
                    isFavourite = "true";
                    imageResourceId = R.drawable.ic_tlc_favourite_selected;

                }
            }
        });
    }

    private void setFavouriteItem(boolean isFavourite) {

        // Offline, only a toast is shown; no request is made and the icon is left as it was.
        if (Activity.isNetworkAvailable()) {
            try {
                // The same three fields go both into the JSON body and into the params map, with
                // flag as the text "true" or "false"; sendPostCommand receives both.
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.putOpt("uid", PreferenceUtil.getUserId(Activity));
                jsonRequest.putOpt("pid", productDetailsList.get(0).getProductId());
                jsonRequest.putOpt("flag", String.valueOf(isFavourite));

                Map<String, String> params = new HashMap<>();
                params.put("uid", PreferenceUtil.getUserId(Activity));
                params.put("pid", productDetailsList.get(0).getProductId());
                params.put("flag", String.valueOf(isFavourite));

                // Kept so the reply handler knows whether a set or a remove was asked for, and so
                // the failure handler can restore isFavourite to the opposite of this value.
                favouriteFlag = String.valueOf(isFavourite);

                Log.e(TAG, "Favourite Flag: " + favouriteFlag);
                Log.e(TAG, "Json Request: " + jsonRequest.toString());

                startSpinwheel(false, true);
                new CommandFactory().sendPostCommand(AppConstants.SET_FAVOURITES, jsonRequest, params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Activity.displayToastMsg(getResources().getString(R.string.toast_msg_no_internet));
        }
    }

    @Override
    public void onSetFavouriteItemDataLoadedSuccessfully(JSONObject response) {
        // The spinner started in setFavouriteItem stops before parsing, so it clears even if
        // parsing throws.
        super.onSetFavouriteItemDataLoadedSuccessfully(response);
        stopSpinWheel();
        parseSetFavouriteResponse(response);
    }

    private void parseSetFavouriteResponse(JSONObject response) {

        if (response != null) {
            try {

                // Expects a "status" object whose keys are status codes. Any key other than "200"
                // is ignored, and a missing "status" throws JSONException into the catch below
                // with nothing changed.
                JSONObject getStatusObject = response.getJSONObject("status");
                Iterator<String> statusKeyIter = getStatusObject.keys();

                while (statusKeyIter.hasNext()) {

                    String StatusKey = statusKeyIter.next();

                    switch (StatusKey) {
                        // Example: the heart was tapped while isFavourite was "false", so
                        // favouriteFlag is "true" and imageResourceId is the selected drawable;
                        // this branch shows that drawable and reports "Set Favourite".
                        case "200":

                            Log.e(TAG, "Product name: " + productName);
                            iv_favourite_icon.setImageResource(imageResourceId);

                            if (favouriteFlag.equals("true")) { //set favourite

                                // Popular Offers entries report the id and name given to
                                // newInstance, while other categories report the id and title from
                                // the server's first product; the category match ignores case.
                                if (categoryName.equalsIgnoreCase("Popular Offers")) {
                                    //call users action api
                                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), categoryId, categoryName, productId, productName, "product details page", GeneralUtilities.getCurrentDateTime(Activity), "Set Favourite", "From Popular offers page");
                                } else {
                                    //call users action api
                                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), categoryId, categoryName, productDetailsList.get(0).getProductId(), productDetailsList.get(0).getProductTitle(), "product details page", GeneralUtilities.getCurrentDateTime(Activity), "Set Favourite", "From category List Page");
                                }

                            } else { //remove favourite

                                if (categoryName.equalsIgnoreCase("Popular Offers")) {
                                    //call users action api
                                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), categoryId, categoryName, productId, productName, "product details page", GeneralUtilities.getCurrentDateTime(Activity), "Remove Favourite", "From Popular offers page");
                                } else {
                                    //call users action api
                                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), categoryId, categoryName, productDetailsList.get(0).getProductId(), productDetailsList.get(0).getProductTitle(), "product details page", GeneralUtilities.getCurrentDateTime(Activity), "Remove Favourite", "From category List page");
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetFavouriteItemDataLoadedFailed(JSONObject response) {
        super.onSetFavouriteItemDataLoadedFailed(response);
        stopSpinWheel();
        // The heart was not changed: the next tap asks for the same change again.
        isFavourite = String.valueOf(!Boolean.parseBoolean(favouriteFlag));
    }

    @Override
    public void onProductDetailsDataLoadedSuccessfully(JSONObject response) {
        super.onProductDetailsDataLoadedSuccessfully(response);
        // The spinner stops first; parsing then fills every view from the reply.
        stopSpinWheel();
        Log.e(TAG, "Server response: " + response.toString());
        parseServerResponse(response);
    }

    private void parseServerResponse(JSONObject response) {
        if (response != null) {
            try {
                // Expects a "product" array. A missing key throws JSONException and skips the rest
                // of the method, including the user action and analytics.
                JSONArray productArray = response.getJSONArray("product");

                // An empty array leaves every view in its layout state, but the user action and
                // analytics below still run.
                if (productArray.length() > 0) {

                    // Gson maps the whole array, yet only element 0 is read anywhere in the class;
                    // Arrays.asList gives a fixed-size list backed by that array.
                    productDetailsList = Arrays.asList(GeneralUtilities.getGsonInstance().fromJson(productArray.toString(), ProductDetailsData[].class));
                    Log.e(TAG, "Product details: " + productDetailsList.get(0).getProductTitle());

                    // An empty title or offer leaves the text the layout already has; a null one
                    // throws, and the outer catch skips the rest.
                    if (!productDetailsList.get(0).getProductTitle().equals("")) {
                        tv_title.setText(productDetailsList.get(0).getProductTitle());
                    }

                    if (!productDetailsList.get(0).getProductOffer().equals("")) {
                        tv_offer_text.setText(productDetailsList.get(0).getProductOffer());
                    }

                    // Any non-empty value is stored in isFavourite, but only "true" and "false"
                    // change the icon or make the heart respond to taps.
                    if (productDetailsList.get(0).getIsFavourite() != null && !productDetailsList.get(0).getIsFavourite().equals("")) {

                        if (productDetailsList.get(0).getIsFavourite().equals("true")) { //selected
                            iv_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_selected);

                        } else if (productDetailsList.get(0).getIsFavourite().equals("false")) { //unselected
                            iv_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_unselected);
                        }

                        isFavourite = productDetailsList.get(0).getIsFavourite();
                    }

                    //set image showing method
                    String imageUrl = "";
                    Log.e(TAG, "Image type" + productDetailsList.get(0).getDisplayImage());

                    if (!productDetailsList.get(0).getDisplayImage().equals("") && productDetailsList.get(0).getDisplayImage().equals("Product Image")) { //display product image

                        Log.e(TAG, "Image Extention: " + productDetailsList.get(0).getImageExtention());
                        Log.e(TAG, "Logo Extention: " + productDetailsList.get(0).getLogoExtention());
                        Log.e(TAG, "Product ID: " + productDetailsList.get(0).getProductId());
                        Log.e(TAG, "Merchant ID: " + productDetailsList.get(0).getMerchantId());


                        // Tried in order: product id with image extension, merchant id with logo
                        // extension, merchant id with image extension, product id with logo
                        // extension, then product id with .jpg. Example: product id 57, empty
                        // image extension, merchant id 9 and logo extension png give
                        // merchant_logo/9.png.
                        if (!productDetailsList.get(0).getProductId().equals("") && !productDetailsList.get(0).getImageExtention().equals("")) { //product image

                            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/product_image/" + productDetailsList.get(0).getProductId() + "." + productDetailsList.get(0).getImageExtention();

                        } else if (!productDetailsList.get(0).getMerchantId().equals("") && !productDetailsList.get(0).getLogoExtention().equals("")) { //merchant logo

                            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/merchant_logo/" + productDetailsList.get(0).getMerchantId() + "." + productDetailsList.get(0).getLogoExtention();

                        } else if (productDetailsList.get(0).getImageExtention() != null && !productDetailsList.get(0).getImageExtention().equals("")) {

                            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/merchant_logo/" + productDetailsList.get(0).getMerchantId() + "." + productDetailsList.get(0).getImageExtention();

                        } else if (!productDetailsList.get(0).getProductId().equals("") && !productDetailsList.get(0).getLogoExtention().equals("")) {

                            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/product_image/" + productDetailsList.get(0).getProductId() + "." + productDetailsList.get(0).getLogoExtention();

                            Log.e(TAG, "Image.." + imageUrl);

                        } else {
                            // The last resort assumes a .jpg named after the product id.
                            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/product_image/" + productDetailsList.get(0).getProductId() + ".jpg";
                        }

                    } else if (!productDetailsList.get(0).getDisplayImage().equals("") && productDetailsList.get(0).getDisplayImage().equals("Merchant Logo")) { //display merchant logo

                        // Same idea as the product branch, with the merchant logo tried first:
                        // merchant id with logo extension, then product id with image extension.
                        // Only when the logo extension is missing does it fall to the merchant id
                        // with the image extension, or with .jpg.
                        if (!productDetailsList.get(0).getMerchantId().equals("") && !productDetailsList.get(0).getLogoExtention().equals("")) { //merchant logo

                            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/merchant_logo/" + productDetailsList.get(0).getMerchantId() + "." + productDetailsList.get(0).getLogoExtention();

                        } else if (!productDetailsList.get(0).getProductId().equals("") && !productDetailsList.get(0).getImageExtention().equals("")) { //product image

                            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/product_image/" + productDetailsList.get(0).getProductId() + "." + productDetailsList.get(0).getImageExtention();

                        } else if (productDetailsList.get(0).getLogoExtention() == null || productDetailsList.get(0).getLogoExtention().equals("")) {

                            // If the logo extension is non-empty but the merchant id is empty and
                            // the product pair is incomplete, no branch runs and imageUrl stays
                            // the empty string.
                            if (!productDetailsList.get(0).getMerchantId().equals("") && !productDetailsList.get(0).getImageExtention().equals("")) {

                                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/merchant_logo/" + productDetailsList.get(0).getMerchantId() + "." + productDetailsList.get(0).getImageExtention();

                            } else {
                                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/merchant_logo/" + productDetailsList.get(0).getMerchantId() + ".jpg";
                            }

                        }

                    } else {  //display merchant logo
                        // Any other display type, including an empty one, builds the merchant logo
                        // path from the logo extension without checking either part.
                        imageUrl = "https://s3-ap-southeast-2.amazonaws.com/media-bucket/webroot/files/merchant_logo/" + productDetailsList.get(0).getMerchantId() + "." + productDetailsList.get(0).getLogoExtention();

                    }
                    Log.e(TAG, "Image Url:" + imageUrl);

                    // Loads at original width and a fixed height of 120 pixels and bypasses both
                    // Glide caches. The time-based signature gives every load a new cache key, so
                    // the image is fetched afresh each time the page is parsed.
                    Glide.with(Activity)
                            .load(imageUrl)
                            .apply(new RequestOptions()
                                    .override(Target.SIZE_ORIGINAL, 120)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .apply(new RequestOptions()
                                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))) // invalidating the glide cache
                            .into(iv_product_image1);

                    // Details and text are joined with nothing between them before becoming the
                    // WebView body.
                    setImageTextWithText(productDetailsList.get(0).getProductDetails()+ productDetailsList.get(0).getProductText());

                    // An empty or non-numeric count stays 0, which hides the button, instead of
                    // skipping the rest of the page.
                    Integer webCoupen = 0, userUsedCount = 0, usedCount = 0;
                    try {
                        webCoupen = Integer.parseInt(productDetailsList.get(0).getWebCoupen());
                        userUsedCount = Integer.parseInt(productDetailsList.get(0).getUserUsedCount());
                        usedCount = Integer.parseInt(productDetailsList.get(0).getUsedCount());
                    } catch (NumberFormatException e) {
                        // the counts read so far stand; the rest stay 0
                    }
                    productDetailsList.get(0).getRedeemButttonType();

                    // The button shows only for web coupons whose user count and overall count are
                    // each positive or -1. Example: counts 1, -1 and 3 show it; counts 1, 0 and 3
                    // hide it because the user count is 0.
                    if (webCoupen == 1 && (userUsedCount > 0 || userUsedCount == -1) && (usedCount > 0 || usedCount == -1)) {
                        btn_redeem.setVisibility(View.VISIBLE);
                        btn_redeem.setText(Activity.getResources().getString(R.string.text_get_now));
                        btn_redeem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Pushes the voucher page with the stored user and client ids and
                                // with the product and merchant ids from element 0; the two
                                // booleans go to pushFragments unchanged.
                                Activity.pushFragments(VoucherWebviewFragment.newInstance(PreferenceUtil.getUserId(Activity), PreferenceUtil.getClientId(Activity), productDetailsList.get(0).getProductId(), productDetailsList.get(0).getMerchantId()), false, true);
                            }
                        });
                    } else {
                        btn_redeem.setVisibility(View.GONE);
                    }
                }
                // Popular Offers reports the newInstance id and name, and other categories report
                // element 0's id and title, as in the favourite reply.
                if (categoryName.equalsIgnoreCase("Popular Offers")) {
                    //call users action api
                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), categoryId, categoryName, productId, productName, "product details page", GeneralUtilities.getCurrentDateTime(Activity), "Popular offer with product id", "From category product list page");
                } else {
                    //call users action api
                    putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity), "android", GeneralUtilities.getDeviceId(Activity), categoryId, categoryName, productDetailsList.get(0).getProductId(), productDetailsList.get(0).getProductTitle(), "product details page", GeneralUtilities.getCurrentDateTime(Activity), "Product details with product id", "From category product list page");
                }

                //analytics
                Bundle params = FirebaseAnalyticsClass.getBundle(TAG, "NavButton", "product details page");
                // One SELECT_CONTENT event is logged each time a details reply is parsed without
                // throwing.
                FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns the description into a page. Relative paths are rewritten to the stored web address,
     * then the text is wrapped in a style sheet with the bundled font, justified text and images
     * scaled to the view width.
     */
    private void setImageTextWithText(String imageText) {

        wv_product_description.getSettings().setLoadWithOverviewMode(true);
        wv_product_description.getSettings().setJavaScriptEnabled(true);

        if (imageText.contains("../../../")) {
            if (PreferenceUtil.getWebAddress(Activity).matches("https?://.*")) // already http or https is there so no need to be added
                imageText = imageText.replace("../../..", PreferenceUtil.getWebAddress(Activity));
            else {
                imageText = imageText.replace("../../..", "http://" + PreferenceUtil.getWebAddress(Activity));
            }
        } else if (imageText.contains("../../")) {
            if (PreferenceUtil.getWebAddress(Activity).matches("https?://.*")) // already http or https is there so no need to be added
                imageText = imageText.replace("../..", PreferenceUtil.getWebAddress(Activity));
            else {
                imageText = imageText.replace("../..", "http://" + PreferenceUtil.getWebAddress(Activity));
            }
        }

        String content = "<html><head><style type=\"text/css\">@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/font/avenir_roman.ttf\")" +
                "}body {" +
                "font-family: MyFont;" +
                "font-size: medium;" +
                "text-align: justify;" +
                "}img{display: inline;height: auto;max-width: 100%;}</style></head><body>" + imageText + "</body></html>";

        Log.e(TAG, "HTML data:" + content);
        // A null base URL gives the page no site to resolve relative paths against, so the
        // rewriting above is what lets those images load.
        wv_product_description.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    /**
     * Builds the same styled HTML as setImageTextWithText, with the same path rewriting, then
     * writes it to a file on external storage and loads that file. The link client it installs
     * sends tel, http(s) and mailto links to outside apps.
     */
    private void loadInWebView(String transformedContent) {

        wv_product_description.getSettings().setJavaScriptEnabled(true);
        wv_product_description.getSettings().setAllowFileAccess(true);
        wv_product_description.getSettings().setLoadsImagesAutomatically(true);
        // The user agent becomes only the device language code, such as "en".
        wv_product_description.getSettings().setUserAgentString(Locale.getDefault().getLanguage());
        wv_product_description.getSettings().setDefaultTextEncodingName("utf-8");
        wv_product_description.getSettings().setLoadWithOverviewMode(true);

        // The client set here is replaced at once by the next call, and that one is replaced again
        // after the file is loaded.
        wv_product_description.setWebViewClient(new WebViewClient());
        wv_product_description.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each handled case returns true, so the WebView does not follow the link itself.
                // mailto also reloads the page after starting the email app, and any other scheme
                // is loaded inside the view.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);

                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                } else if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = GeneralUtilities.EmailIntent(Activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    startActivity(i);
                    view.reload();
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });


        if (transformedContent.contains("../../../")) {
            if (PreferenceUtil.getWebAddress(Activity).matches("https?://.*")) // already http or https is there so no need to be added
                transformedContent = transformedContent.replace("../../..", PreferenceUtil.getWebAddress(Activity));
            else {
                transformedContent = transformedContent.replace("../../..", "http://" + PreferenceUtil.getWebAddress(Activity));
            }
        } else if (transformedContent.contains("../../")) {
            if (PreferenceUtil.getWebAddress(Activity).matches("https?://.*")) // already http or https is there so no need to be added
                transformedContent = transformedContent.replace("../..", PreferenceUtil.getWebAddress(Activity));
            else {
                transformedContent = transformedContent.replace("../..", "http://" + PreferenceUtil.getWebAddress(Activity));
            }
        }


        String html = "<html><head><style type=\"text/css\">@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/font/avenir_roman.ttf\")" +
                "}body {" +
                "font-family: MyFont;" +
                "font-size: medium;" +
                "text-align: justify;" +
                "}img{display: inline;height: auto;max-width: 100%;}</style></head><body>" + transformedContent + "</body></html>";


        // Below Android M, or with the permission held, this sets the flag. Otherwise a request or
        // a rationale dialog starts, and the flag keeps any value set earlier by
        // onRequestPermissionsResult.
        if (checkPermission4WriteStorage(Activity)) {
            isStoragePermissionGranted = true;
        } else {
            if (isStoragePermissionGranted) {
                isStoragePermissionGranted = true;
            }
        }

        if (isStoragePermissionGranted) {

            // Nothing is written or loaded unless external storage is mounted.
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                Log.d("GIN", "No SDCARD");
            } else {
                File direct = new File(Environment.getExternalStorageDirectory() + "/GIN");
                if (!direct.exists()) {
                    // If the folder can't be made, canWrite below is false and no file is written.
                    direct.mkdir();
                }
                try {

                    File root = new File(Environment.getExternalStorageDirectory() + "/GIN");
                    if (root.canWrite()) {
                        File file = new File(root, "GINnoticedetails.html");

                        FileWriter writer = new FileWriter(file);
                        BufferedWriter br = new BufferedWriter(writer);

                        String noticeHtml = html;
                        // Removes text from the first <iframe up to the first </iframe>, leaving
                        // that closing tag. If the closing tag is missing or comes first,
                        // subSequence throws, the catch runs, and the HTML is written as it is.
                        if (html.contains("<iframe")) {
                            try {
                                noticeHtml = noticeHtml.replace(noticeHtml.subSequence(noticeHtml.indexOf("<iframe"), noticeHtml.indexOf("</iframe>")), "");

                            } catch (Exception e) {
                                if (e != null)
                                    e.printStackTrace();
                            }
                        }

                        // FileWriter without append truncates the file, so each call replaces its
                        // previous content.
                        br.write(noticeHtml);
                        br.close();
                    }
                } catch (IOException e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }


                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    Log.d("GIN", "No SDCARD");
                } else {
                    // Loads the file at that path whether or not the write above succeeded.
                    wv_product_description.loadUrl("file://" + Environment.getExternalStorageDirectory() + "/GIN/" + "GINnoticedetails.html");

                    // This client logs load errors and replaces the link-routing client, so later
                    // link taps load inside the view.
                    wv_product_description.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
                            super.onReceivedError(view, errorCode, description, failingUrl);
                        }
                    });

                }
            }


        } //end of isStoragePermissionGranted
    }

    /**
     * mailto goes to ACTION_SENDTO and tel to ACTION_DIAL; any other scheme is ignored, and the
     * view argument is not read.
     */
    private void proceedUrl(View v, Uri u) {
        if (u.toString().startsWith("mailto:")) {
            startActivity(new Intent(Intent.ACTION_SENDTO, u));
        } else if (u.toString().startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_DIAL, u));
        }
    }

    /**
     * Opens the link in an outside app; when no app can handle it, the exception is caught and
     * nothing happens.
     */
    private void handleUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public void onProductDetailsDataLoadedFailed(JSONObject response) {
        super.onProductDetailsDataLoadedFailed(response);
        // Only stops the spinner: the views keep their layout content and the heart stays inert,
        // since isFavourite is still null.
        stopSpinWheel();
    }

    //method to add data into user actions api
    private void putUserActions(String clientId, String userId, String platform, String deviceId, String categoryId, String categoryName, String productId, String productName, String page, String datetime, String status, String message) {

        // Offline, the action is dropped without a toast.
        if (Activity.isNetworkAvailable()) {
            try {
                // The top level holds cid, uid, platform and device_id. The action object carries
                // the page details plus status and message, such as "Set Favourite" with "From
                // Popular offers page".
                JSONObject requestJsonObj = new JSONObject();
                requestJsonObj.put("cid", clientId);
                requestJsonObj.put("uid", userId);
                requestJsonObj.put("platform", platform);
                requestJsonObj.put("device_id", deviceId);

                JSONObject actionObj = new JSONObject();
                actionObj.put("category_id", categoryId);
                actionObj.put("category_name", categoryName);
                actionObj.put("product_id", productId);
                actionObj.put("product_name", productName);
                actionObj.put("page", page);
                actionObj.put("datetime", datetime);
                actionObj.put("status", status);
                actionObj.put("message", message);

                requestJsonObj.put("action", actionObj);
                Log.e(TAG, "User action request: " + requestJsonObj.toString());

                // Sent as a PUT; the reply comes back to onUserActionsDataLoadedSuccessfully or
                // onUserActionsDataLoadedFailed.
                new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, requestJsonObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onUserActionsDataLoadedSuccessfully(JSONObject response) {
        super.onUserActionsDataLoadedSuccessfully(response);

        // Logs only; no state depends on the reply.
        Log.e(TAG, "User Actions: Json Response::" + response.toString());
    }

    @Override
    public void onUserActionsDataLoadedFailed(JSONObject response) {
        super.onUserActionsDataLoadedFailed(response);
    }


    /////////////////////////////////////////////////
    // code for write in external storage for GIN
    ////////////////////////////////////////////////
    public boolean checkPermission4WriteStorage(Context context) {

        // Below Android M the permission is granted at install, so this returns true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale is due, a dialog asks first and its positive
                // button sends the request; otherwise the request goes out directly. Either way
                // this returns false, because the answer arrives later in
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("It is necessary to grant the request the permission!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the fragment's own requestPermissions, so the result comes to
                            // this fragment's onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);

                return false;
            } else
                return true;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Check which request we're responding to
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {
            // Sets the flag for any reply carrying request code 4; loadInWebView reads it on its
            // next call.
            isStoragePermissionGranted = true;
        }
    }
}
