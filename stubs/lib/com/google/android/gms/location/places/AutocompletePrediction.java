package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): a place suggested for
// the text typed so far.

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

import java.util.Locale;

public class AutocompletePrediction implements Freezable<AutocompletePrediction> {

    final Place place;
    private final String query;

    AutocompletePrediction(Place place, String query) {
        this.place = place;
        this.query = query;
    }

    public String getPlaceId() {
        return place.id;
    }

    /**
     * The place's name; the part matching the query carries matchStyle when one is given.
     */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return highlight(place.getName().toString(), matchStyle);
    }

    /**
     * Name and address; the part matching the query carries matchStyle when one is given.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return highlight(place.getFullText(), matchStyle);
    }

    private CharSequence highlight(String text, CharacterStyle matchStyle) {
        int start = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (matchStyle == null || start < 0) return text;
        SpannableString styled = new SpannableString(text);
        styled.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    // A prediction never changes, so it is its own frozen copy.
    @Override
    public AutocompletePrediction freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
