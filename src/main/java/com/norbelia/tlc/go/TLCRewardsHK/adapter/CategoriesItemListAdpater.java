/*
 * Binds a list of offer items into RecyclerView rows, each with a title, offer text, a favourite
 * heart, an image and a redeem button. The image URL is built from the item's ids and extensions.
 * Whether the button shows depends on three counts parsed from strings. Row taps go to the item
 * click listener, heart taps go to the favourite listener, and the redeem button pushes a voucher
 * web view fragment onto MainActivity, so the context must be a MainActivity when that button is
 * tapped. Two helpers send favourite and user action requests through the shared Volley queue.
 */
package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import android.content.Context;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.support.annotation.NonNull;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.MainActivity;
import com.norbelia.tlc.go.TLCRewardsHK.data.CategoriesItemListData;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.VoucherWebviewFragment;
import com.norbelia.tlc.go.TLCRewardsHK.interfaces.RecyclerviewItemClickListener;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesItemListAdpater extends RecyclerView.Adapter<CategoriesItemListAdpater.MyViewHolder> {

    private static final String TAG = CategoriesItemListAdpater.class.getSimpleName();
    private Context context;
    private List<CategoriesItemListData> categoriesItemList;

    /**
     * Each instance keeps its own listeners, set on the adapter the list shows.
     */
    private RecyclerviewItemClickListener itemClickListener;
    private FavouriteIconClickListener mFavouriteIconClickListener;
    /**
     * Shared by all rows: each bind overwrites it with that row's flag and each heart tap with the
     * new state, so it holds only the latest value.
     */
    private int favouriteValue;
    /**
     * Set by a heart tap to "true" or "false" and sent later by updateFavourateItemInfo as the
     * flag field; null until the first tap.
     */
    private String favStatus;
    /**
     * Rebuilt on every bind, so only the row being bound right now owns its value.
     */
    private String imageUrl;


    /**
     * Leaves context and list null, so binding or counting rows needs the two-argument
     * constructor.
     */
    public CategoriesItemListAdpater() {

    }

    /**
     * The list is kept by reference, so later changes to it show after the adapter is notified; it
     * must be non-null because it is iterated at once to log each favourite flag.
     */
    public CategoriesItemListAdpater(Context context, List<CategoriesItemListData> categoriesList) {
        this.context = context;
        this.categoriesItemList = categoriesList;
        for (CategoriesItemListData catList : categoriesItemList) {

            Log.e(TAG, catList.getIsFavourite() + "");
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_item_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) throws NumberFormatException {
        final CategoriesItemListData categoryItemList = categoriesItemList.get(position);
        holder.tv_categories_list_item_title.setText(categoryItemList.getTitle());
        holder.tv_categories_list_item_offer_text.setText(categoryItemList.getOfferDetails());
        // A flag other than 1 or 0 leaves the heart showing whatever image the recycled view last
        // had.
        if (categoryItemList.getIsFavourite() == 1) {
            holder.iv_categories_list_item_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_selected);
        } else if (categoryItemList.getIsFavourite() == 0) {
            holder.iv_categories_list_item_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_unselected);
        }
        Log.e(TAG, "Favourite value in adapter: " + categoryItemList.getIsFavourite());

        favouriteValue = categoryItemList.getIsFavourite();
        // Cleared first, so a row that no branch below matches shows no image of an earlier row.
        imageUrl = null;
        // Pick product image or merchant logo according to the item's display preference
        if (!categoryItemList.getDisplayImage().equals("") && categoryItemList.getDisplayImage().equals("Product Image")) {
            // With "Product Image" the product image wins, then the merchant logo, then, when the
            // image extension is missing, the logo extension is tried on the product path before
            // the logo path; e.g. product id 42 with image extension png gives
            // product_image/42.png.
            if (!categoryItemList.getProductId().equals("") && !categoryItemList.getImageExtention().equals("")) {
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/product_image/" + categoryItemList.getProductId() + "." + categoryItemList.getImageExtention();
            } else if (!categoryItemList.getMerchantId().equals("") && !categoryItemList.getLogoExtention().equals("")) {
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/merchant_logo/" + categoryItemList.getMerchantId() + "." + categoryItemList.getLogoExtention();
            } else if (categoryItemList.getImageExtention() == null || categoryItemList.getImageExtention().equals("")) {
                if (!categoryItemList.getProductId().equals("") && !categoryItemList.getLogoExtention().equals("") && categoryItemList.getLogoExtention() != null) {
                    imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/product_image/" + categoryItemList.getProductId() + "." + categoryItemList.getLogoExtention();
                } else {
                    imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/merchant_logo/" + categoryItemList.getMerchantId() + "." + categoryItemList.getLogoExtention();
                }
            }
        } else if (!categoryItemList.getDisplayImage().equals("") && categoryItemList.getDisplayImage().equals("Merchant Logo")) {
            // With "Merchant Logo" the order flips: logo first, then product image, then the image
            // extension on the logo path; if none of these match, imageUrl stays null.
            if (!categoryItemList.getMerchantId().equals("") && !categoryItemList.getLogoExtention().equals("")) {
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/merchant_logo/" + categoryItemList.getMerchantId() + "." + categoryItemList.getLogoExtention();
            } else if (!categoryItemList.getProductId().equals("") && !categoryItemList.getImageExtention().equals("")) {
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/product_image/" + categoryItemList.getProductId() + "." + categoryItemList.getImageExtention();
            } else if ((categoryItemList.getLogoExtention() == null || categoryItemList.getLogoExtention().equals(""))
                    && !categoryItemList.getMerchantId().equals("") && !categoryItemList.getImageExtention().equals("") && categoryItemList.getImageExtention() != null) {
                imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/merchant_logo/" + categoryItemList.getMerchantId() + "." + categoryItemList.getImageExtention();
            }
        } else {
            // Any other preference, including an empty one, goes straight to the merchant logo
            // path without checking the id or extension.
            imageUrl = "https://s3-ap-southeast-2.amazonaws.com/catalog-assets/webroot/files/merchant_logo/" + categoryItemList.getMerchantId() + "." + categoryItemList.getLogoExtention();
        }
        // Requests the original width and a height of 120, showing the loading drawable until the
        // image arrives.
        Glide.with(context).load(imageUrl).apply(new RequestOptions()
                .override(Target.SIZE_ORIGINAL, 120).placeholder(R.drawable.ic_loading))
                .into(holder.iv_categories_list_product_image1);
        final String buttonColor = categoriesItemList.get(position).getRedeemButtonImage();
        final String coupon = categoriesItemList.get(position).getWebCoupen();
        final String redeemCount = categoriesItemList.get(position).getUserUsedCount();
        final String usedCount = categoriesItemList.get(position).getUsedCount();
        String stock = categoryItemList.getProductQuantity();

        // An empty or non-numeric coupon, user used count or used count stays 0, which hides the
        // button, instead of aborting the whole bind. Stock is parsed only when non-empty and the
        // result is discarded.
        int webQuantity = 0, userRedemptionLimit = 0, userRedemptionCount = 0;
        try {
            webQuantity = Integer.parseInt(coupon);
            userRedemptionLimit = Integer.parseInt(redeemCount);
            userRedemptionCount = Integer.parseInt(usedCount);
            if (!stock.isEmpty())
                Integer.parseInt(stock);
        } catch (NumberFormatException e) {
            // the counts read so far stand; the rest stay 0
        }


        // Shown only when coupon parses to exactly 1 and both other counts are positive or -1;
        // e.g. coupon 1, user used count -1 and used count 3 show it, while used count 0 hides it.
        if ((webQuantity == 1) &&(userRedemptionLimit>0 || userRedemptionLimit==-1)&&(userRedemptionCount>0||userRedemptionCount==-1)) {
            holder.btn_categories_redeem.setVisibility(View.VISIBLE);
            holder.btn_categories_redeem.setText(context.getResources().getString(R.string.text_get_now));
            // The fragment gets the stored user and client ids plus this row's product and
            // merchant ids.
            holder.btn_categories_redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).pushFragments(VoucherWebviewFragment.newInstance(PreferenceUtil.getUserId(context),
                            PreferenceUtil.getClientId(context),
                            categoriesItemList.get(position).getProductId(),
                            categoriesItemList.get(position).getMerchantId()), false, true);
                }
            });
        } else {
            // Hidden on every failing bind so a recycled row does not keep the button of an
            // earlier item.
            holder.btn_categories_redeem.setVisibility(View.GONE);
        }
        // A view has one click listener, so this replaces the holder's own listener on the heart
        // and heart taps never reach the item click listener.
        holder.iv_categories_list_item_favourite_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the model's flag, which this adapter does not change, swaps the icon at
                // once and passes the new state to the favourite listener, which must have been
                // set beforehand.
                if (categoriesItemList.get(position).getIsFavourite() == 1) {
                    favouriteValue = 0;
                    favStatus = "false";
                    holder.iv_categories_list_item_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_unselected);
                    mFavouriteIconClickListener.onFavouriteItemClick(position, false);

                } else if (categoriesItemList.get(position).getIsFavourite() == 0) {
                    favouriteValue = 1;
                    favStatus = "true";
                    holder.iv_categories_list_item_favourite_icon.setImageResource(R.drawable.ic_tlc_favourite_selected);
                    mFavouriteIconClickListener.onFavouriteItemClick(position, true);

                } else {
                    Log.e(TAG, "Favourite click in else executed..");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return categoriesItemList.size();
    }

    /**
     * Looks its views up once per holder; row taps report getAdapterPosition, which can differ
     * from the bound position after list changes and is -1 while no position is known.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_categories_list_item_title, tv_categories_list_item_offer_text;
        public ImageView iv_categories_list_item_favourite_icon, iv_categories_list_product_image1;
        public Button btn_categories_redeem;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_categories_list_item_title = (TextView) itemView.findViewById(R.id.tv_categories_list_item_title);
            tv_categories_list_item_offer_text = (TextView) itemView.findViewById(R.id.tv_categories_list_item_offer_text);
            iv_categories_list_item_favourite_icon = (ImageView) itemView.findViewById(R.id.iv_categories_list_item_favourite_icon);
            iv_categories_list_product_image1 = (ImageView) itemView.findViewById(R.id.iv_categories_list_product_image1);
            btn_categories_redeem = (Button) itemView.findViewById(R.id.btn_categories_redeem);
            tv_categories_list_item_title.setSelected(true);
            tv_categories_list_item_offer_text.setSelected(true);
            iv_categories_list_item_favourite_icon.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Posts user id, product id and favStatus as form fields, so the flag sent is whatever the
     * last heart tap left. A spinner on MainActivity's base fragment runs until the response or
     * error callback stops it.
     */
    private void updateFavourateItemInfo(final CategoriesItemListData categoriesList, final int position, final int isFavourite, final ImageView iv_categories_list_item_favourite_icon) {
        Log.e(TAG, "update favourite method");
        Log.e(TAG, "set favourite data: " + categoriesList.getProductId());
        // Sent through the app's one request queue.
        RequestQueue requestQueue = VolleyUtils.getRequestQueue();
        ((MainActivity) context).baseFragment.startSpinwheel(false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.SET_FAVOURITES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ((MainActivity) context).baseFragment.stopSpinWheel();
                Log.e("response", response.toString());
                if (response != null) {
                    JSONObject responseData;
                    try {
                        responseData = new JSONObject(response);
                        Log.d(TAG, "onResponse:setFavorite " + responseData);
                        Log.e("response", response.toString());

                        // Scans the keys of the reply's status object; a key equal to "200"
                        // redraws every row. A reply that is not JSON, or has no status object, is
                        // only printed.
                        Iterator<String> keys = responseData.getJSONObject("status").keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equals("200")) {
                                notifyDataSetChanged();
                            }
                            Log.d(TAG, "onResponse: ");

                            Log.e("response", response.toString());


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((MainActivity) context).baseFragment.stopSpinWheel();
                        Log.e(TAG, "Error: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", PreferenceUtil.getUserId(context));
                params.put("pid", categoriesList.getProductId());
                params.put("flag", String.valueOf(favStatus));
                return params;
            }
        };
        // Caching is off so every post goes to the server instead of being answered from a stored
        // reply.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);

    }

    public void setItemClickListener(RecyclerviewItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setFavouriteIconListener(FavouriteIconClickListener clickItemListener) {
        mFavouriteIconClickListener = clickItemListener;
    }

    /**
     * Receives the row position and the state the heart was just switched to.
     */
    public interface FavouriteIconClickListener {
        void onFavouriteItemClick(int position, boolean isfavChecked);
    }

    /**
     * Sends one user action as a PUT with a JSON body: client, user, platform and device at the
     * top level, the rest nested under action. The reply is only logged, and an error is logged
     * with an empty message.
     */
    public void putUserActions(final String clientId, final String userId, final String platForm, final String deviceID, final String categoryId,
                               final String productId, final String page, final String dateTime, final String status, final String message) {

        RequestQueue requestQueue = VolleyUtils.getRequestQueue();
        JSONObject paramsObject = new JSONObject();
        JSONObject jsonObject = null;

        try {
            paramsObject.put("cid", clientId);
            paramsObject.put("uid", userId);
            paramsObject.put("platform", platForm);
            paramsObject.put("device_id", deviceID);
            jsonObject = new JSONObject();
            jsonObject.put("category_id", categoryId);
            jsonObject.put("product_id", productId);
            jsonObject.put("page", page);
            jsonObject.put("datetime", dateTime);
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            paramsObject.put("action", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.PUT, AppConstants.USER_ACTIONS, paramsObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("PutDetails", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("PutDetails", "");


            }
        });
        jsonOblect.setShouldCache(false);
        requestQueue.add(jsonOblect);
    }

}
