/*
 * Extends Volley's JsonObjectRequest with a per-request header map and an optional priority.
 * getHeaders returns the headers added through setHeader, and the map starts empty. A priority
 * that is never set falls back to NORMAL.
 */
package com.norbelia.tlc.go.TLCRewardsHK.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest extends JsonObjectRequest {
    private Map<String, String> headers = new HashMap<String, String>();
    private Priority priority = null;

    public JsonRequest(int method, String reqUrl, JSONObject body,
            Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, reqUrl, body, listener, errorListener);
    }

    public JsonRequest(String reqUrl, JSONObject body,
            Listener<JSONObject> listener, ErrorListener errorListener) {
        super(reqUrl, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Subclasses that override getHeaders, such as the token request in
        // ServerConnectionChannel, bypass this map, so setHeader values take no part there.
        return headers;
    }

    public void setHeader(String key, String val) {
        headers.put(key, val);
    }

    public void setPriority(Priority p) {
        this.priority = p;
    }

    @Override
    public Priority getPriority() {
        // Null means setPriority was never called or was given null; in both cases NORMAL is
        // reported.
        if (priority != null) {
            return priority;
        } else {
            return Priority.NORMAL;
        }
    }

}
