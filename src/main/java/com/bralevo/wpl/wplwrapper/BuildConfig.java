package com.bralevo.wpl.wplwrapper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.wrapperapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "acmeEnvAcmeProdPlay";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "22.3.1";
  public static final String FLAVOR_brand = "acme";
  public static final String FLAVOR_environment = "envAcmeProd";
  public static final String FLAVOR_store = "play";
}
