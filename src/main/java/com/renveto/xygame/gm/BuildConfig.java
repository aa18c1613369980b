package com.renveto.xygame.gm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
