package com.BravoZo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
