package com.fenretec.apps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenretec.apps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sanymaster";
  public static final int VERSION_CODE = 40240;
  public static final String VERSION_NAME = "4.02.40";
}
