package com.telnozo.factory.shanxi;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
