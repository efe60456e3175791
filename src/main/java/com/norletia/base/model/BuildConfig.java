package com.norletia.base.model;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norletia.base.model";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scannerPrd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_env = "prd";
  public static final String ALI = "oss-cn-beijing.aliyuncs.com";
  public static final String ALI_BUCKET = "s3mm1";
  public static final String COS_HOST = "http://cos.docscan.example/";
  public static final String NORLETIA_ENDPOINT = "docscan.example";
  public static final boolean ADD_DOT = true;
  public static final String H5_HOST = "https://owl.docscan.example/h5";
  public static final String VIP_URL = "https://www.docscan.example/member";
  public static final String FLAVOR_channel = "scanner";
}
