package com.bribedor.zombiebrainsurgery;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
