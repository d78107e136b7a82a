/*
 * Holds one product entry under the same JSON keys as CategoriesItemListData, but every value,
 * is_favourite included, is a string. It is either filled by Gson from the keys in the
 * @SerializedName annotations or built through the sixteen-argument constructor, and it offers
 * getters only, so a changed value needs a new object.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class FavouritesListData {

    @SerializedName("id")
    private String productId;

    @SerializedName("merchant_id")
    private String merchantId;

    @SerializedName("name")
    private String title;

    /**
     * Read from the JSON key "highlight"; the unannotated offer field below comes from the key
     * "offer".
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
     * A string here, unlike the int in CategoriesItemListData, so code moving a favourite state
     * between the two types has to convert it.
     */
    @SerializedName("is_favourite")
    private String isFavourite;

    @SerializedName("product_quantity")
    private String productQuantity;

    @SerializedName("out_of_stock")
    private String outOfStock;

    /**
     * All sixteen arguments are strings in the same order as the field declarations; because they
     * share one type, two swapped arguments still compile and silently land in the wrong fields,
     * so check each position against the field list.
     */
    public FavouritesListData(String productId, String merchantId, String title, String offerDetails, String offer, String displayImage, String imageExtention, String logoExtention, String redeemButtonImage, String webCoupen, String usedCount, String userUsedCount, String quantity, String isFavourite, String productQuantity, String outOfStock) {
        this.productId = productId;
        this.merchantId = merchantId;
        this.title = title;
        this.offerDetails = offerDetails;
        this.offer = offer;
        this.displayImage = displayImage;
        this.imageExtention = imageExtention;
        this.logoExtention = logoExtention;
        this.redeemButtonImage = redeemButtonImage;
        this.webCoupen = webCoupen;
        this.usedCount = usedCount;
        this.userUsedCount = userUsedCount;
        this.quantity = quantity;
        this.isFavourite = isFavourite;
        this.productQuantity = productQuantity;
        this.outOfStock = outOfStock;
    }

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

    public String getIsFavourite() {
        return isFavourite;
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
