/*
 * Describes one category, either read by Gson from JSON through the keys in the @SerializedName
 * annotations or built directly through the constructor; it has getters only and no setters.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class CategoriesListData {


    @SerializedName("name")
    private String categoryName;

    @SerializedName("id")
    private String categoryId;

    private String description;

    @SerializedName("logo_extension")
    private String logoExtention;

    /**
     * Unannotated, so it is read from the JSON key "countries" and kept as one string, not as a
     * list.
     */
    private String countries;

    @SerializedName("new_cat_image")
    private String newImage;

    /**
     * The argument order puts categoryId before categoryName, unlike the field order above, so
     * callers must pass the id first.
     */
    public CategoriesListData(String categoryId, String categoryName, String description, String logoExtention, String countries, String newImage) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.description = description;
        this.logoExtention = logoExtention;
        this.countries = countries;
        this.newImage = newImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoExtention() {
        return logoExtention;
    }

    public String getCountries() {
        return countries;
    }

    public String getNewImage() {
        return newImage;
    }
}
