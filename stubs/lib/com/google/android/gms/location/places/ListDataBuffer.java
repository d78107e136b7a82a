package com.google.android.gms.location.places;

// Stand-in for Google Places (the Places API server is not served here): the buffer behind both
// responses, over a plain list instead of the server's data holder.

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

class ListDataBuffer<T> extends AbstractDataBuffer<T> implements Result {

    private final List<T> items;

    ListDataBuffer(List<T> items) {
        super(null);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
