/*
 * Holds the app's custom permission names as string constants under Manifest.permission.
 */
package com.meltalia;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.meltalia.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.meltalia.permission.MIPUSH_RECEIVE";
  }
}
