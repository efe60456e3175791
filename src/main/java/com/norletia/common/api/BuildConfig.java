package com.norletia.common.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norletia.common.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scannerPrd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ADD_DOT = true;
  public static final String H5_HOST = "https://web.example/h5";
  public static final String VIP_URL = "https://www.web.example/member";
  public static final String FLAVOR_channel = "scanner";
  public static final int FLAVOR_VALUE = 11;
  public static final String FLAVOR_env = "prd";
}
