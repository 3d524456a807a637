package com.eldatec.zombieskillerattack;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
