/*
 * Result holder passed to the base activity. mReqUrl identifies the call, and only the field that
 * matches the reply type is set; the rest stay null.
 */
package com.norbelia.tlc.go.TLCRewardsHK.volley;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response {
    public String mReqUrl;
    public JSONObject jsonObject;
    public JSONArray jsonArray;
    public String jsonString;


    /**
     * Constructor
     *
     */

    public Response(){
        mReqUrl = "";

    }

}
