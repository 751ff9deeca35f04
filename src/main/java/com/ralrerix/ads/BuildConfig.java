package com.ralrerix.ads;

public final class BuildConfig {

    public static final boolean DEBUG = true;
}
