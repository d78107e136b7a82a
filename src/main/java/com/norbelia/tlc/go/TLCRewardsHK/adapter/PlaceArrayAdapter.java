package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the Places API client: set when it connects, cleared (null) when the connection is
 * suspended.
 */
public class PlaceArrayAdapter {

    private GoogleApiClient mGoogleApiClient;

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }
}
