package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): the places found by id.

import com.google.android.gms.common.api.DataBufferResponse;

import java.util.List;

public class PlaceBufferResponse extends DataBufferResponse<Place, ListDataBuffer<Place>> {

    PlaceBufferResponse(List<Place> places) {
        super(new ListDataBuffer<>(places));
    }

    /**
     * Third-party attributions to show with the places: none for the local list.
     */
    public CharSequence getAttributions() {
        return null;
    }
}
