/*
 * Declares the custom permission name the app uses for C2D_MESSAGE delivery.
 */
package com.norbelia.tlc.go.TLCRewardsHK;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.norbelia.tlc.go.TLCRewardsHK.permission.C2D_MESSAGE";
  }
}
