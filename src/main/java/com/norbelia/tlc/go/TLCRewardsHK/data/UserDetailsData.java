/*
 * Holds the profile of one user account as read by Gson, with one getter per field and no setters.
 * Identifiers, links, names, location and the newsletter choice all arrive as strings; fields
 * without an annotation (type, email, state, country) match JSON keys of the same name.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import com.google.gson.annotations.SerializedName;

public class UserDetailsData {

    @SerializedName("id")
    private String userId;

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("domain_id")
    private String domainId;

    @SerializedName("username")
    private String userName;

    private String type;

    @SerializedName("facebook_link")
    private String facebookLink;

    @SerializedName("twitter_link")
    private String twitterLink;

    @SerializedName("first_name")
    private String firstName;

    private String email;

    @SerializedName("last_name")
    private String lastName;

    private String state;

    private String country;

    @SerializedName("card_ext")
    private String cardExtention;

    @SerializedName("client_name")
    private String clientName;

    /**
     * Keeps the raw string from the "newsletter" key; nothing here turns it into a boolean, so
     * callers decide which values count as enabled.
     */
    @SerializedName("newsletter")
    private String newsLetterEnabled;

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getCardExtention() {
        return cardExtention;
    }

    public String getClientName() {
        return clientName;
    }

    public String getNewsLetterEnabled() {
        return newsLetterEnabled;
    }
}
