package com.lenovo.artlock;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
