/*
 * Backs the "More" menu list. Each row shows an icon and a name from a MoreListData item, and row
 * views are reused through a tag-stored view holder. A tap on a row's layout passes the row
 * position to the MoreMenuItemSelectedListener given at construction.
 */
package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.data.MoreListData;
import com.norbelia.tlc.go.TLCRewardsHK.interfaces.MoreMenuItemSelectedListener;

import java.util.List;

public class MoreAdapter extends ArrayAdapter<MoreListData> {

    private static final String TAG = MoreAdapter.class.getSimpleName();

    private Context context;
    /**
     * The same list is passed to ArrayAdapter, but getCount and getView read this field.
     */
    private List<MoreListData> moreItems;
    private MoreMenuItemSelectedListener moreMenuItemSelectedListener;

    public MoreAdapter(Context context, List<MoreListData> moreItems, MoreMenuItemSelectedListener moreMenuItemSelectedListener) {
        super(context, R.layout.more_item, moreItems);
        Log.d(TAG, "MoreAdapter()");
        this.context = context;
        this.moreItems = moreItems;
        this.moreMenuItemSelectedListener = moreMenuItemSelectedListener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty menu and does not throw.
        if (moreItems == null) {
            return 0;
        }
        return moreItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The first time a row is built, its child views are looked up once and stored in the tag.
        // Reused rows read them back from the tag instead of calling findViewById again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.more_item, parent, false);

            holder = new ViewHolder();
            holder.linLayMoreItem = convertView.findViewById(R.id.linLayMoreItem);
            holder.iv_more_icon = convertView.findViewById(R.id.iv_more_icon);
            holder.tv_icon_name = convertView.findViewById(R.id.tv_icon_name);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.iv_more_icon.setImageDrawable(moreItems.get(position).getIcon());
        holder.tv_icon_name.setText(moreItems.get(position).getName());

        // Set again on every call, so a reused row reports its current position and not the one it
        // was first built for.
        holder.linLayMoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a listener must be passed to the constructor.
                moreMenuItemSelectedListener.onItemSelected(position);
            }
        });


        return convertView;
    }

    private class ViewHolder {
        LinearLayout linLayMoreItem;
        ImageView iv_more_icon;
        TextView tv_icon_name;
    }


}
