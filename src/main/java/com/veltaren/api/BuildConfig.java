package com.veltaren.api;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.veltaren.api";
  public static final String BUILD_TYPE = "debug";
  public static final String HOST_URL = "http://203.0.113.10:5080/";
  public static final String SECRET = "YOUR_SECRET_HERE";
  public static final String APP_ICON_BASE = "http://firmware-bucket.example/appicon/";
}
