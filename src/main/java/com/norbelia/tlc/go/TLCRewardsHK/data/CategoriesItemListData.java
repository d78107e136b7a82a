/*
 * Holds one product entry of a category listing as read by Gson from JSON, with a getter for every
 * field and a setter only for the favourite flag. Each annotated field takes the value of the JSON
 * key named in its @SerializedName, and unannotated fields such as offer and quantity match a key
 * of the same name. Counts, quantities and stock state stay strings, so callers must convert them
 * before any arithmetic.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class CategoriesItemListData {

    @SerializedName("id")
    private String productId;

    @SerializedName("merchant_id")
    private String merchantId;

    @SerializedName("name")
    private String title;

    /**
     * Filled from the JSON key "highlight", not "offer"; the separate offer field below is read
     * from the key "offer".
     */
    @SerializedName("highlight")
    private String offerDetails;

    private String offer;

    @SerializedName("display_image")
    private String displayImage;

    @SerializedName("image_extension")
    private String imageExtention;

    @SerializedName("logo_extension")
    private String logoExtention;

    @SerializedName("redeem_button_img")
    private String redeemButtonImage;

    @SerializedName("web_coupon")
    private String webCoupen;

    @SerializedName("used_count")
    private String usedCount;

    @SerializedName("user_used_count")
    private String userUsedCount;

    private String quantity;

    /**
     * The only numeric field and the only one with a setter, so a screen can flip the favourite
     * state of an already parsed item without parsing it again.
     */
    @SerializedName("is_favourite")
    private int isFavourite;

    @SerializedName("product_quantity")
    private String productQuantity;

    public String getOutOfStock() {
        return outOfStock;
    }

    @SerializedName("out_of_stock")
    private String outOfStock;

    public String getProductId() {
        return productId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTitle() {
        return title;
    }

    public String getOfferDetails() {
        return offerDetails;
    }

    public String getOffer() {
        return offer;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public String getImageExtention() {
        return imageExtention;
    }

    public String getLogoExtention() {
        return logoExtention;
    }

    public String getRedeemButtonImage() {
        return redeemButtonImage;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getWebCoupen() {
        return webCoupen;
    }

    public String getUsedCount() {
        return usedCount;
    }

    public String getUserUsedCount() {
        return userUsedCount;
    }
}
