package com.vellaza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.vellaza.wallpapers_3d";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wallpapers_3d";
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "25.11.2021-wallpapers_3d";
}
