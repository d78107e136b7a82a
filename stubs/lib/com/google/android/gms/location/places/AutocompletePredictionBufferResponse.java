package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): the predictions of one
// autocomplete query.

import com.google.android.gms.common.api.DataBufferResponse;

import java.util.List;

public class AutocompletePredictionBufferResponse
        extends DataBufferResponse<AutocompletePrediction, ListDataBuffer<AutocompletePrediction>> {

    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        super(new ListDataBuffer<>(predictions));
    }
}
