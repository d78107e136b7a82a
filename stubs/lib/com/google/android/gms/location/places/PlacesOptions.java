package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): the options of a client;
// the app passes none.

public final class PlacesOptions {
}
