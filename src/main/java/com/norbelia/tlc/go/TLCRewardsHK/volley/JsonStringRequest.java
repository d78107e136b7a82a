/*
 * Forwards to Volley's StringRequest so the channel can subclass it and supply form parameters;
 * the reply reaches the listener as plain text, which the channel then tries to parse as JSON.
 */
package com.norbelia.tlc.go.TLCRewardsHK.volley;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

public class JsonStringRequest extends StringRequest {

    public JsonStringRequest(int method, String url,
            Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public JsonStringRequest(String url,
            Listener<String> listener, ErrorListener errorListener) {
        super(url, listener, errorListener);
    };

}
