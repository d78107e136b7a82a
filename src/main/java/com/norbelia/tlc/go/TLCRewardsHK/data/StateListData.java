/*
 * Holds one state as Gson builds it from JSON. The SerializedName annotations bind the keys
 * state_cd, state_name and country_cd to these fields, so a field can be renamed without changing
 * parsing, but changing an annotation breaks it.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class StateListData {

    @SerializedName("state_cd")
    private String stateCode;

    @SerializedName("state_name")
    private String stateName;

    @SerializedName("country_cd")
    private String countryCode;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
