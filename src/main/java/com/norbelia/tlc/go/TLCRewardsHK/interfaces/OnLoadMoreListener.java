/*
 * Callback a scroll listener calls when the list needs another page.
 */
package com.norbelia.tlc.go.TLCRewardsHK.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
