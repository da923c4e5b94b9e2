package com.torvarel.zggson.GeniusPlan3;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
