package com.cybezo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEVELOP_DEBUG = false;
  public static final String APPLICATION_ID = "com.example.partner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "partner";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "3.2.0";
}
