package com.jalnobex.chaoshi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
