package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): answers from the places
// listed in places.txt beside this class instead of asking Google's server. Each task it returns
// is already complete.

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeoDataClient {

    // Place id -> place, in the order of the file.
    private static final Map<String, Place> PLACES = new LinkedHashMap<>();

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GeoDataClient.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                // id|name|address|latitude|longitude
                String[] f = line.split("\\|");
                PLACES.put(f[0], new Place(f[0], f[1], f[2],
                        new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    GeoDataClient() {
    }

    /**
     * One prediction for each listed place whose name or address contains the query, ignoring
     * case. As on the server the bounds only bias: places inside them come first. The filter is
     * not used (the list holds no place types).
     */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : PLACES.values()) {
            if (place.getFullText().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                predictions.add(new AutocompletePrediction(place, query));
            }
        }
        if (bounds != null) {
            predictions.sort(Comparator.comparing(p -> !bounds.contains(p.place.latLng)));
        }
        return Tasks.forResult(new AutocompletePredictionBufferResponse(predictions));
    }

    /**
     * The listed places with these ids, in the order asked; unknown ids are left out.
     */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            if (PLACES.containsKey(id)) found.add(PLACES.get(id));
        }
        return Tasks.forResult(new PlaceBufferResponse(found));
    }
}
