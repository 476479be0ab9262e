package com.pelverio.cutpastephoto;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
