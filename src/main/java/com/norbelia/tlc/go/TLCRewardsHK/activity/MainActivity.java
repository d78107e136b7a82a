/*
 * Hosts the app's single-window shell: a toolbar, a large top bar, a banner image and a container
 * into which fragments are pushed. onCreate builds the layout, looks up the views, wires their
 * listeners, registers a notification channel on Android O and later, clears the stored search
 * state, then picks the first fragment from the keep-me-logged-in preference. Hosted fragments
 * drive the shared chrome through the public show, hide and title setters. A touch on any of the
 * four bars or on the container hides the soft keyboard. When a new intent reaches the running
 * activity, its notifyId extra is reported to a server as "opened" through a JSON PUT request.
 */
package com.norbelia.tlc.go.TLCRewardsHK.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.LaunchFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.MoreFragment;
import com.norbelia.tlc.go.TLCRewardsHK.fragment.PopularOfferFragment;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.volley.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TlcBaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private Toolbar toolbar_actionbar;
    private ImageButton ib_actionbar_search;
    private ImageButton ib_back;
    private ImageButton ib_more_drawer;
    private TextView tv_actionbar_title;
    private TextView tv_login_title;
    private ImageView iv_top_banner;
    private ConstraintLayout const_lay_topbar_container001;

    private RelativeLayout fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);


        // initView must run before initActions, because initActions attaches listeners to the
        // fields that initView fills; in the other order those fields would still be null.
        initView();
        initActions();
        fireBaseInitialization();


        // Resets the search flag and keyword so a fresh launch starts with no search active and no
        // keyword carried over.
        PreferenceUtil.setIsSerchInsideFragment(this, false);
        PreferenceUtil.setSearchKeyword(this, "");

        if (PreferenceUtil.getKeepMeLogin(this)) {
            pushFragments(PopularOfferFragment.newInstance("Home"), true, true);
        } else {
            pushFragments(new LaunchFragment(), true, true);
        }


    }


    /**
     * NotificationChannel exists only from API 26, hence the version check; creating a channel
     * whose id already exists does not duplicate it, so this can run on every onCreate.
     */
    private void fireBaseInitialization() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        intent.getStringExtra("message");
            Log.e(TAG, "onNewIntent is called!  " + intent.getStringExtra("notifyId"));
        // Any exception while building or queueing the report is caught here, so a bad
        // notification intent cannot crash the activity.
        try {
            sendFcmStatus(intent.getStringExtra("notifyId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every id looked up here must exist in activity_main, or the field stays null and initActions
     * fails on it.
     */
    private void initView() {
        toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        ib_more_drawer = (ImageButton) findViewById(R.id.ib_more_drawer);
        ib_actionbar_search = (ImageButton) findViewById(R.id.ib_actionbar_search);
        ib_back = (ImageButton) findViewById(R.id.ib_back);

        iv_top_banner = (ImageView) findViewById(R.id.iv_top_banner);
        tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        const_lay_topbar_container001 = (ConstraintLayout) findViewById(R.id.const_lay_topbar_container001);

        fragment_container = (RelativeLayout) findViewById(R.id.fragment_container);
    }

    private void initActions() {
        ib_more_drawer.setOnClickListener(this);
        ib_back.setOnClickListener(this);

        // Each of these touch listeners returns false, so the event is not consumed: the keyboard
        // is hidden first and the touched view and its children still handle the touch as usual.
        const_lay_topbar_container001.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtilities.hideKeyboard(getApplicationContext(), const_lay_topbar_container001);
                return false;
            }
        });
        fragment_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtilities.hideKeyboard(getApplicationContext(), fragment_container);
                return false;
            }
        });

        toolbar_actionbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtilities.hideKeyboard(getApplicationContext(), toolbar_actionbar);
                return false;
            }
        });
        iv_top_banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtilities.hideKeyboard(getApplicationContext(), iv_top_banner);
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * These public setters let hosted fragments change the shared bars; each touches one view and,
     * like any view change, must be called on the UI thread.
     */
    public void setActionbarTitle(String titleTxt) {
        tv_actionbar_title.setText(titleTxt);
    }

    public void setTopbarBigTitle(String titleTxt) {
        tv_login_title.setText(titleTxt);
    }

    public void setTopbarBigTitleGravityLeft() {
        tv_login_title.setGravity(Gravity.LEFT);
    }

    public void setTopbarBigTitleGravityCenter() {
        tv_login_title.setGravity(Gravity.CENTER);
    }

    public void showActionbar() {
        toolbar_actionbar.setVisibility(View.VISIBLE);
    }

    public void hideActionbar() {
        // GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
        toolbar_actionbar.setVisibility(View.GONE);
    }

    public void showTopBigAppbar() {
        const_lay_topbar_container001.setVisibility(View.VISIBLE);
    }

    public void hideTopBigAppbar() {
        const_lay_topbar_container001.setVisibility(View.GONE);
    }

    public void showBanner(){
        iv_top_banner.setVisibility(View.VISIBLE);
    }
    public void hideBanner(){
        iv_top_banner.setVisibility(View.GONE);
    }
    /**
     * Glide treats SIZE_ORIGINAL as the original size, so the width keeps the image's own size
     * and only the height is set to the action bar height.
     */
    public void setTopBanner(String url) {
        // Glide loads asynchronously; a later call for the same ImageView replaces the earlier
        // request.
        Glide.with(this).load(url)
                .apply(new RequestOptions()
                        .override(Target.SIZE_ORIGINAL, this.getActionBarHeight()))
                .into(iv_top_banner);
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels; for example, 56dp at
     * a display density of 2.0 gives 112 px. If the attribute cannot be resolved, the result stays
     * 0.
     */
    private int getActionBarHeight() {
        int height = 0;
        TypedValue typedValue = new TypedValue();
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            height = TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics());
        }
        return height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Calls the superclass back handling directly, so any onBackPressed override added
                // to this class would be skipped.
                super.onBackPressed();
                break;
            case R.id.ib_more_drawer:
                FragmentManager fragmentManager = getSupportFragmentManager();
                // A new MoreFragment is created on every tap; show adds it through the support
                // fragment manager with TAG as its fragment tag.
                MoreFragment moreFragment = new MoreFragment();
                moreFragment.show(fragmentManager, this.TAG);
                break;
            case R.id.ib_actionbar_search:
                break;
        }

    }

    // Reports to the notification server that the notification was opened
    public void sendFcmStatus(String notifyId) {
        // Both ids are read from preferences at send time, so the report carries whichever user
        // and client are currently stored.
        String client_id = PreferenceUtil.getClientId(MainActivity.this);
        String userId = PreferenceUtil.getUserId(MainActivity.this);

        Log.e(TAG, "Update FCM status::: user_id" + userId);
        Log.e(TAG, "Update FCM status::: client_id" + client_id);

        // If notifyId is null, org.json's put removes the key, so the body is sent without
        // notiLogId instead of with a null value.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", userId);
            obj.put("action_status", "opened");
            obj.put("platform", "android");
            obj.put("notiLogId", notifyId);
            obj.put("cid", client_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Sent through the app's one request queue.
        RequestQueue queue = VolleyUtils.getRequestQueue();

        String url = "https://notification.loyalty-app.example/newapp/put_api_actionstatus.php";
        // The request uses PUT with the JSON object as its body; a successful response is only
        // logged, and nothing else in this class reads it.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.PUT, url, obj, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "Update Notification Status Response:" + response.toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns a fresh map on each call, holding only the JSON Content-Type header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Queueing is asynchronous: sendFcmStatus returns at once, and Volley later delivers the
        // result to the listeners on the main thread.
        queue.add(jsObjRequest);
    }

}
