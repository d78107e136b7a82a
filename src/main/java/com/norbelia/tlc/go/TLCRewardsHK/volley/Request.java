/*
 * Plain holder for one outgoing call: the URL (empty by default), the Volley method code (0,
 * Volley's GET, unless set) and an optional JSON object or array body.
 */
package com.norbelia.tlc.go.TLCRewardsHK.volley;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request{

    public String mReqUrl;
    public JSONObject jsonObject;
    public JSONArray jsonArray;
    public int method;
    //add any ever-lasting params here

    public Request(){
        mReqUrl = "";
    }

}
