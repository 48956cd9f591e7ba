/*
 * Holds the app's two custom permission names as string constants in a nested class.
 */
package com.midanor.lcs.zjlcs;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.midanor.lcs.zjlcs.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.midanor.lcs.zjlcs.permission.MIPUSH_RECEIVE";
  }
}
