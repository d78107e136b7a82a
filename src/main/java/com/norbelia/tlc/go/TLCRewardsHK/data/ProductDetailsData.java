/*
 * Holds the full detail of a single product as read by Gson, adding the "text" and "details" keys
 * to the fields it shares with the list entry types. Every value is a string with a getter only,
 * so flags such as is_favourite and out_of_stock and the counts must be parsed by the caller.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class ProductDetailsData {

    @SerializedName("id")
    private String productId;

    @SerializedName("merchant_id")
    private String merchantId;

    @SerializedName("name")
    private String productTitle;

    @SerializedName("highlight")
    private String productOffer;

    @SerializedName("text")
    private String productText;

    @SerializedName("details")
    private String productDetails;

    @SerializedName("is_favourite")
    private String isFavourite;

    /**
     * Holds the "redeem_button_img" value, which the list types store as redeemButtonImage, under
     * a different field and getter name.
     */
    @SerializedName("redeem_button_img")
    private String redeemButttonType;

    @SerializedName("display_image")
    private String displayImage;

    @SerializedName("logo_extension")
    private String logoExtention;

    /**
     * Read from "m_image_extension", not the "image_extension" key that the list types use, so the
     * image extension of one product can come from different JSON keys depending on the type.
     */
    @SerializedName("m_image_extension")
    private String imageExtention;

    @SerializedName("product_quantity")
    private String productQuantity;

    @SerializedName("out_of_stock")
    private String outOfStock;

    @SerializedName("web_coupon")
    private String webCoupen;

    @SerializedName("used_count")
    private String usedCount;

    @SerializedName("user_used_count")
    private String userUsedCount;

    public String getProductId() {
        return productId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductOffer() {
        return productOffer;
    }

    public String getProductText() {
        return productText;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public String getRedeemButttonType() {
        return redeemButttonType;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public String getLogoExtention() {
        return logoExtention;
    }

    public String getImageExtention() {
        return imageExtention;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public String getOutOfStock() {
        return outOfStock;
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
