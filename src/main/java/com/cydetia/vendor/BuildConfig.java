package com.cydetia.vendor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cydetia.vendor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 273;
  public static final String VERSION_NAME = "4.4.012312";
}
