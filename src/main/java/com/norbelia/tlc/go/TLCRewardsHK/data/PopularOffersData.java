/*
 * Holds one promoted offer read by Gson: a product id, an image value and the link from the JSON
 * key "image_link", kept in webUrl.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class PopularOffersData {

    @SerializedName("id")
    private String productId;

    private String image;

    @SerializedName("image_link")
    private String webUrl;

    public String getImage() {
        return image;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getProductId() {
        return productId;
    }
}
