package com.midanor.lcs.zjlcs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.midanor.lcs.zjlcs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "midanor";
  public static final int VERSION_CODE = 116;
  public static final String VERSION_NAME = "2.6.15";
}
