package com.miretor.wingdriver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.miretor.wingdriver";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.0.4";
  public static final int VERSION_CODE = 255;
}
