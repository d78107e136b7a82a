/*
 * Listens to a RecyclerView laid out by the LinearLayoutManager given at construction and calls
 * onLoadMore when the last item comes into view. isLoading is the only state, shared between
 * onScrolled, which sets it, and setLoaded, which clears it.
 */
package com.norbelia.tlc.go.TLCRewardsHK.utilities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norbelia.tlc.go.TLCRewardsHK.interfaces.OnLoadMoreListener;

/**
 * Asks for the next page once the last item is visible, and not again until setLoaded().
 */
public class RecyclerViewLoadMoreScroll extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;

    public RecyclerViewLoadMoreScroll(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        // The count check keeps an empty list out: there the last visible position is -1, which
        // would equal totalItemCount - 1.
        if (!isLoading && totalItemCount > 0
                && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            // Set even when no listener is registered, so a listener added later hears nothing
            // until setLoaded().
            isLoading = true;
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }
}
