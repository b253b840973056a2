/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package com.bralevo.wpl.wplwrapper;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.example.wrapperapp.permission.C2D_MESSAGE";
  }
}
