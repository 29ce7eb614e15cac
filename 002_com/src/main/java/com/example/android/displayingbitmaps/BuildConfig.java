package com.example.android.displayingbitmaps;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static String BUILD_TYPE = "debug";
  public final static String FLAVOR = "";
  public final static String PACKAGE_NAME = "com.example.android.displayingbitmaps";
  public final static int VERSION_CODE = 1;
  public final static String VERSION_NAME = "1.0";
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
