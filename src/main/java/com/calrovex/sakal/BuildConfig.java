package com.calrovex.sakal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
