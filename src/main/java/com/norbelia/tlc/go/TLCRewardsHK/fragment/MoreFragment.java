/*
 * Shows a side menu as a frameless, dimmed dialog pinned to the top-right of the screen, listing
 * the items from WindowUtils.getMoreItems under a header row that closes the menu when tapped. The
 * hosting TlcBaseActivity, cast in onCreate, handles every screen switch. setItemClickListener
 * builds the listener before MoreAdapter is created, because the adapter is handed the listener as
 * a value. Positions 0 to 7 log an analytics event and push a screen, 9 pushes the terms screen,
 * and 8 opens a logout confirmation. Confirming logout clears saved login data, resets to the
 * launch screen and reports the action to the server.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.app.Activity;
import com.norbelia.tlc.go.TLCRewardsHK.constants.AppConstants;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;
import com.norbelia.tlc.go.TLCRewardsHK.adapter.MoreAdapter;
import com.norbelia.tlc.go.TLCRewardsHK.data.MoreListData;
import com.norbelia.tlc.go.TLCRewardsHK.interfaces.MoreMenuItemSelectedListener;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.GeneralUtilities;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.PreferenceUtil;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.WindowUtils;
import com.norbelia.tlc.go.TLCRewardsHK.utilities.analytics.FirebaseAnalyticsClass;
import com.norbelia.tlc.go.TLCRewardsHK.volley.CommandFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class MoreFragment extends DialogFragment {
    private static final String TAG = "MoreFragment";

    /**
     * Hosting activity, cast in onCreate. Screen switches, the logout steps and the network check
     * all go through it, so it must be set before any menu item is handled.
     */
    private TlcBaseActivity Activity;
    private ListView lv_list_more;
    private ArrayList<MoreListData> moreListData;
    private ConstraintLayout const_lay_more_header;
    private MoreAdapter moreAdapter;

    /**
     * Stays null until setItemClickListener runs inside initActions. MoreAdapter keeps the value
     * it gets at construction, so a listener assigned later would not reach it.
     */
    public MoreMenuItemSelectedListener moreMenuItemSelectedListener;

    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame and title, so only the inflated menu layout is
        // drawn.
        setStyle(STYLE_NO_FRAME, 0);
        // The cast throws ClassCastException if the fragment is hosted by any activity that is not
        // a TlcBaseActivity.
        Activity = (TlcBaseActivity) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {

        super.onStart();
        // From KitKat on, the dialog is fullscreen, as wide as its content and as tall as the
        // screen. Older versions only get the dim.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // FLAG_DIM_BEHIND must be set for dimAmount to apply; 0.80 darkens the screen behind
            // the menu to 80%.
            windowParams.dimAmount = 0.80f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(windowParams);
            // The width wraps the menu content while the height fills the screen, overriding the
            // size given by the dialog theme.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.80f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // initUi must come first, because initActions sets the adapter on the list view and a
        // click listener on the header that initUi looks up.
        initUi(view);
        initActions();
        return view;
    }

    private void initUi(View view) {
        lv_list_more = view.findViewById(R.id.lv_list_more);

        const_lay_more_header = view.findViewById(R.id.const_lay_more_header);
        // The header is inflated with no parent and added to the list, so it scrolls with the rows
        // and takes ListView position 0, ahead of the data items.
        View header = ((LayoutInflater) Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.more_menu_header, null, false);
        const_lay_more_header = header.findViewById(R.id.const_lay_more_header);
        // The header is added before initActions sets the adapter; on releases before KitKat,
        // ListView rejects headers added after setAdapter.
        lv_list_more.addHeaderView(header);
    }

    private void initActions() {
        moreListData = WindowUtils.getMoreItems(getActivity());
        // Must run before the MoreAdapter is built, because the adapter receives the current value
        // of moreMenuItemSelectedListener, which is null until this call.
        setItemClickListener();
        moreAdapter = new MoreAdapter(getActivity(), moreListData, moreMenuItemSelectedListener);
        lv_list_more.setAdapter(moreAdapter);

        getDialog().setCanceledOnTouchOutside(true);
        // Positioning reads moreListData to size the vertical offset, so it runs after the list is
        // loaded.
        setDialogPosition();

        const_lay_more_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // change the animation in the onActivityCreated method:
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogueAnim;
    }

    private void setItemClickListener() {

        moreMenuItemSelectedListener = new MoreMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {

                // Each case hardcodes its destination, so the positions MoreAdapter reports must
                // follow the item order returned by WindowUtils.getMoreItems. Positions outside 0
                // to 9 do nothing and leave the menu open.
                switch (position) {
                    case 0:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "HomeScreen"));
                        Activity.pushFragments(PopularOfferFragment.newInstance("From SideMenu"), true, true);
                        getDialog().dismiss();
                        break;
                    case 1:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "ProgramServiceScreen"));
                        Activity.pushFragments(new CategoriesFragment(), true, true);
                        getDialog().dismiss();
                        break;

                    case 2:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "NotificationsScreen"));
                        Activity.pushFragments(new NotificationsFragment(), true, true);
                        getDialog().dismiss();
                        break;

                    case 3:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "FavouritesScreen"));
                        Activity.pushFragments(new FavouritesFragment(), true, true);
                        getDialog().dismiss();
                        break;

                    case 4:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "MycardScreen"));
                        Activity.pushFragments(new MycardFragment(), true, true);
                        getDialog().dismiss();
                        break;

                    case 5:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "FAQsScreen"));
                        Activity.pushFragments(new FAQsFragment(), true, true);
                        getDialog().dismiss();
                        break;

                    case 6:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "AboutScreen"));
                        Activity.pushFragments(new AboutFragment(), true, true);
                        getDialog().dismiss();
                        break;

                    case 7:

                        FirebaseAnalyticsClass.getFirebaseAnalytics().logEvent("select_content", FirebaseAnalyticsClass.getBundle(TAG,
                                "NavButton", "ContactsScreen"));
                        Activity.pushFragments(new ContactFragment(), true, true);
                        getDialog().dismiss();
                        break;

                    case 8:

                        // Logout opens its own AlertDialog and the menu is dismissed at once.
                        // Choosing No therefore returns to the current screen without the menu.
                        showPopup();
                        getDialog().dismiss();
                        break;

                    case 9:

                        // Terms is the only destination that logs no analytics event and is pushed
                        // with false as the second argument.
                        Activity.pushFragments(new TermsConditionsFragment(), false, true);
                        getDialog().dismiss();
                        break;
                }
            }

        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection sets the support Fragment's private mChildFragmentManager field to null
            // after detaching. If that field does not exist, the checked exception is rethrown
            // unchecked and detaching crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setDialogPosition() {

        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();

        int deviceWidth = 0;
        // From API 13, getSize gives the display width in pixels; older releases use the
        // deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = display.getWidth();
        }

        // Falls back to one row when the item list is null, so the vertical offset still subtracts
        // one row height.
        int items = 1;
        if (moreListData != null) {
            items = moreListData.size();
        }

        // With TOP|RIGHT gravity, params.x is measured in from the right edge and params.y down
        // from the top edge.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a screen 1080 px wide at density 3 gives 1080 − 750 = 330 px in from the right
        // edge.
        params.x = (int) calculateWidth(deviceWidth);
        params.y = (int) calucalateHeight(items);
        window.setAttributes(params);
    }

    private float getTabHeight() {
        int[] container_coord = new int[2];

        return container_coord[1];
    }

    private float calculateWidth(int deviceWidth) {
        return deviceWidth - dpToPx(250);
    }

    private float calucalateHeight(int items) {
        // Each row counts as 51dp; 10 items at density 3 give 10 × 153 = 1530 px, which is
        // subtracted from getTabHeight.
        float itemSize = items * dpToPx(51);
        float popUpSize = getTabHeight() - itemSize;
        return popUpSize;
    }

    public int dpToPx(float dp) {
        Resources r = getActivity().getResources();
        // applyDimension returns a float that is truncated here, so 51dp at density 2.625 gives
        // 133 px instead of 133.875. getActivity() is null once the fragment is detached.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    private void showPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Activity);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.logout_popup, null);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button btn_yes = dialogLayout.findViewById(R.id.btn_yes);
        Button btn_no = dialogLayout.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the keep-login flag, the banner and the card extension. MycardFragment
                // skips loading the card image while the extension is empty.
                PreferenceUtil.setKeepMeLogin(Activity, false);
                PreferenceUtil.setBanner(Activity, "");
                PreferenceUtil.setCardExtention(Activity, "");
                // The back stack is cleared before LaunchFragment is pushed, so the launch screen
                // is not stacked on top of the signed-in screens.
                Activity.clearAllBackStackEntries();
                Activity.pushFragments(new LaunchFragment(), false, true);
                alertDialog.dismiss();

                //user action
                putUserActions(PreferenceUtil.getClientId(Activity), PreferenceUtil.getUserId(Activity),
                        "android", GeneralUtilities.getDeviceId(Activity), "", "", "", "",
                        "Logout Popup", GeneralUtilities.getCurrentDateTime(Activity), "User Logged out",
                        "From Side menu");
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void putUserActions(String cid, String uid, String platform, String device_id, String cat_id, String cat_name,
                                String product_id, String product_name, String page, String datetime, String status,
                                String message) {
        // When offline the report is simply skipped; nothing is queued for later.
        if (Activity.isNetworkAvailable()) {
            try {
                JSONObject json = new JSONObject();

                json.put("cid", cid);
                json.put("uid", uid);
                json.put("platform", platform);
                json.put("device_id", device_id);

                // Details go in a nested object under "action"; the category and product fields
                // are sent as empty strings.
                JSONObject action = new JSONObject();

                action.put("category_id", cat_id);
                action.put("category_name", cat_name);
                action.put("product_id", product_id);
                action.put("product_name", product_name);
                action.put("page", page);
                action.put("datetime", datetime);
                action.put("status", status);
                action.put("message", message);
                json.put("action", action);

                // Any JSON or send exception is only printed, and logout has already finished by
                // this point.
                new CommandFactory().sendPutCommand(AppConstants.USER_ACTIONS, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
