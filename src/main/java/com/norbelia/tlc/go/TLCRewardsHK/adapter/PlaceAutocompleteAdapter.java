/*
 * Supplies place suggestions to an auto-complete text view by querying the Places geo data client
 * and showing the predictions as list rows. Typing drives the Filter from getFilter. Its
 * performFiltering runs getAutocomplete, which blocks on the returned Task. Then publishResults
 * swaps the new list into mResultList, which getCount, getItem and getView read. The bounds and
 * type filter set in the constructor, or bounds changed by setBounds, are read when each query
 * starts.
 */
package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = PlaceAutocompleteAdapter.class.getSimpleName();
    /**
     * Rows currently shown; null until the first non-empty result arrives. Only a non-empty result
     * replaces it, so an empty or failed query leaves the previous rows in place.
     */
    private ArrayList<AutocompletePrediction> mResultList;

    /**
     * The bounds used for geo data autocomplete.
     */
    private LatLngBounds mBounds;

    /**
     * The autocomplete filter used to restrict queries to a specific set of place types.
     */
    private AutocompleteFilter mPlaceFilter;

    /**
     * Client used for interacting with the Places API.
     */
    private GeoDataClient mGeoDataClient;

    /**
     * Shared span passed to getPrimaryText so the part of each suggestion that matches the typed
     * text shows in bold.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    public PlaceAutocompleteAdapter(Context context, GeoDataClient geoDataClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, android.R.layout.simple_list_item_1);
        mGeoDataClient = geoDataClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    /**
     * New bounds apply only to queries started afterwards; rows already shown are not refreshed.
     */
    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @Override
    public int getCount() {
        // Returns zero while mResultList is still null, so the list shows nothing before the first
        // results.
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row; its default text is then replaced with the
        // prediction's primary text.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView = (TextView) row.findViewById(android.R.id.text1);

        textView.setText(item.getPrimaryText(STYLE_BOLD));

        return row;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state and writes results back into the
        // adapter's shared list.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence contraint) {
                FilterResults results = new FilterResults();
                ArrayList<AutocompletePrediction> filterData = new ArrayList<>();

                // A null constraint skips the query and reports an empty list with a count of 0.
                if(contraint != null) {
                    filterData = getAutocomplete(contraint);
                }

                results.values = filterData;
                // getAutocomplete returns null when the query fails, so the count falls back to 0.
                if(filterData != null) {
                    results.count = filterData.size();
                } else {
                    results.count = 0;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Otherwise the old list is kept and the view is told its data is invalid.
                if(results != null && results.count > 0) {
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if(resultValue instanceof  AutocompletePrediction) {
                    // Once a suggestion is picked, the text field gets the full place description;
                    // the null style gives unstyled text.
                    return ((AutocompletePrediction)resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        Log.i(TAG, "Starting autocomplete query for: " + constraint);

        // Submit the query to the autocomplete API and retrieve a Task that will
        // contain the results when the query completes.

         Task<AutocompletePredictionBufferResponse> results =
                 mGeoDataClient.getAutocompletePredictions(constraint.toString(), mBounds, mPlaceFilter);

        // This method should have been called off the main UI thread. Block and wait for at most 60s
        // for a result from the API.
        try {
            // Exceptions from the wait are only printed; the next block reads success or failure
            // from the task itself.
            Tasks.await(results, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        try {
            // freezeAndClose copies the predictions into a plain list and releases the buffer, so
            // the list stays usable after this method returns.
            AutocompletePredictionBufferResponse autocompletePredictions = results.getResult();

            Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");

            // Freeze the results immutable representation that can be stored safely.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        } catch (RuntimeExecutionException e) {
            // The query failed: report the error and return null.
            Toast.makeText(getContext(), "Error contacting API: " + e.toString(),
                    Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Error getting autocomplete prediction API call", e);
            return null;
        }
    }
}
