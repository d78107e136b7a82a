/*
 * Shows notifications in a RecyclerView, each row filled from one NotificationListData item with
 * its date, title and message text. A field that is null is skipped rather than set.
 */
package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.data.NotificationListData;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
    private static final String TAG = NotificationListAdapter.class.getSimpleName();
    private List<NotificationListData> notificationListDataList;
    private Context context;

    public NotificationListAdapter(Context context, List<NotificationListData> notificationListDataList) {
        this.context = context;
        // Held by reference, not copied, so the caller's list is what gets shown.
        this.notificationListDataList = notificationListDataList;
    }

    /**
     * Leaves the list null; getItemCount reads the list directly, so this form needs a list set
     * before the adapter is attached.
     */
    public NotificationListAdapter() {
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new NotificationListAdapter.MyViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final NotificationListData data = notificationListDataList.get(position);

        // A null field leaves whatever text the reused holder showed for an earlier row.
        if(data.getDateTime()!=null) {
            holder.tv_notification_date.setText(data.getDateTime());
        }
        if(data.getMessage()!=null) {
            holder.tv_notification_msg.setText(data.getMessage());
        }
        if(data.getTitle()!=null) {
            holder.tv_notification_title.setText(data.getTitle());
        }
    }
    @Override
    public int getItemCount() {
        return notificationListDataList.size();
    }
    /**
     * Static because the holder only looks up its own views and needs nothing from the adapter.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_notification_date,tv_notification_title,tv_notification_msg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_notification_date=itemView.findViewById(R.id.tv_notification_date);
            tv_notification_title=itemView.findViewById(R.id.tv_notification_title);
            tv_notification_msg=itemView.findViewById(R.id.tv_notification_msg);
            // Selection lets the message scroll when its TextView uses marquee ellipsizing.
            tv_notification_msg.setSelected(true);
        }
    }
}
