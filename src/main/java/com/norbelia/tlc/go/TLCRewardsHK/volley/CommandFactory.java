/*
 * Turns a URL, an optional JSON body and an optional parameter map into a Request holder with the
 * matching Volley method. It then hands that holder to the shared ServerConnectionChannel from
 * VolleyUtils, which queues it. The send method chosen fixes the reply shape: JSON object, raw
 * string with form parameters, or JSON array. No method returns a result; replies arrive through
 * the channel's listeners.
 */
package com.norbelia.tlc.go.TLCRewardsHK.volley;

import com.android.volley.Request.Method;

import java.util.Map;

import org.json.JSONObject;

public class CommandFactory {
    // //////////////////////////////////////////////////////
    // Command Entry Start
    // //////////////////////////////////////////////////////
    public void sendGetCommand(String reqUrl) {
        VolleyUtils.getServerConnectionChannel().doSendJsonRequest(
                createGetRequest(reqUrl));
    }

    /**
     * Goes through the string channel, which builds its Volley request from the method, the URL
     * and the param map; obj is only stored on the Request.
     */
    public void sendGetCommand(String reqUrl, JSONObject obj, Map<String, String> param) {
        VolleyUtils.getServerConnectionChannel().doSendJsonStringRequest(
                createGetRequest(reqUrl, obj), param);

    }

    /**
     * The Request carries no array, so the array request goes out as a GET with a null body.
     */
    public void sendGetCommandArray(String reqUrl) {
        VolleyUtils.getServerConnectionChannel().doSendJsonArrayRequest(
                createGetRequest(reqUrl));

    }

    public void sendPutCommand(String reqUrl, JSONObject obj) {
        VolleyUtils.getServerConnectionChannel().doSendJsonRequest(
                createPutRequest(reqUrl, obj));
    }

    public void sendPostCommand(String reqUrl, JSONObject obj) {
        VolleyUtils.getServerConnectionChannel().doSendJsonRequest(
                createPostRequest(reqUrl, obj));
    }

    /**
     * Like the two-argument form, but the reply comes back as a string and param supplies the form
     * parameters.
     */
    public void sendPostCommand(String reqUrl, JSONObject obj, Map<String, String> param) {
        VolleyUtils.getServerConnectionChannel().doSendJsonStringRequest(
                createPostRequest(reqUrl, obj), param);
    }

    // ///////////////////Request///////////////////////
    private Request createGetRequest(String reqUrl) {
        // Every create helper returns a new Request, so calls share no state; here jsonObject and
        // jsonArray stay null, so there is no body.
        Request req = new Request();
        req.method = Method.GET;
        req.mReqUrl = reqUrl;
        return req;
    }

    private Request createGetRequest(String reqUrl, JSONObject obj) {
        Request req = new Request();
        req.method = Method.GET;
        req.mReqUrl = reqUrl;
        req.jsonObject = obj;
        return req;
    }

    private Request createPutRequest(String reqUrl, JSONObject obj) {
        Request req = new Request();
        req.method = Method.PUT;
        req.mReqUrl = reqUrl;
        req.jsonObject = obj;
        return req;
    }

    private Request createPostRequest(String reqUrl, JSONObject obj) {
        Request req = new Request();
        req.method = Method.POST;
        req.mReqUrl = reqUrl;
        req.jsonObject = obj;
        return req;
    }

    // //////////////////////////////////////////////////////
    // Command Entry End
    // //////////////////////////////////////////////////////

}
