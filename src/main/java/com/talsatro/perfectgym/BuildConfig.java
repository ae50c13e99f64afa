package com.talsatro.perfectgym;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.gymapp.sampleclub";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleclubProduction";
  public static final int VERSION_CODE = 1016004001;
  public static final String VERSION_NAME = "1.16.4.001";
  public static final String APP_LINK = "portal.gymapp.example";
  public static final String HEAD_COMMIT_HASH = "82dbc8083";
  public static final String SCHEME = "pgg-69a33771-448b-42b7-b336-d261b0ffdf35";
  public static final String FLAVOR_environment = "production";
  public static final String FLAVOR_whiteLabel = "sampleclub";
}
