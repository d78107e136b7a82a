package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): hands out a client that
// answers from the places listed in places.txt.

import android.content.Context;

public class Places {

    public static GeoDataClient getGeoDataClient(Context context, PlacesOptions options) {
        return new GeoDataClient();
    }
}
