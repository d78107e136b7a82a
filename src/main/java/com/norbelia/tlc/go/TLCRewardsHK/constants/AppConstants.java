/*
 * Holds the app's shared string constants: backend endpoint URLs, fixed image locations, and the
 * short key strings used alongside them. Most endpoints are formed by appending a script name to
 * TLC_BASE_URL, while the image bases and the token registration URL are written out in full.
 * Every field is a public static final compile-time constant, so the compiler copies each value
 * into the classes that use it.
 */
package com.norbelia.tlc.go.TLCRewardsHK.constants;

public class AppConstants {

    /**
     * Prefix for every endpoint built by concatenation below. It ends in a slash, so each script
     * name is appended with no separator. Because the results are compile-time constants, changing
     * it requires rebuilding every class that reads them.
     */
    public static final String TLC_BASE_URL = "https://api.example/newapp/";
    public static final String TLC_BASE_URL_TEST = "";

    /**
     * Application Preferences
     */
    public static final String MY_PREFERENCE = "";
    /**
     * Login endpoint: the base URL followed by the login script name.
     */
    public static final String LOGIN = TLC_BASE_URL + "login.php";

    /**
     * Plain strings like these are key names, not URLs; only fields built from TLC_BASE_URL or
     * written as full addresses are endpoints.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String EMAIL_ID = "email";
    public static final String PASSWORD = "pwd";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String DEVICE_ID = "device_id";
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String SEARCH_INSIDE = "search_inside";
    public static final String PLATFORM = "platform";
    public static final String CATEGORY_ID = "cat_id";

    public static final String SUCCESS = "success";
    public static final String MESSAGE = "message";
    public static final String ID = "id";
    public static final String CID = "cid";
    public static final String FIRST_NAME = "fname";
    public static final String LAST_NAME = "lname";
    public static final String NEWS_LETTER = "newsletter";
    public static final String REGISTERED_USER = "registered";


    /**
     * Web address
     */
    public static final String WEB_ADDRESS = "web_address";


    public static final String KEEP_ME_LOGIN = "keep_me_login";
    public static final String KEEP_ONCE_LOGIN = "once_login";

    public static final String CARD_EXTENTION = "card_extention";

    //appname

    public static final String APP_NAME = "appName";
    /**
     * Differs from APP_NAME only in letter case, so these are two separate keys and must not be
     * swapped.
     */
    public static final String APP_NAMEE = "appname";

    /**
     * Full image base ending in a slash, so a file name can be appended directly; it does not
     * depend on TLC_BASE_URL.
     */
    public static final String BASE_IMAGE_URL = "https://s3-ap-southeast-2.amazonaws.com/partner-content/content_imgs/";


    /***
    *Url's
    *
    */

    public static final String SEARCH_CATEGORIES_ITEM_LIST = TLC_BASE_URL + "search_cat.php";
    /**
     * A key name, not an endpoint, even though it sits among the URLs.
     */
    public static final String SUB_DOMAIN = "sub";
    public static final String SAVE_USER_DATA = TLC_BASE_URL + "save_udata.php";
    public static final String GET_USER_DETAILS = TLC_BASE_URL + "get_user.php";
    public static final String GET_PRODUCT_DETAILS = TLC_BASE_URL + "get_product.php";
    /**
     * This is the endpoint URL; COUNTRY_LISTT further down is the key string country_list.
     */
    public static final String COUNTRY_LIST = TLC_BASE_URL + "country_list.php";
    public static final String STATE_LIST = "state_list";
    public static final String COUNTRY_NAME ="name";
    public static final String COUNTRY_CODE = "country_cd";
    public static final String COUNTRY = "country";
    public static final String STATE_NAME = "state_name";
    public static final String STATE = "state";
    public static final String USER_ID = "user_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";

    public static final String PRODUCT_ARRAY = "product";
    public static final String POPULAR_OFFER_ARRAY = "popular_offers";
    public static final String UID = "uid";
    /**
     * UUSER_NAME and USER_NAME hold different keys even though their names differ by one letter.
     */
    public static final String UUSER_NAME = "uusername";
    public static final String USER_NAME = "uname";
    public static final String USER_EMAIL = "uemail";


