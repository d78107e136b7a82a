/*
 * Pairs a menu row's label with its icon; both are fixed at construction, as the class has no
 * setters.
 */
package com.norbelia.tlc.go.TLCRewardsHK.data;

import android.graphics.drawable.Drawable;

public class MoreListData {

    private String name;
    private Drawable icon;

    public MoreListData(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
