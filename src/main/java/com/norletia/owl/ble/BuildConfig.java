package com.norletia.owl.ble;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.norletia.owl.ble";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scannerPrd";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from product flavor: prd
  public static final String FLAVOR_env = "prd";
  // Field from product flavor: scanner
  public static final String FLAVOR_channel = "scanner";
}
