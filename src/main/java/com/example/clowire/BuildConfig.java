package com.example.clowire;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
