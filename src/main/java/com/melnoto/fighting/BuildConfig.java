package com.melnoto.fighting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
