/*
 * Shows the user's favourite offers in a RecyclerView and lets them remove one. Each row shows a
 * title, the offer text, a heart icon chosen from the favourite flag, and an image whose URL is
 * picked by the row's display-image setting. Tapping the heart opens a confirm dialog. Yes sends a
 * POST to the favourites endpoint and a separate PUT that records the user action. When the POST
 * reply has a "200" key under "status", the row is removed from the adapter's own list and every
 * row is redrawn. Row taps go by position to an optional listener, and the context must be a
 * MainActivity because it is cast to one for the spinner, the toast and the dialog's inflater.
 */
package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import android.content.Context;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.FavouritesListData;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesListAdapter extends RecyclerView.Adapter<FavouritesListAdapter.MyViewHolder> {

    private static final String TAG = FavouritesListAdapter.class.getSimpleName();

    /**
     * The adapter's own copy of the rows; removeAt changes only this list, never the list the
     * caller passed in. It stays null with the no-argument constructor.
     */
    private List<FavouritesListData> favouritesListDataList;

    /**
     * Cast to MainActivity in several places, so it must be a MainActivity instance, not just any
     * Context.
     */
    private Context context;
    /**
     * Set to null at the start of each bind, then chosen again, so it only holds the URL of the
     * row bound last.
     */
    private String imageUrl;
    /**
     * Each instance keeps its own listener, set on the adapter the list shows.
     */
    private FavouriteItemClickListener mFavouriteItemClickListener;

    /**
     * Leaves the list and context null; getItemCount then reports 0 rows.
     */
    public FavouritesListAdapter() {
    }

    /**
     * Copies the caller's list into a new LinkedList, so later edits to either list are not seen
     * by the other.
     */
    public FavouritesListAdapter(Context context, List<FavouritesListData> favouritesListDataList) {
        this.context = context;
        this.favouritesListDataList = new LinkedList<FavouritesListData>(favouritesListDataList);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_item_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        final FavouritesListData data = favouritesListDataList.get(position);

        Log.e(TAG, "title: " + data.getOffer());

        holder.tv_categories_list_item_title.setText(data.getTitle());
        holder.tv_categories_list_item_offer_text.setText(data.getOfferDetails());
        // "true" and "1" count as favourite; any other value, "false" among them, does not.
        if (data.getIsFavourite().equals("true") || data.getIsFavourite().equals("1")) {
            holder.iv_categories_list_item_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_selected);
        } else {
            holder.iv_categories_list_item_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_unselected);
        }

        // "Product Image" prefers the product picture and falls back to the merchant logo if the
        // product id or extension is empty. "Merchant Logo" does the reverse. Any other value
        // shows no image rather than an earlier row's.
        imageUrl = null;
        // Example: display "Product Image", product id "12" and extension "png" give
        // .../product_image/12.png. With an empty product id, merchant id "7" and logo extension
        // "jpg" give .../merchant_logo/7.jpg instead.
        if (!data.getDisplayImage().equals("") && data.getDisplayImage().equals("Product Image")) {

            if (!data.getProductId().equals("") && !data.getImageExtention().equals(""))
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/example-bucket/webroot/files/product_image/" + data.getProductId() + "." + data.getImageExtention();
            else
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/example-bucket/webroot/files/merchant_logo/" + data.getMerchantId() + "." + data.getLogoExtention();
        } else if (!data.getDisplayImage().equals("") && data.getDisplayImage().equals("Merchant Logo")) {

            if (!data.getMerchantId().equals("") && !data.getLogoExtention().equals(""))
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/example-bucket/webroot/files/merchant_logo/" + data.getMerchantId() + "." + data.getLogoExtention();
            else
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/example-bucket/webroot/files/product_image/" + data.getProductId() + "." + data.getImageExtention();
        }

        // SIZE_ORIGINAL for both sides makes Glide load the picture at its own size and not
        // downscale it to the view.
        Glide.with(context).load(imageUrl).
                apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)).into(holder.iv_categories_list_product_image1);


        String display = data.getRedeemButtonImage();
        // An empty or non-numeric count stays 0 instead of aborting the whole bind.
        int webQuantity = 0, userRedemptionLimit = 0, userRedemptionCount = 0;
        int userAvailableQuantity = 0;
        try {
            webQuantity = Integer.parseInt(data.getWebCoupen());
            userRedemptionLimit = Integer.parseInt(data.getUserUsedCount());
            userRedemptionCount = Integer.parseInt(data.getUsedCount());
            if (!data.getProductQuantity().isEmpty())
                userAvailableQuantity = Integer.parseInt(data.getProductQuantity());
        } catch (NumberFormatException e) {
            // the counts read so far stand; the rest stay 0
        }

        // The click keeps the data and position seen at bind time and passes false as the flag, so
        // confirming asks the server to clear the favourite.
        holder.iv_categories_list_item_favourite_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(data, position, false);
            }
        });

    }

    /**
     * Starts the spinner on MainActivity's baseFragment and posts uid, pid and flag as form
     * fields. The spinner is stopped on both success and error, and the row is removed only after
     * a matching reply.
     */
    private void updateFavourateInfo(final FavouritesListData data, final int position, final boolean isFavourite) {
        RequestQueue queue = VolleyUtils.getRequestQueue();
        ((MainActivity) context).baseFragment.startSpinwheel(false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                AppConstants.SET_FAVOURITES,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ((MainActivity) context).baseFragment.stopSpinWheel();

                        // A reply with no "status" object makes getJSONObject throw JSONException;
                        // it is caught and printed, and the row stays.
                        if (response != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jobj = jsonObject.getJSONObject("status");

                                Log.d(TAG, "onResponse:setFavorite " + jsonObject);

                                // Checks every key of the status object; only a key equal to "200"
                                // removes the row, and any other status leaves the list unchanged.
                                Iterator<String> iter = jsonObject.getJSONObject("status").keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    if (key.equals("200")) {
                                        removeAt(position);
                                    }
                                    Log.d(TAG, "onResponse: ");
                                    Log.d("response", response.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ((MainActivity) context).baseFragment.stopSpinWheel();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("uid", PreferenceUtil.getUserId(context));
                params.put("pid", data.getProductId());
                // String.valueOf turns the boolean into the text "true" or "false".
                params.put("flag", String.valueOf(isFavourite));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so the request adds no extra headers.
                Map<String, String> payload = new HashMap<>();
                return payload;
            }

        };

        // Turning caching off stops Volley from storing or reusing a reply for this POST.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Removes the row from the adapter's list. notifyDataSetChanged rebinds the rows on screen,
     * which also refreshes the positions their click listeners hold. When the last row is gone, a
     * toast tells the user no favourites are left.
     */
    private void removeAt(int position) {
        favouritesListDataList.remove(position);
        notifyDataSetChanged();
        if (favouritesListDataList.size() == 0) {
            ((MainActivity) context).displayToastMsg("No Favourite item found");
        }
    }

    @Override
    public int getItemCount() {
        // Covers the no-argument constructor, where the list was never set.
        if (favouritesListDataList != null) {
            return favouritesListDataList.size();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Non-static so that onClick can read the adapter's current listener field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_categories_list_item_title, tv_categories_list_item_offer_text;
        ImageView iv_categories_list_item_favourite_icon, iv_categories_list_product_image1;
        Button btn_categories_redeem;

        public MyViewHolder(final View itemView) {
            super(itemView);

            tv_categories_list_item_title = itemView.findViewById(R.id.tv_categories_list_item_title);
            tv_categories_list_item_offer_text = itemView.findViewById(R.id.tv_categories_list_item_offer_text);
            iv_categories_list_item_favourite_icon = itemView.findViewById(R.id.iv_categories_list_item_favourite_icon);
            iv_categories_list_product_image1 = itemView.findViewById(R.id.iv_categories_list_product_image1);
            btn_categories_redeem = itemView.findViewById(R.id.btn_categories_redeem);

            // Selection is what lets a TextView set to marquee ellipsizing scroll its text.
            tv_categories_list_item_title.setSelected(true);
            tv_categories_list_item_offer_text.setSelected(true);

            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            if (mFavouriteItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is still
                // being laid out; that value is passed on as it is.
                int position = getAdapterPosition();
                mFavouriteItemClickListener.onFavouriteItemClick(position);
            }
        }
    }

    public void setOnFavouriteItemClickListener(FavouriteItemClickListener clickListener) {
        mFavouriteItemClickListener = clickListener;
    }

    public interface FavouriteItemClickListener {
        void onFavouriteItemClick(int position);
    }

    /**
     * Shows the dialog before looking up its buttons. The buttons live in dialogView, which the
     * dialog already holds. No only closes the dialog.
     */
    private void showPopup(final FavouritesListData data, final int position, final boolean isFavourite) {
        AlertDialog alertDialog;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.favourite_item_remove_popup, null);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.show();

        Button btnYes = (Button) dialogView.findViewById(R.id.btn_yes);
        Button btnNo = (Button) dialogView.findViewById(R.id.btn_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls only queue network requests, so the dialog closes at once and does
                // not wait for either reply.
                updateFavourateInfo(data, position, isFavourite);
                putUserActions(PreferenceUtil.getClientId(context), PreferenceUtil.getUserId(context), "android", GeneralUtilities.getDeviceId(context), "", "Favourites", data.getProductId(), data.getTitle(),
                        "Favourite list page", GeneralUtilities.getCurrentDateTime(context), "Remove Favourite", "From Side menu");
                alertDialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds {cid, uid, platform, device_id, action:{...}} and sends it as a PUT to USER_ACTIONS.
     * The reply or error is only logged. If a put throws JSONException, the request is still sent
     * with the fields filled in up to that point.
     */
    public void putUserActions(final String clientId, final String uid, final String platform, final String deviceId, final String catId, final String catName, final String prodId,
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
