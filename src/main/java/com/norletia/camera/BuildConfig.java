package com.norletia.camera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norletia.camera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scannerPrd";
  public static final int VERSION_CODE = 3481;
  public static final String VERSION_NAME = "v2.90410.0";
  public static final String FLAVOR_channel = "scanner";
  public static final String FLAVOR_env = "prd";
}
