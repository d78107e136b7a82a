/*
 * Serves as the app's Application subclass. On start it stores itself and a FirebaseAnalytics
 * instance in static fields, which other code reads through the static getters. It also builds
 * item bundles for analytics events. Both getters return null until onCreate has run.
 */
package com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.android.volley.VolleyLog;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsClass extends Application {

    private static FirebaseAnalyticsClass application;
    private static Bundle bundle;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseAnalyticsClass getInstance(){
        return application;
    }

    public static FirebaseAnalytics getFirebaseAnalytics(){
        return mFirebaseAnalytics;
    }

    /**
     * Each call replaces the shared static bundle with a fresh one holding the item id, category
     * and name, then returns that new bundle.
     */
    public static Bundle getBundle(String itemID, String itemCategory, String itemName){
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);

        return bundle;
    }

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        VolleyLog.DEBUG = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex right after the base context is attached, so classes in the secondary
        // dex files can load before onCreate runs.
        MultiDex.install(this);
    }
}
