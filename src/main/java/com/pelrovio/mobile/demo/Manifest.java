/*
 * Holds one custom permission name as a string constant.
 */
package com.pelrovio.mobile.demo;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE="com.example.mobile.ttamx_tt.permission.sofire.RECEIVE";
  }
}
