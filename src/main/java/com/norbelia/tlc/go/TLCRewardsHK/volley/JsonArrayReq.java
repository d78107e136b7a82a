/*
 * Thin subclass of Volley's JsonArrayRequest that only forwards its constructors, giving the
 * channel a type it can extend with anonymous overrides; the URL-only constructor is a GET with no
 * body.
 */
package com.norbelia.tlc.go.TLCRewardsHK.volley;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class JsonArrayReq extends JsonArrayRequest {

    public JsonArrayReq(String url, Listener<JSONArray> listener,
            ErrorListener errorListener) {
        super(url, listener, errorListener);

    }

    public JsonArrayReq(int method, String url, JSONArray jsonRequest,
            Listener<JSONArray> listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

}
