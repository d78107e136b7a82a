package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): one place of the list in
// places.txt.

import com.google.android.gms.maps.model.LatLng;

public class Place {

    final String id;
    private final String name;
    final String address;
    final LatLng latLng;

    Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    String getFullText() {
        return name + ", " + address;
    }
}
