package com.zalnero.app.costa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
