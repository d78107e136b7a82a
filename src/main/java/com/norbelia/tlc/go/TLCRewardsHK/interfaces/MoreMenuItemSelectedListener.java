/*
 * Callback for a pick in the more menu, given by row position.
 */
package com.norbelia.tlc.go.TLCRewardsHK.interfaces;

public interface MoreMenuItemSelectedListener {
    void onItemSelected(int position);
}
