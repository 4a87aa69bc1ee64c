package com.quavolin.custom_view;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavolin.custom_view";
  public static final String BUILD_TYPE = "release";
}
