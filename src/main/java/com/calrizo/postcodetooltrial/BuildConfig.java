package com.calrizo.postcodetooltrial;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
