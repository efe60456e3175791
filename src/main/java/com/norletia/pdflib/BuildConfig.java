package com.norletia.pdflib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.norletia.pdflib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scannerPrd";
  public static final int VERSION_CODE = 3481;
  public static final String VERSION_NAME = "v2.90410.0";
  // Field from product flavor: prd
  public static final String FLAVOR_env = "prd";
  // Field from product flavor: scanner
  public static final String FLAVOR_channel = "scanner";
}
