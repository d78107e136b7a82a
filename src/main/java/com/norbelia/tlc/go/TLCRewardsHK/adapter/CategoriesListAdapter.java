/*
 * Binds category names and icons into RecyclerView rows and reports a tapped row to a listener by
 * its adapter position. Icons load through Glide resized to 70 by 70. The list is held as given,
 * so rows change only after the adapter is notified.
 */
package com.norbelia.tlc.go.TLCRewardsHK.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.data.CategoriesListData;
import com.norbelia.tlc.go.TLCRewardsHK.interfaces.RecyclerviewItemClickListener;

import java.util.List;

public class CategoriesListAdapter extends RecyclerView.Adapter<CategoriesListAdapter.MyViewHolder> {
    private static final String TAG = CategoriesListAdapter.class.getSimpleName();
    private Context context;
    private List<CategoriesListData> categoriesList;
    /**
     * Each instance keeps its own listener, set on the adapter the grid shows.
     */
    private RecyclerviewItemClickListener mItemClickListener;

    /**
     * Leaves context and list null, so only the two-argument constructor yields a usable adapter.
     */
    public CategoriesListAdapter() {

    }

    public CategoriesListAdapter(Context context, List<CategoriesListData> categoriesList) {
        this.context = context;
        this.categoriesList = categoriesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final CategoriesListData categoryList = categoriesList.get(position);
        holder.tv_item_name.setText(categoryList.getCategoryName());

        Glide.with(context).load(categoryList.getNewImage()).apply(new RequestOptions()
                .override(70, 70))
                .into(holder.iv_item_icon);

    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_item_name;
        ImageView iv_item_icon;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
            iv_item_icon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored; the position can be -1 while the layout is
            // updating.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(RecyclerviewItemClickListener recyclerviewItemClickListener) {
        mItemClickListener = recyclerviewItemClickListener;
    }


}
