/*
 * Builds Volley requests from Request holders, gives each one the same retry policy and adds it to
 * the queue from VolleyUtils. Every outcome becomes a Response tagged with the original URL. That
 * Response goes to the base activity through serviceResponseSuccess or serviceResponseError, so
 * callers tell calls apart by URL. The entry points cover a JSON object exchange, form parameters
 * with a string reply, a JSON exchange carrying an auth-token header, and a JSON array reply.
 */
package com.norbelia.tlc.go.TLCRewardsHK.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnectionChannel {
    // //////////////////////////////////////////////////////
    // Variable definitions Start
    // //////////////////////////////////////////////////////
    private static final String TAG = "ServerConnectionChannel";

    /**
     * Backoff multiplier for DefaultRetryPolicy: each retry adds the current timeout times this
     * value, so 50000 ms becomes 150000 ms, then 450000 ms.
     */
    private int BABTAIN_BACKOFF_MULT = 2;
    /**
     * Retries after the first attempt, so a failing request is tried up to three times before the
     * error listener runs.
     */
    private int BABTAIN_MAX_RETRIES = 2;

    /**
     * Sends request.jsonObject as the body and expects a JSON object back; a null jsonObject sends
     * no body.
     */
    public void doSendJsonRequest(Request request) {
        RequestQueue rQueue = VolleyUtils.getRequestQueue();
        try {
            JSONObject jsonObj = request.jsonObject;

            JsonRequest req = new JsonRequest(request.method, request.mReqUrl,
                    jsonObj, createReqSuccessListener(request, ""),
                    createReqErrorListener(request)) {

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                };

            };

            // 50000 ms is the first attempt's timeout, and the two fields above control how it
            // grows on each retry.
            req.setRetryPolicy(new DefaultRetryPolicy(50000, BABTAIN_MAX_RETRIES,
                    BABTAIN_BACKOFF_MULT));
            rQueue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends param as form parameters and takes the reply as text, which the string success
     * listener then tries to parse as a JSON object; the Request's JSON body is not read here.
     */
    public void doSendJsonStringRequest(Request request, final Map param) {
        RequestQueue rQueue = VolleyUtils.getRequestQueue();
        try {
            Log.e(TAG, "json senddddddd:");

            JsonStringRequest req = new JsonStringRequest(request.method,
                    request.mReqUrl, createReqSuccessListener(request),
                    createReqErrorListener(request)) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Log.e(TAG, "json send:");
                    // The copy is made each time Volley asks for parameters, which happens at
                    // dispatch and outside the try block, so a null param fails there rather than
                    // being caught above.
                    return new HashMap<String, String>(param);
                };

            };

            req.setRetryPolicy(new DefaultRetryPolicy(50000, BABTAIN_MAX_RETRIES,
                    BABTAIN_BACKOFF_MULT));
            rQueue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON object request that sends tokenValue as the auth-token header and otherwise behaves
     * like the one-argument doSendJsonRequest.
     */
    public void doSendJsonRequest(Request request, boolean header,
            String value, final String tokenValue) {
        RequestQueue rQueue = VolleyUtils.getRequestQueue();
        try {
            Log.e(TAG, "json senddddddd: " + request.mReqUrl);

            JSONObject jsonObj = request.jsonObject;

            JsonObjectRequest req = new JsonRequest(request.method,
                    request.mReqUrl, jsonObj,
                    createReqSuccessListener(request, ""),
                    createReqErrorListener(request)) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Log.e(TAG, "json send:");

                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                };

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Log.e(TAG, "json header:");
                    // The token itself is kept out of the log
                    Log.e(TAG, "Tokennn::" + (tokenValue != null ? "<set>" : "null"));
                    // A new map is built on every call, so auth-token is the only header sent, and
                    // it holds null if tokenValue is null.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("auth-token", tokenValue);
                    return params;
                }
            };
            req.setRetryPolicy(new DefaultRetryPolicy(50000, BABTAIN_MAX_RETRIES,
                    BABTAIN_BACKOFF_MULT));
            rQueue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends request.jsonArray, which is null unless a caller set it, and expects a JSON array
     * reply, delivered through the array success listener.
     */
    public void doSendJsonArrayRequest(Request request) {
        RequestQueue rQueue = VolleyUtils.getRequestQueue();
        try {
            Log.e(TAG, "Array Requestt...");

            JSONArray jsonArray = request.jsonArray;

            JsonArrayReq req = new JsonArrayReq(request.method, request.mReqUrl,
                    jsonArray, createReqArraySuccessListener(request),
                    createReqErrorListener(request)) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                };

            };
            req.setRetryPolicy(new DefaultRetryPolicy(50000, BABTAIN_MAX_RETRIES,
                    BABTAIN_BACKOFF_MULT));
            rQueue.add(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // //////////////////////////////////////////////////////
    // Error & Success Listener Start
    // //////////////////////////////////////////////////////
    private ErrorListener createReqErrorListener(final Request request) {
        return new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                Log.d(TAG, "ReqErrorListener"
                        + err.getMessage());
                // The Response carries only the URL, so handlers can tell which call failed but
                // receive no error detail; that is only logged.
                Response resp = new Response();
                resp.mReqUrl = request.mReqUrl;
                // getBaseActivity is called when the reply arrives, so whatever it returns at that
                // moment receives the result.
                TlcBaseActivity.getBaseActivity().serviceResponseError(resp);
            }
        };

    }

    private Listener<JSONObject> createReqSuccessListener(final Request request, String extra) {
        return new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, "ReqSuccessListener :" + request.mReqUrl);
                Response resp = new Response();
                resp.mReqUrl = request.mReqUrl;
                resp.jsonObject = jsonObject;
                TlcBaseActivity.getBaseActivity().serviceResponseSuccess(resp);
            }
        };
    }

    /**
     * Keeps the raw text in jsonString and also tries to parse it as a JSON object.
     */
    private Listener<String> createReqSuccessListener(final Request request) {
        return new Listener<String>() {

            @Override
            public void onResponse(String jsonString) {
                Log.d(TAG, "ReqSuccessListener :" + request.mReqUrl);
                Response resp = new Response();
                resp.mReqUrl = request.mReqUrl;
                resp.jsonString = jsonString;

                JSONObject jsonObj = null;

                try {
                    jsonObj = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                resp.jsonObject = jsonObj;
                TlcBaseActivity.getBaseActivity().serviceResponseSuccess(resp);
            }
        };
    }

    /**
     * Works like the object listener but fills jsonArray instead of jsonObject.
     */
    private Listener<JSONArray> createReqArraySuccessListener(final Request request) {
        return new Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.d(TAG, "ReqSuccessListener :" + request.mReqUrl);
                Response resp = new Response();
                resp.mReqUrl = request.mReqUrl;
                resp.jsonArray = jsonArray;
                TlcBaseActivity.getBaseActivity().serviceResponseSuccess(resp);
            }
        };
    }
    // //////////////////////////////////////////////////////
    // Error & Success Listener End
    // //////////////////////////////////////////////////////
}