    public static final String GET_POPULAR_OFFERS = TLC_BASE_URL + "get_program_popular_offers.php";
    public static final String GET_CLIENT_BANNER = TLC_BASE_URL + "get_client_banner.php";
    public static final String BANNER = "client_banner";
    public static final String GET_HOT_OFFERS = TLC_BASE_URL + "get_hot_offer.php";
    public static final String GET_FAVOURITE_LIST = TLC_BASE_URL + "get_favourites.php";
    public static final String CATEGORIES_LIST = "cat";
    public static final String CATEGORY_NAME = "category_name";
    public static final String GET_CATEGORIES = TLC_BASE_URL + "get_cat.php";
    public static final String GET_NOTIFICATION_LIST = TLC_BASE_URL + "get_appnotifications_list.php";
    public static final String CLIENT_NAME = "client_name";
    public static final String COUNTRY_LISTT = "country_list";

    public static final String TLC_DOMAIN_CHECK = TLC_BASE_URL + "check_domain.php";
    public static final String FIRST_TIME_USER_DETAILS = TLC_BASE_URL + "first_time_user.php";
    public static final String FIRST_TIME_LOGIN = TLC_BASE_URL + "tlc_first_time_login.php";
    public static final String FAVOURITE_FLAG = "flag";
    public static final String FAVOURITE_LIST = "favourites";
    public static final String SET_FAVOURITES = TLC_BASE_URL + "set_favourites.php";
    public static final String SET_FORGOT_PASSWORD = TLC_BASE_URL + "forgot_pwd.php";
    public static final String GET_VOUCHER_DETAILS = TLC_BASE_URL + "get_voucher.php";
    public static final String STATUS = "status";
    public static final String DATE_TIME = "datetime";
    public static final String GET_REDEEMED = TLC_BASE_URL + "redeemed.php";



    /**
     * These four media bases share one parent folder and differ only in their last path segment.
     * Each ends in a slash so a file name can be appended.
     */
    public static final String MERCHANT_LOGO_BASE_URL = "https://s3-ap-southeast-2.amazonaws.com/loyalty-media/webroot/files/merchant_logo/";
    public static final String CATEGORY_LOGO_BASE_URL = "https://s3-ap-southeast-2.amazonaws.com/loyalty-media/webroot/files/category_logo/";
    public static final String PRODUCT_IMAGE_BASE_URL = "https://s3-ap-southeast-2.amazonaws.com/loyalty-media/webroot/files/product_image/";
    public static final String MY_CARD_BASE_URL = "https://s3-ap-southeast-2.amazonaws.com/loyalty-media/webroot/files/mobile_membership_card/";

    /**
     * Full URL on its own host, separate from TLC_BASE_URL, so changing the base does not move
     * token registration.
     */
    public static final String FCM_TOKEN_REGISTRATION = "https://notification.loyalty-alerts.example/newapp/put_user_fcm_token.php";
    public static final String IMAGE_BASE_LINK = "image_base_link";
    public static final String RESPONSE_TYPE = "response_type";
    /**
     * Holds category_id, a different key from CATEGORY_ID, which holds cat_id.
     */
    public static final String CATEGORY_IDD = "category_id";
    public static final String NEW_CAT_IMAGE = "new_cat_image";
    public static final String PID = "pid";
    public static final String PAGE = "page";
    public static final String MID = "mid";

    public static final String USER_ACTIONS = TLC_BASE_URL+"put_user_actions.php";
    public static final String LAT = "lat";
    public static final String LON = "lon";

    /**
     * Full base for popular-offer images; it sits under the same media parent as the bases above,
     * but outside their files folder.
     */
    public static final String POPULAR_OFFER_IMAGE_URL = "https://s3-ap-southeast-2.amazonaws.com/loyalty-media/webroot/Popular_offer/";

}
