package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): the place-type filter of
// an autocomplete query; the app passes none.

public class AutocompleteFilter {
}
