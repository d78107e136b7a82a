package com.norbelia.tlc.go.TLCRewardsHK.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue and the one channel every request of the app goes through.
 */
public class VolleyUtils {

    private static RequestQueue requestQueue;
    private static ServerConnectionChannel serverConnectionChannel;

    /**
     * Called from every activity's onCreate; the queue and channel are made only the first time.
     */
    public static void init(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            serverConnectionChannel = new ServerConnectionChannel();
        }
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static ServerConnectionChannel getServerConnectionChannel() {
        return serverConnectionChannel;
    }
}
