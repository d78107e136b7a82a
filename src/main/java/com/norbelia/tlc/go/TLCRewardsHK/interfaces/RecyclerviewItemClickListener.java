/*
 * Callback for a tap on a RecyclerView row, with view and position.
 */
package com.norbelia.tlc.go.TLCRewardsHK.interfaces;

import android.view.View;

public interface RecyclerviewItemClickListener {
    void onItemClick(View view, int position);
}
