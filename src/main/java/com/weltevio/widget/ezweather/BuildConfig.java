package com.weltevio.widget.ezweather;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
