/*
 * Shared base for the app's fragments, giving them three things: a cached host activity, empty
 * default handlers for each network result, and a shared wait spinner. onCreate caches the host as
 * TlcBaseActivity in the public Activity field, which the spinner and subclasses use. onResume
 * records this fragment as the host's baseFragment, so the most recently resumed fragment is the
 * one the activity holds. startSpinwheel shows one Dialog holding a ProgressBar, reusing a dialog
 * that is already showing. A single Handler and Runnable close it after a delay, or stopSpinWheel
 * closes it at once.
 */
package com.norbelia.tlc.go.TLCRewardsHK.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.activity.TlcBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TlcBaseFragment extends Fragment {

    private static final String TAG               = "TlcBaseFragment";
    /**
     * Lifetime in milliseconds of an auto-dismissing spinner, measured on the uptime clock.
     */
    public static final int     SPINWHEEL_LIFE_TIME = 700;
    /**
     * Set in onCreate, so any code that uses it, including every spinner method, must run after
     * onCreate.
     */
    public TlcBaseActivity                                Activity;

    private Dialog                                        spinWheelDialog;
    /**
     * Handler that schedules dismissSpinner; its callbacks are removed by runnable identity.
     */
    Handler spinWheelTimer    = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // getActivity is cast without a check, so a host that is not a TlcBaseActivity throws
        // ClassCastException here.
        Activity = (TlcBaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume" + getClass().getName());
        // After the superclass resume, the host's baseFragment is pointed at this fragment,
        // replacing whichever fragment resumed before it.
        super.onResume();
        ((TlcBaseActivity) getActivity()).baseFragment = this;
    }

    public void initView(View parentView) {

    }

    /*=====================================================================================
    Network Call backs
     /=====================================================================================*/

    public void onSaveUserDataLoadedSuccessfully(JSONObject response) {

    }

    /**
     * Each success and failure handler here does nothing. VoucherWebviewFragment overrides the
     * voucher-details, voucher-redeemed and user-actions pairs; the user-details pair takes a
     * JSONArray rather than a JSONObject.
     */
    public void onSaveUserDataLoadedFailed(JSONObject response) {

    }

    public void onLoginDataLoadedSuccessfully(JSONObject response) {}

    public void onLoginDataLoadedFailed(JSONObject response) {}

    public void onFirstTimeLoginDataLoadedSuccessfully(JSONObject response) {}

    public void onFirstTimeLoginDataLoadedFailed(JSONObject response) {}

    public void onFirstTimeUserLoginDetailsDataLoadedSuccessfully(JSONObject response) {}

    public void onFirstTimeUserLoginDetailsDataLoadedFailed(JSONObject response) {}

    public void onUserDetailsDataLoadedSuccessfully(JSONArray response) {}

    public void onUserDetailsDataLoadedFailed(JSONArray response) {}

    public void onForgotPasswordDataLoadedSuccessfully(JSONObject response) {}

    public void onForgotPasswordDataLoadedFailed(JSONObject response) {}

    public void onUserActivationValidationLoadedSuccessfully(JSONObject response) {}

    public void onUserActivationValidationLoadedFailed(JSONObject response) {}

    public void onSetFavouriteItemDataLoadedSuccessfully(JSONObject response) {}

    public void onSetFavouriteItemDataLoadedFailed(JSONObject response) {}

    public void onNotificationListDataLoadedSuccessfully(JSONObject response) {}

    public void onNotificationListDataLoadedFailed(JSONObject response) {}

    public void onCategoriesDataLoadedSuccessfully(JSONObject response) {}

    public void onCategoriesDataLoadedFailed(JSONObject response) {}

    public void onCategoriesItemListDataLoadedSuccessfully(JSONObject response) {}

    public void onCategoriesItemListDataLoadedFailed(JSONObject response) {}

    public void onProductDetailsDataLoadedSuccessfully(JSONObject response) {}

    public void onProductDetailsDataLoadedFailed(JSONObject response) {}

    public void onVoucherDetailsDataLoadedSuccessfully(JSONObject response) {}

    public void onVoucherDetailsDataLoadedFailed(JSONObject response) {}

    public void onVoucherRedeemedDataLoadedSuccessfully(JSONObject response) {
    }

    public void onVoucherRedeemedDataLoadedFailed(JSONObject response) {
    }

    public void onPopularOfferDataLoadedSuccessfully(JSONObject response) {}

    public void onPopularOfferDataLoadedFailed(JSONObject response) {}

    public void onFavouritesListDataLoadedSuccessfully(JSONObject response) {}

    public void onFavouritesListDataLoadedFailed(JSONObject response) {}

    public void onCountryStateDataLoadedSuccessfully(JSONObject response) {
    }

    public void onCountryStateDataLoadedFailed(JSONObject response) {
    }

    public void onFcmTokenRegistrationDataLoadedSuccessfully(JSONObject response) {
    }

    public void onFcmTokenRegistrationDataLoadedFailed(JSONObject response) {
    }

    public void onUserActionsDataLoadedSuccessfully(JSONObject response) {}

    public void onUserActionsDataLoadedFailed(JSONObject response) {}


    /*=====================================================================================
    Spinwheel handling
    /=====================================================================================*/

    public void startSpinwheel(boolean cancelable, int layout, int wateTime) {
        // Shows the dialog with the 700 ms auto-dismiss, then swaps that timer for one at wateTime
        // ms; a wateTime of 3000 closes it about 3 s from now. If a dialog is already showing, the
        // inner call returns early, so only the timer and the content are changed on the existing
        // dialog.
        startSpinwheel(true, cancelable);
        spinWheelTimer.removeCallbacks(dismissSpinner);
        spinWheelTimer.postAtTime(dismissSpinner, (SystemClock.uptimeMillis() + wateTime));
        // Replaces the ProgressBar content with the given layout resource.
        spinWheelDialog.setContentView(layout);
    }

    public void startSpinwheel(boolean isAutoDismiss, boolean cancelable) {

        // A showing dialog is kept as it is, so repeated calls never stack dialogs, and its
        // pending dismiss timer is left untouched.
        if (spinWheelDialog != null && spinWheelDialog.isShowing()) {
            return;
        }
        spinWheelDialog = new Dialog(Activity, R.style.wait_spinner_style);
        ProgressBar progressBar = new ProgressBar(Activity);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        spinWheelDialog.addContentView(progressBar, params);
        // cancelable decides whether Back can cancel. Touching outside never cancels (see below).
        spinWheelDialog.setCancelable(cancelable);
        spinWheelDialog.show();
        // Clears any dismiss still pending from an earlier dialog, so it cannot close this new one
        // early.
        spinWheelTimer.removeCallbacks(dismissSpinner);
        if (isAutoDismiss) {

            // uptimeMillis stops in deep sleep, so the 700 ms count pauses while the device
            // sleeps.
            spinWheelTimer.postAtTime(dismissSpinner, (SystemClock.uptimeMillis() + SPINWHEEL_LIFE_TIME));
        }
        spinWheelDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the pending post.
     */
    Runnable dismissSpinner = new Runnable() {
        @Override
        public void run() {
            stopSpinWheel();
        }
    };

    public void stopSpinWheel() {
        // Safe to call with no dialog; a null field skips the dismiss.
        if (spinWheelDialog != null) {
            try {
                spinWheelDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Parent is died while trying" + "to dismiss spin wheel dialog ");
                e.printStackTrace();
            }
        }
        // Cleared even if dismiss threw, so the next startSpinwheel builds a fresh dialog instead
        // of returning early.
        spinWheelDialog = null;
    }

    /**
     * TO be implemnted in derived class
     */
    protected void onSpinWheelDismissed() {
        // Only logs; a subclass can override it.
        Log.d(TAG, "Spin wheel disconnected");
    }
}
