/*
 * Pages popular-offer images in a ViewPager, one page per list item. Each page loads the item's
 * image from a fixed storage path with Picasso, with every cache skipped. Tapping the image does
 * something only when the item has a non-empty web URL: it records a user action with a PUT and
 * pushes a product details fragment through MainActivity. A tap on the page root outside the image
 * reports the page position to ItemChangedClickListener. Pages are added to the container when
 * created and removed when destroyed, and the page view itself is the key that identifies each
 * page.
 */
package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import android.content.Context;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.PopularOffersData;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.CategoriesProductsDetailsFragment;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HighlightImageScrollAdapter extends PagerAdapter {

    private static final String TAG = HighlightImageScrollAdapter.class.getSimpleName();
    private Context context;
    /**
     * Held by reference, not copied; getCount reads its current size.
     */
    private List<PopularOffersData> popularOfferImageList;
    private LayoutInflater layoutInflater;
    /**
     * onItemChanged is called with no null check, so this listener must be set before a page root
     * can be tapped.
     */
    private ItemChangedClickListener itemChangedClickListener;
    private String imageBaseUrl;

    /**
     * Leaves the list null, and getCount reads the list without a null check.
     */
    public HighlightImageScrollAdapter() {
    }

    public HighlightImageScrollAdapter(Context context, List<PopularOffersData> popularOfferImageList, String imageBaseUrl) {
        this.context = context;
        this.popularOfferImageList = popularOfferImageList;
        this.imageBaseUrl = imageBaseUrl;
        // Reads the list's size here, so the list passed in must be non-null.
        Log.e(TAG, "highlighted..." + popularOfferImageList.size());
    }

    @Override
    public int getCount() {
        return popularOfferImageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view as the key, so this is an identity check.
        // The cast expects the page layout's root to be a ConstraintLayout.
        return view == ((ConstraintLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the page is added to the container by hand below.
        View view = layoutInflater.inflate(R.layout.highlight_image_scroll_list_item, null);
        ImageView imageView = view.findViewById(R.id.iv_highlight_scroll_item);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty web URL makes the image tap do nothing: no action is logged and
                // no fragment is opened.
                if (popularOfferImageList.get(position).getWebUrl() != null && !popularOfferImageList.get(position).getWebUrl().equals("")) {
                    putUserActions(PreferenceUtil.getClientId(context), PreferenceUtil.getUserId(context), "android", GeneralUtilities.getDeviceId(context), "", "Popular offers",
                            popularOfferImageList.get(position).getWebUrl(), "", "Popular Offers page", GeneralUtilities.getCurrentDateTime(context),
                            "Popular Offers item clicked", "From Popular Offer");
                    ((MainActivity) context).pushFragments(CategoriesProductsDetailsFragment.newInstance(popularOfferImageList.get(position).getWebUrl(), "", "", "Popular Offers"), true, true);
                }
            }
        });
        // invalidate drops Picasso's memory copy of this URL, and the NO_CACHE policies skip the
        // memory and disk caches. Each time a page is created, its image is downloaded again.
        Picasso.with(context).invalidate("https://s3-ap-southeast-2.amazonaws.com/example-bucket/webroot/Popular_offer/" + popularOfferImageList.get(position).getImage());
        Picasso.with(context).load("https://s3-ap-southeast-2.amazonaws.com/example-bucket/webroot/Popular_offer/" + popularOfferImageList.get(position).getImage())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);

        // Index 0 puts the new page first among the container's children; the ViewPager positions
        // pages itself.
        container.addView(view, 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChangedClickListener.onItemChanged(position);
            }
        });
        // The same object comes back to destroyItem and isViewFromObject, which both cast it to
        // ConstraintLayout.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ConstraintLayout) object);
    }

    public void setOnItemchangedClickListener(ItemChangedClickListener itemChangedClickListener) {
        this.itemChangedClickListener = itemChangedClickListener;
    }

    public interface ItemChangedClickListener {
        void onItemChanged(int position);
    }

    /**
     * Same JSON shape and PUT as the favourites list's action log. Callers here pass the offer's
     * web URL as the product id.
     */
    private void putUserActions(final String clientId, final String uid, final String platform, final String deviceId, final String catId, final String catName, final String prodId,
                                final String prodName, final String page, final String dateTime, final String status, final String msg) {
        RequestQueue queue = VolleyUtils.getRequestQueue();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", clientId);
            jsonObject.put("uid", uid);
            jsonObject.put("platform", platform);
            jsonObject.put("device_id", deviceId);
            JSONObject actionObject = new JSONObject();
            actionObject.put("category_id", catId);
            actionObject.put("category_name", catName);
            actionObject.put("product_id", prodId);
            actionObject.put("product_name", prodName);
            actionObject.put("page", page);
            actionObject.put("datetime", dateTime);
            actionObject.put("status", status);
            actionObject.put("message", msg);
            jsonObject.put("action", actionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, AppConstants.USER_ACTIONS, jsonObject,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("PutDetails", response.toString());
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("PutDetails", "");
            }
        });
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }

}
