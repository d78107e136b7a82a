/*
 * Builds the entries for a "more" menu by pairing each string in the more_items array resource
 * with the drawable at the same index in the more_items_icons typed array.
 */
package com.norbelia.tlc.go.TLCRewardsHK.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.norbelia.tlc.go.TLCRewardsHK.R;
import com.norbelia.tlc.go.TLCRewardsHK.data.MoreListData;

import java.util.ArrayList;

public class WindowUtils {

    public static ArrayList<MoreListData> getMoreItems(Context context){
        ArrayList<MoreListData> moreList = new ArrayList<>();

        String[] moreItems = context.getResources().getStringArray(R.array.more_items);
        TypedArray moreIcons = context.getResources().obtainTypedArray(R.array.more_items_icons);

        // The string array sets the count, so the icon array needs at least as many entries, and
        // label i always pairs with icon i.
        for(int i = 0 ; i < moreItems.length;  i++){
            Drawable iconDrawable = moreIcons.getDrawable(i);
            MoreListData itemData = new MoreListData(moreItems[i], iconDrawable);
            moreList.add(itemData);

        }
        // Releases the typed array once every drawable has been read; it must not be used after
        // this call.
        moreIcons.recycle();

        return moreList;
    }


}
