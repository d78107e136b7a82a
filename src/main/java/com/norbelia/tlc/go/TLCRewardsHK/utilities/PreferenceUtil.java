/*
 * Wraps the app's private SharedPreferences file with typed getters and setters, one pair per
 * stored value, each keyed by an AppConstants name. Each call looks the file up again by name;
 * Android hands back the same cached instance for a name within a process, so this costs little.
 * Writes go through apply(), which updates memory at once and saves to disk in the background, so
 * a read straight after a set sees the new value. Boolean getters answer false when nothing is
 * stored.
 */
package com.norbelia.tlc.go.TLCRewardsHK.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;

/**
 * The values the app keeps between runs, in the same preferences file as
 * TlcBaseActivity.getSharedrefInstance(). String getters answer "" when nothing is stored.
 */
public class PreferenceUtil {

    /**
     * Changing AppConstants.MY_PREFERENCE would hide every value stored under the old file name,
     * and MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppConstants.MY_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * The "" default means callers never get null for a missing key.
     */
    private static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * Each set opens and applies its own editor, so setting several values makes several separate
     * writes; passing null removes the key, so the getter then answers "".
     */
    private static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Same single-value apply as putString, for flags.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getUserId(Context context) {
        return getString(context, AppConstants.USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        putString(context, AppConstants.USER_ID, userId);
    }

    public static String getClientId(Context context) {
        return getString(context, AppConstants.CLIENT_ID);
    }

    public static void setClientId(Context context, String clientId) {
        putString(context, AppConstants.CLIENT_ID, clientId);
    }

    public static String getClientName(Context context) {
        return getString(context, AppConstants.CLIENT_NAME);
    }

    public static void setClientName(Context context, String clientName) {
        putString(context, AppConstants.CLIENT_NAME, clientName);
    }

    public static String getFirstName(Context context) {
        return getString(context, AppConstants.FIRST_NAME);
    }

    public static void setFirstName(Context context, String firstName) {
        putString(context, AppConstants.FIRST_NAME, firstName);
    }

    public static String getLastName(Context context) {
        return getString(context, AppConstants.LAST_NAME);
    }

    public static void setLastName(Context context, String lastName) {
        putString(context, AppConstants.LAST_NAME, lastName);
    }

    public static String getUserName(Context context) {
        return getString(context, AppConstants.USER_NAME);
    }

    public static void setUserName(Context context, String userName) {
        putString(context, AppConstants.USER_NAME, userName);
    }

    public static String getPassword(Context context) {
        return getString(context, AppConstants.PASSWORD);
    }

    public static void setPassword(Context context, String password) {
        putString(context, AppConstants.PASSWORD, password);
    }

    public static String getWebAddress(Context context) {
        return getString(context, AppConstants.WEB_ADDRESS);
    }

    public static void setWebAddress(Context context, String webAddress) {
        putString(context, AppConstants.WEB_ADDRESS, webAddress);
    }

    /**
     * The country pair reads and writes the key AppConstants.COUNTRY.
     */
    public static String getUserCountry(Context context) {
        return getString(context, AppConstants.COUNTRY);
    }

    public static void setUserCountry(Context context, String country) {
        putString(context, AppConstants.COUNTRY, country);
    }

    /**
     * Stored under AppConstants.CARD_EXTENTION, spelled as in the key.
     */
    public static String getCardExtention(Context context) {
        return getString(context, AppConstants.CARD_EXTENTION);
    }

    public static void setCardExtention(Context context, String cardExtention) {
        putString(context, AppConstants.CARD_EXTENTION, cardExtention);
    }

    public static String getBanner(Context context) {
        return getString(context, AppConstants.BANNER);
    }

    public static void setBanner(Context context, String banner) {
        putString(context, AppConstants.BANNER, banner);
    }

    /**
     * False until set, so a fresh install starts with the flag off.
     */
    public static boolean getKeepMeLogin(Context context) {
        return getPreferences(context).getBoolean(AppConstants.KEEP_ME_LOGIN, false);
    }

    public static void setKeepMeLogin(Context context, boolean keepMeLogin) {
        putBoolean(context, AppConstants.KEEP_ME_LOGIN, keepMeLogin);
    }

    /**
     * Stored under AppConstants.KEEP_ONCE_LOGIN, apart from KEEP_ME_LOGIN; false until set.
     */
    public static boolean getOnceLogin(Context context) {
        return getPreferences(context).getBoolean(AppConstants.KEEP_ONCE_LOGIN, false);
    }

    public static void setOnceLogin(Context context, boolean onceLogin) {
        putBoolean(context, AppConstants.KEEP_ONCE_LOGIN, onceLogin);
    }

    /**
     * The last search text, "" when none was stored.
     */
    public static String getSearchKeyword(Context context) {
        return getString(context, AppConstants.SEARCH_KEYWORD);
    }

    public static void setSearchKeyword(Context context, String keyword) {
        putString(context, AppConstants.SEARCH_KEYWORD, keyword);
    }

    /**
     * Stored under AppConstants.SEARCH_INSIDE; false until set.
     */
    public static boolean getIsSerchInsideFragment(Context context) {
        return getPreferences(context).getBoolean(AppConstants.SEARCH_INSIDE, false);
    }

    public static void setIsSerchInsideFragment(Context context, boolean searchInside) {
        putBoolean(context, AppConstants.SEARCH_INSIDE, searchInside);
    }

    /**
     * The FCM token sent at login; nothing in the app stores one, so this answers "" until
     * something does.
     */
    public static String getRefreshTokenId(Context context) {
        return getString(context, AppConstants.FCM_TOKEN);
    }
}
