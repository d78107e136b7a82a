/*
 * Holds one country as a name and id pair, read by Gson from the JSON keys "name" and "id".
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class CountriesListData {


    @SerializedName("name")
    private String countryName;

    @SerializedName("id")
    private String countryId;


    public String getCountryName() {
        return countryName;
    }

    public String getCountryId() {
        return countryId;
    }
}
