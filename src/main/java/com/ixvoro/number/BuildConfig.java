package com.ixvoro.number;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
}
